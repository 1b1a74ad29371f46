/*
 * Turns a path, a WearableDataLayer codec and a value into one urgent Data Layer put, wrapped in a
 * Completable that does nothing until subscribed. The codec fills the DataMap first, then a time
 * key is added, and the put's success or failure ends the Completable. A single instance tied to
 * the application context is shared through from, and callers may park their subscriptions in it
 * with addToDisposable.
 */
package com.carsystems.thor.datalayermodule.datalayer

import android.content.Context

import com.carsystems.thor.datalayermodule.datalayer.datamaps.WearableDataLayer
import com.google.android.gms.wearable.PutDataMapRequest
import com.google.android.gms.wearable.Wearable

import io.reactivex.Completable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.util.Date

/**
 * Puts values into the Data Layer for the phone. Each put carries a "time" key and is urgent, as
 * DataLayerSender does, so a repeated value still changes the item and reaches the phone at once.
 */
class WearableDataLayerSender private constructor(private val mContext: Context) {

    private val mDisposables = CompositeDisposable()

    /**
     * Completes once the Data Layer has stored the item. Nothing is put until it is subscribed.
     */
    fun <T> sendRxDataItem(path: String, layer: WearableDataLayer<T>, value: T): Completable =
        Completable.create { emitter ->
            val mapRequest = PutDataMapRequest.create(path)
            layer.putToDataMap(mapRequest.dataMap, value)
            // Added after the codec runs, so it replaces any time key the codec wrote.
            mapRequest.dataMap.putLong("time", Date().time)
            val request = mapRequest.asPutDataRequest()
            request.setUrgent()
            // tryOnError drops a failure if the subscriber has already disposed, instead of
            // passing it to the global RxJava error handler.
            Wearable.getDataClient(mContext).putDataItem(request)
                .addOnSuccessListener { emitter.onComplete() }
                .addOnFailureListener { emitter.tryOnError(it) }
        }

    fun addToDisposable(disposable: Disposable) {
        mDisposables.add(disposable)
    }

    companion object {
        private var sInstance: WearableDataLayerSender? = null

        /**
         * One shared instance for the running application.
         */
        @Synchronized
        fun from(context: Context): WearableDataLayerSender {
            // Caching the application context means no activity is retained; an instance holding
            // another application context is replaced.
            val application = context.applicationContext
            return sInstance?.takeIf { it.mContext === application }
                ?: WearableDataLayerSender(application).also { sInstance = it }
        }
    }
}
