/*
 * One observable flag, watched by ViewMainSoundPackageBinding to show the red gradient.
 */
package com.telvivo.businessmodule.viewmodel.views

import androidx.databinding.ObservableBoolean

class MainPresetPackageViewModel {
    val isActivate = ObservableBoolean(false)
}
