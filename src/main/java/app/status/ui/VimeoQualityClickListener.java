package app.status.ui;

import android.app.Dialog;
import android.view.View;

import com.video.buddy.videodownloader.Model.VimeoDownloadFileSubData;

public class VimeoQualityClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final String quality;
    public final BrowserFragment fragment;
    public final VimeoDownloadFileSubData subData;

    public VimeoQualityClickListener(BrowserFragment fragment, VimeoDownloadFileSubData subData, String quality, Dialog dialog) {
        this.fragment = fragment;
        this.subData = subData;
        this.quality = quality;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        fragment.startDownload(subData.getUrl(), quality);
        dialog.dismiss();
    }
}
