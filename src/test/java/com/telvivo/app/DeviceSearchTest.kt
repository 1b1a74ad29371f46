/*
 * Robolectric tests of the Bluetooth device search screen, built on WatchTest and its phone
 * object. Each test opens the activity with chosen location and adapter states, feeds devices in
 * through the shadow LE scanner, straight into onScanResult or as phone Data Layer items, and then
 * checks the rows shown, the empty text, the spinner, the puts and messages the phone received and
 * the activities started.
 */
package com.telvivo.app

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Intent
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.wear.activity.ConfirmationActivity
import com.carsystems.thor.app.R
import com.carsystems.thor.datalayermodule.datalayer.datamaps.BluetoothDevicesWearableDataLayer
import com.carsystems.thor.datalayermodule.datalayer.datamaps.BooleanWearableDataLayer
import com.google.android.gms.wearable.DataEvent
import com.google.android.gms.wearable.DataEventBuffer
import com.google.android.gms.wearable.DataItem
import com.telvivo.app.gui.activities.bluetooth.BluetoothDevicesSearchActivity
import com.telvivo.networkmodule.model.bluetooth.BluetoothDeviceItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowBluetoothAdapter
import org.robolectric.shadows.ShadowBluetoothDevice

class DeviceSearchTest : WatchTest() {

    private val first = BluetoothDeviceItem("THOR0001", "00:11:22:33:44:01")
    /**
     * The second name is lower case, yet both rows read Thor plus the suffix.
     */
    private val second = BluetoothDeviceItem("thor0002", "00:11:22:33:44:02")

    private val adapter: BluetoothAdapter? get() = app.getSystemService(BluetoothManager::class.java).adapter
    /**
     * The callbacks registered with the shadow LE scanner: empty means no scan runs, and scanned
     * calls single on it, so it fails unless exactly one scan is running.
     */
    private val scans get() = shadowOf(adapter!!.bluetoothLeScanner).scanCallbacks

    private fun open(action: String? = null, location: Boolean = true, bluetooth: Boolean = true):
            ActivityController<BluetoothDevicesSearchActivity> {
        // Permission and adapter state are set before the activity is built, because the screen
        // checks both as it starts.
        if (location) shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        adapter?.let { shadowOf(it).setEnabled(bluetooth) }
        val intent = Intent(app, BluetoothDevicesSearchActivity::class.java).setAction(action)
        // setup takes the activity through create, start and resume; the idle after it lets work
        // posted during startup run.
        return Robolectric.buildActivity(BluetoothDevicesSearchActivity::class.java, intent).setup().also { idle(100) }
    }

    private fun result(name: String?, address: String) =
        ScanResult(ShadowBluetoothDevice.newInstance(address).also { shadowOf(it).setName(name) }, null, -50, 0)

