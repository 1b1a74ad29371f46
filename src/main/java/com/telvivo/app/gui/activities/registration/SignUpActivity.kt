/*
 * Shows the sign-up layout and, while started, passes each Wearable message to
 * MessageReceivedHandler; the listener is added in onStart and removed in onStop.
 */
package com.telvivo.app.gui.activities.registration

import android.os.Bundle
import android.support.wearable.activity.WearableActivity
import com.carsystems.thor.app.R
import com.google.android.gms.wearable.MessageClient
import com.google.android.gms.wearable.MessageEvent
import com.google.android.gms.wearable.Wearable
import com.telvivo.app.datalayer.MessageReceivedHandler

class SignUpActivity : WearableActivity(), MessageClient.OnMessageReceivedListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_up)
    }

    override fun onStart() {
        super.onStart()
        Wearable.getMessageClient(this).addListener(this)
    }

    override fun onStop() {
        super.onStop()
        Wearable.getMessageClient(this).removeListener(this)
    }

    /**
     * Gets a handler through from(this) on every message instead of keeping one in a field.
     */
    override fun onMessageReceived(messageEvent: MessageEvent) =
        MessageReceivedHandler.from(this).handleMessageReceived(messageEvent)
}
