/*
 * Forwards a tap on a row's menu button to the adapter's popup menu, for the download captured
 * when this listener was created on bind.
 */
package app.adapters;

import android.view.View;

import com.video.buddy.videodownloader.Model.CompletedDownlaodsData;

public class MenuClickListener implements View.OnClickListener {
    public final CompletedDownloadsAdapter adapter;
    public final CompletedDownlaodsData download;

    public MenuClickListener(CompletedDownloadsAdapter adapter, CompletedDownlaodsData download) {
        this.adapter = adapter;
        this.download = download;
    }

    @Override
    public void onClick(View view) {
        adapter.showPopupMenu(view, download);
    }
}
