/*
 * SeekBar that also accepts a float percentage.
 */
package com.example.appupdate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Download progress bar of the progress dialog, 0 to 100.
 */
public class BubbleSeekBar extends SeekBar {

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(float progress) {
        // Math.round(float) returns an int, so this calls SeekBar's int setter rather than itself;
        // for example, 99.5 becomes 100.
        setProgress(Math.round(progress));
    }
}
