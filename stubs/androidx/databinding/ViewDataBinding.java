/*
 * Stand-in for the data-binding runtime (androidx.databinding:databinding-runtime), which no
 * registry here serves: a binding knows its root view and is kept on it for DataBindingUtil.bind.
 */
package androidx.databinding;

import android.view.View;

public abstract class ViewDataBinding {

    private final View mRoot;

    protected ViewDataBinding(View root) {
        mRoot = root;
        // Uses the plain tag, unlike the library's keyed tag.
        root.setTag(this);
    }

    public View getRoot() {
        return mRoot;
    }
}
