/*
 * Handles the apply button of the download-name dialog: it starts the download of the fragment's
 * detected video URL under the typed name, then cancels the dialog.
 */
package app.status.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

public class ApplyNameClickListener implements View.OnClickListener {
    public final BrowserFragment fragment;

    public ApplyNameClickListener(BrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        String customName = fragment.downloadNameEdit.getText().toString().trim();
        if (customName == null || TextUtils.isEmpty(customName)) {
            // A blank or whitespace-only name shows this toast, yet the download still starts,
            // with an empty name.
            Toast.makeText(fragment.hostContext, "Empty name cannot be Applied", Toast.LENGTH_SHORT).show();
            fragment.startDownload(BrowserFragment.detectedVideoUrl, "");
        } else {
            // Dots become dashes, so "my.clip" is passed on as "my-clip".
            fragment.startDownload(BrowserFragment.detectedVideoUrl, customName.replace(".", "-"));
        }
        fragment.videoDownloadDialog.cancel();
    }
}
