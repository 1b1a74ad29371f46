/*
 * Carries one Boolean under the shared KEY_VALUE key; a map without that key reads as false.
 */
package com.carsystems.thor.datalayermodule.datalayer.datamaps

import com.google.android.gms.wearable.DataMap

object BooleanWearableDataLayer : WearableDataLayer<Boolean>() {

    override fun putToDataMap(dataMap: DataMap, value: Boolean) =
        dataMap.putBoolean(KEY_VALUE, value)

    override fun convertFromDataMap(dataMap: DataMap): Boolean = dataMap.getBoolean(KEY_VALUE)
}
