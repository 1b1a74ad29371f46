/*
 * Stand-in for play-services-wearable, which talks to Google Play services and the paired phone,
 * neither of which runs here: part of one in-process Data Layer (see Wearable).
 */
package com.google.android.gms.wearable;

import android.net.Uri;

/** Items go out at once here, so setUrgent has nothing more to hurry. */
public class PutDataRequest {

    private final Uri mUri;
    private final DataMap mDataMap;

    PutDataRequest(String path, DataMap dataMap) {
        // No host; the library's item URIs carry the node id as host.
        mUri = new Uri.Builder().scheme("wear").path(path).build();
        mDataMap = dataMap;
    }

    public Uri getUri() {
        return mUri;
    }

    DataMap getDataMap() {
        return mDataMap;
    }

    public PutDataRequest setUrgent() {
        return this;
    }
}
