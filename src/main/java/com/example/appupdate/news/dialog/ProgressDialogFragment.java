/*
 * Shows download progress for an update package and installs it when the download is done.
 * initData first looks for an already saved package named after the version and installs it at
 * once; otherwise it registers DownloadReceiver for network changes, and only those broadcasts
 * start downloadApk. The download observer hands each progress report to a Handler that updates
 * the bar and text, then dismisses, installs and calls the listener once current equals total.
 * mActivity is held between onAttach and onDetach, and onDestroy removes the pending retry,
 * cancels the download and unregisters the receiver.
 */
package com.example.appupdate.news.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.example.appupdate.R;
import com.example.appupdate.news.dialog.base.BaseDialogFragment;
import com.example.appupdate.news.interf.OnDownloadListener;
import com.example.appupdate.news.model.DownloadInfo;
import com.example.appupdate.news.observer.DownLoadObserver;
import com.example.appupdate.news.utils.DownloadUtils;
import com.example.appupdate.news.utils.UpdateUtils;
import com.example.appupdate.view.BubbleSeekBar;

/**
 * Desc: 文件下载进度弹框
 */
public class ProgressDialogFragment extends BaseDialogFragment {

    private BubbleSeekBar seekBar;
    private TextView txtProgressPercent;
    private TextView txtProgress;
    private FragmentActivity mActivity;
    /**
     * Bytes per megabyte (1048576), used to turn byte counts into the "M" figures shown.
     */
    int ratio = 1024 * 1024;
    private Builder builder;
    /**
     * Despite the name, this holds the full path of the package file, not only the directory.
     */
    private String apkSaveDir;
    private DownloadReceiver mReceiver;
    /**
     * Created in initData, so download callbacks are posted to that thread's looper before they
     * touch views.
     */
    private Handler handler;


    @Override
    public int getLayout() {
        return R.layout.lib_update_dialog_progress;
    }

