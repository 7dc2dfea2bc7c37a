/*
 * Contract a WebView host implements to hear about load progress, loaded resources, page start and
 * finish, and download requests with their url, user agent and content length.
 */
package com.video.buddy.videodownloader.Api;

import android.graphics.Bitmap;
import android.webkit.WebView;

public interface WebViewCallBacks {

    void updateProgress(int progress);

    void onLoadResourceCalled(WebView webView, String url);

    void pageLoadingStarted(WebView view, String url, Bitmap favicon);

    void pageLoadingFinished(WebView view, String url);

    void downLoadListenerCalled(String url, String userAgent, long contentLength);
}
