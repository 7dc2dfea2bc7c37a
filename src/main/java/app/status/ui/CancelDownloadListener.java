/*
 * Handles a tap on the download dialog's cancel control: it deletes the file at the fragment's
 * filePath, cancels the running request by downloadId and closes the dialog, printing any
 * exception instead of throwing.
 */
package app.status.ui;

import android.view.View;

import java.io.File;

public class CancelDownloadListener implements View.OnClickListener {
    public final VideoDownloadFragment fragment;

    public CancelDownloadListener(VideoDownloadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        try {
            File videoFile = new File(fragment.filePath);
            if (videoFile.exists()) {
                videoFile.delete();
            }
            // downloader stays null until startDownload runs, so a tap before any download only
            // deletes the file and closes the dialog.
            if (fragment.downloader != null) {
                fragment.downloader.cancel(fragment.downloadId);
            }

            if (fragment.downloadDialog != null && fragment.downloadDialog.isShowing()) {
                fragment.downloadDialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