    public static ProgressDialogFragment newInstance(Builder builder) {
        ProgressDialogFragment dialogFragment = new ProgressDialogFragment();
        dialogFragment.setBuilder(builder);
        return dialogFragment;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {

        Bundle bundle = getArguments();

        // The builder must be taken before getState runs, since getState writes into it.
        builder = (Builder) getBaseBuilder();

        if (savedInstanceState != null) {
            getState(savedInstanceState);
        }

        // Arguments are applied after saved state, so their values win when both are present.
        if (bundle != null) {
            getState(bundle);
        }

        seekBar = view.findViewById(R.id.seekbar);
        txtProgressPercent = view.findViewById(R.id.txt_progress_percent);
        txtProgress = view.findViewById(R.id.txt_progress);
    }


    private void getState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Bundle.getString gives null and getBoolean gives false for a missing key, so a
            // bundle without these keys resets both fields.
            builder.apkUrl = savedInstanceState.getString("UPDATE_APK_URL");
            builder.isForceUpdate = savedInstanceState.getBoolean("IS_FORCE_UPDATE");
        }
    }

    @Override
    public void initData() {
        handler = new Handler(Looper.myLooper());
        // The file name is the version plus ".apk", so with the default versionNo the path ends in
        // "1.0.0.apk".
        apkSaveDir = UpdateUtils.getApkSaveDir(getContext()) + builder.versionNo + ".apk";
        // If a package for this version is already on disk, the download is skipped and success is
        // reported with the existing path.
        if (UpdateUtils.getUnInstallApkInfo(getContext(), apkSaveDir)) {
            dismissDialog();
            UpdateUtils.installApk(getContext(), apkSaveDir);
            if (builder.listener != null) {
                builder.listener.onLoadSuccess(apkSaveDir);
            }
        } else {
            mReceiver = new DownloadReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            // Registering for connectivity broadcasts is what starts the download, because the
            // receiver calls downloadApk once a network is reported connected.
            mActivity.registerReceiver(mReceiver, intentFilter);
        }

    }


    @Override
    public void initEvent() {
        if (getDialog() != null)
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Returning true consumes the back key, so a forced update cannot be
                        // closed with back.
                        return builder.isForceUpdate;
                    }
                    return false;
                }
            });
    }


    /**
     * 下载安装包
     */
    private void downloadApk() {
        DownloadUtils.getInstance(getContext()).download(builder.apkUrl, builder.versionNo + ".apk", new DownLoadObserver() {
            @Override
            public void onNext(DownloadInfo downloadInfo) {
                super.onNext(downloadInfo);
                if (downloadInfo != null) {
                    // Failure is reported only when the status is not 200 and no total length is
                    // known; a non-200 report with a positive total still updates progress.
                    if (downloadInfo.getStatus() != 200 && downloadInfo.getTotal() <= 0) {
                        dismissDialog();
                        DownloadUtils.getInstance(mActivity).cancel();
                        if (builder.listener != null) {
                            builder.listener.onLoadFailed(downloadInfo.getMessage());
                        }
                        return;
                    }
                    final long currentBytes = downloadInfo.getCurrentLength();//当前进度
                    final long contentLength = downloadInfo.getTotal();//文件总长度
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Integer percentage: 5242880 of 10485760 bytes gives 524288000 /
                            // 10485760 = 50; an unknown total (0 or less) shows 0.
                            long progress = contentLength <= 0 ? 0 : (currentBytes * 100) / contentLength;
                            seekBar.setProgress(progress);
                            txtProgressPercent.setText(progress + "%");
                            // With the same numbers this shows "5.00M/10.00M", since each byte
                            // count is divided by ratio and printed with two decimals.
                            String progressResult = String.format("%1sM/%2sM", getTwoDecimal((float) currentBytes / ratio), getTwoDecimal((float) contentLength / ratio));
                            txtProgress.setText(progressResult);

                            // Completion is detected only by exact equality of current and total,
                            // and both must be positive.
                            if (currentBytes > 0 && contentLength > 0 && currentBytes == contentLength) {
                                dismissDialog();
                                DownloadUtils.getInstance(getContext()).cancel();
                                if (!TextUtils.isEmpty(apkSaveDir)) {
                                    UpdateUtils.installApk(getContext(), apkSaveDir);

                                    if (builder.listener != null) {
                                        builder.listener.onLoadSuccess(apkSaveDir);
                                    }
                                }

                            }
                        }
                    });


                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("UPDATE_APK_URL", builder.apkUrl);
        outState.putBoolean("IS_FORCE_UPDATE", builder.isForceUpdate);
    }


    private static String getTwoDecimal(double pNumber) {
        return String.format("%.2f", pNumber);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a delayed retry posted by the receiver, so downloadApk does not run after the
        // fragment is gone.
        DownloadUtils.getInstance(mActivity).getHandler().removeCallbacks(mRunnable);
        DownloadUtils.getInstance(mActivity).cancel();
        try {
            if (mReceiver != null) {
                if (null != mActivity) {
                    mActivity.unregisterReceiver(mReceiver);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (FragmentActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    /**
     * Posted with a 300 ms delay when a mobile network connects, restarting the download after the
     * cancel that precedes it.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            downloadApk();
        }
    };


    private class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {

            String action = intent.getAction();
            // Only the connectivity action is acted on, although initData also registers the two
            // Wi-Fi actions.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);

                if (networkInfo != null) {
                    NetworkInfo.State state = networkInfo.getState();
                    boolean isConnected = state == NetworkInfo.State.CONNECTED;
                    // Wi-Fi starts the download at once; mobile cancels any running download and
                    // restarts it 300 ms later; any other connected type does nothing; a
                    // disconnected or unavailable network cancels the download.
                    if (isConnected && networkInfo.isAvailable()) {
                        int type = networkInfo.getType();
                        switch (type) {
                            case ConnectivityManager.TYPE_WIFI:
                                downloadApk();
                                break;
                            case ConnectivityManager.TYPE_MOBILE:
                                DownloadUtils.getInstance(getContext()).cancel();
                                DownloadUtils.getInstance(mActivity).getHandler().postDelayed(mRunnable, 300);
                                break;
                        }
                    } else {
                        DownloadUtils.getInstance(getContext()).cancel();
                    }
                }
            }
        }
    }


    /**
     * Settings read by the fragment through getBaseBuilder; the fields are public because getState
     * and the download code write and read them directly.
     */
    public static class Builder extends BaseDialogFragment.BaseBuilder<Builder> {

        public String apkUrl;
        public boolean isForceUpdate;
        public String versionNo = "1.0.0";
        public OnDownloadListener listener;

        public Builder() {

        }

        public Builder setApkUrl(String apkUrl) {

            this.apkUrl = apkUrl;
            return backBuilder();

        }

        public Builder setForceUpdate(boolean isForceUpdate) {
            this.isForceUpdate = isForceUpdate;
            return backBuilder();

        }

        public Builder setVersionNo(String versionNo) {
            this.versionNo = versionNo;
            return backBuilder();

        }

        @Override
        public ProgressDialogFragment build() {
            return newInstance(this);
        }

        public Builder setDownLoadStateListener(OnDownloadListener listener) {
            this.listener = listener;
            return backBuilder();

        }
    }

}
