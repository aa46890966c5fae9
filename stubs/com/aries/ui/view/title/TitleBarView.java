/*
 * Stand-in for TitleBarView of the UIWidget library (com.aries.ui), which no reachable registry serves.
 * A title bar row (left text with its drawable, main title, right text) above a divider, with the
 * setters CommonBaseActivity calls.
 */
package com.aries.ui.view.title;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TitleBarView extends LinearLayout {
    private final TextView mLeftText;
    private final TextView mTitleMainText;
    private final TextView mRightText;
    private final View mDivider;

    /**
     * attrs is only passed on to LinearLayout. The UIWidget TitleBarView reads its own title
     * attributes from XML, but this stub always builds the same row and divider.
     */
    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (12 * density);
        row.setPadding(padding, 0, padding, 0);
        mLeftText = new TextView(context);
        mTitleMainText = new TextView(context);
        mTitleMainText.setGravity(Gravity.CENTER);
        mTitleMainText.setTextSize(18);
        mRightText = new TextView(context);
        row.addView(mLeftText);
        row.addView(mTitleMainText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        row.addView(mRightText);
        addView(row, LayoutParams.MATCH_PARENT, (int) (48 * density));
        mDivider = new View(context);
        mDivider.setBackgroundColor(0xFFE5E5E5);
        addView(mDivider, LayoutParams.MATCH_PARENT, Math.max(1, (int) (0.5f * density)));
    }

    public void setLeftText(int resId) {
        mLeftText.setText(resId);
    }

    public void setLeftTextDrawable(int resId) {
        mLeftText.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setOnLeftTextClickListener(OnClickListener listener) {
        mLeftText.setOnClickListener(listener);
    }

    public void setTitleMainText(CharSequence text) {
        mTitleMainText.setText(text);
    }

    public void setTitleMainTextColor(int color) {
        mTitleMainText.setTextColor(color);
    }

    public void setRightText(int resId) {
        mRightText.setText(resId);
    }

    public void setRightTextColor(int color) {
        mRightText.setTextColor(color);
    }

    public void setOnRightTextClickListener(OnClickListener listener) {
        mRightText.setOnClickListener(listener);
    }

    public void setDividerVisible(boolean visible) {
        mDivider.setVisibility(visible ? VISIBLE : GONE);
    }
}
