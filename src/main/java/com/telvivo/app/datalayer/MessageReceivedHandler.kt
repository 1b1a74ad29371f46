/*
 * Routes wearable messages to activities. Each of the four known paths cancels the pending
 * default-start timer and launches its activity as a fresh task that clears the old one.
 * startTimer schedules the Bluetooth search screen, tagged with the phone-start action, to open
 * after three seconds unless a recognised message arrives first. Each instance owns its own
 * Handler and Runnable, so stopTimer can only cancel a post made by the same instance.
 */
package com.telvivo.app.datalayer

import android.content.Context
import android.content.Intent
import android.os.Handler

import com.google.android.gms.wearable.MessageEvent
import com.telvivo.app.gui.activities.bluetooth.BluetoothDevicesSearchActivity
import com.telvivo.app.gui.activities.main.MainActivity
import com.telvivo.app.gui.activities.registration.SignUpActivity
import com.telvivo.app.gui.activities.uploading.UploadingProgressActivity

import timber.log.Timber

class MessageReceivedHandler private constructor(context: Context) {

    private var mContext: Context = context

    /**
     * The no-argument Handler binds to the looper of the thread that first touches it, so that
     * thread must have a Looper or construction throws.
     */
    private val mHandler: Handler by lazy { Handler() }

    /**
     * One Runnable is reused so that removeCallbacks can find it. removeCallbacks drops every
     * pending post of it, even if startTimer was called more than once.
     */
    private val startDefaultActivityRunnable: Runnable by lazy {
        Runnable {
            val intent = Intent(mContext, BluetoothDevicesSearchActivity::class.java)
            // NEW_TASK is required because the activity is started from a context that is not an
            // activity. CLEAR_TASK then discards whatever screens were already in that task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            // This action marks a timer-driven start. The message-driven start in
            // handleMessageReceived sets no action.
            intent.action = BluetoothDevicesSearchActivity.ACTION_START_ACTIVITY_ON_PHONE
            mContext.startActivity(intent)
        }
    }

    fun startTimer() {
        mHandler.postDelayed(startDefaultActivityRunnable, DELAY)
    }

    fun stopTimer() {
        mHandler.removeCallbacks(startDefaultActivityRunnable)
    }

    /**
     * A null event or an unknown path matches no branch, so any pending timer keeps running and
     * fires later.
     */
    fun handleMessageReceived(messageEvent: MessageEvent?) {
        Timber.d("onMessageReceived: $messageEvent")
        if (messageEvent?.path == START_BLUETOOTH_SEARCH_ACTIVITY_PATH) {
            stopTimer()
            val intent = Intent(mContext, BluetoothDevicesSearchActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            mContext.startActivity(intent)

        } else if (messageEvent?.path == START_MAIN_ACTIVITY_PATH) {
            stopTimer()
            val intent = Intent(mContext, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            mContext.startActivity(intent)

        } else if (messageEvent?.path == START_SIGN_UP_ACTIVITY_PATH) {
            stopTimer()
            val intent = Intent(mContext, SignUpActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            mContext.startActivity(intent)

        } else if (messageEvent?.path == START_UPLOADING_ACTIVITY_PATH) {
            stopTimer()
            val intent = Intent(mContext, UploadingProgressActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            mContext.startActivity(intent)
        }
    }

    companion object {
        const val START_MAIN_ACTIVITY_PATH = "/start-connected-activity"
        const val START_SIGN_UP_ACTIVITY_PATH = "/start-sign-up-activity"
        const val START_BLUETOOTH_SEARCH_ACTIVITY_PATH = "/start-bluetooth-search-activity"
        const val START_UPLOADING_ACTIVITY_PATH = "/start-uploading-activity"

        /**
         * Delay in millis before the default activity is started
         */
        private const val DELAY = 3000L

        /**
         * Every call builds a new instance, so a timer started through one instance cannot be
         * stopped through another.
         */
        fun from(context: Context): MessageReceivedHandler {
            return MessageReceivedHandler(context)
        }
    }
}
