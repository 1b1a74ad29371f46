/*
 * Hand-written binding for a layout: no data-binding generator runs in this build.
 */
package com.carsystems.thor.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import com.carsystems.thor.app.R
import com.telvivo.app.databinding.adapters.BluetoothDevicesItemDataBindingAdapter
import com.telvivo.networkmodule.model.bluetooth.BluetoothDeviceItem

class ItemBluetoothDeviceBinding private constructor(root: View) : ViewDataBinding(root) {

    val layoutMain: FrameLayout = root.findViewById(R.id.layout_main)
    val textViewDeviceName: TextView = root.findViewById(R.id.text_view_device_name)

    /**
     * Each assignment pushes the name straight to textViewDeviceName through the adapter, and a
     * null model passes a null name; DeviceSearchTest expects a raw THOR0001 to read Thor 0001 on
     * screen.
     */
    var model: BluetoothDeviceItem? = null
        set(value) {
            field = value
            BluetoothDevicesItemDataBindingAdapter.setBluetoothDeviceName(textViewDeviceName, value?.name)
        }

    companion object {
        /**
         * Inflation always uses attachToRoot false, so the parent's layout parameters are
         * generated without attaching; the view is then added by hand only when attachToParent is
         * true and parent is not null.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            ItemBluetoothDeviceBinding(
                inflater.inflate(R.layout.item_bluetooth_device, parent, false).also { if (attachToParent) parent?.addView(it) }
            )
    }
}
