package com.downloader.request;

import android.os.Handler;
import android.os.Looper;

import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnProgressListener;
import com.downloader.Progress;
import com.downloader.Status;
import com.downloader.internal.DownloadRequestQueue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Part of the PRDownloader stand-in: one download of url into dirPath/fileName. While it runs it
 * writes dirPath/fileName + ".temp"; a resume asks the server for the bytes after the .temp's
 * length. Once it completes, fails or is cancelled it leaves the queue.
 */
public class DownloadRequest {
    /**
     * Always OkHttp here; PRDownloader's default client downloads over HttpURLConnection.
     */
    private static final OkHttpClient client = new OkHttpClient();
    // At most this often (ms) a progress is posted.
    private static final long PROGRESS_INTERVAL = 100;

    private final String url;
    private final String dirPath;
    private final String fileName;
    // Only one thread downloads this request at a time.
    private final Object workLock = new Object();
    private int downloadId;
    private Status status = Status.UNKNOWN;
    private Call call;
    private OnProgressListener onProgressListener;
    private OnCancelListener onCancelListener;
    private OnDownloadListener onDownloadListener;

    DownloadRequest(DownloadRequestBuilder builder) {
        url = builder.url;
        dirPath = builder.dirPath;
        fileName = builder.fileName;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    /**
     * No start, resume or pause listeners here, unlike PRDownloader's request.
     */
    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        onCancelListener = listener;
        return this;
    }

    /**
     * Queues the download and returns its id: the hash code of the MD5 hex digest of
     * url/dirPath/fileName, so the same download always has the same id.
     */
    public int start(OnDownloadListener listener) {
        onDownloadListener = listener;
        downloadId = uniqueId(url + File.separator + dirPath + File.separator + fileName);
        synchronized (this) {
            status = Status.QUEUED;
        }
        DownloadRequestQueue.add(this);
        DownloadRequestQueue.execute(this::run);
        return downloadId;
    }

    public int getDownloadId() {
        return downloadId;
    }

    public synchronized Status getStatus() {
        return status;
    }

    // Stops the transfer and keeps the .temp file for resume().
    public synchronized void pause() {
        if (status == Status.RUNNING || status == Status.QUEUED) {
            status = Status.PAUSED;
            if (call != null) {
                call.cancel();
            }
        }
    }

    public void resume() {
        synchronized (this) {
            if (status != Status.PAUSED) {
                return;
            }
            status = Status.QUEUED;
        }
        DownloadRequestQueue.execute(this::run);
    }

    // Stops the transfer, deletes the .temp file and calls the cancel listener.
    public void cancel() {
        synchronized (this) {
            status = Status.CANCELLED;
            if (call != null) {
                call.cancel();
            }
        }
        DownloadRequestQueue.remove(this);
        DownloadRequestQueue.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (workLock) {
                    tempFile().delete();
                }
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                if (onCancelListener != null) {
                    onCancelListener.onCancel();
                }
            }
        });
    }

    private File tempFile() {
        return new File(dirPath, fileName + ".temp");
    }

    private void run() {
        synchronized (workLock) {
            synchronized (this) {
                if (status != Status.QUEUED) {
                    return;
                }
                status = Status.RUNNING;
            }
            download();
        }
    }

    private void download() {
        File temp = tempFile();
        long written = temp.length();
        Request.Builder request = new Request.Builder().url(url);
        if (written > 0) {
            request.header("Range", "bytes=" + written + "-");
        }
        Call thisCall = client.newCall(request.build());
        synchronized (this) {
            if (status != Status.RUNNING) {
                return;
            }
            call = thisCall;
        }
        try (Response response = thisCall.execute()) {
            if (!response.isSuccessful()) {
                fail(new Error(true, false));
                return;
            }
            // A server that ignores the Range sends the whole file again.
            boolean append = written > 0 && response.code() == 206;
            if (!append) {
                written = 0;
            }
            ResponseBody body = response.body();
            long length = body.contentLength();
            long total = length < 0 ? -1 : written + length;
            new File(dirPath).mkdirs();
            long lastProgress = 0;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp, append)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    if (getStatus() != Status.RUNNING) {
                        return;
                    }
                    out.write(buffer, 0, count);
                    written += count;
                    long now = System.currentTimeMillis();
                    if (now - lastProgress >= PROGRESS_INTERVAL || written == total) {
                        lastProgress = now;
                        postProgress(new Progress(written, total));
                    }
                }
            }
            synchronized (this) {
                if (status != Status.RUNNING) {
                    return;
                }
                File file = new File(dirPath, fileName);
                file.delete();
                if (!temp.renameTo(file)) {
                    fail(new Error(false, false));
                    return;
                }
                status = Status.COMPLETED;
            }
            DownloadRequestQueue.remove(this);
            post(new Runnable() {
                @Override
                public void run() {
                    if (onDownloadListener != null) {
                        onDownloadListener.onDownloadComplete();
                    }
                }
            });
        } catch (IOException e) {
            // a pause or cancel ends the transfer with an IOException too
            if (getStatus() == Status.RUNNING) {
                fail(new Error(false, true));
            }
        }
    }

    // The request leaves the queue, so its status reads UNKNOWN from now on.
    private void fail(final Error error) {
        synchronized (this) {
            status = Status.UNKNOWN;
        }
        DownloadRequestQueue.remove(this);
        post(new Runnable() {
            @Override
            public void run() {
                if (onDownloadListener != null) {
                    onDownloadListener.onError(error);
                }
            }
        });
    }

    private void postProgress(final Progress progress) {
        post(new Runnable() {
            @Override
            public void run() {
                if (onProgressListener != null) {
                    onProgressListener.onProgress(progress);
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static int uniqueId(String source) {
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("MD5").digest(source.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        StringBuilder hex = new StringBuilder(digest.length * 2);
        for (byte value : digest) {
            int unsigned = value & 0xff;
            if (unsigned < 16) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(unsigned));
        }
        return hex.toString().hashCode();
    }
}
