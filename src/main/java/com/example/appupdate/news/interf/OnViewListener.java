package com.example.appupdate.news.interf;

import android.view.View;

import com.example.appupdate.news.dialog.base.BaseDialogFragment;

/**
 * Hands the app the update dialog's layout before the dialog fills it.
 */
public interface OnViewListener {
    void onLayout(View view, BaseDialogFragment dialog);
}
