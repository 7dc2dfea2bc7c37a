package com.downloader;

/**
 * Part of the PRDownloader stand-in: progress of a running download, called on the main thread.
 */
public interface OnProgressListener {

    void onProgress(Progress progress);
}
