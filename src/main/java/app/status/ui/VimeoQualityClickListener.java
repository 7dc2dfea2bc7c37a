/*
 * One quality row in a choice dialog: a tap downloads that option's URL under the shared video
 * name through the fragment, then dismisses the dialog.
 */
package app.status.ui;

import android.app.Dialog;
import android.view.View;

import com.video.buddy.videodownloader.Model.VimeoDownloadFileSubData;

public class VimeoQualityClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final String videoName;
    public final BrowserFragment fragment;
    public final VimeoDownloadFileSubData subData;

    public VimeoQualityClickListener(BrowserFragment fragment, VimeoDownloadFileSubData subData, String videoName, Dialog dialog) {
        this.fragment = fragment;
        this.subData = subData;
        this.videoName = videoName;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        fragment.startDownload(subData.getUrl(), videoName);
        dialog.dismiss();
    }
}
