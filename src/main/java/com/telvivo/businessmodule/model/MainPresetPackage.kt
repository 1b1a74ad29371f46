/*
 * Preset record compared by value; isActivated is its one mutable field and takes part in
 * equality.
 */
package com.telvivo.businessmodule.model

/**
 * A sound preset. modeType: 1 city, 2 sport, 3 own. imageUrl names a drawable of the app.
 */
data class MainPresetPackage(
    val name: String?,
    val imageUrl: String?,
    val modeType: Int?,
    var isActivated: Boolean = false
) {
    /**
     * True only for modeType 3; a null modeType gives false.
     */
    val isOwnType: Boolean
        get() = modeType == MODE_TYPE_OWN

    companion object {
        const val MODE_TYPE_OWN = 3
    }
}
