/*
 * Shows a watch list of nearby Bluetooth devices, filled from two sources: the watch's own BLE
 * scan, delivered to onScanResult, and device lists the phone pushes as Wearable data items,
 * handled in onDataChanged. Both feed the same adapter, and a layout hook switches the empty-list
 * text on or off after each change. Picking a device sends it to the phone on two data paths,
 * shows a progress bar and arms a 3-second timer that opens a failure confirmation. Data and
 * message listeners are live only between onResume and onPause. doScanDevices is re-entered from
 * onCreate, swipe refresh, the enable-Bluetooth result and the phone's refresh signal.
 */
package com.telvivo.app.gui.activities.bluetooth

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanResult
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import android.support.wearable.activity.WearableActivity
import android.text.TextUtils
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.wear.activity.ConfirmationActivity
import com.carsystems.thor.app.R
import com.carsystems.thor.app.databinding.ActivityBluetoothDevicesSearchBinding
import com.carsystems.thor.datalayermodule.datalayer.WearableDataLayerSender
import com.carsystems.thor.datalayermodule.datalayer.datamaps.BluetoothDevicesWearableDataLayer
import com.carsystems.thor.datalayermodule.datalayer.datamaps.BooleanWearableDataLayer
import com.google.android.gms.wearable.DataClient
import com.google.android.gms.wearable.DataEvent
import com.google.android.gms.wearable.DataEventBuffer
import com.google.android.gms.wearable.MessageClient
import com.google.android.gms.wearable.MessageEvent
import com.google.android.gms.wearable.Wearable
import com.telvivo.app.ble.WearableBleManager
import com.telvivo.app.data.DataLayerSender
import com.telvivo.app.datalayer.MessageReceivedHandler
import com.telvivo.app.gui.adapters.BluetoothDevicesWearableRvAdapter
import com.telvivo.networkmodule.model.bluetooth.BluetoothDeviceItem
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import timber.log.Timber

