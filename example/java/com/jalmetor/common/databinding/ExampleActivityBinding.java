/*
 * Connects the example layout's views to an ExampleViewModel: setVariable accepts only the
 * viewModel id, stores the model and runs executeBindings, which subscribes tvMessage's setText to
 * the model's message LiveData. Nothing is observed unless a model and a lifecycle owner are both
 * present when executeBindings runs.
 */
package com.jalmetor.common.databinding;

import android.arch.lifecycle.Observer;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalmetor.common.BR;
import com.jalmetor.common.R;
import com.jalmetor.example.ExampleViewModel;

/**
 * Binding of layout example_activity, written as the data-binding generator would write it for
 * android:text="@{viewModel.message}" on tvMessage.
 */
public class ExampleActivityBinding extends ViewDataBinding {
    public final TextView tvMessage;
    public final Button btnUpdate;
    private ExampleViewModel mViewModel;
    private final Observer<String> mMessageObserver;

    protected ExampleActivityBinding(View root) {
        super(root);
        this.tvMessage = root.findViewById(R.id.tv_message);
        this.btnUpdate = root.findViewById(R.id.btn_update);
        // One observer for the binding's whole life, so a repeated executeBindings passes LiveData
        // the same observer, and LiveData adds no second subscription for the same owner.
        this.mMessageObserver = tvMessage::setText;
    }

    public static ExampleActivityBinding bind(View view) {
        return new ExampleActivityBinding(view);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId != BR.viewModel) {
            // false tells the caller that this layout has no variable with that id.
            return false;
        }
        mViewModel = (ExampleViewModel) variable;
        executeBindings();
        return true;
    }

    @Override
    protected void executeBindings() {
        if (mViewModel != null && getLifecycleOwner() != null) {
            mViewModel.message.observe(getLifecycleOwner(), mMessageObserver);
        }
    }
}
