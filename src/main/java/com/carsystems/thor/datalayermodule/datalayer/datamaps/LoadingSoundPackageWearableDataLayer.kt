/*
 * Sends an upload's name and whole-number progress under two keys and rebuilds an
 * UploadingSoundPackage from them.
 */
package com.carsystems.thor.datalayermodule.datalayer.datamaps

import com.carsystems.thor.datalayermodule.datalayer.models.UploadingSoundPackage
import com.google.android.gms.wearable.DataMap

object LoadingSoundPackageWearableDataLayer : WearableDataLayer<UploadingSoundPackage>() {

    private const val KEY_NAME = "name"
    private const val KEY_PROGRESS = "progress"

    override fun putToDataMap(dataMap: DataMap, value: UploadingSoundPackage) {
        dataMap.putString(KEY_NAME, value.name)
        dataMap.putInt(KEY_PROGRESS, value.progress)
    }

    /**
     * A missing progress reads as 0 and a missing name as null, so a partial map still decodes.
     */
    override fun convertFromDataMap(dataMap: DataMap) =
        UploadingSoundPackage(dataMap.getString(KEY_NAME), dataMap.getInt(KEY_PROGRESS))
}
