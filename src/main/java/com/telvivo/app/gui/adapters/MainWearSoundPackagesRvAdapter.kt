/*
 * Binds a list of MainPresetPackage items into sound package cards and keeps the cards in step
 * with shared state. onBindViewHolder gives each card its preset and a 1-based index, and records
 * that index when the preset is activated. setActivatedPreset uses the same numbering to move the
 * activated flag between items and redraw both rows. The scroll listener forwards the outer
 * NestedScrollView's scroll deltas to the child cards, but it reaches them only after
 * setRecyclerView has been called. setEnableClick passes one flag to every bound card through
 * property-change callbacks.
 */
package com.telvivo.app.gui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import androidx.databinding.DataBindingUtil
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import androidx.recyclerview.widget.RecyclerView
import com.carsystems.thor.app.databinding.ItemMainSoundPackageBinding
import com.telvivo.app.gui.views.MainWearSoundPackageView
import com.telvivo.basemodule.gui.adapters.BaseRecyclerListAdapter
import com.telvivo.businessmodule.model.MainPresetPackage
import timber.log.Timber

class MainWearSoundPackagesRvAdapter :
    BaseRecyclerListAdapter<MainPresetPackage, MainWearSoundPackagesRvAdapter.MainSoundPackageViewHolder>() {

    /**
     * Created once in init and returned by getOnNestedScrollListener.
     */
    private lateinit var mOnNestedScrollListener: NestedScrollView.OnScrollChangeListener
    /**
     * Set through setRecyclerView. While it is null, the scroll listener's calls are skipped and
     * no card moves.
     */
    private var mRecyclerView: RecyclerView? = null
    /**
     * Holds the 1-based display index of the activated preset, so -1 or 0 names no item; it is
     * updated when a preset is activated or cleared and when an activated item gets bound.
     */
    private var mLastActivatedPresetIndex: Short = -1

    /**
     * A single flag shared by all bound cards, each of which is reached through the callback its
     * holder registers in onBindViewHolder.
     */
    private val enableClick = ObservableBoolean(true)

    init {
        initNestedScrollListener()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MainSoundPackageViewHolder {
        val inflater: LayoutInflater = LayoutInflater.from(parent.context)
        val binding =
            ItemMainSoundPackageBinding.inflate(
                inflater,
                parent,
                false
            )
        return MainSoundPackageViewHolder(binding.root)
    }

    override fun onBindViewHolder(
        holder: MainSoundPackageViewHolder,
        position: Int
    ) {
        Timber.i("onBindViewHolder")
        holder.mBinding?.let { binding ->
            binding.mainSoundPackageView?.also {
                it.setMainPresetPackage(getItem(position))
            }
        }

        // Cards show and send 1-based indexes, so position 0 becomes index 1.
        val indexToShow = (position + 1).toShort()
        holder.mBinding?.let { binding ->
            binding.mainSoundPackageView?.also {
                it.index = indexToShow
            }

        }

        // This only sets the tracked index and never clears it, so when several activated items
        // are bound, the last one bound is kept.
        if (getItem(position).isActivated) mLastActivatedPresetIndex = indexToShow

        // Each bind replaces the holder's callback on the shared flag, so every later
        // setEnableClick call reaches each bound card once.
        holder.mEnableClickCallback?.let { enableClick.removeOnPropertyChangedCallback(it) }
        enableClick.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable, propertyId: Int) {
                holder.mBinding?.let { binding ->
                    binding.mainSoundPackageView?.also {
                        it.setEnabledClick(enableClick.get())
                    }
                }
            }
        }.also { holder.mEnableClickCallback = it })
    }

    fun getOnNestedScrollListener(): NestedScrollView.OnScrollChangeListener =
        mOnNestedScrollListener

    fun setRecyclerView(rv: RecyclerView?) {
        mRecyclerView = rv
    }

    fun setActivatedPreset(index: Short) {
        Timber.i("setActivatedPreset: %s", index)
        // Index 0 clears the selection, and 1 to itemCount selects an item; any other value, or an
        // empty list, is ignored. Example: with a tracked index of 2 and an index of 3, position 1
        // is deactivated, position 2 is activated, and 3 is stored.
        if (index >= 0 && !isEmpty && index <= itemCount) {
            if (mLastActivatedPresetIndex - 1 >= 0) {
                getItem(mLastActivatedPresetIndex - 1).isActivated = false
                notifyItemChanged(mLastActivatedPresetIndex - 1)
            }
            if (index > 0) {
                getItem(index - 1).isActivated = true
                notifyItemChanged(index - 1)
            }
            mLastActivatedPresetIndex = index
        }
    }

    private fun initNestedScrollListener() {
        mOnNestedScrollListener =
            NestedScrollView.OnScrollChangeListener { v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
                Timber.i("onScrollChange: %s, %s", scrollY, oldScrollY)
                // The loop counts adapter positions but reads RecyclerView children by the same
                // number. Past the attached children, getChildAt returns null and the call is
                // skipped. The RecyclerView height sets each card's shift factor.
                if (itemCount > 0) {
                    for (i in 0 until itemCount) {
                        (mRecyclerView?.getChildAt(i) as MainWearSoundPackageView?)?.onNestedScrollChanged(
                            scrollY,
                            oldScrollY,
                            mRecyclerView?.height!!
                        )
                    }
                }
            }
    }

    /**
     * ObservableBoolean notifies only when the value changes, so setting the current value reaches
     * no card.
     */
    fun setEnableClick(enable: Boolean) {
        enableClick.set(enable)
    }

    inner class MainSoundPackageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mBinding: ItemMainSoundPackageBinding? =
            DataBindingUtil.bind(itemView)
        /**
         * The callback this holder last added to enableClick, kept so the next bind can remove it
         * first.
         */
        var mEnableClickCallback: Observable.OnPropertyChangedCallback? = null
    }
}
