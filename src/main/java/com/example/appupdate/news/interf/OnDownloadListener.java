package com.example.appupdate.news.interf;

/**
 * The app's callbacks for the update: the APK is in place, the download failed, or the user declined.
 */
public interface OnDownloadListener {
    void onLoadSuccess(String path);

    void onLoadFailed(String message);

    void onCancel();
}
