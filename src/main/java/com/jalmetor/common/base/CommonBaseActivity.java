/*
 * Abstract base activity that locks the screen to portrait and wraps each page layout in a shared
 * frame that holds a title bar. onCreate runs a fixed setup order: beforeInitView, content
 * inflation, initView, initData, initEvent. Subclasses supply the page layout through getLayoutId
 * and override the empty hooks. The title bar helpers, theme switching and launch helpers all act
 * on the views built during that setup. EventBus registration, binding cleanup and the one-time
 * lazyOnceLoad on the first resume are handled here, and the base context is wrapped by
 * MultiLanguageUtil so the chosen language applies.
 */
package com.jalmetor.common.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.aries.ui.util.StatusBarUtil;
import com.aries.ui.view.title.TitleBarView;
import com.finddreams.languagelib.MultiLanguageUtil;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.jalmetor.common.R;
import com.jalmetor.common.databinding.CommonActivityBaseBinding;
import com.jalmetor.common.event.OnClickEvent;
import com.jalmetor.common.event.TaskPlanEvent;
import com.jalmetor.common.interf.IBaseView;
import com.jalmetor.common.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class CommonBaseActivity<B extends ViewDataBinding> extends AppCompatActivity implements IBaseView {
    /**
     * Binding for the subclass layout; it stays null when getLayoutId returns 0, so any subclass
     * that uses it must supply a layout.
     */
    protected B mPageBinding;
    /**
     * Binding for the shared frame layout: its baseContainer receives the page view, and its
     * included title bar backs titleBarView.
     */
    protected CommonActivityBaseBinding mParentPageBinding;
    protected Context mContext;
    protected LoadService loadService;
    protected TitleBarView titleBarView;
    /**
     * 导航栏默认为红色
     */
    protected final int THEME_RED = 0;
    /**
     * 导航栏为白色
     */
    protected final int THEME_WHITE = 1;
    /**
     * True until the first onResume has run lazyOnceLoad; onDestroy sets it back to true.
     */
    private boolean isFirstStart = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        this.mContext = this;
        // beforeInitView runs before setContentViews, so it cannot use mPageBinding or
        // titleBarView yet; initView and the later hooks can, because the views exist by then.
        beforeInitView();
        setContentViews();
        initView(savedInstanceState);
        initData();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After the first resume this branch returns at once, so lazyOnceLoad runs only on the
        // first onResume of each instance.
        if (!isFirstStart) {
            isFirstStart = false;
            return;
        }
        lazyOnceLoad();
        isFirstStart = false;
    }

    @Override
    public void beforeInitView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {

    }

    @Override
    public void lazyOnceLoad() {

    }

    @Override
    public boolean isEventEnable() {
        return true;
    }

    private void setContentViews() {
        // The frame is set as the content first; the page binding is then inflated detached (null
        // parent) and added to baseContainer, filling both dimensions.
        mParentPageBinding = DataBindingUtil.setContentView(this, R.layout.common_activity_base);
        if (getLayoutId() != 0) {
            mPageBinding = DataBindingUtil.inflate(LayoutInflater.from(this), getLayoutId(), null, false);
            mParentPageBinding.baseContainer.addView(mPageBinding.getRoot(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // titleBarView is assigned only here, so every title helper below must be called after
        // onCreate has reached setContentViews.
        titleBarView = mParentPageBinding.includeTitleBar.toolbar;
        // The default back action closes the activity; a later setLeftOnClickListener call
        // replaces it.
        setLeftOnClickListener(new OnClickEvent() {
            @Override
            public void singleClick(View v) {
                CommonBaseActivity.this.finish();
            }
        });

        // Registering here, before initView, lets subclass subscribers receive events posted
        // during setup; the isRegistered check keeps register from being called on an instance
        // that is already registered.
        if (isEventEnable()) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }

        // isStatusBarBlack returns true by default, which selects the light status bar mode; a
        // subclass returns false to get dark mode.
        if (isStatusBarBlack()) {
            StatusBarUtil.setStatusBarLightMode(this);
        } else {
            StatusBarUtil.setStatusBarDarkMode(this);
        }
    }

    @Override
    public boolean isStatusBarBlack() {
        return true;
    }

    /**
     * 设置导航栏默认颜色，默认为红色
     */
    protected void setNavigationBarTheme(int theme) {
        // Maps a theme to its back icon: the white arrow for the red bar and the dark arrow for
        // the white bar. Any other value falls to the default branch and is treated as THEME_RED,
        // so 5 gives the red bar with the white arrow.
        switch (theme) {
            case THEME_RED://红色
                setNavigationBarTheme(theme, R.drawable.common_ic_back_left_white);
                break;
            case THEME_WHITE://白色
                setNavigationBarTheme(theme, R.drawable.common_ic_back_left);
                break;
            default:
                setNavigationBarTheme(THEME_RED);
        }
    }

    /**
     * Sets the left drawable first, then the background, title colour, divider and status bar mode
     * for the theme, which overrides the status bar mode chosen in setContentViews.
     */
    protected void setNavigationBarTheme(int theme, int imgResId) {
        titleBarView.setLeftTextDrawable(imgResId);
        switch (theme) {
            case THEME_RED://红色
                titleBarView.setBackgroundResource(R.drawable.comm_red_login_select_gradient);
                titleBarView.setTitleMainTextColor(getResources().getColor(R.color.common_white));
                titleBarView.setDividerVisible(false);
                StatusBarUtil.setStatusBarDarkMode(this);
                break;

            case THEME_WHITE://白色
                titleBarView.setBackgroundColor(getResources().getColor(R.color.common_white));
                titleBarView.setTitleMainTextColor(getResources().getColor(R.color.common_gray_33));
                titleBarView.setDividerVisible(true);
                StatusBarUtil.setStatusBarLightMode(this);
                break;
            default:
                // An unknown theme is drawn as red but keeps the icon that was passed in.
                setNavigationBarTheme(THEME_RED, imgResId);
        }
    }

    @Override
    public void setTitle(int resId) {
        // Resolves the string resource and routes it to the String overload, so both overloads set
        // the title bar text rather than the window title.
        setTitle(getString(resId));
    }

    public void setTitle(String title) {
        titleBarView.setTitleMainText(title);
    }

    public void setLeftText(int resId) {
        titleBarView.setLeftText(resId);
    }

    public void setRightText(int resId) {
        titleBarView.setRightText(resId);
    }

    public void setRightTextColor(int colorId) {
        // colorId is a colour resource id; ContextCompat resolves it to a colour value before it
        // is applied.
        titleBarView.setRightTextColor(ContextCompat.getColor(getBaseContext(), colorId));
    }

    public void setLeftOnClickListener(OnClickEvent onClickListener) {
        titleBarView.setOnLeftTextClickListener(onClickListener);
    }

    public void setRightOnClickListener(OnClickEvent onClickListener) {
        titleBarView.setOnRightTextClickListener(onClickListener);
    }


    protected void registerLoadSir(View view) {
        // Wraps the given view with LoadSir; its reload callback calls onReloadData, which does
        // nothing unless overridden. loadService stays null until this method is called.
        loadService = LoadSir.getDefault().register(view,
                new Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                        onReloadData();
                    }
                });
    }


    protected void startActivity(Class<?> targetActivityClass) {
        startActivity(new Intent(this, targetActivityClass));
    }

    protected void startActivity(Class<?> targetActivityClass, Bundle bundle) {
        startActivity(new Intent(this, targetActivityClass).putExtras(bundle));
    }

    protected void startIntentForResult(Class<?> targetActivityClass, int requestCode) {
        startActivityForResult(new Intent(this, targetActivityClass), requestCode);
    }

    protected void startIntentForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }


    /**
     * Unlike startActivity with a bundle, this overload accepts a null bundle and then starts the
     * intent without extras.
     */
    protected void startActivityForResult(Class<?> targetActivityClass, Bundle bundle, int requestCode) {
        if (bundle != null) {
            startIntentForResult(new Intent(this, targetActivityClass).putExtras(bundle), requestCode);
        } else {
            startIntentForResult(new Intent(this, targetActivityClass), requestCode);
        }
    }


    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void showToast(String message) {
        ToastUtils.show(getApplicationContext(), message);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TaskPlanEvent event) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears both bindings and unregisters from EventBus, so a destroyed instance keeps no
        // view bindings and receives no further events.
        isFirstStart = true;
        if (mPageBinding != null) {
            mPageBinding.unbind();
            mPageBinding = null;
        }
        if (mParentPageBinding != null) {
            mParentPageBinding.unbind();
            mParentPageBinding = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    protected void onReloadData() {

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the incoming context with the language chosen through MultiLanguageUtil before the
        // activity uses it, so resources resolve in that language.
        super.attachBaseContext(MultiLanguageUtil.getInstance().attachBaseContext(newBase));
    }
}
