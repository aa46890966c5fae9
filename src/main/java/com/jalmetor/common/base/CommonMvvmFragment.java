/*
 * Fragment counterpart of the MVVM activity base: once the view exists, it resolves the view
 * model, binds it to the page under initVariableId and subscribes to the view model's UI events.
 * Dialog events go to the activity base's ServiceLoader helper, while finish and back events act
 * on the host activity held in mActivity.
 */
package com.jalmetor.common.base;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProviders;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.jalmetor.common.interf.IBaseMvvMView;
import com.jalmetor.common.viewmodel.BaseViewModel;
import com.shanbay.mock.MockApiInterceptor;
import com.shanbay.mock.MockApiSuite;
import com.shanbay.mock.api.StandardMockApi;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public abstract class CommonMvvmFragment<VB extends ViewDataBinding,
        VM extends BaseViewModel> extends CommonBaseFragment<VB> implements IBaseMvvMView<VM> {
    protected VM viewModel;
    private int viewModelId;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        viewModelId = initVariableId();
        viewModel = initViewModel();
        // Resolution follows the activity base: initViewModel first, then the second generic
        // argument of the direct superclass, else BaseViewModel.
        if (viewModel == null) {
            Type type = getClass().getGenericSuperclass();
            Class modelClass;
            if (type instanceof ParameterizedType) {
                modelClass = (Class) ((ParameterizedType) type).getActualTypeArguments()[1];
            } else {
                modelClass = BaseViewModel.class;
            }
            viewModel = (VM) createViewModel(this, modelClass);
        }
        mPageBinding.setVariable(viewModelId, viewModel);

        //让ViewModel拥有View的生命周期感应
        getLifecycle().addObserver(viewModel);
        // The observers use the view's lifecycle owner, so each new view replaces them.
        registerUIChangeLiveData();

        // super.onViewCreated runs after this setup, so the view model and observers already exist
        // before the base class handles the new view.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void initData() {
        super.initData();
    }

    public void addMock() {
        MockApiInterceptor interceptor = getMockApiInterceptor();
        // The conditions match the activity version: both overrides must return non-null before a
        // suite is added.
        if (interceptor == null && BaseApplication.getInstance() == null) {
            return;
        }
        if (interceptor == null) {
            return;
        }
        List<StandardMockApi> mockApiList = getStandardMockApi();
        if (mockApiList == null) {
            return;
        }
        MockApiSuite suite = new MockApiSuite("api");
        for (StandardMockApi api : mockApiList) {
            suite.addMockApi(api);
        }
        interceptor.addMockApiSuite(suite);
    }

    public MockApiInterceptor getMockApiInterceptor() {
        return null;
    }

    public List<StandardMockApi> getStandardMockApi() {
        return null;
    }

    public <T extends ViewModel> T createViewModel(Fragment fragment, Class<T> cls) {
        // Scoped to this fragment's ViewModelStore, so each fragment instance gets its own view
        // model, separate from the activity's.
        return ViewModelProviders.of(fragment).get(cls);
    }

    /**
     * 注册UI变化事件的观察
     */
    protected void registerUIChangeLiveData() {
        //加载对话框显示
        viewModel.getUC().getShowDialogEvent().observe(getViewLifecycleOwner(), aBoolean -> showDialog(aBoolean));

        //跳入新页面
        viewModel.getUC().getStartActivityEvent().observe(getViewLifecycleOwner(), params -> {
            // Uses the same map keys as the activity, CLASS for the target and BUNDLE for optional
            // extras, and launches through the fragment's helpers with mActivity as the context.
            Class<?> clz = (Class<?>) params.get(BaseViewModel.ParameterField.CLASS);
            Bundle bundle = (Bundle) params.get(BaseViewModel.ParameterField.BUNDLE);
            if (bundle != null) {
                startActivity(clz, bundle);
            } else {
                startActivity(clz);
            }
        });

        //关闭界面
        viewModel.getUC().getFinishEvent().observe(getViewLifecycleOwner(), aVoid -> {
            // Finish and back events go to the host activity only after mActivity is checked for
            // null.
            if (mActivity != null) {
                mActivity.finish();
            }
        });

        //关闭上一层
        viewModel.getUC().getOnBackPressedEvent().observe(getViewLifecycleOwner(), aVoid -> {
            if (mActivity != null) {
                mActivity.onBackPressed();
            }
        });
    }

    private void showDialog(Boolean aBoolean) {
        CommonMvvmActivity.showDialog(getContext(), aBoolean);
    }
}
