package com.example.appupdate.news.model;

/**
 * One report of a download: HTTP status (0 without an answer), total and received bytes, and the
 * failure message.
 */
public class DownloadInfo {
    private final int status;
    private final long total;
    private final long currentLength;
    private final String message;

    public DownloadInfo(int status, long total, long currentLength, String message) {
        this.status = status;
        this.total = total;
        this.currentLength = currentLength;
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public long getTotal() {
        return total;
    }

    public long getCurrentLength() {
        return currentLength;
    }

    public String getMessage() {
        return message;
    }
}
