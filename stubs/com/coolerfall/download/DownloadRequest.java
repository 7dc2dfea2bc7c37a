package com.coolerfall.download;

import android.net.Uri;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;

/**
 * Part of the coolerfall download manager stand-in: one download of an http(s) uri to a file
 * path, with its retry, progress and priority settings and its callback.
 */
public final class DownloadRequest {
    final Uri uri;
    final int retryTime;
    final long retryInterval;
    final long progressInterval;
    final Priority priority;
    // Kept as a setting only: the stand-in downloads on any network.
    final int allowedNetworkTypes;
    final String destinationFilePath;
    final DownloadCallback downloadCallback;
    // Set by the manager.
    int downloadId;
    volatile boolean cancelled;
    Call call;

    DownloadRequest(Builder builder) {
        uri = builder.uri;
        retryTime = builder.retryTime;
        retryInterval = builder.retryInterval;
        progressInterval = builder.progressInterval;
        priority = builder.priority;
        allowedNetworkTypes = builder.allowedNetworkTypes;
        destinationFilePath = builder.destinationFilePath;
        downloadCallback = builder.downloadCallback == null ? new DownloadCallback() {
        } : builder.downloadCallback;
    }

    public static class Builder {
        private Uri uri;
        private int retryTime = 1;
        private long retryInterval = 3000;
        private long progressInterval = 100;
        private Priority priority = Priority.NORMAL;
        private int allowedNetworkTypes;
        private String destinationFilePath;
        private DownloadCallback downloadCallback;

        public Builder uri(Uri uri) {
            this.uri = uri;
            return this;
        }

        public Builder retryTime(int retryTime) {
            this.retryTime = retryTime;
            return this;
        }

        public Builder retryInterval(long interval, TimeUnit unit) {
            retryInterval = unit.toMillis(interval);
            return this;
        }

        public Builder progressInterval(long interval, TimeUnit unit) {
            progressInterval = unit.toMillis(interval);
            return this;
        }

        public Builder priority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public Builder allowedNetworkTypes(int types) {
            allowedNetworkTypes = types;
            return this;
        }

        public Builder destinationFilePath(String path) {
            destinationFilePath = path;
            return this;
        }

        public Builder downloadCallback(DownloadCallback callback) {
            downloadCallback = callback;
            return this;
        }

        public DownloadRequest build() {
            return new DownloadRequest(this);
        }
    }
}
