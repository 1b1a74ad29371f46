/*
 * Stand-in for play-services-wearable, which talks to Google Play services and the paired phone,
 * neither of which runs here: part of one in-process Data Layer (see Wearable).
 */
package com.google.android.gms.wearable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.List;

/** The paired phone is the one connected node. */
public class NodeClient {

    /**
     * Always this node, connected or not.
     */
    private static final Node PHONE = new Node("phone");

    public Task<List<Node>> getConnectedNodes() {
        return Tasks.forResult(Collections.singletonList(PHONE));
    }
}
