/*
 * Stand-in for LoadService of LoadSir (com.kingja.loadsir), which no reachable registry serves. It puts
 * the registered view into a holder in its parent's place; a shown state covers the view until
 * showSuccess, and a tap on the state's view calls the reload listener.
 */
package com.kingja.loadsir.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kingja.loadsir.callback.Callback;

public class LoadService {
    private final FrameLayout mHolder;
    private final View mContent;
    private final Callback.OnReloadListener mOnReloadListener;

    LoadService(View content, Callback.OnReloadListener onReloadListener) {
        mContent = content;
        mOnReloadListener = onReloadListener;
        mHolder = new FrameLayout(content.getContext());
        ViewGroup parent = (ViewGroup) content.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(content);
            ViewGroup.LayoutParams params = content.getLayoutParams();
            parent.removeViewAt(index);
            parent.addView(mHolder, index, params);
        }
        mHolder.addView(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void showCallback(Class<? extends Callback> callbackClass) {
        showSuccess();
        View stateView;
        try {
            stateView = callbackClass.newInstance().onCreateView(mHolder.getContext());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(callbackClass + " needs a public no-argument constructor", e);
        }
        stateView.setOnClickListener(mOnReloadListener::onReload);
        mContent.setVisibility(View.INVISIBLE);
        mHolder.addView(stateView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void showSuccess() {
        mHolder.removeViews(1, mHolder.getChildCount() - 1);
        mContent.setVisibility(View.VISIBLE);
    }
}
