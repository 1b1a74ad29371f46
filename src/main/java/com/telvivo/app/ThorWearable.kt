/*
 * On start, this application class plants a debug log tree and sends the value 3 for the
 * "/running/wears" data item. On terminate, it sends 0 for the same path. Send errors are only
 * logged.
 */
package com.telvivo.app

import android.app.Application

import com.carsystems.thor.datalayermodule.datalayer.WearableDataLayerSender
import com.carsystems.thor.datalayermodule.datalayer.datamaps.IntegerWearableDataLayer

import timber.log.Timber

class ThorWearable : Application() {

    override fun onCreate() {
        super.onCreate()
        // Timber is planted before the first send so that an error from that send reaches the log.
        initTimber()

        WearableDataLayerSender.from(this)
            .sendRxDataItem(
                "/running/wears",
                IntegerWearableDataLayer,
                3
            )
            .subscribe({}, { Timber.e(it) })
    }

    override fun onTerminate() {
        WearableDataLayerSender.from(this)
            .sendRxDataItem(
                "/running/wears",
                IntegerWearableDataLayer,
                0
            )
            .subscribe({}, { Timber.e(it) })
        super.onTerminate()
    }

    private fun initTimber() {
        Timber.plant(Timber.DebugTree())
    }
}
