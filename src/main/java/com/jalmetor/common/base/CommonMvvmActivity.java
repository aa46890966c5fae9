/*
 * Activity base for data-bound pages backed by a BaseViewModel. During initView it resolves the
 * view model and sets it on the page binding under the variable id from initVariableId. It also
 * makes the activity the binding's lifecycle owner, adds the view model as a lifecycle observer,
 * and subscribes to the view model's UI events for dialogs, navigation, finishing and back
 * presses. Loading dialogs come from the first ILoadingDialog implementation that ServiceLoader
 * finds, and the static helper that does this is reused by the fragment base.
 */
package com.jalmetor.common.base;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.jalmetor.common.interf.IBaseMvvMView;
import com.jalmetor.common.interf.ILoadingDialog;
import com.jalmetor.common.viewmodel.BaseViewModel;
import com.shanbay.mock.MockApiInterceptor;
import com.shanbay.mock.MockApiSuite;
import com.shanbay.mock.api.StandardMockApi;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

public abstract class CommonMvvmActivity<VB extends ViewDataBinding, VM extends BaseViewModel>
    extends CommonBaseActivity<VB> implements IBaseMvvMView<VM> {
  protected VM viewModel;
  private int viewModelId;

  @Override
  public void initView(Bundle savedInstanceState) {
    viewModelId = initVariableId();
    viewModel = initViewModel();
    // A subclass can return its own view model from initViewModel; otherwise the class is read
    // from the second type argument of the direct generic superclass. For example, a subclass
    // declared with <SomeBinding, SomeViewModel> yields SomeViewModel, and a superclass that is
    // not parameterized falls back to BaseViewModel.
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
    // This needs mPageBinding, so the subclass must return a non-zero layout id.
    mPageBinding.setVariable(viewModelId, viewModel);
    //支持LiveData绑定xml，数据改变，UI自动会更新
    mPageBinding.setLifecycleOwner(this);
    //让ViewModel拥有View的生命周期感应
    getLifecycle().addObserver(viewModel);
    registerUIChangeLiveData();
  }

  @Override
  public void initData() {
    super.initData();
  }

  public void addMock() {
    MockApiInterceptor interceptor = getMockApiInterceptor();
    // Nothing is registered unless a subclass overrides both getMockApiInterceptor and
    // getStandardMockApi to return non-null values; all returned APIs go into one suite named api.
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

  /**
   * 創建 ViewModel
   */

  public <T extends ViewModel> T createViewModel(FragmentActivity activity, Class<T> cls) {
    // ViewModelProviders returns the instance held in this activity's store, creating it on the
    // first request, so the same view model survives recreation of the activity.
    return ViewModelProviders.of(activity).get(cls);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    viewModel = null;
  }

  /**
   * 注册UI变化事件的观察
   */
  protected void registerUIChangeLiveData() {
    //加载对话框显示
    viewModel.getUC().getShowDialogEvent().observe(this, new Observer<Boolean>() {
      @Override
      public void onChanged(@Nullable Boolean aBoolean) {
        showDialog(mContext, aBoolean);
      }
    });

    //跳入新页面
    viewModel.getUC().getStartActivityEvent().observe(this, new Observer<Map<String, Object>>() {
      @Override
      public void onChanged(@Nullable Map<String, Object> params) {
        // The event map carries the target class under CLASS and an optional Bundle under BUNDLE;
        // when the bundle is missing, the activity starts without extras.
        Class<?> clz = (Class<?>) params.get(BaseViewModel.ParameterField.CLASS);
        Bundle bundle = (Bundle) params.get(BaseViewModel.ParameterField.BUNDLE);
        if (bundle != null) {
          startActivity(clz, bundle);
        } else {
          startActivity(clz);
        }
      }
    });

    //关闭界面
    viewModel.getUC().getFinishEvent().observe(this, new Observer<Void>() {
      @Override
      public void onChanged(@Nullable Void aVoid) {
        finish();
      }
    });

    //关闭上一层
    viewModel.getUC().getOnBackPressedEvent().observe(this, new Observer<Void>() {
      @Override
      public void onChanged(@Nullable Void aVoid) {
        onBackPressed();
      }
    });
  }

  /**
   * Shared with CommonMvvmFragment.
   */
  static void showDialog(Context context, Boolean aBoolean) {
    // A new ServiceLoader is built on each call and only its first provider is used; when no
    // provider is registered, the event is ignored.
    Iterator<ILoadingDialog> loadingDialogs = ServiceLoader.load(ILoadingDialog.class).iterator();
    if (loadingDialogs.hasNext()) {
      if (aBoolean) {
        loadingDialogs.next().showDialog(context);
      } else {
        loadingDialogs.next().dismissDialog();
      }
    }
  }
}
