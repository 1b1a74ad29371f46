/*
 * Shows the watch launch screen, tells the phone over the Wearable data layer that the app is
 * running and which activity is current, and passes incoming Wearable messages to a
 * MessageReceivedHandler. One lazily created handler is shared by the current-activity send, which
 * starts its timer, and by onMessageReceived. The message listener is registered in onStart and
 * removed in onStop, so messages are handled only while the activity is started.
 */
package com.telvivo.app.gui.activities.launch

import android.os.Bundle
import android.support.wearable.activity.WearableActivity
import com.carsystems.thor.app.R
import com.carsystems.thor.datalayermodule.datalayer.WearableDataLayerSender
import com.carsystems.thor.datalayermodule.datalayer.datamaps.BooleanWearableDataLayer
import com.carsystems.thor.datalayermodule.datalayer.datamaps.IntegerWearableDataLayer
import com.google.android.gms.wearable.MessageClient
import com.google.android.gms.wearable.MessageEvent
import com.google.android.gms.wearable.Wearable
import com.telvivo.app.datalayer.MessageReceivedHandler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class LaunchActivity: WearableActivity(), MessageClient.OnMessageReceivedListener {

    /**
     * Created on first use and then kept, so startTimer in onCreate and later
     * handleMessageReceived calls act on the same handler object.
     */
    private val messageReceivedHandler: MessageReceivedHandler by lazy {
        MessageReceivedHandler.from(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_launch)
        // Reports to the phone that this watch app is running. A failed send is only logged.
        WearableDataLayerSender.from(this)
                .sendRxDataItem("/running/wears", IntegerWearableDataLayer, 1)
                .subscribe({}, { Timber.e(it) })
        // doOnSubscribe runs when this chain is subscribed, not when the send succeeds, so the
        // timer starts even if the "/current_activity" send later fails; a failure is only logged.
        WearableDataLayerSender.from(this)
                .sendRxDataItem("/current_activity", BooleanWearableDataLayer, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    Timber.i("Get current activity command send from watches to phone: true")
                    messageReceivedHandler.startTimer()
                }
                .subscribe({}, { Timber.e(it) })
    }

    override fun onStart() {
        super.onStart()
        // Paired with removeListener in onStop so this activity does not stay registered with the
        // message client after it stops.
        Wearable.getMessageClient(this).addListener(this)
    }

    override fun onStop() {
        super.onStop()
        Wearable.getMessageClient(this).removeListener(this)
    }

    /**
     * All message handling lives in the shared handler.
     */
    override fun onMessageReceived(messageEvent: MessageEvent) {
        messageReceivedHandler.handleMessageReceived(messageEvent)
    }


}
