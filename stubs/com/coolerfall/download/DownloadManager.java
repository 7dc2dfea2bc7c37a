package com.coolerfall.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Stands in for the coolerfall Android-HttpDownloadManager: runs download requests on a pool of
 * threadPoolSize threads, higher priority first. A request writes destinationFilePath + ".tmp"
 * (resuming from its length with an HTTP Range), renames it over destinationFilePath when done,
 * and retries a failed attempt retryTime times, retryInterval apart. Callbacks run on the main
 * thread.
 */
public final class DownloadManager {
    private final Context context;
    private final Downloader downloader;
    private final ThreadPoolExecutor executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Integer, DownloadRequest> requests = new ConcurrentHashMap<>();
    private final AtomicInteger sequence = new AtomicInteger();

    DownloadManager(Builder builder) {
        context = builder.context;
        downloader = builder.downloader;
        executor = new ThreadPoolExecutor(builder.threadPoolSize, builder.threadPoolSize, 60, TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>());
        executor.allowCoreThreadTimeOut(true);
    }

    // Queues the request and returns its id.
    public int add(DownloadRequest request) {
        request.downloadId = sequence.incrementAndGet();
        requests.put(request.downloadId, request);
        executor.execute(new Task(request));
        return request.downloadId;
    }

    // Stops the download; its .tmp file is deleted and no more callbacks come.
    public void cancel(int downloadId) {
        DownloadRequest request = requests.remove(downloadId);
        if (request == null) {
            return;
        }
        synchronized (request) {
            request.cancelled = true;
            if (request.call != null) {
                request.call.cancel();
            }
        }
        new File(request.destinationFilePath + ".tmp").delete();
    }

    // Runs one request; orders waiting tasks by priority, then by the order they were added.
    private final class Task implements Runnable, Comparable<Task> {
        private final DownloadRequest request;

        Task(DownloadRequest request) {
            this.request = request;
        }

        @Override
        public int compareTo(Task other) {
            int byPriority = other.request.priority.compareTo(request.priority);
            return byPriority != 0 ? byPriority : Integer.compare(request.downloadId, other.request.downloadId);
        }

        @Override
        public void run() {
            final int id = request.downloadId;
            int statusCode = 0;
            String message = null;
            for (int attempt = 0; attempt <= request.retryTime && !request.cancelled; attempt++) {
                if (attempt > 0) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            request.downloadCallback.onRetry(id);
                        }
                    });
                    try {
                        Thread.sleep(request.retryInterval);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
                try {
                    statusCode = download();
                    if (statusCode == 0) {
                        return;
                    }
                    message = "HTTP " + statusCode;
                } catch (IOException e) {
                    statusCode = -1;
                    message = e.getMessage();
                }
            }
            requests.remove(id);
            if (!request.cancelled) {
                final int code = statusCode;
                final String errMsg = message;
                post(new Runnable() {
                    @Override
                    public void run() {
                        request.downloadCallback.onFailure(id, code, errMsg);
                    }
                });
            }
        }

        // One attempt: 0 when the file is in place (or the request was cancelled), else the HTTP status.
        private int download() throws IOException {
            final int id = request.downloadId;
            File temp = new File(request.destinationFilePath + ".tmp");
            long written = temp.length();
            Call call = downloader.newCall(request.uri, written);
            synchronized (request) {
                if (request.cancelled) {
                    return 0;
                }
                request.call = call;
            }
            try (Response response = call.execute()) {
                if (!response.isSuccessful()) {
                    return response.code();
                }
                // A server that ignores the Range sends the whole file again.
                boolean append = written > 0 && response.code() == 206;
                if (!append) {
                    written = 0;
                }
                ResponseBody body = response.body();
                long length = body.contentLength();
                final long total = length < 0 ? -1 : written + length;
                post(new Runnable() {
                    @Override
                    public void run() {
                        request.downloadCallback.onStart(id, total);
                    }
                });
                long lastProgress = 0;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp, append)) {
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        if (request.cancelled) {
                            return 0;
                        }
                        out.write(buffer, 0, count);
                        written += count;
                        long now = System.currentTimeMillis();
                        if (now - lastProgress >= request.progressInterval || written == total) {
                            lastProgress = now;
                            final long bytesWritten = written;
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    request.downloadCallback.onProgress(id, bytesWritten, total);
                                }
                            });
                        }
                    }
                }
            } catch (IOException e) {
                if (request.cancelled) {
                    return 0;
                }
                throw e;
            }
            if (request.cancelled) {
                return 0;
            }
            File file = new File(request.destinationFilePath);
            file.delete();
            if (!temp.renameTo(file)) {
                throw new IOException("cannot rename " + temp + " to " + file);
            }
            requests.remove(id);
            post(new Runnable() {
                @Override
                public void run() {
                    request.downloadCallback.onSuccess(id, request.destinationFilePath);
                }
            });
            return 0;
        }
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static class Builder {
        private Context context;
        private Downloader downloader;
        private int threadPoolSize = 3;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder downloader(Downloader downloader) {
            this.downloader = downloader;
            return this;
        }

        public Builder threadPoolSize(int threadPoolSize) {
            this.threadPoolSize = threadPoolSize;
            return this;
        }

        public DownloadManager build() {
            return new DownloadManager(this);
        }
    }
}
