/*
 * Hand-written binding for a layout: no data-binding generator runs in this build.
 */
package com.carsystems.thor.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import com.carsystems.thor.app.R
import com.telvivo.app.gui.views.MainWearSoundPackageView

/**
 * The layout's root is the card itself.
 */
class ItemMainSoundPackageBinding private constructor(root: View) : ViewDataBinding(root) {

    /**
     * The cast needs the layout's top element to be a MainWearSoundPackageView; any other root
     * makes construction throw ClassCastException.
     */
    val mainSoundPackageView: MainWearSoundPackageView = root as MainWearSoundPackageView

    companion object {
        /**
         * Inflated against parent for its layout parameters, then attached by hand only if
         * attachToParent is true and parent exists.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            ItemMainSoundPackageBinding(
                inflater.inflate(R.layout.item_main_sound_package, parent, false).also { if (attachToParent) parent?.addView(it) }
            )
    }
}
