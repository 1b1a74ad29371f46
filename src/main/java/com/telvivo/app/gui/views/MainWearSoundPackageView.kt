/*
 * Shows one preset as a card, sends its selection over the wearable data layer when tapped, and
 * moves its cover image as an outer view scrolls. setMainPresetPackage resets the visual state and
 * then applies the preset's activated flag through the bound MainPresetPackageViewModel. A tap
 * sends either this card's index or 0, depending on that flag, and taps are ignored while clicks
 * are disabled. Each scroll event first sets a shift factor from the list height, then moves the
 * cover by that factor times the scroll delta.
 */
package com.telvivo.app.gui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat
import com.carsystems.thor.app.R
import com.carsystems.thor.app.databinding.ViewMainSoundPackageBinding
import com.carsystems.thor.datalayermodule.datalayer.WearableDataLayerSender
import com.carsystems.thor.datalayermodule.datalayer.datamaps.IntegerWearableDataLayer
import com.telvivo.app.data.DataLayerSender
import com.telvivo.businessmodule.model.MainPresetPackage
import com.telvivo.businessmodule.viewmodel.views.MainPresetPackageViewModel
import timber.log.Timber

class MainWearSoundPackageView : CardView, View.OnClickListener {

    private lateinit var mBinding: ViewMainSoundPackageBinding    
    /**
     * The 1-based index set by the adapter, which is sent when a card that is not active is
     * tapped.
     */
    private var mIndex: Short = 0
    /**
     * Shift factor for the cover. It stays 0, so scrolling moves nothing, until setShiftOfPosition
     * runs.
     */
    private var mShiftOfPosition = 0f

    private var mEnabled = true

    var index: Short
        get() = mIndex
        set(value) {
            mIndex = value
        }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(attrs)
    }

    private fun initView(attrs: AttributeSet?) {
        mBinding =
            ViewMainSoundPackageBinding.inflate(LayoutInflater.from(context), this, true)
        // The model is assigned before the edit-mode return, so it exists in both cases and later
        // isActivate reads find it.
        mBinding.model = MainPresetPackageViewModel()

        if (isInEditMode) {
            return
        }

        mBinding.textViewModeType.typeface = ResourcesCompat.getFont(context, R.font.futura_pt_cond_book_wear)
        mBinding.textViewSoundName.typeface = ResourcesCompat.getFont(context, R.font.futura_pt_cond_book_wear)

        // Taps are taken on the inner layout, not on the card itself.
        mBinding.mainLayout.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        Timber.i("onClick")
        if (mEnabled) onClickMainLayout()
    }

    fun setMainPresetPackage(preset: MainPresetPackage) {
        cleanStates()
        mBinding.presetPackage = preset

        if (preset.isActivated) onActivateWithoutAnimation() else onDeactivateWithoutAnimation()
    }

    fun onNestedScrollChanged(scrollY: Int, oldScrollY: Int) {
        val imageViewCover: View = mBinding.imageViewCover

        // Moves the cover image by a fraction of the scroll delta while it stays within the card
        val delta = scrollY - oldScrollY
        // Example: a factor of 0.111 and a delta of 9 give a 1 px step. With a 200 px cover in a
        // 120 px card, moves apply while y lies between -80 and 0. The test uses the current y, so
        // the step that crosses a bound is still applied.
        val targetY = imageViewCover.y + mShiftOfPosition * delta
        if (delta > 0 && imageViewCover.y < 0) {
            imageViewCover.y = targetY
        } else if (delta < 0 && imageViewCover.y > -(imageViewCover.height - height)) {
            imageViewCover.y = targetY
        }
    }

    fun onNestedScrollChanged(scrollY: Int, oldScrollY: Int, recyclerViewHeight: Int) {
        setShiftOfPosition(recyclerViewHeight)
        onNestedScrollChanged(scrollY, oldScrollY)
    }

    fun setShiftOfPosition(fullHeight: Int) {
        // Layout height over the full height, divided by 3. A 120 px layout in a 360 px list gives
        // 0.111.
        mShiftOfPosition = mBinding.mainLayout.height.toFloat() / fullHeight / 3f
    }

    private fun onClickMainLayout() {
        Timber.i("onClickMainLayout: $mIndex")
        // An active preset is deselected by sending 0, otherwise this card's index is selected
        val indexToSend: Short = if (mBinding.model?.isActivate?.get()!!) 0 else mIndex
        // The subscription goes to the sender's addToDisposable. Errors are logged, and success
        // does nothing here.
        WearableDataLayerSender.from(context)
            .addToDisposable(
                WearableDataLayerSender.from(context)
                    .sendRxDataItem(
                        DataLayerSender.MAIN_PRESET_SELECTED_INDEX_PATH,
                        IntegerWearableDataLayer,
                        indexToSend
                    )
                    .subscribe({}, { Timber.e(it) })
            )
    }

    private fun onActivateWithoutAnimation() {
        mBinding.model?.isActivate?.set(true)
        mBinding.viewCoverRedGradient.setBackgroundResource(com.telvivo.basemodule.R.drawable.bg_shape_sound_card_gradient_red_vertical)
        mBinding.textViewSoundName.alpha = 1f
    }

    private fun onDeactivateWithoutAnimation() {
        // Returns early when the card is already inactive. On the setMainPresetPackage path,
        // cleanStates has always just cleared the flag, so the reset alone gives the dimmed look.
        if (!mBinding.model?.isActivate?.get()!!) return

        mBinding.model?.isActivate?.set(false)
        mBinding.textViewSoundName.alpha = 0.5f
    }

    private fun cleanStates() {
        // Clears state a reused card may carry from its previous preset: the active flag, the
        // full-opacity name and the cover scale.
        mBinding.model?.isActivate?.set(false)
        mBinding.textViewSoundName.alpha = 0.5f
        mBinding.imageViewCover.scaleX = 1f
        mBinding.imageViewCover.scaleY = 1f
    }

    /**
     * Driven by the adapter's shared enableClick flag and checked in onClick.
     */
    fun setEnabledClick(enable: Boolean) {
        mEnabled = enable
    }

    companion object {
        private const val SCALE_MIN = 1f
        private const val SCALE_MAX = 1.3f
        private const val ANIMATION_DURATION = 240L
    }
}
