package com.downloader;

/**
 * Part of the PRDownloader stand-in: called on the main thread when a download is cancelled.
 */
public interface OnCancelListener {

    void onCancel();
}
