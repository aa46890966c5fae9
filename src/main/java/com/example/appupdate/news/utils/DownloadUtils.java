package com.example.appupdate.news.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.example.appupdate.news.model.DownloadInfo;
import com.example.appupdate.news.observer.DownLoadObserver;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads one file at a time with OkHttp into the APK folder of UpdateUtils.
 */
public class DownloadUtils {
    private static DownloadUtils instance;
    private final OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private Call call;

    /**
     * The one instance, saving into the APK folder of the given context's application.
     */
    public static synchronized DownloadUtils getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadUtils();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Fetches url into UpdateUtils.getApkSaveDir(context) + fileName off the main thread. The observer
     * hears on the main thread: the status, total and bytes so far after each chunk; a failure as a
     * report with total 0 and a message; once cancelled, nothing more.
     */
    public void download(String url, String fileName, final DownLoadObserver observer) {
        cancel();
        final String path = UpdateUtils.getApkSaveDir(context) + fileName;
        call = client.newCall(new Request.Builder().url(url).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                post(call, () -> {
                    observer.onNext(new DownloadInfo(0, 0, 0, e.getMessage()));
                    observer.onError(e);
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        DownloadInfo failure = new DownloadInfo(response.code(), 0, 0, response.code() + " " + response.message());
                        post(call, () -> observer.onNext(failure));
                        return;
                    }
                    long total = body.contentLength();
                    long current = 0;
                    byte[] buffer = new byte[8192];
                    // An unbuffered stream: each reported byte is already in the file.
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(path)) {
                        for (int read; (read = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, read);
                            current += read;
                            DownloadInfo progress = new DownloadInfo(response.code(), total, current, null);
                            post(call, () -> observer.onNext(progress));
                        }
                    }
                    post(call, observer::onComplete);
                } catch (IOException e) {
                    onFailure(call, e);
                }
            }
        });
    }

    private void post(Call call, Runnable report) {
        handler.post(() -> {
            if (!call.isCanceled()) {
                report.run();
            }
        });
    }

    /**
     * Stops the running download; its observer hears nothing more.
     */
    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }
}
