/*
 * Hand-written binding for a layout: no data-binding generator runs in this build.
 */
package com.carsystems.thor.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.wear.widget.WearableRecyclerView
import com.carsystems.thor.app.R

/**
 * Each view is looked up once from the root passed in, when the binding is built, and the private
 * constructor leaves inflate as the only way to make one.
 */
class ActivityBluetoothDevicesSearchBinding private constructor(root: View) : ViewDataBinding(root) {

    val textToolbarTitle: TextView = root.findViewById(R.id.text_toolbar_title)
    val wearableRecyclerViewBluetoothDevices: WearableRecyclerView =
        root.findViewById(R.id.wearable_recycler_view_bluetooth_devices)
    /**
     * DeviceSearchTest treats this text being visible as the sign that no device rows are shown.
     */
    val textViewNoDevices: TextView = root.findViewById(R.id.text_view_no_devices)
    val swipeRefreshLayout: SwipeRefreshLayout = root.findViewById(R.id.swipe_refresh_layout)
    val progressBar: ProgressBar = root.findViewById(R.id.progress_bar)

    companion object {
        // Inflated with no parent, so the root carries no container layout parameters until it is
        // attached.
        fun inflate(inflater: LayoutInflater) = ActivityBluetoothDevicesSearchBinding(
            inflater.inflate(R.layout.activity_bluetooth_devices_search, null, false)
        )
    }
}
