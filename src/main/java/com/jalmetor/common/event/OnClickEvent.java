package com.jalmetor.common.event;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that passes a click on to singleClick and drops a repeat tap that follows the last
 * passed one within MIN_CLICK_DELAY_TIME milliseconds.
 */
public abstract class OnClickEvent implements View.OnClickListener {
    public static final long MIN_CLICK_DELAY_TIME = 500;
    private long lastClickTime = -MIN_CLICK_DELAY_TIME;

    public abstract void singleClick(View v);

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            singleClick(v);
        }
    }
}
