/*
 * Holds the page's message in LiveData, set at construction, so the binding shows it once it
 * observes.
 */
package com.jalmetor.example;

import android.arch.lifecycle.MutableLiveData;

import com.jalmetor.common.viewmodel.BaseViewModel;

public class ExampleViewModel extends BaseViewModel {
    public final MutableLiveData<String> message = new MutableLiveData<>();

    public ExampleViewModel() {
        message.setValue("Version 2.0.0 is ready");
    }
}
