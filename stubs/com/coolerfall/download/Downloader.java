package com.coolerfall.download;

import android.net.Uri;

import okhttp3.Call;

/**
 * Part of the coolerfall download manager stand-in: makes the HTTP call for a download.
 */
public interface Downloader {

    // A call for uri that asks for the bytes from offset on (offset 0: the whole file).
    Call newCall(Uri uri, long offset);
}
