package app.status.ui;

import android.app.Dialog;
import android.view.View;

import com.video.buddy.videodownloader.Model.VimeoDownloadFileSubData;

public class VimeoQualityClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final String quality;
    public final BrowserFragment.VimeoFetchTask task;
    public final VimeoDownloadFileSubData subData;

    public VimeoQualityClickListener(BrowserFragment.VimeoFetchTask task, VimeoDownloadFileSubData subData, String quality, Dialog dialog) {
        this.task = task;
        this.subData = subData;
        this.quality = quality;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        task.startDownload(subData.getUrl(), quality);
        dialog.dismiss();
    }
}
