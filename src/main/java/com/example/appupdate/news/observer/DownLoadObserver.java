package com.example.appupdate.news.observer;

import com.example.appupdate.news.model.DownloadInfo;

/**
 * Hears a download on the main thread: onNext for each report (a failure too), onError with the
 * exception of a failed connection, onComplete when the file is written.
 */
public abstract class DownLoadObserver {

    public void onNext(DownloadInfo downloadInfo) {
    }

    public void onError(Throwable e) {
    }

    public void onComplete() {
    }
}
