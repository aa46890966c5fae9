/*
 * Robolectric tests for CommonBaseFragment hosted in the ShellPage from the activity tests.
 * LazyFragment appends a marker for each lazy-load hook. The tests change its visibility through
 * user-visible hints, hide and show, the host's pause and resume, and detach and attach, then
 * compare the whole sequence. Further tests check that a nested child follows its parent's
 * visibility and that fragments join and leave the EventBus. They also check LoadSir reload taps
 * and the start helpers, which start from the host activity.
 */
package com.jalmetor.common.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

import com.jalmetor.common.R;
import com.jalmetor.common.base.CommonBaseActivityTest.BarePage;
import com.jalmetor.common.base.CommonBaseActivityTest.ErrorState;
import com.jalmetor.common.base.CommonBaseActivityTest.ShellPage;
import com.jalmetor.common.databinding.ExampleActivityBinding;
import com.jalmetor.common.event.TaskPlanEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommonBaseFragmentTest {

    /**
     * Like ShellPage, each hook appends one short marker so that whole sequences can be compared.
     */
    public static class LazyFragment extends CommonBaseFragment<ExampleActivityBinding> {
        final List<String> calls = new ArrayList<>();

        @Override
        public int getLayoutId() {
            return R.layout.example_activity;
        }

        @Override
        public void lazyOnceLoad() {
            calls.add("once");
        }

        @Override
        public void onFragmentLoad() {
            calls.add("load");
        }

        @Override
        public void onFragmentLoadStop() {
            calls.add("stop");
        }

        @Override
        protected void onReloadData() {
            calls.add("reload");
        }

        @Override
        public void onEvent(TaskPlanEvent event) {
            calls.add("event");
        }
    }

    /**
     * Turns off the bus, so the events test expects it never to receive TaskPlanEvent.
     */
    public static class QuietFragment extends LazyFragment {
        @Override
        public boolean isEventEnable() {
            return false;
        }
    }

    private static <T extends Fragment> T add(ShellPage page, T fragment) {
        // commitNow runs the transaction at once into the host's base_container, so the fragment
        // has its view and is resumed when this returns.
        page.getSupportFragmentManager().beginTransaction().add(R.id.base_container, fragment).commitNow();
        return fragment;
    }

    @Test
    public void lazyHooksFollowEachVisibleTransition() {
        ActivityController<ShellPage> controller = Robolectric.buildActivity(ShellPage.class).setup();
        FragmentManager manager = controller.get().getSupportFragmentManager();
        LazyFragment fragment = add(controller.get(), new LazyFragment());
        // The binding is kept to prove that detach and attach reuse it rather than inflating a new
        // one.
        ExampleActivityBinding binding = fragment.mPageBinding;
        // Trace of the expected list: adding the fragment gives once and load; hint false gives
        // stop; hint true gives load; hide gives stop and show gives load; pause gives stop and
        // resume gives load; detach gives stop and attach gives load.
        fragment.setUserVisibleHint(false);
        fragment.setUserVisibleHint(true);
        manager.beginTransaction().hide(fragment).commitNow();
        manager.beginTransaction().show(fragment).commitNow();
        controller.pause().resume();
        manager.beginTransaction().detach(fragment).commitNow();
        manager.beginTransaction().attach(fragment).commitNow();

        assertSame(binding, fragment.mPageBinding);
        assertEquals(Arrays.asList("once", "load", "stop", "load", "stop", "load", "stop", "load", "stop", "load"),
                fragment.calls);
    }

    @Test
    public void nestedChildFollowsItsParent() {
        ShellPage page = CommonBaseActivityTest.setup(ShellPage.class);
        LazyFragment parent = add(page, new LazyFragment());
        parent.setUserVisibleHint(false);
        LazyFragment child = new LazyFragment();
        // The child is added with only a tag while the parent is hidden by its hint. Not even the
        // once hook may run until the parent becomes visible.
        parent.getChildFragmentManager().beginTransaction().add(child, "child").commitNow();
        assertTrue(child.calls.isEmpty());

        parent.setUserVisibleHint(true);
        parent.setUserVisibleHint(false);
        // Showing the parent gives the child its first load together with once, and hiding the
        // parent again gives stop.
        assertEquals(Arrays.asList("once", "load", "stop"), child.calls);
    }

    @Test
    public void fragmentEventsLoadStatesAndNavigation() {
        ShellPage page = CommonBaseActivityTest.setup(ShellPage.class);
        LazyFragment fragment = add(page, new LazyFragment());
        QuietFragment quiet = add(page, new QuietFragment());
        // Posted on the test's thread. Only the registered fragment records the event.
        EventBus.getDefault().post(new TaskPlanEvent());
        assertTrue(fragment.calls.contains("event"));
        assertFalse(quiet.calls.contains("event"));

        // mContentView is wrapped by registerLoadSir. With the error state shown, the holder's
        // child 1 is the state view, and tapping it calls onReloadData.
        fragment.registerLoadSir(fragment.mContentView);
        fragment.loadService.showCallback(ErrorState.class);
        ((ViewGroup) fragment.mContentView.getParent()).getChildAt(1).performClick();
        assertTrue(fragment.calls.contains("reload"));

        Bundle extras = new Bundle();
        extras.putString("id", "7");
        fragment.startActivity(BarePage.class, extras);
        fragment.startActivity(BarePage.class);
        // Robolectric returns the latest start first. The call without extras is therefore read
        // first and has null extras, and the earlier call carries id 7.
        ShadowActivity shadow = shadowOf(page);
        assertNull(shadow.getNextStartedActivity().getExtras());
        assertEquals("7", shadow.getNextStartedActivity().getStringExtra("id"));

        // The removal is not on the back stack, so the fragment is destroyed and is expected to be
        // off the bus.
        page.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        assertFalse(EventBus.getDefault().isRegistered(fragment));
    }
}