class BluetoothDevicesSearchActivity : WearableActivity(), DataClient.OnDataChangedListener,
        MessageClient.OnMessageReceivedListener, BluetoothDevicesWearableRvAdapter.OnItemClickListener, WearableBleManager.OnScanResultCallback {

    companion object {
        /**
         * When the launching intent carries this action, onCreate asks the phone through
         * DataLayerSender to start its side.
         */
        const val ACTION_START_ACTIVITY_ON_PHONE = "start_activity_on_phone"

        private const val ANDROID_MARKET_APP_URI = "market://details?id=com.example.android.wearable.wear.wearverifyremoteapp"

        /**
         * Matched in onActivityResult so the scan is retried once the enable-Bluetooth dialog
         * returns.
         */
        const val REQUEST_ENABLE_BLUETOOTH = 10011
        /**
         * Request code passed with the location permission request in requestPermission.
         */
        const val REQUEST_LOCATION = 10012

        val PERMISSIONS_LOCATION = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    lateinit var binding: ActivityBluetoothDevicesSearchBinding

    /**
     * Lazy, but onCreate touches it first. This one instance takes both local scan results and
     * phone data, so the list merges both sources.
     */
    private val mAdapter: BluetoothDevicesWearableRvAdapter by lazy {
        BluetoothDevicesWearableRvAdapter()
    }
    /**
     * Built only when doScanDevices first gets past the permission check.
     */
    private val mWearableBleManager: WearableBleManager by lazy {
        WearableBleManager(this)
    }

    /**
     * Created during activity construction on the main thread, so the no-argument Handler binds to
     * the main looper and mFailureRunnable runs on the UI thread.
     */
    private val mTimer = Handler()
    /**
     * Held as a single instance so that removeCallbacks in onPause can cancel the exact runnable
     * posted in onItemClick.
     */
    private val mFailureRunnable = Runnable { onShowFailureForConnect() }

    /**
     * Logs result codes 0 and 1. Any other code throws IllegalStateException on the receiver's
     * handler thread.
     */
    private val mResultReceiver: ResultReceiver = object : ResultReceiver(Handler()) {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
            // 0 = success, 1 = failure
            when (resultCode) {
                0 -> Timber.i("ResultReceiver RESULT_OK")
                1 -> Timber.i("ResultReceiver RESULT_FAILED")
                else -> throw IllegalStateException("Unexpected result $resultCode")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityBluetoothDevicesSearchBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Enables Ambient mode.
        setAmbientEnabled()

        binding.textToolbarTitle.typeface = ResourcesCompat.getFont(this, R.font.futura_pt_cond_book_wear)

        // Only this action triggers the phone request. A plain launch skips it.
        if (intent.action == ACTION_START_ACTIVITY_ON_PHONE) {
            DataLayerSender.newInstance(this).onStartActivityOnPhone()
        }

        binding.wearableRecyclerViewBluetoothDevices.setHasFixedSize(true)
        // onLayoutCompleted runs after every layout pass, so the empty text follows
        // clearAndAddAll, addBluetoothDevice and clear without separate hooks. After clear(),
        // itemCount is 0 and the text shows.
        binding.wearableRecyclerViewBluetoothDevices.layoutManager = object: LinearLayoutManager(this) {
            override fun onLayoutCompleted(state: RecyclerView.State?) {
                super.onLayoutCompleted(state)
                if (mAdapter.itemCount > 0) {
                    binding.textViewNoDevices.visibility = View.GONE
                } else {
                    binding.textViewNoDevices.visibility = View.VISIBLE
                }
            }
        }
        binding.wearableRecyclerViewBluetoothDevices.adapter = mAdapter

        binding.swipeRefreshLayout.setColorSchemeResources(com.telvivo.basemodule.R.color.colorRefreshLayoutFirst)
        binding.swipeRefreshLayout.setProgressBackgroundColorSchemeResource(com.telvivo.basemodule.R.color.colorRefreshLayoutBackground)
        // Scans locally, hides the spinner at once, and sends true on the watch refresh path so
        // the phone can refresh too. The spinner can come back later when the phone sends
        // "/bluetooth-refreshing-devices".
        binding.swipeRefreshLayout.setOnRefreshListener {
            doScanDevices()
            binding.swipeRefreshLayout.isRefreshing = false
            WearableDataLayerSender.from(this).sendRxDataItem(
                "/bluetooth-refreshing-devices-wear",
                BooleanWearableDataLayer,
                true
            ).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).doOnSubscribe {
                Timber.i("Bluetooth refreshing devices send from watches to phone: true")
            }.subscribe({}, { Timber.e(it) })
        }

        mAdapter.setOnItemClickListener(this)

        // Asks the phone for its current data at startup. The replies arrive as data items for
        // onDataChanged, but only once onResume has registered the listener.
        WearableDataLayerSender.from(this).sendRxDataItem(
            "/current-data", BooleanWearableDataLayer, true
        ).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).doOnSubscribe {
            Timber.i("Get current data command send from watches to phone: true")
        }.subscribe({}, { Timber.e(it) })

        // The first local scan. It may stop at the permission request or the enable-Bluetooth
        // dialog.
        doScanDevices()
    }

    override fun onResume() {
        super.onResume()
        // Registered here and removed in onPause, so data events and messages reach this activity
        // only while it is in the foreground.
        Wearable.getDataClient(this).addListener(this)
        Wearable.getMessageClient(this).addListener(this)
    }

    override fun onPause() {
        super.onPause()
        Wearable.getDataClient(this).removeListener(this)
        Wearable.getMessageClient(this).removeListener(this)
        // Cancels a pending failure timer, so leaving within 3 seconds of a selection shows no
        // failure screen.
        mTimer.removeCallbacks(mFailureRunnable)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Timber.i("onActivityResult: %s, %s, %s", requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_ENABLE_BLUETOOTH -> {
                // Runs whatever resultCode is. doScanDevices checks isEnabled again itself, so a
                // declined dialog leads to another enable request rather than a scan.
                doScanDevices()
            }
        }
    }

    override fun onItemClick(item: BluetoothDeviceItem) {
        // The same item goes to two paths, "/bluetooth-selected-device" and
        // "/service/bluetooth-selected-device". Each send is its own fire-and-forget subscription
        // on the io scheduler, and errors are only logged.
        WearableDataLayerSender.from(this).sendRxDataItem(
            "/bluetooth-selected-device",
            BluetoothDevicesWearableDataLayer,
            item
        ).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).doOnSubscribe {
            Timber.i("Bluetooth device send from watches to phone: $item")
        }.subscribe({}, { Timber.e(it) })

        WearableDataLayerSender.from(this).sendRxDataItem(
            "/service/bluetooth-selected-device",
            BluetoothDevicesWearableDataLayer,
            item
        ).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).doOnSubscribe {
            Timber.i("Bluetooth device send from watches to phone: $item")
        }.subscribe({}, { Timber.e(it) })

        binding.progressBar.visibility = View.VISIBLE
        // After 3000 ms, onShowFailureForConnect hides the progress bar and opens the failure
        // confirmation. Only onPause removes it from this handler.
        mTimer.postDelayed(mFailureRunnable, 3000)
    }

    override fun onDataChanged(dataEvents: DataEventBuffer) {
        for (event in dataEvents) {
            when (event.type) {
                DataEvent.TYPE_CHANGED -> {
                    // "/bluetooth-devices" replaces the whole list with the phone's collection.
                    // "/bluetooth-device" appends one item, so local scan entries survive it.
                    when (event.dataItem.uri.path) {
                        // Watches data listeners
                        "/bluetooth-devices" -> {
                            Timber.i("Received data from BLUETOOTH_DEVICES_PATH")
                            mAdapter.clearAndAddAll(
                                BluetoothDevicesWearableDataLayer.convertToCollectionFromDataItem(
                                    event.dataItem
                                )
                            )
                        }
                        "/bluetooth-device" -> {
                            Timber.i("Received data from BLUETOOTH_DEVICE_PATH")
                            mAdapter.addBluetoothDevice(
                                BluetoothDevicesWearableDataLayer.convertFromDataItem(event.dataItem)
                            )
                        }
                        "/bluetooth-refreshing-devices" -> {
                            Timber.i("Received data from BLUETOOTH_REFRESHING_DEVICES_PATH")
                            // The phone's flag drives the spinner. When it is true, the list is
                            // emptied and a local scan restarts, so both sources fill it again
                            // from scratch.
                            binding.swipeRefreshLayout.isRefreshing =
                                    BooleanWearableDataLayer.convertFromDataItem(event.dataItem)
                            val isRefreshingDevices = BooleanWearableDataLayer.convertFromDataItem(event.dataItem)
                            if (isRefreshingDevices) {
                                mAdapter.clear()
                                doScanDevices()
                            }
                        }
                        else -> {
                            Timber.d("Unrecognized path: " + event.dataItem.uri.path)
                        }
                    }
                }
                // Deletions are only logged. Items already shown stay in the list.
                DataEvent.TYPE_DELETED -> {
                    Timber.i("DataItem Deleted " + event.dataItem)
                }
                else -> {
                    Timber.d("Unknown data event type. Type = " + event.type)
                }
            }
        }
    }

    override fun onMessageReceived(messageEvent: MessageEvent) {
        // Messages are not handled here and go to MessageReceivedHandler.
        MessageReceivedHandler.from(this).handleMessageReceived(messageEvent)
    }

    override fun onScanResult(result: ScanResult?) {
        // A null result or a result without a device is ignored.
        result?.device?.let {
            val deviceName = it.name
            // Keeps only devices whose name, lowercased with the default locale, starts with the
            // fixed prefix. Unnamed devices fail the isEmpty check and are dropped before
            // lowercase is called.
            if (!TextUtils.isEmpty(deviceName) && deviceName.lowercase(Locale.getDefault()).startsWith("thor")) {
                val address = it.address
                val bluetoothItem = BluetoothDeviceItem(deviceName, address)
                mAdapter.addBluetoothDevice(bluetoothItem)
            }
        }
    }

    fun doScanDevices() {
        // Steps run in this order: permission, then adapter, then enabled state. A missing
        // permission stops the chain before the manager is built.
        if (requestPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            // If the manager returns no adapter, nothing happens and no error is shown.
            mWearableBleManager.getBluetoothAdapter()?.let {
                if (it.isEnabled) {
                    Timber.i("Start scanning devices")
                    mWearableBleManager.startScan(this)
                } else {
                    // Asks the system to turn Bluetooth on. The outcome comes back through
                    // onActivityResult with REQUEST_ENABLE_BLUETOOTH.
                    val enableBleIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                    startActivityForResult(enableBleIntent, REQUEST_ENABLE_BLUETOOTH)
                }
            }
        }
    }

    /**
     * Returns the current grant state. If the permission is not granted, it starts the
     * PERMISSIONS_LOCATION request and returns false, so this call does not scan.
     */
    private fun requestPermission(permission: String): Boolean {
        Timber.i("requestPermission called")
        val permissionStatus = ActivityCompat.checkSelfPermission(this, permission)
        val permissionIsGranted = permissionStatus == PackageManager.PERMISSION_GRANTED

        Timber.i("Permissions is granted = $permissionIsGranted")
        if (!permissionIsGranted) {
            requestPermissions(PERMISSIONS_LOCATION, REQUEST_LOCATION)
        }
        return permissionIsGranted
    }

    /**
     * Reached only through the delayed mFailureRunnable. It hides the progress bar and shows a
     * ConfirmationActivity with the failure animation and the Bluetooth permission warning text.
     */
    private fun onShowFailureForConnect() {
        val failureIntent = Intent(this, ConfirmationActivity::class.java)
        failureIntent.putExtra(ConfirmationActivity.EXTRA_ANIMATION_TYPE, ConfirmationActivity.FAILURE_ANIMATION)
        failureIntent.putExtra(ConfirmationActivity.EXTRA_MESSAGE,
                getString(R.string.warning_check_bluetooth_permission))

        binding.progressBar.visibility = View.GONE
        startActivity(failureIntent)
    }
}
