/*
 * Closes the fragment's video download dialog by cancelling it, without starting any download.
 */
package app.status.ui;

import android.view.View;

public class CancelClickListener implements View.OnClickListener {
    public final BrowserFragment fragment;

    public CancelClickListener(BrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.videoDownloadDialog.cancel();
    }
}
