/*
 * Checks the update prompt and the progress dialog on the example page under Robolectric. The
 * listener turns every callback into a string in events, so each test compares the whole list and
 * any extra callback fails it. Downloads go to a local HttpServer that serves this build's
 * resource package as the APK and counts requests. Connectivity is faked with CONNECTIVITY_ACTION
 * broadcasts. OkHttp answers on its own threads and reports are posted back to the main looper, so
 * tests sleep and idle that looper until an event shows up.
 */
package com.example.appupdate.news.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.appupdate.R;
import com.example.appupdate.news.interf.OnDownloadListener;
import com.example.appupdate.news.utils.PermissionConstant;
import com.example.appupdate.news.utils.UpdateUtils;
import com.jalmetor.example.ExampleActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {
    /** A real APK: the resource package of this build. */
    private static final Path APK = Paths.get("target/resources.ap_");
    /**
     * Only compared as a setting: the tests that use it send no connectivity broadcast, and the
     * download tests show that a broadcast is what starts a request.
     */
    private static final String URL = "https://downloads.example.com/app.apk";

    private final List<String> events = new ArrayList<>();
    private final OnDownloadListener listener = new OnDownloadListener() {
        @Override
        public void onLoadSuccess(String path) {
            events.add("success " + path);
        }

        @Override
        public void onLoadFailed(String message) {
            events.add("failed " + message);
        }

        @Override
        public void onCancel() {
            events.add("cancel");
        }
    };
    /**
     * Incremented on the HttpServer's handler thread and read on the test thread, hence atomic.
     */
    private final AtomicInteger requests = new AtomicInteger();
    private ActivityController<ExampleActivity> controller;
    private ExampleActivity page;
    private HttpServer server;

    @Before
    public void startPage() throws ReflectiveOperationException {
        // FileProvider keeps each authority's folders for the process; each test has folders of its own.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // A fresh page for each test, already resumed, so dialogs can be shown on its fragment
        // manager.
        controller = Robolectric.buildActivity(ExampleActivity.class).setup();
        page = controller.get();
    }

    @After
    public void stopServer() {
        // Only tests that called serve have a server; stop(0) closes it without waiting for open
        // exchanges.
        if (server != null) {
            server.stop(0);
        }
    }

    private static void idle() {
        // Runs every task now due on the main looper, such as fragment transactions and the
        // download reports that DownloadUtils posts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private UpdateDialogFragment showPrompt(UpdateDialogFragment.Builder builder) {
        // Shown under the tag UpdateDialogFragment, its simple class name, which the tests look
        // up; the idle makes sure the dialog and its views exist before this returns.
        UpdateDialogFragment prompt = builder.setDownLoadStateListener(listener).build();
        prompt.show(page.getSupportFragmentManager());
        idle();
        return prompt;
    }

    private ProgressDialogFragment showProgress(String url, String version) {
        // Built with the same url, version and listener the prompt hands over, skipping the prompt
        // itself.
        ProgressDialogFragment progress = new ProgressDialogFragment.Builder().setApkUrl(url).setVersionNo(version)
                .setDownLoadStateListener(listener).build();
        progress.show(page.getSupportFragmentManager());
        idle();
        return progress;
    }

    /** Serves the APK, or only the status when it is not 200, on this machine's loopback address. */
    private String serve(int status) throws IOException {
        byte[] apk = Files.readAllBytes(APK);
        // Port 0 lets the system pick a free port; the returned URL reads the bound port back.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/app.apk", exchange -> {
            // Counted before answering, so a count of zero proves that no request reached the
            // server.
            requests.incrementAndGet();
            // A length of -1 sends no body, so a 404 answers with headers only; a 200 sends the
            // APK with a fixed Content-Length, which becomes the download's total.
            exchange.sendResponseHeaders(status, status == 200 ? apk.length : -1);
            try (OutputStream body = exchange.getResponseBody()) {
                if (status == 200) {
                    body.write(apk);
                }
            }
        });
        server.start();
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/app.apk";
    }

    private Intent connected(int type) {
        // A connected NetworkInfo of the given type, such as TYPE_WIFI or TYPE_MOBILE, carried in
        // the broadcast as EXTRA_NETWORK_INFO.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        return new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info);
    }

    private void sendConnected(int type) {
        page.sendBroadcast(connected(type));
        idle();
    }

    /**
     * Waits at most 500 rounds of 20 ms, about 10 s of real time, for the first event, idling each
     * round so reports posted from OkHttp's thread run. It stops at the first event and doesn't
     * wait for more.
     */
    private void awaitEvent() throws InterruptedException {
        for (int i = 0; i < 500 && events.isEmpty(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    private void assertInstalled(ProgressDialogFragment progress, String version) throws IOException {
        // The file name is the version plus .apk, e.g. 3.0.apk in the APK folder.
        String path = UpdateUtils.getApkSaveDir(page) + version + ".apk";
        // Exactly one success callback with that path, and the saved bytes equal the served
        // package.
        assertEquals(Collections.singletonList("success " + path), events);
        assertArrayEquals(Files.readAllBytes(APK), Files.readAllBytes(Paths.get(path)));
        // The installer intent is the one UpdateUtils.installApk starts; its data is a
        // FileProvider URI, so only the end of the path is compared.
        Intent installer = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertTrue(installer.getData().getPath().endsWith("/" + version + ".apk"));
        // Installing also removes the progress dialog.
        assertFalse(progress.isAdded());
    }

    @Test
    public void promptOkWithStorageOpensProgressWithItsSettings() {
        // Storage is granted, so OK is allowed to open the progress dialog.
        shadowOf(page.getApplication()).grantPermissions(PermissionConstant.GROUP_STORAGE);
        View[] layout = new View[1];
        UpdateDialogFragment prompt = showPrompt(new UpdateDialogFragment.Builder().setUpdateTitle("New version")
                .setDesc("Fixes").setApkUrl(URL).setVersionNo("2.0").setOnViewListener((view, dialog) -> layout[0] = view));
        Dialog dialog = prompt.getDialog();
        assertEquals("New version", ((TextView) dialog.findViewById(R.id.tv_update_title)).getText().toString());
        assertEquals("Fixes", ((TextView) dialog.findViewById(R.id.tv_desc)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_cancel).getVisibility());
        // The OnViewListener received the same root view the fragment shows.
        assertSame(prompt.getView(), layout[0]);

        dialog.findViewById(R.id.tv_ok).performClick();
        idle();
        FragmentManager manager = page.getSupportFragmentManager();
        // OK removes the prompt and adds a ProgressDialogFragment whose builder carries the
        // prompt's url and version, the unforced flag and the very same listener object.
        assertNull(manager.findFragmentByTag("UpdateDialogFragment"));
        ProgressDialogFragment.Builder progress = (ProgressDialogFragment.Builder)
                ((ProgressDialogFragment) manager.findFragmentByTag("ProgressDialogFragment")).getBaseBuilder();
        assertEquals(URL, progress.apkUrl);
        assertEquals("2.0", progress.versionNo);
        assertFalse(progress.isForceUpdate);
        assertSame(listener, progress.listener);
    }

    @Test
    public void promptOkWithoutStorageOnlyToasts() {
        UpdateDialogFragment prompt = showPrompt(new UpdateDialogFragment.Builder().setApkUrl(URL));
        prompt.getDialog().findViewById(R.id.tv_ok).performClick();
        idle();
        // Without storage permission OK only shows a toast: the prompt stays and no progress
        // dialog is added.
        assertEquals(page.getString(R.string.lib_update_allow_permission_first), ShadowToast.getTextOfLatestToast());
        assertTrue(prompt.isAdded());
        assertNull(page.getSupportFragmentManager().findFragmentByTag("ProgressDialogFragment"));
    }

    @Test
    public void cancelDismissesAndTellsTheListener() {
        UpdateDialogFragment prompt = showPrompt(new UpdateDialogFragment.Builder().setApkUrl(URL));
        prompt.getDialog().findViewById(R.id.tv_cancel).performClick();
        idle();
        assertFalse(prompt.isAdded());
        // Cancel calls onCancel once and nothing else.
        assertEquals(Collections.singletonList("cancel"), events);
    }

    @Test
    public void forcedPromptHasNoCancelAndSwallowsBack() {
        Dialog dialog = showPrompt(new UpdateDialogFragment.Builder().setApkUrl(URL).setForceUpdate(true)).getDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_cancel).getVisibility());
        // A full back press, down then up; the forced dialog must stay showing.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void promptSettingsSurviveRecreation() {
        showPrompt(new UpdateDialogFragment.Builder().setApkUrl(URL).setDesc("Fixes").setForceUpdate(true));
        // recreate destroys the page and restores the fragment from saved state. getBaseBuilder
        // makes a new Builder of the fragment's class, which must come back with the url, the
        // force flag and the description.
        controller.recreate();
        idle();
        UpdateDialogFragment restored = (UpdateDialogFragment) controller.get().getSupportFragmentManager()
                .findFragmentByTag("UpdateDialogFragment");
        UpdateDialogFragment.Builder builder = (UpdateDialogFragment.Builder) restored.getBaseBuilder();
        assertEquals(URL, builder.apkUrl);
        assertTrue(builder.isForceUpdate);
        assertEquals("Fixes", ((TextView) restored.getDialog().findViewById(R.id.tv_desc)).getText().toString());
    }

    @Test
    public void wifiDownloadShowsProgressThenInstalls() throws Exception {
        ProgressDialogFragment progress = showProgress(serve(200), "3.0");
        Dialog dialog = progress.getDialog();
        // No request before the connectivity broadcast, because the dialog waits for one.
        assertEquals(0, requests.get());
        sendConnected(ConnectivityManager.TYPE_WIFI);
        awaitEvent();

        assertInstalled(progress, "3.0");
        assertEquals(100, ((SeekBar) dialog.findViewById(R.id.seekbar)).getProgress());
        assertEquals("100%", ((TextView) dialog.findViewById(R.id.txt_progress_percent)).getText().toString());
        // Sizes show in megabytes with two decimals: 1,572,864 bytes, for example, give
        // 1.50M/1.50M when complete.
        String size = String.format("%.2f", Files.size(APK) / (1024f * 1024f));
        assertEquals(size + "M/" + size + "M", ((TextView) dialog.findViewById(R.id.txt_progress)).getText().toString());
    }

    @Test
    public void completeApkIsInstalledWithoutDownloading() throws Exception {
        // A readable APK is already saved as 4.0.apk, so showing the dialog installs it with no
        // broadcast and no request.
        Files.copy(APK, Paths.get(UpdateUtils.getApkSaveDir(page) + "4.0.apk"));
        ProgressDialogFragment progress = showProgress(serve(200), "4.0");
        assertInstalled(progress, "4.0");
        assertEquals(0, requests.get());
    }

    @Test
    public void mobileDataRetriesAfter300Milliseconds() throws Exception {
        ProgressDialogFragment progress = showProgress(serve(200), "5.0");
        sendConnected(ConnectivityManager.TYPE_MOBILE);
        // Real sleep does not move the looper's clock, so after 200 ms and an idle the retry still
        // hasn't run.
        Thread.sleep(200);
        idle();
        assertEquals(0, requests.get());
        // Advancing the looper clock by 300 ms runs the delayed retry, which then downloads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        awaitEvent();
        assertInstalled(progress, "5.0");
    }

    @Test
    public void failedDownloadDismissesAndReportsTheMessage() throws Exception {
        ProgressDialogFragment progress = showProgress(serve(404), "6.0");
        sendConnected(ConnectivityManager.TYPE_WIFI);
        awaitEvent();
        // The message joins the HTTP code and the reason phrase, as DownloadUtils builds it for an
        // unsuccessful answer; the dialog then closes.
        assertEquals(Collections.singletonList("failed 404 Not Found"), events);
        assertFalse(progress.isAdded());
    }

    @Test
    public void dismissStopsTheRunningDownloadAndTheMobileRetry() throws Exception {
        String url = serve(200);
        ProgressDialogFragment downloading = showProgress(url, "7.0");
        // Dismissed right after the wifi broadcast, with no idle in between.
        page.sendBroadcast(connected(ConnectivityManager.TYPE_WIFI));
        downloading.dismiss();
        // Same URL under a new version name; its mobile retry is still pending when it is
        // dismissed.
        ProgressDialogFragment retrying = showProgress(url, "8.0");
        sendConnected(ConnectivityManager.TYPE_MOBILE);
        retrying.dismiss();
        // 25 rounds give about 0.5 s of real time and 2.5 s of looper time, well past the 300 ms
        // retry. events must stay empty, so neither dismissed dialog reports a cancel, a failure
        // or a success.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(Collections.emptyList(), events);
    }
}
