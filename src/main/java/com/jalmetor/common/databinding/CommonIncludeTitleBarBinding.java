/*
 * Binds the title bar include: given the include's root view, it finds the TitleBarView with id
 * toolbar inside it. CommonActivityBaseBinding creates it through bind.
 */
package com.jalmetor.common.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

import com.aries.ui.view.title.TitleBarView;
import com.jalmetor.common.R;

/**
 * Binding of layout common_include_title_bar, written as the data-binding generator would write it.
 */
public class CommonIncludeTitleBarBinding extends ViewDataBinding {
    public final TitleBarView toolbar;

    protected CommonIncludeTitleBarBinding(View root) {
        super(root);
        this.toolbar = root.findViewById(R.id.toolbar);
    }

    public static CommonIncludeTitleBarBinding bind(View view) {
        return new CommonIncludeTitleBarBinding(view);
    }
}
