/*
 * Stand-in for play-services-wearable, which talks to Google Play services and the paired phone,
 * neither of which runs here: part of one in-process Data Layer (see Wearable).
 */
package com.google.android.gms.wearable;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/** A sent message reaches every listener on the main thread. */
public class MessageClient {

    public interface OnMessageReceivedListener {
        void onMessageReceived(MessageEvent messageEvent);
    }

    private final List<OnMessageReceivedListener> mListeners = new CopyOnWriteArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final AtomicInteger mRequestIds = new AtomicInteger();

    public Task<Integer> sendMessage(String nodeId, String path, byte[] data) {
        // nodeId and data are ignored: every local listener hears the message, where the library
        // delivers it only to the named node.
        MessageEvent event = new MessageEvent(path);
        mMainHandler.post(() -> {
            for (OnMessageReceivedListener listener : mListeners) {
                listener.onMessageReceived(event);
            }
        });
        return Tasks.forResult(mRequestIds.incrementAndGet());
    }

    public Task<Void> addListener(OnMessageReceivedListener listener) {
        mListeners.add(listener);
        return Tasks.forResult(null);
    }

    public Task<Boolean> removeListener(OnMessageReceivedListener listener) {
        return Tasks.forResult(mListeners.remove(listener));
    }
}
