/*
 * Base for the Data Layer codecs: subclasses decide how one value maps to and from a DataMap, and
 * the shared methods unwrap a DataItem to its map first, reading either one value or a list of
 * nested maps.
 */
package com.carsystems.thor.datalayermodule.datalayer.datamaps

import com.google.android.gms.wearable.DataItem
import com.google.android.gms.wearable.DataMap
import com.google.android.gms.wearable.DataMapItem

/**
 * How one kind of value travels in a data item's DataMap. The objects of this package are the
 * layer argument of WearableDataLayerSender.sendRxDataItem.
 */
abstract class WearableDataLayer<T> {

    abstract fun putToDataMap(dataMap: DataMap, value: T)

    abstract fun convertFromDataMap(dataMap: DataMap): T

    /**
     * A single value is read from the item's top-level map, not from under KEY_LIST.
     */
    fun convertFromDataItem(dataItem: DataItem): T =
        convertFromDataMap(DataMapItem.fromDataItem(dataItem).dataMap)

    /**
     * A list travels as DataMaps under KEY_LIST, one a value. An item without a list gives none.
     */
    fun convertToCollectionFromDataItem(dataItem: DataItem): List<T> =
        DataMapItem.fromDataItem(dataItem).dataMap.getDataMapArrayList(KEY_LIST)
            ?.map { convertFromDataMap(it) } ?: emptyList()

    companion object {
        const val KEY_VALUE = "value"
        const val KEY_LIST = "list"
    }
}
