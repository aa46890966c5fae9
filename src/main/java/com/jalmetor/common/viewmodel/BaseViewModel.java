package com.jalmetor.common.viewmodel;

import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import java.util.Map;

/**
 * ViewModel of the MVVM pages. A subclass posts to getUC()'s events and the page acts on them.
 */
public class BaseViewModel extends ViewModel implements LifecycleObserver {
    private final UIChangeLiveData uc = new UIChangeLiveData();

    public UIChangeLiveData getUC() {
        return uc;
    }

    public static final class UIChangeLiveData {
        private final MutableLiveData<Boolean> showDialogEvent = new MutableLiveData<>();
        private final MutableLiveData<Map<String, Object>> startActivityEvent = new MutableLiveData<>();
        private final MutableLiveData<Void> finishEvent = new MutableLiveData<>();
        private final MutableLiveData<Void> onBackPressedEvent = new MutableLiveData<>();

        /**
         * true shows the loading dialog, false dismisses it.
         */
        public MutableLiveData<Boolean> getShowDialogEvent() {
            return showDialogEvent;
        }

        /**
         * Keyed by ParameterField.CLASS (the page to open) and ParameterField.BUNDLE (its extras, optional).
         */
        public MutableLiveData<Map<String, Object>> getStartActivityEvent() {
            return startActivityEvent;
        }

        public MutableLiveData<Void> getFinishEvent() {
            return finishEvent;
        }

        public MutableLiveData<Void> getOnBackPressedEvent() {
            return onBackPressedEvent;
        }
    }

    public static final class ParameterField {
        public static final String CLASS = "CLASS";
        public static final String BUNDLE = "BUNDLE";
    }
}
