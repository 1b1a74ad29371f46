/*
 * Binding adapters that draw a MainPresetPackage into views. The cover is loaded through Glide
 * from a fixed host plus imageUrl. A drawable is looked up by using imageUrl as a resource name.
 * The seek bar is tinted for packages not of their own type. A label is picked from modeType 1 to
 * 3. The image and label adapters log and return on a null package, while the tint adapter skips a
 * null package silently.
 */
package com.telvivo.app.databinding.adapters

import android.graphics.PorterDuff
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatSeekBar
import androidx.databinding.BindingAdapter

import com.bumptech.glide.Glide
import com.telvivo.basemodule.R
import com.telvivo.businessmodule.model.MainPresetPackage

import kotlin.jvm.JvmStatic

import timber.log.Timber

object MainWearSoundPackageDataBindingAdapter {

    private const val IDENTIFIER_DRAWABLE = "drawable"

    @Suppress("UNUSED")
    @BindingAdapter("mainSoundPackageShowCover")
    @JvmStatic
    fun mainSoundPackageShowCover(view: ImageView, soundPackage: MainPresetPackage?) {
        if (soundPackage == null) {
            Timber.e("MainSoundPackage cannot be null")
            return
        }
        // imageUrl is concatenated to the host prefix as-is, with no separator added between them.
        Glide.with(view.context)
            .load("http://images.vendor.example" + soundPackage.imageUrl)
            .into(view)
    }

    @BindingAdapter("mainSoundPackageShowDrawable")
    @JvmStatic
    fun mainSoundPackageShowDrawable(view: ImageView, soundPackage: MainPresetPackage?) {
        if (soundPackage == null) {
            Timber.e("MainSoundPackage cannot be null")
            return
        }
        // TextUtils.isEmpty is true for both null and "", and either one leaves the current image
        // in place.
        if (TextUtils.isEmpty(soundPackage.imageUrl)) return

        // getIdentifier returns 0 when no drawable with that name exists in this app's package.
        // For example, imageUrl "preset_city" resolves to R.drawable.preset_city.
        view.setImageResource(
            view.resources.getIdentifier(
                soundPackage.imageUrl,
                IDENTIFIER_DRAWABLE,
                view.context.packageName
            )
        )
    }

    @BindingAdapter("setColorByTypePreset")
    @JvmStatic
    fun setColorByTypePreset(view: AppCompatSeekBar, presetPackage: MainPresetPackage?) {
        // Own-type and null packages leave the progress drawable's current color filter untouched.
        if (presetPackage != null && !presetPackage.isOwnType) {
            view.progressDrawable.setColorFilter(
                view.context.resources.getColor(R.color.colorOtherModeType),
                PorterDuff.Mode.SRC_IN
            )
        }
    }

    @BindingAdapter("mainPresetShowModeType")
    @JvmStatic
    fun mainPresetShowModeType(view: TextView, presetPackage: MainPresetPackage?) {
        if (presetPackage == null) {
            Timber.e("ModeType cannot be null")
            return
        }
        // The label string comes from the app module's R class, while the color comes from the
        // base module's R. For example, modeType 2 shows text_sport, and null or any value outside
        // 1 to 3 leaves the text as it was.
        when (presetPackage.modeType?.toInt()) {
            1 -> view.text = view.resources.getString(com.carsystems.thor.app.R.string.text_city)
            2 -> view.text = view.resources.getString(com.carsystems.thor.app.R.string.text_sport)
            3 -> view.text = view.resources.getString(com.carsystems.thor.app.R.string.text_own)
        }
    }
}
