/*
 * Stand-in for ViewDataBinding of the Android data-binding runtime (com.android.databinding:library),
 * which no reachable registry serves. A binding written as the generator would write it extends this
 * class, sets its variables in setVariable and applies them in executeBindings.
 */
package android.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.view.View;

public abstract class ViewDataBinding {
    private final View mRoot;
    private LifecycleOwner mLifecycleOwner;

    protected ViewDataBinding(View root) {
        mRoot = root;
    }

    public View getRoot() {
        return mRoot;
    }

    /**
     * LiveData in a binding is observed with the lifecycle owner, so its observers end with the owner.
     */
    public void unbind() {
        mLifecycleOwner = null;
    }

    /**
     * Returns false when the layout has no variable with that id.
     */
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        mLifecycleOwner = lifecycleOwner;
        executeBindings();
    }

    protected LifecycleOwner getLifecycleOwner() {
        return mLifecycleOwner;
    }

    protected void executeBindings() {
    }
}
