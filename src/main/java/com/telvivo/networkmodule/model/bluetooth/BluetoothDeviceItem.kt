package com.telvivo.networkmodule.model.bluetooth

/**
 * A Thor device; equal name and address make the same device.
 */
data class BluetoothDeviceItem(val name: String?, val address: String?)
