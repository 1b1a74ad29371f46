/*
 * Stand-in for play-services-wearable, which talks to Google Play services and the paired phone,
 * neither of which runs here: part of one in-process Data Layer (see Wearable).
 */
package com.google.android.gms.wearable;

public class MessageEvent {

    /**
     * No data, source node or request id, unlike the library's event.
     */
    private final String mPath;

    public MessageEvent(String path) {
        mPath = path;
    }

    public String getPath() {
        return mPath;
    }

    @Override
    public String toString() {
        return "MessageEvent{path=" + mPath + "}";
    }
}
