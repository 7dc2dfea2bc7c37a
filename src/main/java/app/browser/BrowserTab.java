/*
 * A WebView that forwards page, resource, progress and download callbacks to whatever
 * browserFragment holds at that moment. This lets one tab move between fragment instances. A
 * finished page writes a history row through DatabaseHelper before the fragment is told. The field
 * is read at each callback, so setCurruntInstanceOfBrowserFragment must run before a new fragment
 * shows this tab, or events still reach the old one.
 */
package app.browser;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.database.DatabaseHelper;
import app.status.ui.BrowserFragment;

/**
 * One browser tab. Its clients report every page, resource, progress and download event to the
 * BrowserFragment it was last pointed at, and each finished page is added to the history table.
 */
public class BrowserTab extends WebView {
    /**
     * The anonymous clients read this field on every event instead of capturing a fragment, which
     * is what makes redirecting possible.
     */
    public BrowserFragment browserFragment;

    public BrowserTab(Context context, BrowserFragment fragment) {
        super(context);
        this.browserFragment = fragment;
        getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links open in this tab instead of an outside browser.
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                browserFragment.pageLoadingStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The row is inserted first, so it already exists by the time pageLoadingFinished
                // runs.
                addToHistory(view.getTitle(), url);
                browserFragment.pageLoadingFinished(view, url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                browserFragment.onLoadResourceCalled(view, url);
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                browserFragment.updateProgress(newProgress);
            }
        });
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Only the URL, user agent and length are passed on; the content disposition and
                // MIME type go no further.
                browserFragment.downLoadListenerCalled(url, userAgent, contentLength);
            }
        });
    }

    /**
     * Points the tab's callbacks at the fragment now showing it.
     */
    public void setCurruntInstanceOfBrowserFragment(BrowserFragment fragment) {
        this.browserFragment = fragment;
    }

    /**
     * The time is stored in milliseconds, as the history screen expects.
     */
    public void addToHistory(String title, String url) {
        // A helper is opened and closed for each insert, so no database handle outlives the call.
        DatabaseHelper databaseHelper = new DatabaseHelper(getContext());
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("url", url);
        values.put("timeInMilliSeconds", System.currentTimeMillis());
        databaseHelper.getWritableDatabase().insert("HistoryTable", null, values);
        databaseHelper.close();
    }
}
