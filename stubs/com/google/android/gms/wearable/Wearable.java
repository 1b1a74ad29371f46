/*
 * Stand-in for play-services-wearable, which talks to Google Play services and the paired phone,
 * neither of which runs here: part of one in-process Data Layer (see Wearable).
 */
package com.google.android.gms.wearable;

import android.content.Context;

/**
 * One Data Layer for the running application: its clients are made anew when another
 * application (a new process, or a new test) asks for them.
 */
public final class Wearable {

    private static Context sApplication;
    private static DataClient sDataClient;
    private static MessageClient sMessageClient;
    private static NodeClient sNodeClient;

    private Wearable() {
    }

    private static synchronized void attach(Context context) {
        Context application = context.getApplicationContext();
        // A new application gets empty clients, losing all items and listeners; the library's
        // items outlive the process.
        if (application != sApplication) {
            sApplication = application;
            sDataClient = new DataClient();
            sMessageClient = new MessageClient();
            sNodeClient = new NodeClient();
        }
    }

    public static DataClient getDataClient(Context context) {
        attach(context);
        return sDataClient;
    }

    public static MessageClient getMessageClient(Context context) {
        attach(context);
        return sMessageClient;
    }

    public static NodeClient getNodeClient(Context context) {
        attach(context);
        return sNodeClient;
    }
}
