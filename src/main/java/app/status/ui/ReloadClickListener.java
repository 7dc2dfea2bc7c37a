/*
 * One toolbar button either reloads a finished page or stops a page that is still loading, acting
 * on the shared static WebView and the fragment's pageLoaded and isLoading flags.
 */
package app.status.ui;

import android.view.View;

import com.video.buddy.videodownloader.R;

public class ReloadClickListener implements View.OnClickListener {
    public final BrowserFragment fragment;

    public ReloadClickListener(BrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (BrowserFragment.currentWebView != null) {
            if (fragment.pageLoaded) {
                BrowserFragment.currentWebView.reload();
                return;
            }
            // Stopping marks the page as loaded, so the next tap takes the reload branch; with
            // neither flag set, or with no WebView, a tap does nothing.
            if (fragment.isLoading) {
                BrowserFragment.currentWebView.stopLoading();
                fragment.pageLoaded = true;
                fragment.isLoading = false;
                fragment.stopRefreshButton.setImageResource(R.drawable.ic_reload_2x);
            }
        }
    }
}
