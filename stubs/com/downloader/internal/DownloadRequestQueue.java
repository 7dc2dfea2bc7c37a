package com.downloader.internal;

import com.downloader.request.DownloadRequest;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Part of the PRDownloader stand-in: the requests queued, running or paused, by id, and the
 * threads they download on.
 */
public final class DownloadRequestQueue {
    private static final Map<Integer, DownloadRequest> requests = new ConcurrentHashMap<>();
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    private DownloadRequestQueue() {
    }

    public static void add(DownloadRequest request) {
        requests.put(request.getDownloadId(), request);
    }

    public static DownloadRequest get(int downloadId) {
        return requests.get(downloadId);
    }

    // Removes the request only if it is still the one queued under its id.
    public static void remove(DownloadRequest request) {
        requests.remove(request.getDownloadId(), request);
    }

    public static void execute(Runnable task) {
        executor.execute(task);
    }
}
