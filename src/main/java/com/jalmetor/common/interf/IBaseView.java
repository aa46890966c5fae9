package com.jalmetor.common.interf;

import android.os.Bundle;

/**
 * Hooks of the base pages and fragments, in the order they run: beforeInitView, initView, initData,
 * initEvent, then lazyOnceLoad on first showing.
 */
public interface IBaseView {
    int getLayoutId();

    void beforeInitView();

    void initView(Bundle savedInstanceState);

    void initData();

    void initEvent();

    void lazyOnceLoad();

    boolean isEventEnable();

    boolean isStatusBarBlack();
}
