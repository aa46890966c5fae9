/*
 * Robolectric tests for CommonMvvmActivity and CommonMvvmFragment. They check that the ViewModel
 * class is read from the second type argument, with BaseViewModel as the fallback, and that the
 * ViewModel observes the page lifecycle. assertEventsActOn pushes each UI event through the
 * ViewModel's LiveData and checks the effect on the host page. The same checks run for a ViewModel
 * owned by the page, one owned by a fragment, and one whose fragment view came back from the back
 * stack. The last test sends an OkHttp request through the page's mock interceptor after addMock.
 */
package com.jalmetor.common.base;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.widget.TextView;

import com.jalmetor.common.R;
import com.jalmetor.common.databinding.CommonIncludeTitleBarBinding;
import com.jalmetor.common.interf.ILoadingDialog;
import com.jalmetor.common.viewmodel.BaseViewModel;
import com.jalmetor.example.ExampleActivity;
import com.jalmetor.example.ExampleViewModel;
import com.shanbay.mock.MockApiInterceptor;
import com.shanbay.mock.api.StandardMockApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommonMvvmTest {

    /**
     * started can only turn true if the page adds the ViewModel as an observer of its lifecycle,
     * which then reaches ON_START.
     */
    public static class TrackingViewModel extends BaseViewModel {
        boolean started;

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void onStart() {
            started = true;
        }
    }

    /**
     * initViewModel returns null, so the ViewModel must come from the type argument
     * TrackingViewModel. The tests expect it to be the same instance that ViewModelProviders gives
     * for the page.
     */
    public static class MvvmPage extends CommonMvvmActivity<CommonIncludeTitleBarBinding, TrackingViewModel> {
        boolean backPressed;
        MockApiInterceptor interceptor;

        @Override
        public int getLayoutId() {
            return R.layout.common_include_title_bar;
        }

        @Override
        public int initVariableId() {
            return 0;
        }

        @Override
        public TrackingViewModel initViewModel() {
            return null;
        }

        @Override
        public void onBackPressed() {
            // The override records the call instead of leaving the page, so the back event's
            // effect can be checked separately from finishing.
            backPressed = true;
        }

        @Override
        public MockApiInterceptor getMockApiInterceptor() {
            // This stays null until a test assigns it; the mock test assigns it before calling
            // addMock.
            return interceptor;
        }

        @Override
        public List<StandardMockApi> getStandardMockApi() {
            // One GET rule. The regex /api/user/\d+ matches the path /api/user/7, and the answer
            // is the user.json asset, which the mock test reads back as {"name":"Ann"}.
            return Collections.singletonList(new StandardMockApi("GET", "/api/user/\\d+").setSuccessDataFile("user.json"));
        }
    }

    /** Its direct superclass has no type arguments. */
    public static class PlainMvvmPage extends MvvmPage {
    }

    /**
     * With the same null answers, the fragment is expected to get its own TrackingViewModel,
     * separate from the page's, while its UI events still act on the host.
     */
    public static class MvvmFragment extends CommonMvvmFragment<CommonIncludeTitleBarBinding, TrackingViewModel> {
        @Override
        public int getLayoutId() {
            return R.layout.common_include_title_bar;
        }

        @Override
        public int initVariableId() {
            return 0;
        }

        @Override
        public TrackingViewModel initViewModel() {
            return null;
        }
    }

    /** Registered in META-INF/services. */
    public static class RecordingLoadingDialog implements ILoadingDialog {
        static final List<Object> calls = new ArrayList<>();

        @Override
        public void showDialog(Context context) {
            calls.add(context);
        }

        @Override
        public void dismissDialog() {
            calls.add("dismiss");
        }
    }

    @Before
    public void clearDialogCalls() {
        RecordingLoadingDialog.calls.clear();
    }

    /** Posts every UI event and checks what the page did. */
    private static void assertEventsActOn(MvvmPage page, Context dialogContext, BaseViewModel viewModel) {
        BaseViewModel.UIChangeLiveData uc = viewModel.getUC();
        // true is expected to show the dialog with the given context and false to dismiss it. The
        // exact list fails if either event is handled more or less than once.
        uc.getShowDialogEvent().setValue(true);
        uc.getShowDialogEvent().setValue(false);
        assertEquals(Arrays.asList(dialogContext, "dismiss"), RecordingLoadingDialog.calls);

        Bundle extras = new Bundle();
        extras.putString("id", "7");
        Map<String, Object> params = new HashMap<>();
        params.put(BaseViewModel.ParameterField.CLASS, ExampleActivity.class);
        params.put(BaseViewModel.ParameterField.BUNDLE, extras);
        // LiveData.setValue dispatches before it returns, so removing the bundle afterwards
        // changes only the second event.
        uc.getStartActivityEvent().setValue(params);
        params.remove(BaseViewModel.ParameterField.BUNDLE);
        uc.getStartActivityEvent().setValue(params);
        ShadowActivity shadow = shadowOf(page);
        // The latest start, the one without a bundle, comes back first with null extras. The next
        // one is checked for its target class.
        assertNull(shadow.getNextStartedActivity().getExtras());
        assertEquals(ExampleActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // The back event is expected to call onBackPressed, which this page overrides, and the
        // finish event to finish the page.
        uc.getOnBackPressedEvent().setValue(null);
        assertTrue(page.backPressed);
        uc.getFinishEvent().setValue(null);
        assertTrue(page.isFinishing());
    }

    @Test
    public void pageBindsTheViewModelOfItsTypeArgument() {
        ExampleActivity page = CommonBaseActivityTest.setup(ExampleActivity.class);
        // The layout shows the ViewModel's initial message. Setting the LiveData is expected to
        // update the TextView at once through the binding.
        assertEquals(ExampleViewModel.class, page.viewModel.getClass());
        TextView message = page.findViewById(R.id.tv_message);
        assertEquals("Version 2.0.0 is ready", message.getText().toString());
        ((ExampleViewModel) page.viewModel).message.setValue("Downloading");
        assertEquals("Downloading", message.getText().toString());
    }

    @Test
    public void viewModelObservesThePageAndFallsBackToBaseViewModel() {
        MvvmPage page = CommonBaseActivityTest.setup(MvvmPage.class);
        assertTrue(page.viewModel.started);
        assertSame(page.viewModel, ViewModelProviders.of(page).get(TrackingViewModel.class));
        CommonMvvmActivity<?, ?> plain = CommonBaseActivityTest.setup(PlainMvvmPage.class);
        // PlainMvvmPage's direct superclass has no type arguments to read, so the expected
        // ViewModel is a plain BaseViewModel.
        assertEquals(BaseViewModel.class, plain.viewModel.getClass());
    }

    @Test
    public void viewModelEventsActOnThePage() {
        MvvmPage page = CommonBaseActivityTest.setup(MvvmPage.class);
        assertEventsActOn(page, page, page.viewModel);
    }

    @Test
    public void fragmentViewModelEventsActOnItsHost() {
        MvvmPage page = CommonBaseActivityTest.setup(MvvmPage.class);
        MvvmFragment fragment = new MvvmFragment();
        page.getSupportFragmentManager().beginTransaction().add(R.id.base_container, fragment).commitNow();
        assertNotSame(page.viewModel, fragment.viewModel);
        assertTrue(fragment.viewModel.started);
        assertEventsActOn(page, page, fragment.viewModel);
    }

    @Test
    public void fragmentViewBackFromTheBackStackActsOnceOnEachEvent() {
        MvvmPage page = CommonBaseActivityTest.setup(MvvmPage.class);
        MvvmFragment fragment = new MvvmFragment();
        FragmentManager manager = page.getSupportFragmentManager();
        manager.beginTransaction().add(R.id.base_container, fragment).commitNow();
        // FragmentManager does not allow commitNow together with addToBackStack, so the code uses
        // commit and then executePendingTransactions. The replace destroys the first fragment's
        // view, and the pop builds a new one.
        manager.beginTransaction().replace(R.id.base_container, new MvvmFragment()).addToBackStack(null).commit();
        manager.executePendingTransactions();
        manager.popBackStackImmediate();
        // The exact dialog list and the single-start checks require each event to act once, even
        // though the fragment has now had two views.
        assertEventsActOn(page, page, fragment.viewModel);
    }

    @Test
    public void addMockAnswersMatchingRequestsWithTheAsset() throws IOException {
        MvvmPage page = CommonBaseActivityTest.setup(MvvmPage.class);
        // The interceptor is assigned before addMock, which is expected to load
        // getStandardMockApi's rules into it.
        page.interceptor = new MockApiInterceptor(page);
        page.addMock();
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(page.interceptor).build();
        // The request never reaches the network: the interceptor answers it because the path
        // matches the rule's regex, and try-with-resources closes the response.
        try (Response response = client.newCall(new Request.Builder().url("https://api.example.com/api/user/7").build()).execute()) {
            assertEquals(200, response.code());
            assertEquals("{\"name\":\"Ann\"}", response.body().string().trim());
        }
    }
}
