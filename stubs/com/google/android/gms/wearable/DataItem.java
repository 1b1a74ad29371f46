/*
 * Stand-in for play-services-wearable, which talks to Google Play services and the paired phone,
 * neither of which runs here: part of one in-process Data Layer (see Wearable).
 */
package com.google.android.gms.wearable;

import android.net.Uri;

public class DataItem {

    private final Uri mUri;
    /**
     * Holds a DataMap, where the library's item holds only bytes and assets.
     */
    final DataMap mDataMap;

    public DataItem(Uri uri, DataMap dataMap) {
        mUri = uri;
        mDataMap = dataMap;
    }

    public Uri getUri() {
        return mUri;
    }

    @Override
    public String toString() {
        return "DataItem{" + mUri + ", " + mDataMap + "}";
    }
}
