/*
 * Handles a tap on a completed-download row. In selection mode it flips the row's checkbox, keeps
 * FinishedFragment's static selectedCount and selectedItems in step, then refreshes the selection
 * title. Otherwise it packs the tapped file into a one-item fileInfo list and serialises it with
 * Gson. It then opens the video viewer for paths containing ".mp4" and the image viewer for
 * anything else.
 */
package app.adapters;

import android.content.Intent;
import android.view.View;

import app.status.ui.FinishedFragment;

import com.google.gson.Gson;
import com.video.buddy.videodownloader.Activity.WpSavedImageActivity;
import com.video.buddy.videodownloader.Activity.WpSavedVideoActivity;
import com.video.buddy.videodownloader.Model.CompletedDownlaodsData;
import com.video.buddy.videodownloader.Model.fileInfo;

import java.util.ArrayList;

public class ItemClickListener implements View.OnClickListener {
    public final CompletedDownloadsAdapter adapter;
    public final CompletedDownlaodsData download;
    public final CompletedDownloadsAdapter.DownloadViewHolder holder;

    public ItemClickListener(CompletedDownloadsAdapter adapter, CompletedDownlaodsData download, CompletedDownloadsAdapter.DownloadViewHolder holder) {
        this.adapter = adapter;
        this.download = download;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {

        // The checkbox state decides the direction, so the count, the set and the check mark must
        // change together. An unbalanced change would leave the title count out of step with
        // selectedItems.
        if (FinishedFragment.isSelectionMode) {
            if (holder.checkBox.isChecked()) {
                holder.checkBox.setChecked(false);
                FinishedFragment.selectedCount -= 1;
                FinishedFragment.selectedItems.remove(download);
                adapter.fragment.updateSelectionTitle();
            } else {
                holder.checkBox.setChecked(true);
                FinishedFragment.selectedCount += 1;
                FinishedFragment.selectedItems.add(download);
                adapter.fragment.updateSelectionTitle();
            }
        } else {
            // Rebuilt on each tap so the viewer receives only this file, which is why the position
            // extra is always "0".
            adapter.fileInfos = new ArrayList<>();
            adapter.fileInfos.clear();
            fileInfo f_info = new fileInfo();
            f_info.setFilePath(download.getFile().getAbsolutePath());
            f_info.setFileName(download.getFileName());
            f_info.setFileSize(String.valueOf(download.getFileSize()));
            adapter.fileInfos.add(f_info);
            if (download.getFile().getAbsolutePath().contains(".mp4")) {

                Intent intent_play_video = new Intent(adapter.context, WpSavedVideoActivity.class);
                intent_play_video.putExtra("position", String.valueOf(0));
                // The viewer gets the list as JSON under "list_as_string", together with the
                // position as a string and frozen_bool set to true.
                intent_play_video.putExtra("list_as_string", new Gson().toJson(adapter.fileInfos));
                intent_play_video.putExtra("frozen_bool", true);

                adapter.context.startActivity(intent_play_video);
            } else {
                Intent intent_play_video = new Intent(adapter.context, WpSavedImageActivity.class);
                intent_play_video.putExtra("position", String.valueOf(0));
                intent_play_video.putExtra("list_as_string", new Gson().toJson(adapter.fileInfos));
                intent_play_video.putExtra("frozen_bool", true);

                adapter.context.startActivity(intent_play_video);
            }
        }
    }
}
