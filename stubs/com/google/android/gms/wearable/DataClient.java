/*
 * Stand-in for play-services-wearable, which talks to Google Play services and the paired phone,
 * neither of which runs here: part of one in-process Data Layer (see Wearable).
 */
package com.google.android.gms.wearable;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** A put stores the item and hands it, changed, to every listener on the main thread. */
public class DataClient {

    public interface OnDataChangedListener {
        void onDataChanged(DataEventBuffer dataEvents);
    }

    private final Map<Uri, DataItem> mItems = new ConcurrentHashMap<>();
    private final List<OnDataChangedListener> mListeners = new CopyOnWriteArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public Task<DataItem> putDataItem(PutDataRequest request) {
        DataItem item = new DataItem(request.getUri(), request.getDataMap());
        mItems.put(item.getUri(), item);
        // Every put notifies, even with unchanged data, where the library reports only changes.
        mMainHandler.post(() -> {
            DataEventBuffer events = new DataEventBuffer(
                    Collections.singletonList(new DataEvent(DataEvent.TYPE_CHANGED, item)));
            for (OnDataChangedListener listener : mListeners) {
                listener.onDataChanged(events);
            }
        });
        // Already complete, where the library's task completes later.
        return Tasks.forResult(item);
    }

    public Task<Void> addListener(OnDataChangedListener listener) {
        mListeners.add(listener);
        return Tasks.forResult(null);
    }

    public Task<Boolean> removeListener(OnDataChangedListener listener) {
        return Tasks.forResult(mListeners.remove(listener));
    }
}
