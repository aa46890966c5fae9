/*
 * Binds the base page layout: the LinearLayout base_container and the included title bar, whose
 * root view is found by its include id and wrapped in a binding of its own.
 */
package com.jalmetor.common.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.LinearLayout;

import com.jalmetor.common.R;

/**
 * Binding of layout common_activity_base, written as the data-binding generator would write it.
 */
public class CommonActivityBaseBinding extends ViewDataBinding {
    public final LinearLayout baseContainer;
    public final CommonIncludeTitleBarBinding includeTitleBar;

    protected CommonActivityBaseBinding(View root) {
        super(root);
        this.baseContainer = root.findViewById(R.id.base_container);
        // The include's root view is passed on, not the toolbar; CommonIncludeTitleBarBinding
        // finds the toolbar inside it.
        this.includeTitleBar = CommonIncludeTitleBarBinding.bind(root.findViewById(R.id.include_title_bar));
    }

    public static CommonActivityBaseBinding bind(View view) {
        return new CommonActivityBaseBinding(view);
    }
}
