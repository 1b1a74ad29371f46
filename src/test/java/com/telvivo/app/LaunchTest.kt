/*
 * Robolectric tests of start-up and phone-driven navigation: what the launch screen and the
 * application put to the phone, the three-second fallback to the device search, behaviour when
 * every Data Layer put fails, and which screens act on phone messages and when.
 */
package com.telvivo.app

import android.content.Intent
import com.carsystems.thor.app.R
import com.google.android.gms.tasks.Tasks
import com.google.android.gms.wearable.DataClient
import com.google.android.gms.wearable.DataItem
import com.google.android.gms.wearable.PutDataRequest
import com.google.android.gms.wearable.Wearable
import com.telvivo.app.datalayer.MessageReceivedHandler
import com.telvivo.app.gui.activities.bluetooth.BluetoothDevicesSearchActivity
import com.telvivo.app.gui.activities.launch.LaunchActivity
import com.telvivo.app.gui.activities.main.MainActivity
import com.telvivo.app.gui.activities.registration.SignUpActivity
import com.telvivo.app.gui.activities.uploading.UploadingProgressActivity
import io.reactivex.plugins.RxJavaPlugins
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import timber.log.Timber

class LaunchTest : WatchTest() {

    /**
     * Started screens must carry both flags; each check masks the intent's flags with this pair
     * and compares the result with it.
     */
    private val newTask = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

    @Test
    fun appStartsOnTheLaunchScreen() {
        val activity = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        idle()

        assertEquals(listOf(app.getString(R.string.text_launch)), texts(activity.window.decorView))
        // Two puts on /running/wears, 3 before 1, show up in that order.
        assertEquals(listOf(3, 1), phone.puts("/running/wears").map { it.getInt("value") })
    }

    @Test
    fun appEndPutsZeroAndLogsThroughTimber() {
        assertTrue(Timber.treeCount() > 0)
        app.onTerminate()
        idle()

        assertEquals(listOf(3, 0), phone.puts("/running/wears").map { it.getInt("value") })
    }

    /**
     * Trace: at 2900 ms true has been put on /current_activity and nothing has started; 100 ms
     * later the search screen starts with the start_activity_on_phone action and both task flags.
     */
    @Test
    fun withoutPhoneTheDeviceSearchOpensAfterThreeSeconds() {
        Robolectric.buildActivity(LaunchActivity::class.java).setup()
        idle(2900)
        assertTrue(phone.puts("/current_activity").single().getBoolean("value"))
        assertNull(nextStarted())

        idle(100)
        val intent = nextStarted()
        assertEquals(BluetoothDevicesSearchActivity::class.java.name, intent.component!!.className)
        assertEquals("start_activity_on_phone", intent.action)
        assertEquals(newTask, intent.flags and newTask)
    }

    @Test
    fun failedSendsAreLoggedAndTheFallbackStillRuns() {
        val unhandled = mutableListOf<Throwable>()
        RxJavaPlugins.setErrorHandler { unhandled += it }
        // Installs, through Wearable's private static sDataClient, a DataClient whose putDataItem
        // always returns a failed task.
        Wearable::class.java.getDeclaredField("sDataClient").apply { isAccessible = true }.set(null, object : DataClient() {
            override fun putDataItem(request: PutDataRequest) = Tasks.forException<DataItem>(IllegalStateException("no phone"))
        })

        Robolectric.buildActivity(LaunchActivity::class.java).setup()
        idle(3000)

        // The failures must be absorbed by the sending code, so nothing reaches the RxJava error
        // handler, and the fallback still starts the search screen.
        assertEquals(emptyList<Throwable>(), unhandled)
        assertEquals("start_activity_on_phone", nextStarted().action)
    }

    @Test
    fun phoneMessagesOpenScreensAndCancelTheFallback() {
        // Pairs each message path with the screen it opens; every round uses a fresh launch screen
        // and expects exactly one start, with both task flags and no action, and no fallback
        // within 5000 ms.
        val routes = mapOf(
            "/start-bluetooth-search-activity" to BluetoothDevicesSearchActivity::class.java,
            "/start-connected-activity" to MainActivity::class.java,
            "/start-sign-up-activity" to SignUpActivity::class.java,
            "/start-uploading-activity" to UploadingProgressActivity::class.java
        )
        for ((path, screen) in routes) {
            val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup()
            phone.send(path)
            idle(5000)
            val intent = nextStarted()
            assertEquals(path, screen.name, intent.component!!.className)
            assertEquals(newTask, intent.flags and newTask)
            assertNull(intent.action)
            assertNull(path, nextStarted())
            // Stopped so the next round's message meets only that round's launch screen.
            launch.stop()
        }

        Robolectric.buildActivity(LaunchActivity::class.java).setup()
        // An unknown path and a null event both start nothing, so the fallback fires with its
        // action.
        phone.send("/unknown")
        MessageReceivedHandler.from(app).handleMessageReceived(null)
        idle(5000)
        assertEquals("start_activity_on_phone", nextStarted().action)
    }

    @Test
    fun otherScreensRouteMessagesOnlyWhileShown() {
        val sign = Robolectric.buildActivity(SignUpActivity::class.java).setup()
        val upload = Robolectric.buildActivity(UploadingProgressActivity::class.java).setup()
        val search = Robolectric.buildActivity(BluetoothDevicesSearchActivity::class.java).setup()
        idle()
        while (nextStarted() != null) Unit

        phone.send("/start-connected-activity")
        idle()
        // The three shown screens each route the message, so MainActivity starts three times.
        repeat(3) { assertEquals(MainActivity::class.java.name, nextStarted().component!!.className) }
        assertNull(nextStarted())

        sign.stop()
        upload.stop()
        // Two screens are stopped and the search screen only paused: none routes the message, so
        // for the search screen a pause is enough to stop listening.
        search.pause()
        phone.send("/start-connected-activity")
        idle()
        assertNull(nextStarted())
    }

    @Test
    fun signUpScreenAsksToSignUpOnThePhone() {
        val activity = Robolectric.buildActivity(SignUpActivity::class.java).setup().get()

        // The sign-up screen shows only the text_sign_up string.
        assertEquals(listOf(app.getString(R.string.text_sign_up)), texts(activity.window.decorView))
    }
}
