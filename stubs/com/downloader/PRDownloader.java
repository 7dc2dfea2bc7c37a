package com.downloader;

import android.content.Context;

import com.downloader.internal.DownloadRequestQueue;
import com.downloader.request.DownloadRequest;
import com.downloader.request.DownloadRequestBuilder;

/**
 * Stands in for PRDownloader: a small downloader on OkHttp 3. A request downloads url into
 * dirPath/fileName + ".temp" on a background thread and renames it to dirPath/fileName when done;
 * it can be paused, resumed (from the .temp length, with an HTTP Range) and cancelled (the .temp is
 * deleted) by its id. Listeners are called on the main thread.
 */
public final class PRDownloader {

    private PRDownloader() {
    }

    // The default set-up has no database and no settings, so there is nothing to prepare.
    public static void initialize(Context context, PRDownloaderConfig config) {
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    public static Status getStatus(int downloadId) {
        DownloadRequest request = DownloadRequestQueue.get(downloadId);
        return request == null ? Status.UNKNOWN : request.getStatus();
    }

    public static void pause(int downloadId) {
        DownloadRequest request = DownloadRequestQueue.get(downloadId);
        if (request != null) {
            request.pause();
        }
    }

    public static void resume(int downloadId) {
        DownloadRequest request = DownloadRequestQueue.get(downloadId);
        if (request != null) {
            request.resume();
        }
    }

    /**
     * Only cancel by id here; PRDownloader can also cancel by tag or cancel all.
     */
    public static void cancel(int downloadId) {
        DownloadRequest request = DownloadRequestQueue.get(downloadId);
        if (request != null) {
            request.cancel();
        }
    }
}
