/*
 * Abstract base fragment that inflates its page binding once, runs the initView, initData and
 * initEvent hooks when the host activity is created, and turns visibility changes into lazy-load
 * callbacks. setUserVisibleHint, onHiddenChanged, onResume and onPause all feed
 * lazyLoadDataIfPrepared, which compares the new state with isVisibleBeforeState and acts only on
 * real transitions. A first show calls lazyOnceLoad, every show calls onFragmentLoad and every
 * hide calls onFragmentLoadStop. Each transition is passed down to nested CommonBaseFragment
 * children, and a child is kept from showing while its parent counts as hidden.
 */
package com.jalmetor.common.base;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.jalmetor.common.event.TaskPlanEvent;
import com.jalmetor.common.interf.IBaseView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class CommonBaseFragment<B extends ViewDataBinding> extends Fragment implements IBaseView {
    protected View mContentView;
    protected CommonBaseActivity mActivity;
    public B mPageBinding;
    protected LoadService loadService;
    /**
     * Set once onActivityCreated has run the init hooks; until then, setUserVisibleHint calls are
     * ignored.
     */
    private boolean isViewPrepare = false;
    private boolean mIsFirstVisible = true;
    /**
     * The last visibility passed through lazyLoadDataIfPrepared; every transition is detected
     * against it.
     */
    private boolean isVisibleBeforeState = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a CommonBaseActivity, or this cast throws.
        mActivity = (CommonBaseActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        beforeInitView();
        // The view is inflated only once and reused when the fragment's view is recreated, so
        // mPageBinding keeps the same binding; beforeInitView still runs every time.
        if (mContentView == null) {
            mPageBinding = DataBindingUtil.inflate(inflater, getLayoutId(), null, false);
            mContentView = mPageBinding.getRoot();
            mContentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return mContentView;
    }

    public void beforeInitView() {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView(savedInstanceState);
        initData();
        initEvent();
        if (isEventEnable()) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }
        isViewPrepare = true;
        // A fragment that is already visible when it becomes ready gets its first load here,
        // because earlier setUserVisibleHint(true) calls were ignored while isViewPrepare was
        // false.
        if (getUserVisibleHint()) {
            lazyLoadDataIfPrepared(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped before the first show; afterwards it restores a fragment that onPause marked
        // hidden, for example when returning from another activity.
        if (!mIsFirstVisible) {
            if (!isHidden() && getUserVisibleHint() && !isVisibleBeforeState) {
                lazyLoadDataIfPrepared(true);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks a visible fragment as hidden while it is paused, so the next onResume dispatches
        // onFragmentLoad again.
        if (getUserVisibleHint() && isVisibleBeforeState) {
            lazyLoadDataIfPrepared(false);
        }
    }

    /**
     * 设置是否可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // In a pager, the hint flips to false for the page swiped away and to true for the new
        // page, which gives onFragmentLoadStop on the first and onFragmentLoad on the second.
        if (isViewPrepare) {
            if (isVisibleToUser && !isVisibleBeforeState) {
                lazyLoadDataIfPrepared(true);
            } else if (!isVisibleToUser && isVisibleBeforeState) {
                lazyLoadDataIfPrepared(false);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing and hiding through a fragment transaction are handled the same way as pager
        // visibility.
        setUserVisibleHint(!hidden);
    }

    public void onFragmentLoad() {

    }

    public void onFragmentLoadStop() {

    }

    private void lazyLoadDataIfPrepared(boolean isVisibleAfterState) {
        if (isVisibleAfterState) {
            // A child cannot become visible while the last state of its CommonBaseFragment parent
            // is hidden; hiding is always allowed.
            if (isParentInvisible()) {
                return;
            }
        }
        // A repeated call with the same state does nothing, so overlapping triggers such as
        // onResume and setUserVisibleHint fire each callback only once.
        if (isVisibleBeforeState == isVisibleAfterState) {
            return;
        }

        isVisibleBeforeState = isVisibleAfterState;
        if (isVisibleAfterState) {
            // mIsFirstVisible makes lazyOnceLoad run only on the first show, until onDestroy
            // resets the flag.
            if (mIsFirstVisible) {
                mIsFirstVisible = false;
                lazyOnceLoad();
            }
            onFragmentLoad();
            dispatchChildVisibleState(true);
        } else {
            onFragmentLoadStop();
            dispatchChildVisibleState(false);
        }
    }

    @Override
    public void lazyOnceLoad() {
    }

    /**
     * 若嵌套CommonBasefragmen去实现懒加载，需要将fragment分发给CommonBasefragmen
     */

    protected void dispatchChildVisibleState(boolean visible) {
        FragmentManager fragmentManager = getChildFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null) {
            for (Fragment child : fragments) {
                // Only children that are themselves showing receive the state; their own
                // lazyLoadDataIfPrepared then filters out repeats.
                if (child instanceof CommonBaseFragment && !child.isHidden() && child.getUserVisibleHint()) {
                    ((CommonBaseFragment) child).lazyLoadDataIfPrepared(visible);
                }
            }
        }
    }

    private boolean isParentInvisible() {
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof CommonBaseFragment) {
            CommonBaseFragment fragment = (CommonBaseFragment) parentFragment;
            return !fragment.isVisibleBeforeState;
        }
        return false;
    }

    protected void registerLoadSir(View view) {
        // As in the activity base, a reload from LoadSir calls onReloadData.
        loadService = LoadSir.getDefault().register(view,
                v -> onReloadData());
    }


    protected void startActivity(Class<?> targetActivityClass) {
        startActivity(new Intent(mActivity, targetActivityClass));
    }

    protected void startActivity(Class<?> targetActivityClass, Bundle bundle) {
        startActivity(new Intent(mActivity, targetActivityClass).putExtras(bundle));
    }

    protected void onReloadData() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TaskPlanEvent event) {
    }

    @Override
    public boolean isEventEnable() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {

    }

    @Override
    public boolean isStatusBarBlack() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isViewPrepare = false;
        mIsFirstVisible = true;

        if (mPageBinding != null) {
            mPageBinding.unbind();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
