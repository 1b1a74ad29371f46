/*
 * Asks the node client for the connected nodes and sends each one an empty message on the given
 * path.
 */
package com.carsystems.thor.datalayermodule.datalayer.tasks

import android.content.Context

import com.google.android.gms.wearable.Wearable

import timber.log.Timber

/**
 * Sends a message on the path to every connected node, so the phone opens its own screen.
 */
class StartWearableActivityTask(private val mContext: Context, private val mPath: String) {

    fun execute() {
        // Only success is handled: a failed node query or an empty node list means nothing is sent
        // and nothing is logged.
        Wearable.getNodeClient(mContext).connectedNodes.addOnSuccessListener { nodes ->
            for (node in nodes) {
                Wearable.getMessageClient(mContext).sendMessage(node.id, mPath, ByteArray(0))
                    .addOnSuccessListener { Timber.i("Message %s sent to %s", mPath, node.id) }
            }
        }
    }
}
