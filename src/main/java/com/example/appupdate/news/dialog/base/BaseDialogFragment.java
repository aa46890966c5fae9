package com.example.appupdate.news.dialog.base;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Dialog built from a BaseBuilder: inflates getLayout(), calls initView with the view, then initData and
 * initEvent once the dialog holds it, and sizes the dialog to the builder's share of the screen width.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    private BaseBuilder builder;

    public abstract int getLayout();

    public abstract void initView(View view, Bundle savedInstanceState);

    public abstract void initData();

    public abstract void initEvent();

    public void setBuilder(BaseBuilder builder) {
        this.builder = builder;
    }

    /**
     * A dialog that the system recreated has no builder: it gets a new one of its own Builder class,
     * which the subclass fills from the saved state.
     */
    public BaseBuilder getBaseBuilder() {
        if (builder == null) {
            try {
                builder = (BaseBuilder) Class.forName(getClass().getName() + "$Builder").newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return builder;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout(), container, false);
        initView(view, savedInstanceState);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        initEvent();
    }

    @Override
    public void onStart() {
        super.onStart();
        int width = (int) (getResources().getDisplayMetrics().widthPixels * getBaseBuilder().widthScale);
        getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void dismissDialog() {
        dismissAllowingStateLoss();
    }

    public void show(FragmentManager manager) {
        show(manager, getClass().getSimpleName());
    }

    public abstract static class BaseBuilder<T extends BaseBuilder> {
        private float widthScale = 0.8f;

        public T setWidthScale(float widthScale) {
            this.widthScale = widthScale;
            return backBuilder();
        }

        @SuppressWarnings("unchecked")
        protected T backBuilder() {
            return (T) this;
        }

        public abstract BaseDialogFragment build();
    }
}
