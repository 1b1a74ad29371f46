/*
 * Stand-in for play-services-wearable, which talks to Google Play services and the paired phone,
 * neither of which runs here: part of one in-process Data Layer (see Wearable).
 */
package com.google.android.gms.wearable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** Typed values by key; a missing number or flag reads as 0 or false. */
public class DataMap {

    private final Map<String, Object> mValues = new HashMap<>();

    public void putInt(String key, int value) {
        mValues.put(key, value);
    }

    public int getInt(String key) {
        Object value = mValues.get(key);
        return value instanceof Integer ? (Integer) value : 0;
    }

    /**
     * Kept but never read: there is no getLong, which the library's DataMap has.
     */
    public void putLong(String key, long value) {
        mValues.put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        mValues.put(key, value);
    }

    public boolean getBoolean(String key) {
        return Boolean.TRUE.equals(mValues.get(key));
    }

    public void putString(String key, String value) {
        mValues.put(key, value);
    }

    public String getString(String key) {
        Object value = mValues.get(key);
        return value instanceof String ? (String) value : null;
    }

    public void putDataMapArrayList(String key, ArrayList<DataMap> value) {
        mValues.put(key, new ArrayList<>(value));
    }

    @SuppressWarnings("unchecked")
    public ArrayList<DataMap> getDataMapArrayList(String key) {
        Object value = mValues.get(key);
        return value instanceof ArrayList ? (ArrayList<DataMap>) value : null;
    }

    @Override
    public String toString() {
        return mValues.toString();
    }
}
