/*
 * Sends any Number under KEY_VALUE as an int and reads back an Int typed as Number.
 */
package com.carsystems.thor.datalayermodule.datalayer.datamaps

import com.google.android.gms.wearable.DataMap

/**
 * Any whole number (an Int or a Short index) travels as an int.
 */
object IntegerWearableDataLayer : WearableDataLayer<Number>() {

    /**
     * toInt truncates, e.g. 2.9 is sent as 2.
     */
    override fun putToDataMap(dataMap: DataMap, value: Number) =
        dataMap.putInt(KEY_VALUE, value.toInt())

    override fun convertFromDataMap(dataMap: DataMap): Number = dataMap.getInt(KEY_VALUE)
}
