/*
 * Writes a BluetoothDeviceItem as name and address strings and rebuilds a new item from them, so a
 * decoded device equals the sent one when both fields arrive.
 */
package com.carsystems.thor.datalayermodule.datalayer.datamaps

import com.google.android.gms.wearable.DataMap
import com.telvivo.networkmodule.model.bluetooth.BluetoothDeviceItem

/**
 * One device, or the phone's list of devices (convertToCollectionFromDataItem).
 */
object BluetoothDevicesWearableDataLayer : WearableDataLayer<BluetoothDeviceItem>() {

    private const val KEY_NAME = "name"
    private const val KEY_ADDRESS = "address"

    override fun putToDataMap(dataMap: DataMap, value: BluetoothDeviceItem) {
        dataMap.putString(KEY_NAME, value.name)
        dataMap.putString(KEY_ADDRESS, value.address)
    }

    /**
     * A missing key reads back as null in that field.
     */
    override fun convertFromDataMap(dataMap: DataMap) =
        BluetoothDeviceItem(dataMap.getString(KEY_NAME), dataMap.getString(KEY_ADDRESS))
}
