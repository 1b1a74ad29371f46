/*
 * Binding adapter that shows "Thor", a space, and the device name after its first four characters,
 * so "THOR5521" becomes "Thor 5521". A null name leaves the text unchanged, and names shorter than
 * four characters make substring throw.
 */
package com.telvivo.app.databinding.adapters

import android.widget.TextView

import androidx.databinding.BindingAdapter

import kotlin.jvm.JvmStatic

object BluetoothDevicesItemDataBindingAdapter {

    const val DEVICE_FIRST_PART = "Thor"

    @BindingAdapter("setBluetoothDeviceName")
    @JvmStatic
    fun setBluetoothDeviceName(textView: TextView, deviceName: String?) {
        if (deviceName != null) {
            val deviceSerialNumber = deviceName.substring(4)
            textView.text = "$DEVICE_FIRST_PART $deviceSerialNumber"
        }
    }
}
