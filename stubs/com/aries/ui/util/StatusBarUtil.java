/*
 * Stand-in for StatusBarUtil of the UIWidget library (com.aries.ui), which no reachable registry serves.
 * Light mode gives dark status-bar icons, dark mode light ones, through the window's light-status-bar flag.
 */
package com.aries.ui.util;

import android.app.Activity;
import android.view.View;

public class StatusBarUtil {

    private StatusBarUtil() {
    }

    public static void setStatusBarLightMode(Activity activity) {
        setLightStatusBar(activity, true);
    }

    public static void setStatusBarDarkMode(Activity activity) {
        setLightStatusBar(activity, false);
    }

    private static void setLightStatusBar(Activity activity, boolean light) {
        View decorView = activity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        decorView.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
