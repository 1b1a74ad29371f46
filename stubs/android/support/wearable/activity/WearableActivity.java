/*
 * Stand-in for com.google.android.support:wearable's WearableActivity, which no registry here
 * serves: a plain Activity. Ambient mode belongs to the watch's system, which is not here.
 */
package android.support.wearable.activity;

import android.app.Activity;

public class WearableActivity extends Activity {

    /**
     * Does nothing here; the library's call enables ambient mode.
     */
    public void setAmbientEnabled() {
    }
}
