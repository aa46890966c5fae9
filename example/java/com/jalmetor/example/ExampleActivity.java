/*
 * Example page on the MVVM base page. It names its layout and the binding id its ViewModel goes
 * under. In initView it sets the title and the red navigation theme and wires the update button. A
 * tap builds an update prompt with a fixed title, description, download address and version, and
 * shows it on the page's fragment manager.
 */
package com.jalmetor.example;

import android.os.Bundle;
import android.view.View;

import com.example.appupdate.news.dialog.UpdateDialogFragment;
import com.jalmetor.common.BR;
import com.jalmetor.common.R;
import com.jalmetor.common.base.CommonMvvmActivity;
import com.jalmetor.common.databinding.ExampleActivityBinding;
import com.jalmetor.common.event.OnClickEvent;

/**
 * An app's page: its ViewModel's message is bound into the layout, and the button opens the update
 * prompt.
 */
public class ExampleActivity extends CommonMvvmActivity<ExampleActivityBinding, ExampleViewModel> {
    public static final String APK_URL = "https://downloads.example.com/app-2.0.0.apk";

    @Override
    public int getLayoutId() {
        return R.layout.example_activity;
    }

    @Override
    public int initVariableId() {
        return BR.viewModel;
    }

    @Override
    public ExampleViewModel initViewModel() {
        // null leaves creating the ViewModel to the base page, as IBaseMvvMView describes.
        return null;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle("Example");
        setNavigationBarTheme(THEME_RED);
        // OnClickEvent drops a second tap within 500 ms, so a double tap opens only one prompt.
        mPageBinding.btnUpdate.setOnClickListener(new OnClickEvent() {
            @Override
            public void singleClick(View v) {
                new UpdateDialogFragment.Builder()
                        .setUpdateTitle("New version 2.0.0")
                        .setDesc("Faster start and fixes.")
                        .setApkUrl(APK_URL)
                        .setVersionNo("2.0.0")
                        .build()
                        .show(getSupportFragmentManager());
            }
        });
    }
}