    /** The watch's BLE stack reports a device to the running scan. */
    private fun scanned(name: String?, address: String) =
        scans.single().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result(name, address))

    private fun rows(activity: BluetoothDevicesSearchActivity): List<String> {
        // Posted list updates run first, so the rows are laid out before their texts are read.
        idle(100)
        return texts(activity.binding.wearableRecyclerViewBluetoothDevices)
    }

    private fun noDevicesShown(activity: BluetoothDevicesSearchActivity) =
        activity.binding.textViewNoDevices.visibility == View.VISIBLE

    /**
     * A plain open sends no message; only the ACTION_START_ACTIVITY_ON_PHONE intent makes the
     * screen send /start-activity-on-phone to the phone.
     */
    @Test
    fun theFallbackAloneAsksThePhoneToOpenItsScreen() {
        open()
        idle()
        assertEquals(emptyList<String>(), phone.messages)

        open(BluetoothDevicesSearchActivity.ACTION_START_ACTIVITY_ON_PHONE)
        idle()
        assertEquals(listOf("/start-activity-on-phone"), phone.messages)
    }

    /**
     * Opening the search screen puts true under value on /current-data, the same request
     * MainActivity makes.
     */
    @Test
    fun asksThePhoneForItsCurrentData() {
        open()

        assertTrue(phone.puts("/current-data").single().getBoolean("value"))
    }

    /**
     * Trace: the Phone device is ignored, THOR1234 becomes the row Thor 1234, the scan stops and
     * the empty text hides.
     */
    @Test
    fun localScanListsTheFirstThorDeviceAndStops() {
        val activity = open().get()
        assertEquals(1, scans.size)

        scanned("Phone", "00:11:22:33:44:54")
        scanned("THOR1234", "00:11:22:33:44:55")

        assertEquals(listOf("Thor 1234"), rows(activity))
        assertTrue(scans.isEmpty())
        assertFalse(noDevicesShown(activity))
    }

    /**
     * Names starting with THOR in any case pass, so THOR1234 and thorA1 are listed; MyThor, an
     * empty name, a null name and a null result are all dropped, and the prefix is shown as Thor
     * followed by a space.
     */
    @Test
    fun scanNamesAreFilteredAndShown() {
        val activity = open().get()
        activity.onScanResult(result("THOR1234", "00:00:00:00:00:01"))
        activity.onScanResult(result("thorA1", "00:00:00:00:00:02"))
        activity.onScanResult(result("MyThor", "00:00:00:00:00:03"))
        activity.onScanResult(result("", "00:00:00:00:00:04"))
        activity.onScanResult(result(null, "00:00:00:00:00:05"))
        activity.onScanResult(null)

        assertEquals(listOf("Thor 1234", "Thor A1"), rows(activity))
    }

    @Test
    fun phoneListReplacesAddsOnceAndRefreshes() {
        val activity = open().get()
        activity.onScanResult(result("THOR9999", "00:00:00:00:00:09"))
        // The phone's list replaces the scanned THOR9999 row; first is then already present and
        // not added again, second is appended and the unknown path changes nothing, leaving Thor
        // 0001 and Thor 0002.
        phone.putList("/bluetooth-devices", BluetoothDevicesWearableDataLayer, listOf(first))
        phone.put("/bluetooth-device", BluetoothDevicesWearableDataLayer, first)
        phone.put("/bluetooth-device", BluetoothDevicesWearableDataLayer, second)
        phone.put("/bluetooth-unknown", BluetoothDevicesWearableDataLayer, second)
        idle()
        assertEquals(listOf("Thor 0001", "Thor 0002"), rows(activity))
        assertFalse(noDevicesShown(activity))

        // A deleted event on the list path goes straight to onDataChanged and must leave both
        // rows.
        val item = DataItem(android.net.Uri.parse("wear:/bluetooth-devices"), null)
        activity.onDataChanged(DataEventBuffer(listOf(DataEvent(DataEvent.TYPE_DELETED, item))))
        assertEquals(2, rows(activity).size)

        // false keeps the rows and turns the spinner off.
        phone.put("/bluetooth-refreshing-devices", BooleanWearableDataLayer, false)
        idle()
        assertEquals(2, rows(activity).size)
        assertFalse(activity.binding.swipeRefreshLayout.isRefreshing)

        // A scan result stops the current scan first, so the later true is seen to start a fresh
        // one while clearing the rows and showing the empty text.
        scanned("THOR0010", "00:00:00:00:00:10")
        assertTrue(scans.isEmpty())
        phone.put("/bluetooth-refreshing-devices", BooleanWearableDataLayer, true)
        idle()
        assertEquals(emptyList<String>(), rows(activity))
        assertTrue(noDevicesShown(activity))
        assertTrue(activity.binding.swipeRefreshLayout.isRefreshing)
        assertEquals(1, scans.size)
    }

    @Test
    fun pullToRefreshScansAgainAndTellsThePhone() {
        val activity = open().get()
        scanned("THOR0010", "00:00:00:00:00:10")
        assertTrue(scans.isEmpty())

        val refresh = activity.binding.swipeRefreshLayout
        // Set first, so the check below shows the screen turning the spinner off itself.
        refresh.isRefreshing = true
        // The refresh listener is read from the private mListener field by reflection and called
        // directly, as a pull would; afterwards one scan runs, the spinner is off and true is put
        // on /bluetooth-refreshing-devices-wear.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        idle()

        assertEquals(1, scans.size)
        assertFalse(refresh.isRefreshing)
        assertTrue(phone.puts("/bluetooth-refreshing-devices-wear").single().getBoolean("value"))
    }

    @Test
    fun tapSendsTheDeviceThenShowsTheFailureUnlessPaused() {
        val controller = open()
        val activity = controller.get()
        phone.putList("/bluetooth-devices", BluetoothDevicesWearableDataLayer, listOf(first, second))
        idle(100)
        // Drains the activities started so far, so later checks see only those the tap causes.
        while (nextStarted() != null) Unit

        activity.binding.wearableRecyclerViewBluetoothDevices.getChildAt(1).performClick()
        idle()
        // The tapped second device is put on both paths with its name and address; the progress
        // bar shows while waiting.
        for (path in listOf("/bluetooth-selected-device", "/service/bluetooth-selected-device")) {
            val map = phone.puts(path).single()
            assertEquals(second, BluetoothDeviceItem(map.getString("name"), map.getString("address")))
        }
        assertEquals(View.VISIBLE, activity.binding.progressBar.visibility)

        // With no answer after 3000 ms, a failure confirmation with the Bluetooth permission
        // warning starts and the progress bar hides.
        idle(3000)
        val failure = nextStarted()
        assertEquals(ConfirmationActivity::class.java.name, failure.component!!.className)
        assertEquals(ConfirmationActivity.FAILURE_ANIMATION, failure.getIntExtra(ConfirmationActivity.EXTRA_ANIMATION_TYPE, 0))
        assertEquals(app.getString(R.string.warning_check_bluetooth_permission), failure.getStringExtra(ConfirmationActivity.EXTRA_MESSAGE))
        assertEquals(View.GONE, activity.binding.progressBar.visibility)

        activity.binding.wearableRecyclerViewBluetoothDevices.getChildAt(0).performClick()
        // A second tap followed by pause: no confirmation starts once the screen is paused.
        controller.pause()
        idle(3000)
        assertNull(nextStarted())
    }

    @Test
    fun promptsForLocationOrBluetoothAndNothingWithoutAdapter() {
        // Without location the screen requests ACCESS_FINE_LOCATION under REQUEST_LOCATION and
        // does not scan.
        val noLocation = open(location = false).get()
        val request = shadowOf(noLocation).lastRequestedPermission
        assertEquals(BluetoothDevicesSearchActivity.REQUEST_LOCATION, request.requestCode)
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions.single())
        assertTrue(scans.isEmpty())

        // With Bluetooth off it asks for ACTION_REQUEST_ENABLE under REQUEST_ENABLE_BLUETOOTH; a
        // scan starts only once the adapter is enabled and RESULT_OK comes back.
        val bluetoothOff = open(bluetooth = false).get()
        val enable = shadowOf(bluetoothOff).nextStartedActivityForResult
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.action)
        assertEquals(BluetoothDevicesSearchActivity.REQUEST_ENABLE_BLUETOOTH, enable.requestCode)
        assertTrue(scans.isEmpty())
        shadowOf(adapter!!).setEnabled(true)
        shadowOf(bluetoothOff).receiveResult(enable.intent, Activity.RESULT_OK, null)
        assertEquals(1, scans.size)

        // With Bluetooth unsupported the manager returns no adapter, and opening the screen starts
        // no activity.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false)
        assertNull(adapter)
        while (nextStarted() != null) Unit
        open()
        assertNull(nextStarted())
    }

    @Test
    fun listensToThePhoneOnlyWhileResumed() {
        val controller = open()
        // An item put while paused is never shown, not even after resume; only the one put after
        // resume becomes a row.
        controller.pause()
        phone.put("/bluetooth-device", BluetoothDevicesWearableDataLayer, first)
        idle()
        assertEquals(emptyList<String>(), rows(controller.get()))

        controller.resume()
        phone.put("/bluetooth-device", BluetoothDevicesWearableDataLayer, second)
        idle()
        assertEquals(listOf("Thor 0002"), rows(controller.get()))
    }
}
