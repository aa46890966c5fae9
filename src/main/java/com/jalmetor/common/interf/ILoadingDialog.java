package com.jalmetor.common.interf;

import android.content.Context;

/**
 * The app's loading dialog, registered through ServiceLoader
 * (META-INF/services/com.jalmetor.common.interf.ILoadingDialog).
 */
public interface ILoadingDialog {
    void showDialog(Context context);

    void dismissDialog();
}
