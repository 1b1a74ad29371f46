/*
 * Stand-in for the data-binding runtime's DataBindingUtil: bind(view) returns the binding that
 * was already made for that root view, or null.
 */
package androidx.databinding;

import android.view.View;

public final class DataBindingUtil {

    private DataBindingUtil() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T bind(View root) {
        Object tag = root.getTag();
        // Returns null where the library would make a new binding or throw.
        return tag instanceof ViewDataBinding ? (T) tag : null;
    }
}
