/*
 * Lists Bluetooth devices on the watch in a RecyclerView, built on BaseRecyclerListAdapter, which
 * holds the item list read here as mList and all. Each view holder binds its row through data
 * binding and sets the device name font once at creation. onBindViewHolder sets the row model, a
 * top margin for the first row and an optional click callback. addItem calls removeItem on the
 * item before adding it, while addBluetoothDevice adds an item only when all does not already
 * contain it.
 */
package com.telvivo.app.gui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.res.ResourcesCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.carsystems.thor.app.databinding.ItemBluetoothDeviceBinding
import com.telvivo.basemodule.R
import com.telvivo.basemodule.gui.adapters.BaseRecyclerListAdapter
import com.telvivo.networkmodule.model.bluetooth.BluetoothDeviceItem

class BluetoothDevicesWearableRvAdapter : BaseRecyclerListAdapter<BluetoothDeviceItem, BluetoothDevicesWearableRvAdapter.BluetoothDevicesWearableViewHolder>() {

    private var onClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BluetoothDevicesWearableViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ItemBluetoothDeviceBinding.inflate(inflater,
                parent, false)
        // Only the root view is passed; the holder binds it again itself through
        // DataBindingUtil.bind.
        return BluetoothDevicesWearableViewHolder(binding.root)
    }

    override fun onBindViewHolder(holder: BluetoothDevicesWearableViewHolder, position: Int) {
        // Only the row at position 0 gets a top margin of margin_dp_16; the others get none, so a
        // recycled first row drops it.
        val params = FrameLayout.LayoutParams(holder.mBinding?.layoutMain?.layoutParams!!)
        params.topMargin = if (position == 0) holder.mBinding?.layoutMain?.context?.resources
                ?.getDimensionPixelSize(R.dimen.margin_dp_16)!! else 0
        // A new LayoutParams copied from the old one is assigned back, so the margin change takes
        // effect on the view.
        holder.mBinding?.layoutMain?.layoutParams = params
        holder.mBinding?.model = mList[position]
        // The click handler is attached only when a listener is already set at bind time; rows
        // bound before setOnItemClickListener get no handler until they are bound again.
        if (onClickListener != null) {
            holder.mBinding?.root?.setOnClickListener {
                onClickListener?.also {
                    it.onItemClick(mList[position])
                }
            }
        }
    }

    override fun addItem(item: BluetoothDeviceItem) {
        // Calling removeItem first means that adding an item already in the list repositions it
        // rather than adding a second copy.
        removeItem(item)
        super.addItem(item)
    }

    fun addBluetoothDevice(item: BluetoothDeviceItem) {
        // Membership uses contains on the full list, so it depends on how BluetoothDeviceItem
        // defines equality.
        if (!all.contains(item)) {
            super.addItem(item)
        }
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onClickListener = onItemClickListener
    }

    inner class BluetoothDevicesWearableViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Nullable binding, so every access in this adapter goes through safe calls.
         */
        val mBinding: ItemBluetoothDeviceBinding? = DataBindingUtil.bind(itemView)

        init {
            mBinding?.textViewDeviceName?.typeface =
                    ResourcesCompat.getFont(mBinding.root.context, com.carsystems.thor.app.R.font.futura_pt_cond_book_wear)
        }
    }

    interface OnItemClickListener {
        /**
         * Receives the item at the clicked row's position in mList.
         */
        fun onItemClick(item: BluetoothDeviceItem)
    }
}
