package com.coolerfall.download;

/**
 * Part of the coolerfall download manager stand-in: what a request reports, always on the main
 * thread. Every method has an empty body, so subclasses override the ones they need and may call
 * super.
 */
public abstract class DownloadCallback {

    public void onStart(int downloadId, long totalBytes) {
    }

    public void onRetry(int downloadId) {
    }

    public void onProgress(int downloadId, long bytesWritten, long totalBytes) {
    }

    public void onSuccess(int downloadId, String filePath) {
    }

    public void onFailure(int downloadId, int statusCode, String errMsg) {
    }
}
