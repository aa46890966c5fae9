/*
 * Stand-in for Callback of LoadSir (com.kingja.loadsir), which no reachable registry serves. A state
 * (loading, empty, error) that a LoadService shows; a subclass needs a public no-argument constructor.
 */
package com.kingja.loadsir.callback;

import android.content.Context;
import android.view.View;

public abstract class Callback {

    public abstract View onCreateView(Context context);

    public interface OnReloadListener {
        void onReload(View v);
    }
}
