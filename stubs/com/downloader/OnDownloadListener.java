package com.downloader;

/**
 * Part of the PRDownloader stand-in: the end of a download, called on the main thread.
 */
public interface OnDownloadListener {

    void onDownloadComplete();

    void onError(Error error);
}
