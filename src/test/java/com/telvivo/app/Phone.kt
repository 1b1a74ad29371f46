/*
 * Records, in arrival order, each data item and message the in-process Data Layer delivers, and
 * writes items the way the phone app would. It hears the same clients the watch app uses, so its
 * records hold its own puts as well as the app's; puts(path) filters them by exact path.
 */
package com.telvivo.app

import android.content.Context
import com.carsystems.thor.datalayermodule.datalayer.WearableDataLayerSender
import com.carsystems.thor.datalayermodule.datalayer.datamaps.WearableDataLayer
import com.google.android.gms.wearable.DataClient
import com.google.android.gms.wearable.DataEventBuffer
import com.google.android.gms.wearable.DataMap
import com.google.android.gms.wearable.DataMapItem
import com.google.android.gms.wearable.MessageClient
import com.google.android.gms.wearable.MessageEvent
import com.google.android.gms.wearable.PutDataMapRequest
import com.google.android.gms.wearable.Wearable

/**
 * Plays the paired phone through the Data Layer's own calls: hears every data item and message,
 * and puts and sends as the phone does. Call idle (the main looper) before reading.
 */
class Phone(private val context: Context) : DataClient.OnDataChangedListener,
    MessageClient.OnMessageReceivedListener {

    /**
     * Grows only when the main looper runs a delivery; nothing is removed, so duplicates stay.
     */
    val items = mutableListOf<Pair<String, DataMap>>()
    val messages = mutableListOf<String>()

    /**
     * Registering at construction, before any activity is built, means items put while a screen
     * starts are not missed.
     */
    init {
        Wearable.getDataClient(context).addListener(this)
        Wearable.getMessageClient(context).addListener(this)
    }

    override fun onDataChanged(dataEvents: DataEventBuffer) {
        for (event in dataEvents) {
            items += event.dataItem.uri.path!! to DataMapItem.fromDataItem(event.dataItem).dataMap
        }
    }

    override fun onMessageReceived(messageEvent: MessageEvent) {
        messages += messageEvent.path
    }

    fun puts(path: String): List<DataMap> = items.filter { it.first == path }.map { it.second }

    /**
     * The layer decides the keys; nothing reaches a listener until the main looper idles.
     */
    fun <T> put(path: String, layer: WearableDataLayer<T>, value: T) {
        WearableDataLayerSender.from(context).sendRxDataItem(path, layer, value).subscribe()
    }

    /**
     * One DataMap per value, filled by the layer and listed under WearableDataLayer.KEY_LIST,
     * written straight to DataClient instead of through the sender.
     */
    fun <T> putList(path: String, layer: WearableDataLayer<T>, values: List<T>) {
        val request = PutDataMapRequest.create(path)
        request.dataMap.putDataMapArrayList(
            WearableDataLayer.KEY_LIST,
            ArrayList(values.map { value -> DataMap().also { layer.putToDataMap(it, value) } })
        )
        Wearable.getDataClient(context).putDataItem(request.asPutDataRequest())
    }

    /**
     * Sends an empty payload to node id watch; the in-process MessageClient hands it to every
     * listener whatever the id.
     */
    fun send(path: String) {
        Wearable.getMessageClient(context).sendMessage("watch", path, ByteArray(0))
    }
}
