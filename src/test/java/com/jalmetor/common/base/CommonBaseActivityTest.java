/*
 * Robolectric tests for CommonBaseActivity that build small page subclasses, drive them through
 * ActivityController and check the results against the page's state. ShellPage records each hook
 * it receives in calls, so a test can compare the exact order of hooks after setup and a later
 * pause and resume. Other tests set titles and themes on the title bar and read them back through
 * barText and the decor view's flags. They also cover EventBus registration, LoadSir states, the
 * start helpers, toasts and the locale stored in shared preferences. The fragment and MVVM tests
 * reuse ShellPage, BarePage, ErrorState and setup.
 */
package com.jalmetor.common.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalmetor.common.R;
import com.jalmetor.common.databinding.ExampleActivityBinding;
import com.jalmetor.common.event.OnClickEvent;
import com.jalmetor.common.event.TaskPlanEvent;
import com.kingja.loadsir.callback.Callback;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommonBaseActivityTest {

    /**
     * The class is public and static so Robolectric can create it through a no-argument
     * constructor and other test classes can host fragments in it. Each hook appends one marker to
     * calls.
     */
    public static class ShellPage extends CommonBaseActivity<ExampleActivityBinding> {
        final List<String> calls = new ArrayList<>();

        @Override
        public int getLayoutId() {
            return R.layout.example_activity;
        }

        @Override
        public void beforeInitView() {
            // Records whether mParentPageBinding was already set when this hook ran. The expected
            // list in shellHostsPageLayoutAndRunsHooksOnce holds plain "beforeInitView", so the
            // hook must run before the parent binding is assigned.
            calls.add(mParentPageBinding == null ? "beforeInitView" : "beforeInitView after binding");
        }

        @Override
        public void initView(Bundle savedInstanceState) {
            calls.add("initView");
        }

        @Override
        public void initData() {
            calls.add("initData");
        }

        @Override
        public void initEvent() {
            calls.add("initEvent");
        }

        @Override
        public void lazyOnceLoad() {
            calls.add("lazyOnceLoad");
        }

        @Override
        protected void onReloadData() {
            calls.add("reload");
        }

        @Override
        public void onEvent(TaskPlanEvent event) {
            // Records whether delivery happened on the main looper.
            // eventPagesAreOnTheBusUntilDestroyed posts from another thread and still expects
            // "event on main true".
            calls.add("event on main " + (Looper.myLooper() == Looper.getMainLooper()));
        }
    }

    /** No page layout, off the bus, light status-bar icons. */
    public static class BarePage extends ShellPage {
        @Override
        public int getLayoutId() {
            // A layout id of 0 means the page has no layout of its own. The tests expect
            // mPageBinding to be null and the base container to stay empty.
            return 0;
        }

        @Override
        public boolean isEventEnable() {
            return false;
        }

        @Override
        public boolean isStatusBarBlack() {
            return false;
        }
    }

    /**
     * A LoadSir state whose view is a bare TextView. Once it is shown, its view is the holder's
     * second child, which the load-state test taps to trigger a reload.
     */
    public static class ErrorState extends Callback {
        @Override
        public View onCreateView(Context context) {
            return new TextView(context);
        }
    }

    static <T extends CommonBaseActivity> T setup(Class<T> page) {
        // setup() takes the activity through create, start, postCreate, resume and visible, so
        // hooks that run on the first resume have already run when this returns.
        return Robolectric.buildActivity(page).setup().get();
    }

    /** 0: left text, 1: main title, 2: right text. */
    static TextView barText(CommonBaseActivity page, int index) {
        // With the TitleBarView shown here, child 0 of the title bar is the text row and child 1
        // is the divider. The row holds the left text, the main title and the right text in that
        // order.
        return (TextView) ((ViewGroup) page.titleBarView.getChildAt(0)).getChildAt(index);
    }

    private static boolean darkStatusIcons(CommonBaseActivity page) {
        // The light-status-bar flag gives dark icons. ShellPage is expected to have it set and
        // BarePage, whose isStatusBarBlack returns false, to have it clear.
        return (page.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0;
    }

    @Test
    public void shellHostsPageLayoutAndRunsHooksOnce() {
        ActivityController<ShellPage> controller = Robolectric.buildActivity(ShellPage.class).setup();
        ShellPage page = controller.get();
        // The extra pause and resume is why the expected list below proves that lazyOnceLoad runs
        // on the first resume only.
        controller.pause().resume();

        // The page layout is expected as the first child of baseContainer in the parent binding,
        // and the toolbar id is expected to resolve to titleBarView.
        assertSame(page.mPageBinding.getRoot(), page.mParentPageBinding.baseContainer.getChildAt(0));
        assertSame(page.titleBarView, page.findViewById(R.id.toolbar));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.getRequestedOrientation());
        assertEquals(Arrays.asList("beforeInitView", "initView", "initData", "initEvent", "lazyOnceLoad"), page.calls);

        BarePage bare = setup(BarePage.class);
        assertNull(bare.mPageBinding);
        assertEquals(0, bare.mParentPageBinding.baseContainer.getChildCount());
        // Even with no page layout, the parent layout and its title bar are still shown.
        assertTrue(bare.titleBarView.isShown());
    }

    @Test
    public void titleBarShowsTextsAndRoutesTaps() {
        ShellPage page = setup(ShellPage.class);
        // The int overload resolves the string resource, so the English value of lib_update_ok
        // appears as the main title.
        page.setTitle(R.string.lib_update_ok);
        assertEquals("Update now", barText(page, 1).getText().toString());
        page.setTitle("Home");
        page.setLeftText(R.string.lib_update_cancel);
        page.setRightText(R.string.lib_update_ok);
        // The argument is a color resource id. The assertion below expects the resolved ARGB value
        // 0xFFE8313B, not the id.
        page.setRightTextColor(R.color.common_red);
        assertEquals("Home", barText(page, 1).getText().toString());
        assertEquals("Later", barText(page, 0).getText().toString());
        assertEquals("Update now", barText(page, 2).getText().toString());
        assertEquals(0xFFE8313B, barText(page, 2).getCurrentTextColor());
        // With no left listener set, tapping the left text is expected to finish the page.
        barText(page, 0).performClick();
        assertTrue(page.isFinishing());

        ShellPage other = setup(ShellPage.class);
        List<View> taps = new ArrayList<>();
        // After custom listeners are set, each tap reaches its listener with the tapped view, and
        // the left tap no longer finishes the page.
        other.setLeftOnClickListener(new OnClickEvent() {
            @Override
            public void singleClick(View v) {
                taps.add(v);
            }
        });
        other.setRightOnClickListener(new OnClickEvent() {
            @Override
            public void singleClick(View v) {
                taps.add(v);
            }
        });
        barText(other, 0).performClick();
        barText(other, 2).performClick();
        assertEquals(Arrays.asList(barText(other, 0), barText(other, 2)), taps);
        assertFalse(other.isFinishing());
    }

    @Test
    public void navigationBarThemesFallBackToRed() {
        ShellPage page = setup(ShellPage.class);
        View divider = page.titleBarView.getChildAt(1);
        assertTrue(darkStatusIcons(page));
        assertFalse(darkStatusIcons(setup(BarePage.class)));

        // The white theme is expected to give a white background, a 0xFF333333 title, the dark
        // back icon, a visible divider and dark status-bar icons.
        page.setNavigationBarTheme(page.THEME_WHITE);
        assertEquals(Color.WHITE, ((ColorDrawable) page.titleBarView.getBackground()).getColor());
        assertEquals(0xFF333333, barText(page, 1).getCurrentTextColor());
        assertEquals(R.drawable.common_ic_back_left, shadowOf(barText(page, 0).getCompoundDrawables()[0]).getCreatedFromResId());
        assertEquals(View.VISIBLE, divider.getVisibility());
        assertTrue(darkStatusIcons(page));

        // 7 is passed as a theme with no named constant here. Every expectation that follows is
        // that of the red fallback: gradient background, white title and back icon, hidden divider
        // and light status-bar icons.
        page.setNavigationBarTheme(7);
        assertEquals(R.drawable.comm_red_login_select_gradient, shadowOf(page.titleBarView.getBackground()).getCreatedFromResId());
        assertEquals(Color.WHITE, barText(page, 1).getCurrentTextColor());
        assertEquals(R.drawable.common_ic_back_left_white, shadowOf(barText(page, 0).getCompoundDrawables()[0]).getCreatedFromResId());
        assertEquals(View.GONE, divider.getVisibility());
        assertFalse(darkStatusIcons(page));
    }

    @Test
    public void eventPagesAreOnTheBusUntilDestroyed() throws InterruptedException {
        ActivityController<ShellPage> controller = Robolectric.buildActivity(ShellPage.class).setup();
        ShellPage page = controller.get();
        BarePage bare = setup(BarePage.class);
        // The event is posted from a separate thread, and join waits until the post has been made.
        // Idling the main looper then runs the delivery queued for the main thread; without the
        // idle, the assertion below would run before that delivery.
        Thread poster = new Thread(() -> EventBus.getDefault().post(new TaskPlanEvent()));
        poster.start();
        poster.join();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(page.calls.contains("event on main true"));
        // BarePage returns false from isEventEnable, so it is never registered. ShellPage is
        // expected to leave the bus only when destroyed.
        assertFalse(EventBus.getDefault().isRegistered(bare));
        controller.destroy();
        assertFalse(EventBus.getDefault().isRegistered(page));
    }

    @Test
    public void loadStateCoversContentUntilSuccessAndTapReloads() {
        ShellPage page = setup(ShellPage.class);
        View content = page.mPageBinding.getRoot();
        // After registerLoadSir, content is wrapped in a holder that sits inside baseContainer.
        // While the error state shows, content stays in the holder but is INVISIBLE.
        page.registerLoadSir(content);
        page.loadService.showCallback(ErrorState.class);
        ViewGroup holder = (ViewGroup) content.getParent();
        assertSame(page.mParentPageBinding.baseContainer, holder.getParent());
        assertEquals(View.INVISIBLE, content.getVisibility());

        // Child 1 of the holder is the ErrorState view, and tapping it is expected to reach
        // onReloadData.
        holder.getChildAt(1).performClick();
        assertTrue(page.calls.contains("reload"));
        // showSuccess is expected to remove the state view, leaving content as the holder's only
        // child and visible again.
        page.loadService.showSuccess();
        assertEquals(1, holder.getChildCount());
        assertEquals(View.VISIBLE, content.getVisibility());
    }

    @Test
    public void navigationHelpersStartTheTargetWithExtrasAndCode() {
        ShellPage page = setup(ShellPage.class);
        Bundle extras = new Bundle();
        extras.putString("id", "7");
        // Six helpers are called in turn. Their request codes are -1, -1, 1, 2, 3 and 4, and they
        // carry the extras only in the second and fifth calls.
        page.startActivity(BarePage.class);
        page.startActivity(BarePage.class, extras);
        page.startIntentForResult(BarePage.class, 1);
        page.startIntentForResult(new Intent(page, BarePage.class), 2);
        page.startActivityForResult(BarePage.class, extras, 3);
        page.startActivityForResult(BarePage.class, null, 4);

        ShadowActivity shadow = shadowOf(page);
        List<String> ids = new ArrayList<>();
        // Robolectric hands back the most recent start first, so the codes come in reverse call
        // order, and the two plain startActivity calls report -1. The ids trace the same way: code
        // 4 had null extras (null), code 3 had extras ("7"), codes 2 and 1 had none, and then come
        // the startActivity calls with extras ("7") and without (null).
        for (int code : new int[] {4, 3, 2, 1, -1, -1}) {
            ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
            assertEquals(code, started.requestCode);
            assertEquals(BarePage.class.getName(), started.intent.getComponent().getClassName());
            ids.add(started.intent.getStringExtra("id"));
        }
        assertEquals(Arrays.asList(null, "7", null, null, "7", null), ids);
    }

    @Test
    public void toastsShowTheText() {
        ShellPage page = setup(ShellPage.class);
        // The resource overload resolves the string before the toast is shown, and the String
        // overload shows its text unchanged.
        page.showToast(R.string.lib_update_ok);
        assertEquals("Update now", ShadowToast.getTextOfLatestToast());
        page.showToast("Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageResolvesInTheChosenLanguage() {
        // The language must be stored before the page is created. commit writes synchronously, so
        // the value is already there when setup attaches the page's context.
        RuntimeEnvironment.getApplication().getSharedPreferences("multi_language", Context.MODE_PRIVATE)
                .edit().putString("language", "fr").commit();
        ShellPage page = setup(ShellPage.class);
        assertEquals(Locale.FRENCH, page.getResources().getConfiguration().getLocales().get(0));
    }
}
