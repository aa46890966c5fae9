/*
 * Keeps the running Application in a static field for code without a Context; getInstance returns
 * null until onCreate has run.
 */
package com.jalmetor.common.base;

import android.app.Application;

/**
 * The library's Application, named in the manifest.
 */
public class BaseApplication extends Application {
    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
