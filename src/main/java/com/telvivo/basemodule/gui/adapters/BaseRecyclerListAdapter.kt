/*
 * Holds adapter data in its own ArrayList and pairs each change with a notify call: single inserts
 * and removals notify their position, while clearing or replacing notifies the whole set.
 */
package com.telvivo.basemodule.gui.adapters

import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView adapter over its own list; every change notifies the adapter.
 */
abstract class BaseRecyclerListAdapter<T, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    protected val mList: MutableList<T> = ArrayList()

    val all: List<T>
        get() = mList

    val isEmpty: Boolean
        get() = mList.isEmpty()

    fun getItem(position: Int): T = mList[position]

    open fun addItem(item: T) {
        mList.add(item)
        notifyItemInserted(mList.size - 1)
    }

    fun removeItem(item: T) {
        // Only the first equal item is removed; an item not in the list changes nothing and
        // notifies nothing.
        val position = mList.indexOf(item)
        if (position >= 0) {
            mList.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    fun clear() {
        mList.clear()
        notifyDataSetChanged()
    }

    /**
     * The items passed in must not be the list from all, which is cleared before the copy.
     */
    fun clearAndAddAll(items: Collection<T>) {
        mList.clear()
        mList.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = mList.size
}
