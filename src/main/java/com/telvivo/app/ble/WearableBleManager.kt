/*
 * Wraps the system Bluetooth adapter to run an unfiltered, balanced-mode BLE scan and pass each
 * named result to a caller-supplied callback. startScan stores the callback and clears
 * isStartedScan. The single shared ScanCallback sets the flag on each result and stops the scan
 * once a name starting with "thor" appears, in any case. stopScan must pass that same ScanCallback
 * instance, because the scanner matches the scan to stop by callback.
 */
package com.telvivo.app.ble

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import java.util.Locale

import timber.log.Timber

class WearableBleManager(private val mContext: Context) {
    /**
     * Null when the system has no Bluetooth adapter; every scanner call below is null-safe, so
     * scanning then does nothing.
     */
    private val mBluetoothAdapter: BluetoothAdapter?
    private var mIsBluetoothEnabled = false

    /**
     * Turns true only when the first result arrives, not when startScan is called.
     */
    var isStartedScan: Boolean = false
    var mScanResultCallback: OnScanResultCallback? = null

    /**
     * Built once so that start and stop pass the identical instance. The NONE mode uses no
     * locking, so the first access should come from a single thread.
     */
    private val mLeScanAllThorDevicesCallback: ScanCallback by lazy(LazyThreadSafetyMode.NONE) {
        object : ScanCallback() {
            override fun onScanResult(callbackType: Int, result: ScanResult?) {
                super.onScanResult(callbackType, result)
                isStartedScan = true
                // Results without a device name are ignored. Each named device is forwarded, and
                // the scan stops after the first Thor device.
                result?.device?.name?.let {
                    Timber.i("DeviceSN: %s", it)
                    mScanResultCallback?.let { callback ->
                        callback.onScanResult(result = result)
                    }
                    // With the default locale, a name such as "THOR1234" lowercases to "thor1234"
                    // and matches. The result has already been forwarded by the time the scan
                    // stops.
                    if (it.lowercase(Locale.getDefault()).startsWith("thor")) stopScan()
                }
            }
        }
    }

    init {
        mBluetoothAdapter = (mContext.getSystemService(
            Context.BLUETOOTH_SERVICE
        ) as BluetoothManager).adapter

        if (mBluetoothAdapter != null) {
            mIsBluetoothEnabled = mBluetoothAdapter.isEnabled
        }
    }

    fun startScan(scanCallback: OnScanResultCallback) {
        mScanResultCallback = scanCallback
        isStartedScan = false

        val scanSettings = ScanSettings.Builder()
            .setScanMode(ScanSettings.SCAN_MODE_BALANCED)
            .build()

        // An empty filter list lets every advertiser through, so name filtering happens only in
        // the callback.
        val scanFilters = arrayListOf<ScanFilter>()
        // getBluetoothLeScanner returns null while Bluetooth is off. No scan starts then, but the
        // callback stays stored.
        mBluetoothAdapter?.bluetoothLeScanner?.startScan(
            scanFilters,
            scanSettings,
            mLeScanAllThorDevicesCallback
        )
    }

    fun stopScan() {
        mBluetoothAdapter?.bluetoothLeScanner?.stopScan(mLeScanAllThorDevicesCallback)
        isStartedScan = false
    }

    fun getBluetoothAdapter(): BluetoothAdapter? {
        return mBluetoothAdapter
    }

    interface OnScanResultCallback {
        fun onScanResult(result: ScanResult?)
    }
}
