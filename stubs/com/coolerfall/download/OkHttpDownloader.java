package com.coolerfall.download;

import android.net.Uri;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Part of the coolerfall download manager stand-in: the Downloader on an OkHttp 3 client.
 */
public final class OkHttpDownloader implements Downloader {
    private final OkHttpClient client;

    private OkHttpDownloader(OkHttpClient client) {
        this.client = client;
    }

    public static OkHttpDownloader create(OkHttpClient client) {
        return new OkHttpDownloader(client);
    }

    @Override
    public Call newCall(Uri uri, long offset) {
        Request.Builder request = new Request.Builder().url(uri.toString());
        if (offset > 0) {
            request.header("Range", "bytes=" + offset + "-");
        }
        return client.newCall(request.build());
    }
}
