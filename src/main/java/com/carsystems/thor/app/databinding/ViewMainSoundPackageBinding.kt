/*
 * Hand-written binding for a layout: no data-binding generator runs in this build.
 */
package com.carsystems.thor.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.databinding.Observable
import androidx.databinding.ViewDataBinding
import com.carsystems.thor.app.R
import com.telvivo.app.databinding.adapters.MainWearSoundPackageDataBindingAdapter
import com.telvivo.businessmodule.model.MainPresetPackage
import com.telvivo.businessmodule.viewmodel.views.MainPresetPackageViewModel

/**
 * Fills a preset card from two sources: presetPackage sets the static content at once, while model
 * supplies the activated flag, which is watched so the red gradient follows later changes.
 */
class ViewMainSoundPackageBinding private constructor(root: View) : ViewDataBinding(root) {

    val mainLayout: FrameLayout = root.findViewById(R.id.main_layout)
    val imageViewCover: ImageView = root.findViewById(R.id.image_view_cover)
    val viewCoverRedGradient: View = root.findViewById(R.id.view_cover_red_gradient)
    val textViewSoundName: TextView = root.findViewById(R.id.text_view_sound_name)
    val textViewModeType: TextView = root.findViewById(R.id.text_view_mode_type)
    val seekBar: AppCompatSeekBar = root.findViewById(R.id.seek_bar)

    /**
     * Kept as one field so the very same callback object can later be removed from the old model's
     * flag; it ignores which property changed and just recomputes the gradient.
     */
    private val mActivateCallback = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable, propertyId: Int) = showActivate()
    }

    /**
     * The red gradient shows only while model.isActivate is true.
     */
    var model: MainPresetPackageViewModel? = null
        set(value) {
            // The old model is detached before the swap, otherwise its flag would keep toggling
            // this card's gradient after a new model is set.
            field?.isActivate?.removeOnPropertyChangedCallback(mActivateCallback)
            field = value
            value?.isActivate?.addOnPropertyChangedCallback(mActivateCallback)
            // Adding a callback does not fire it, so the current value is applied here; with a
            // null model the gradient hides.
            showActivate()
        }

    var presetPackage: MainPresetPackage? = null
        set(value) {
            // A null package clears the name text and is passed on to the three adapter methods,
            // which set the cover, the mode label and the seek bar colour.
            field = value
            textViewSoundName.text = value?.name
            MainWearSoundPackageDataBindingAdapter.mainSoundPackageShowDrawable(imageViewCover, value)
            MainWearSoundPackageDataBindingAdapter.mainPresetShowModeType(textViewModeType, value)
            MainWearSoundPackageDataBindingAdapter.setColorByTypePreset(seekBar, value)
        }

    private fun showActivate() {
        // Only a definite true shows the gradient; a null model or a false flag both give GONE.
        viewCoverRedGradient.visibility = if (model?.isActivate?.get() == true) View.VISIBLE else View.GONE
    }

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            ViewMainSoundPackageBinding(
                inflater.inflate(R.layout.view_main_sound_package, parent, false).also { if (attachToParent) parent?.addView(it) }
            )
    }
}
