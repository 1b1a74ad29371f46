/*
 * Shows the phone's presets as cards and keeps them in step with the Data Layer. onCreate lays out
 * the list inside a NestedScrollView and puts true on /current-data; between onStart and onStop
 * the activity listens to messages and data items. Messages go to MessageReceivedHandler, a change
 * on the presets path replaces the whole list, and a change on the selected-index path moves the
 * activated mark.
 */
package com.telvivo.app.gui.activities.main

import android.os.Bundle
import android.support.wearable.activity.WearableActivity
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.carsystems.thor.app.R
import com.carsystems.thor.datalayermodule.datalayer.WearableDataLayerSender
import com.carsystems.thor.datalayermodule.datalayer.datamaps.BooleanWearableDataLayer
import com.carsystems.thor.datalayermodule.datalayer.datamaps.IntegerWearableDataLayer
import com.carsystems.thor.datalayermodule.datalayer.datamaps.MainPresetPackageWearableDataLayer
import com.google.android.gms.wearable.DataClient
import com.google.android.gms.wearable.DataEvent
import com.google.android.gms.wearable.DataEventBuffer
import com.google.android.gms.wearable.MessageClient
import com.google.android.gms.wearable.MessageEvent
import com.google.android.gms.wearable.Wearable
import com.telvivo.app.data.DataLayerSender
import com.telvivo.app.datalayer.MessageReceivedHandler
import com.telvivo.app.gui.adapters.MainWearSoundPackagesRvAdapter
import timber.log.Timber

/**
 * The connected screen: one card a preset of the phone's list, the activated one marked.
 */
class MainActivity : WearableActivity(), DataClient.OnDataChangedListener,
    MessageClient.OnMessageReceivedListener {

    /**
     * Built with the activity, so it already exists when onCreate hands it to the RecyclerView.
     */
    private val mAdapter = MainWearSoundPackagesRvAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val recyclerView: RecyclerView = findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
        // The adapter is given the RecyclerView and also supplies the listener for the enclosing
        // NestedScrollView's scroll changes.
        mAdapter.setRecyclerView(recyclerView)
        findViewById<NestedScrollView>(R.id.nested_scroll_view)
            .setOnScrollChangeListener(mAdapter.getOnNestedScrollListener())

        // Asks the phone to push its current data, the presets among them.
        WearableDataLayerSender.from(this)
            .sendRxDataItem("/current-data", BooleanWearableDataLayer, true)
            .subscribe({}, { Timber.e(it) })
    }

    override fun onStart() {
        super.onStart()
        // Added here and removed in onStop as matching pairs, so data changes and messages that
        // arrive while the activity is stopped are not delivered to it.
        Wearable.getMessageClient(this).addListener(this)
        Wearable.getDataClient(this).addListener(this)
    }

    override fun onStop() {
        super.onStop()
        Wearable.getMessageClient(this).removeListener(this)
        Wearable.getDataClient(this).removeListener(this)
    }

    override fun onMessageReceived(messageEvent: MessageEvent) {
        MessageReceivedHandler.from(this).handleMessageReceived(messageEvent)
    }

    override fun onDataChanged(dataEvents: DataEventBuffer) {
        for (event in dataEvents) {
            // Deletions are skipped, so removing an item on the phone leaves the current cards as
            // they are.
            if (event.type != DataEvent.TYPE_CHANGED) continue
            // Dispatch is by the URI path alone, whichever node wrote the item; the selected index
            // is read as an int and narrowed to Short for the adapter.
            when (event.dataItem.uri.path) {
                // The list is replaced wholesale, e.g. three presets arriving after five leave
                // exactly three cards.
                MAIN_PRESETS_PATH -> mAdapter.clearAndAddAll(
                    MainPresetPackageWearableDataLayer.convertToCollectionFromDataItem(event.dataItem)
                )
                // 1-based; 0 clears. A card's own tap comes back here through the Data Layer.
                DataLayerSender.MAIN_PRESET_SELECTED_INDEX_PATH -> mAdapter.setActivatedPreset(
                    IntegerWearableDataLayer.convertFromDataItem(event.dataItem).toShort()
                )
                else -> Timber.d("Unrecognized path: %s", event.dataItem.uri.path)
            }
        }
    }

    companion object {
        /**
         * Must match the path the phone writes the preset list to.
         */
        const val MAIN_PRESETS_PATH = "/main-presets"
    }
}
