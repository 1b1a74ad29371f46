/*
 * Writes a preset's name, image reference, mode type and activated flag under four keys and reads
 * them back into a new MainPresetPackage.
 */
package com.carsystems.thor.datalayermodule.datalayer.datamaps

import com.google.android.gms.wearable.DataMap
import com.telvivo.businessmodule.model.MainPresetPackage

/**
 * The phone's presets come as a list (convertToCollectionFromDataItem).
 */
object MainPresetPackageWearableDataLayer : WearableDataLayer<MainPresetPackage>() {

    private const val KEY_NAME = "name"
    private const val KEY_IMAGE_URL = "image_url"
    private const val KEY_MODE_TYPE = "mode_type"
    private const val KEY_ACTIVATED = "activated"

    override fun putToDataMap(dataMap: DataMap, value: MainPresetPackage) {
        dataMap.putString(KEY_NAME, value.name)
        dataMap.putString(KEY_IMAGE_URL, value.imageUrl)
        // A null modeType goes out as 0 and so decodes as 0, not null; isOwnType stays false
        // either way.
        dataMap.putInt(KEY_MODE_TYPE, value.modeType ?: 0)
        dataMap.putBoolean(KEY_ACTIVATED, value.isActivated)
    }

    /**
     * Arguments follow the constructor order: name, imageUrl, modeType, isActivated.
     */
    override fun convertFromDataMap(dataMap: DataMap) = MainPresetPackage(
        dataMap.getString(KEY_NAME),
        dataMap.getString(KEY_IMAGE_URL),
        dataMap.getInt(KEY_MODE_TYPE),
        dataMap.getBoolean(KEY_ACTIVATED)
    )
}
