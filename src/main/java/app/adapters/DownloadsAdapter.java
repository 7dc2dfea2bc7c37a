/*
 * Shows one row per download, reading its data from parallel static lists on Downloader_service
 * that share one index: ids, file names, urls, status texts, state keys, progress values and flags
 * that a user pause sets. Each getView stores PRDownloader's current status as the row's key,
 * recounts running downloads, pauses a row beyond BrowserFragment.downloadLimit or resumes a
 * paused row the user did not pause, then sets the play and pause buttons from the key. The play,
 * pause and stop handlers call PRDownloader and update the same lists, and each row removal is
 * followed by notifyDataSetChanged on ProgressFragment.progressAdapter.
 */
package app.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.status.ui.BrowserFragment;
import app.status.ui.ProgressFragment;

import com.downloader.PRDownloader;

import com.video.buddy.videodownloader.R;
import com.video.buddy.videodownloader.Service.Downloader_service;

import java.io.File;

public class DownloadsAdapter extends BaseAdapter {
    public Context context;

    public DownloadsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // The row count comes from downloadIds alone, so every other per-row list read in getView
        // must be at least as long, or get(position) throws IndexOutOfBoundsException.
        return Downloader_service.downloadIds.size();
    }

    @Override
    public Object getItem(int position) {
        return Downloader_service.fileNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // All five reads use the same index, so any add or remove on one of these lists has to be
        // made on all of them at the same position.
        Integer downloadId = Downloader_service.downloadIds.get(position);
        String title = (String) getItem(position);
        String url = Downloader_service.downloadUrls.get(position);
        String status = Downloader_service.statusTexts.get(position);
        Integer progress = Downloader_service.progressValues.get(position);


        View view = convertView;
        // Only a fresh row is inflated; a recycled row keeps its previous bind's button visibility
        // and listeners until they are set again below.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.progress_blueprint, null);
        }

        TextView titleText =  view.findViewById(R.id.progresss_filename);
        TextView percentText = view.findViewById(R.id.progresss_total_percent_downloaded);
        TextView statusText = view.findViewById(R.id.progresss_total_downloaded);
        ProgressBar progressBar = view.findViewById(R.id.progresss_progressBar);
        // The tint is reapplied on each bind; SRC_IN paints the bar's progress drawable in
        // appBlue.
        progressBar.getProgressDrawable().setColorFilter(context.getResources().getColor(R.color.appBlue), PorterDuff.Mode.SRC_IN);
        ImageButton playButton = view.findViewById(R.id.play_btn_progress);
        ImageButton pauseButton = view.findViewById(R.id.pause_btn_progress);
        ImageButton stopButton = view.findViewById(R.id.close_download_btn);

        // The live PRDownloader status overwrites the stored key on every bind; keys are the
        // enum's names, such as "RUNNING", "PAUSED" or "UNKNOWN", which the checks below compare
        // as strings.
        Enum state = PRDownloader.getStatus(downloadId);
        Downloader_service.downloadKeys.set(position, state.toString());
        String key = Downloader_service.downloadKeys.get(position);

        // runningCount is recounted on every bind as the number of rows whose stored key is "RUNNING".
        Downloader_service.runningCount=0;
        for (int i=0;i<Downloader_service.downloadIds.size();i++){
            if (Downloader_service.downloadKeys.get(i).equals("RUNNING")){
                Downloader_service.runningCount++;
            }
        }

        // A running row whose position is past the limit is paused. With a limit of 2 and three
        // rows running, the row at position 2 has position+1 = 3 > 2 and is paused, while rows 0
        // and 1 are left alone. runningCount is not lowered here; the next bind recounts it.
        if (Downloader_service.runningCount>BrowserFragment.downloadLimit && key.equals("RUNNING") && position+1>BrowserFragment.downloadLimit){

            PRDownloader.pause(downloadId);
            Toast.makeText(context, " Download Paused", Toast.LENGTH_SHORT).show();
            Downloader_service.downloadKeys.set(position, PRDownloader.getStatus(downloadId).toString());
            playButton.setVisibility(View.VISIBLE);
            pauseButton.setVisibility(View.GONE);
        }

        // This uses key as read before the throttle, so a row just paused above still reads
        // "RUNNING" and is not resumed in the same bind. A row with ongoingFlags true is skipped.
        // With a limit of 2 and one running row, a paused row whose flag is false is resumed.
        if ( Downloader_service.runningCount<BrowserFragment.downloadLimit &&  key.equals("PAUSED") && !Downloader_service.ongoingFlags.get(position)){
            PRDownloader.resume(downloadId);
            Toast.makeText(context, "Download Resumed", Toast.LENGTH_SHORT).show();
            Downloader_service.downloadKeys.set(position, PRDownloader.getStatus(downloadId).toString());
            playButton.setVisibility(View.GONE);
            pauseButton.setVisibility(View.VISIBLE);
        }


        // Buttons, and a tap on play, follow the stored key, which the throttle or auto-resume
        // above may have changed. Any other key leaves them as set above or as the recycled view
        // had them.
        String currentKey = Downloader_service.downloadKeys.get(position);
        if (currentKey.equals("RUNNING")){
            pauseButton.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
        }else if (currentKey.equals("PAUSED") || currentKey.equals("UNKNOWN")){
            playButton.setVisibility(View.VISIBLE);
            pauseButton.setVisibility(View.GONE);
        }

        titleText.setText(title);
        statusText.setText(status);
        percentText.setText(progress.toString() + "%");
        progressBar.setProgress(progress);


        // Each bind installs fresh listeners that carry this bind's position, downloadId, url,
        // title and currentKey; a click acts on those captured values, not on the lists as they
        // stand at click time.
        stopButton.setOnClickListener(new StopClickListener(parent, downloadId, position));
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnectivityManager cm = (ConnectivityManager) parent.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

                // getActiveNetworkInfo returns null when no network is active, which is treated as
                // offline.
                boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
                if (isConnected) {
                    // Resuming is refused once the running count has reached the limit.
                    if (Downloader_service.runningCount>=BrowserFragment.downloadLimit && currentKey.equals("PAUSED")) {
                        Toast.makeText(parent.getContext(), "No. of Downloads Limit Reached !!!", Toast.LENGTH_SHORT).show();
                    } else {

                        // An "UNKNOWN" row is restarted from scratch. The partial file
                        // Downloads/<download_dir_name>/<title>.temp is deleted, the row is dropped from
                        // all seven lists at the same index, and the service is started again with
                        // the row's url under "key".
                        if (currentKey.equals("UNKNOWN")) {
                            String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
                            String fname = title;
                            File file = new File(path + "/" + context.getString(R.string.download_dir_name) + "/" + fname + ".temp");
                            file.delete();

                            Downloader_service.downloadUrls.remove(position);
                            // downloadIds holds Integer values, but position is an int, so remove
                            // picks the index overload rather than removing an equal element.
                            Downloader_service.downloadIds.remove(position);
                            Downloader_service.fileNames.remove(position);
                            Downloader_service.statusTexts.remove(position);
                            Downloader_service.downloadKeys.remove(position);
                            Downloader_service.progressValues.remove(position);
                            Downloader_service.ongoingFlags.remove(position);
                            ProgressFragment.progressAdapter.notifyDataSetChanged();
                            parent.getContext().startService(new Intent(parent.getContext(), Downloader_service.class).putExtra("key", url));
                        } else {
                            // A resume from the play button clears ongoingFlags, so the row
                            // becomes eligible again for the bind-time auto-resume.
                            PRDownloader.resume(downloadId);
                            Downloader_service.downloadKeys.set(position, PRDownloader.getStatus(downloadId).toString());
                            Downloader_service.ongoingFlags.set(position, false);
                            pauseButton.setVisibility(View.VISIBLE);
                            playButton.setVisibility(View.GONE);
                        }

                    }
                } else {
                    Toast.makeText(parent.getContext(), "Check Connection !!!", Toast.LENGTH_SHORT).show();
                }

            }
        });

        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Setting ongoingFlags to true here keeps the bind-time auto-resume from
                // restarting this row.
                PRDownloader.pause(downloadId);
                Downloader_service.downloadKeys.set(position, PRDownloader.getStatus(downloadId).toString());
                Downloader_service.ongoingFlags.set(position, true);
                playButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.GONE);
            }
        });
        return  view;
    }

    /**
     * Stop goes through a confirmation dialog: "STOP" runs ConfirmStopListener, and "Resume" only
     * cancels the dialog, leaving the download as it was.
     */
    private class StopClickListener implements View.OnClickListener {
        private final ViewGroup parent;

        private final Integer downloadId;

        private final int position;

        StopClickListener(ViewGroup parent,
                          Integer downloadId, int position) {
            this.parent = parent;

            this.downloadId = downloadId;

            this.position = position;
        }

        @Override
        public void onClick(View v) {
            new AlertDialog.Builder(parent.getContext(), android.R.style.Theme_Material_Dialog_Alert)
                    .setTitle("Stop Downloading")
                    .setMessage("Are you sure ?")
                    .setPositiveButton("STOP", new StopClickListener.ConfirmStopListener(StopClickListener.this))
                    .setNegativeButton("Resume", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })
                    .create()
                    .show();

        }

        /**
         * Keeps the owning StopClickListener to reach its captured downloadId and position.
         */
        private class ConfirmStopListener implements DialogInterface.OnClickListener {

            private final StopClickListener stopListener;

            ConfirmStopListener(StopClickListener stopListener) {
                this.stopListener = stopListener;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {


                int downloadId = stopListener.downloadId;
                // The download is cancelled in PRDownloader, then its row is dropped from all
                // seven lists at the captured position, and the shared progress adapter is told to
                // redraw.
                PRDownloader.cancel(downloadId);
                Downloader_service.downloadUrls.remove(stopListener.position);
                Downloader_service.downloadIds.remove(stopListener.position);
                Downloader_service.fileNames.remove(stopListener.position);
                Downloader_service.statusTexts.remove(stopListener.position);
                Downloader_service.downloadKeys.remove(stopListener.position);
                Downloader_service.progressValues.remove(stopListener.position);
                Downloader_service.ongoingFlags.remove(stopListener.position);
                ProgressFragment.progressAdapter.notifyDataSetChanged();
            }
        }
    }

}
