/*
 * Shows one video from a shared file list at a fixed position: onResume builds an ExoPlayer for
 * that file and sets up the delete or download button, and onPause, onStop and onDestroy release
 * the player. setActivity must run before onResume, since onResume reads the host, the list and
 * the showDelete flag that it sets. The three buttons delete the file through a confirmation
 * dialog that answers through MediaUtils.dialogHandler, copy it into MediaUtils.downloadPath with
 * SaveStatusTask, or share it. Whether a file is saved is judged by its name against
 * MediaUtils.folderFiles, which is reloaded after each save and each delete.
 */
package app.status.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import com.google.android.exoplayer2.ui.PlayerView;
import com.video.buddy.videodownloader.Activity.WhatsAppActivity;
import com.video.buddy.videodownloader.Model.fileInfo;
import com.video.buddy.videodownloader.R;

import app.status.util.MediaUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public
class StatusVideoFragment extends Fragment implements View.OnClickListener {

    /**
     * Rebuilt from fileList at this position in onResume and again in the download and share
     * branches.
     */
    public File file;
    /**
     * Absolute source path of the last copy started by the download button.
     */
    public String savedPath;
    public RelativeLayout deleteLayout, downloadLayout, shareLayout, videoLayout;
    public ImageView downloadIcon, playIcon, handUpIcon;
    public ProgressBar progressBar;
    public TextView statusName;
    /**
     * Boxed, and unboxed in onResume, so setActivity must set it first; true means the list holds
     * files that are already saved, so delete is shown instead of download.
     */
    public Boolean showDelete;
    public Dialog deleteDialog;

    /**
     * Starts empty and is replaced by the caller's list in setActivity; position indexes into it,
     * so by onResume the list must hold at least position + 1 items.
     */
    public ArrayList<fileInfo> fileList = new ArrayList<>();
    /**
     * Index of this page's file in fileList, fixed at construction.
     */
    public final int position;
    public PlayerView playerView;
    public Activity activity;
    /**
     * While true, each player state change hides the play icon, except that an ended clip shows it
     * again.
     */
    public boolean autoPlay = true;

    /**
     * Built anew in each onResume and released on pause, stop and destroy; it is not built at all
     * when the file is missing.
     */
    public SimpleExoPlayer player;
    public ExtractorMediaSource mediaSource;
    /**
     * ExoPlayer parts built in onResume: the bandwidth meter feeds the adaptive selection factory,
     * which feeds the track selector handed to the player.
     */
    public DefaultTrackSelector trackSelector;
    public DefaultBandwidthMeter bandwidthMeter;
    public AdaptiveTrackSelection.Factory trackSelectionFactory;
    public DefaultDataSourceFactory dataSourceFactory;
    public DefaultExtractorsFactory extractorsFactory;

    /**
     * The lint check for fragments with a non-default constructor is silenced because the position
     * comes in here rather than through arguments.
     */
    @SuppressLint("ValidFragment")
    public
    StatusVideoFragment(int position) {
        this.position = position;
    }

    /**
     * Hands the page its host, the shared list and the saved flag. index is the page's own
     * position, already fixed by the constructor.
     */
    public
    void setActivity(Activity activity, ArrayList<fileInfo> fileList, boolean showDelete, int index) {
        this.activity = activity;
        this.fileList = fileList;
        this.showDelete = showDelete;
    }

    /**
     * Static accessor to the download button; SaveStatusTask uses it to mark the page as saved.
     */
    public static
    RelativeLayout getDownloadLayout(StatusVideoFragment fragment) {
        return fragment.downloadLayout;
    }

    /**
     * Keeps the play icon and the buffering spinner in step with the player's state; it is
     * attached to the player in onResume.
     */
    public
    class PlayerEventListener extends Player.DefaultEventListener {

        @Override
        public
        void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            if(autoPlay) {
                playIcon.setVisibility(View.INVISIBLE);
            }else {
                playIcon.setVisibility(View.VISIBLE);
            }
            // Buffering shows the spinner and ready hides it, while idle leaves it as it was;
            // ended shows the play icon even when autoPlay hid it just above.
            if(playbackState == Player.STATE_BUFFERING) {
                progressBar.setVisibility(View.VISIBLE);
            }else if(playbackState == Player.STATE_READY) {
                progressBar.setVisibility(View.GONE);
            }else if(playbackState == Player.STATE_ENDED) {
                playIcon.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public
        void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        }

    }

    /**
     * Copies one file from sourcePath to destPath off the main thread and returns destPath on
     * success or null on any exception; on the main thread it then updates the page and notifies
     * the app.
     */
    public
    class SaveStatusTask extends AsyncTask<String, String, String> {
        public Context context;
        public String sourcePath;
        public String destPath;

        public
        SaveStatusTask(Context context, String file, String dirName, String destPath) {
            this.context = context;
            sourcePath = file;
            this.destPath = destPath;
        }

        @Override
        public
        void onPreExecute() { super.onPreExecute(); }

        @Override
        public
        String doInBackground(String... args) {
            String filePath = null;
            try {
                File dest = new File(destPath);
                // The output stream opened below truncates any existing file at destPath, so a
                // second save overwrites the file rather than appending to it.
                if(!dest.exists()) {
                    dest.createNewFile();
                }
                // Try-with-resources closes both streams even when a read or write throws; the
                // loop copies in 1024-byte chunks until read returns -1 at end of file.
                try(InputStream in = new FileInputStream(sourcePath); OutputStream out = new FileOutputStream(destPath)) {
                    byte[] buf = new byte[1024];
                    int len;
                    while((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                    out.flush();
                }
                // Reached only after the copy loop and the flush have both succeeded.
                filePath = destPath;
            }catch(Exception e) {
                // A missing or partial copy must not be left to count as saved.
                new File(destPath).delete();
            }
            return filePath;
        }

        @Override
        public
        void onPostExecute(String result) {
            // A null result means the copy threw, so only the error toast is shown and nothing
            // else is updated.
            if(result == null) {
                Toast.makeText(context, "Something went wrong please Try again.", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(context, "Status Saved Successfully", Toast.LENGTH_SHORT).show();
            // Message what = 1 goes to the activity's static handler every time a copy
            // succeeds.
            Message message = new Message();
            message.what = 1;
            WhatsAppActivity.handler.sendMessage(message);
            // Reloads the saved-folder listing so that isFileDownloaded finds the new file by name
            // on the next check.
            try {
                MediaUtils.loadFolders();
            }catch(Exception e) { e.printStackTrace(); }
            // Each step sits in its own try, so one failure does not skip the later steps; here
            // the page switches from download to a selected check mark.
            try {
                deleteLayout.setVisibility(View.GONE);
                downloadIcon.setImageResource(R.drawable.ic_check);
                getDownloadLayout(StatusVideoFragment.this).setSelected(true);
                getDownloadLayout(StatusVideoFragment.this).setVisibility(View.VISIBLE);
            }catch(Exception e) { e.printStackTrace(); }
            // Asks the media scanner to index the new file; getActivity() returns null once the
            // fragment is detached, and the catch absorbs the resulting exception.
            try {
                StatusVideoFragment.this.getActivity()
                                           .sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                                                   Uri.fromFile(new File(destPath))));
            }catch(Exception e) { e.printStackTrace(); }
            super.onPostExecute(result);
        }
    }

    /**
     * Linear scan comparing exact, case-sensitive file names, where an empty list gives false;
     * only names are compared, so a different file with the same name counts as saved.
     */
    public
    boolean isFileDownloaded(ArrayList<fileInfo> folderFiles, String fileName) {
        for(fileInfo f : folderFiles) {
            if(f.getFileName().equals(fileName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds the views and makes this fragment the click listener of the delete, download and
        // share buttons; the video area gets its listener later, in onResume.
        View rootView = inflater.inflate(R.layout.fragment_share_video, container, false);
        progressBar = rootView.findViewById(R.id.progress_bar);
        downloadIcon = rootView.findViewById(R.id.image_view_share);
        handUpIcon = rootView.findViewById(R.id.image_view_hand_up);
        handUpIcon.setVisibility(View.GONE);
        statusName = rootView.findViewById(R.id.status_name);
        deleteLayout = rootView.findViewById(R.id.relative_layout_delete);
        deleteLayout.setOnClickListener(this);

        downloadLayout = rootView.findViewById(R.id.relative_layout_download);
        downloadLayout.setOnClickListener(this);

        shareLayout = rootView.findViewById(R.id.relative_layout_share);
        shareLayout.setOnClickListener(this);

        videoLayout = rootView.findViewById(R.id.relative_layout_video);
        playerView = rootView.findViewById(R.id.mPlay_view);
        playIcon = rootView.findViewById(R.id.play);

        return rootView;
    }

    /**
     * Deletes depth first, because File.delete fails on a directory that still has entries; for a
     * plain file this is a single delete call.
     */
    public
    void deleteRecursively(File f) {
        if(f.isDirectory()) {
            for(File g : f.listFiles()) {
                deleteRecursively(g);
            }
        }
        f.delete();
    }


    @Override
    public
    void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public
    void onResume() {
        super.onResume();
        // A fresh player is built on every resume because onPause released the previous one.
        file = new File(fileList.get(position).getFilePath());
        if(file.exists()) {
            try {
                extractorsFactory = new DefaultExtractorsFactory();
                dataSourceFactory = new DefaultDataSourceFactory(
                        activity, Util.getUserAgent(getActivity(), getActivity().getString(R.string.app_name)));
                bandwidthMeter = new DefaultBandwidthMeter();
                // The absolute path is parsed as a Uri with no scheme, which ExoPlayer's default
                // data source opens as a local file.
                mediaSource = new ExtractorMediaSource(Uri.parse(file.getAbsolutePath()),
                        dataSourceFactory, extractorsFactory, null, null);
                trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
                trackSelector = new DefaultTrackSelector(trackSelectionFactory);
                player = ExoPlayerFactory.newSimpleInstance(getActivity(), new DefaultRenderersFactory(getActivity()), trackSelector, new DefaultLoadControl());
                playerView.setPlayer(player);
                player.prepare(mediaSource);
                // Playback begins as soon as the player is ready.
                player.setPlayWhenReady(true);
                // register the playback listener on the player
                PlayerEventListener listener = new PlayerEventListener();
                player.addListener(listener);
            }catch(Exception e) {
                // Any failure while building the player shows this toast, whereas a missing file
                // skips the player with no message.
                Toast.makeText(activity, "No Media found", Toast.LENGTH_LONG).show();
            }
        }

        statusName.setText(fileList.get(position).getFileName());
        statusName.setSelected(true);
        videoLayout.setOnClickListener(new ToggleClickListener(this));

        // In saved-list mode only delete is shown; otherwise download shows a check mark when a
        // file of the same name is already in the saved folder, and the download icon when it is
        // not.
        if(showDelete) {
            downloadLayout.setVisibility(View.GONE);
            deleteLayout.setSelected(true);
            deleteLayout.setVisibility(View.VISIBLE);
        }else {
            deleteLayout.setVisibility(View.GONE);

            if(isFileDownloaded(MediaUtils.folderFiles, fileList.get(position).getFileName())) {
                downloadIcon.setImageResource(R.drawable.ic_check);
                downloadLayout.setSelected(true);
                downloadLayout.setVisibility(View.VISIBLE);
            }else {
                downloadIcon.setImageResource(R.drawable.ic_download_2x);
                downloadLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public
    void onClick(View v) {
        switch(v.getId()) {
            case R.id.relative_layout_delete:

                deleteDialog = MediaUtils.createMessageDialog(activity, "Are you sure you want to delete all file?");
                // The handler is stored in the static MediaUtils.dialogHandler before the dialog
                // is shown; each tap replaces it, so only the handler of the most recent page is
                // reachable there.
                MediaUtils.dialogHandler = new Handler(new Handler.Callback() {
                    @Override
                    public
                    boolean handleMessage(Message msg) {
                        // The path is read again when the message arrives, not when the dialog
                        // opened.
                        File file = new File(fileList.get(position).getFilePath());

                        switch(msg.what) {
                            // Message 1 deletes the file or folder, closes the host activity,
                            // shows a toast and reloads the saved listing; message 2 only closes
                            // the dialog; other values do nothing.
                            case 1:
                                msg.what = 0;
                                if(deleteDialog.isShowing()) {
                                    deleteDialog.dismiss();
                                }
                                if(file.exists()) {
                                    deleteRecursively(file);
                                    try {
                                        activity.finish();
                                    }catch(Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        Toast.makeText(activity, "File Delete Successfully", Toast.LENGTH_SHORT).show();
                                    }catch(Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        MediaUtils.loadFolders();
                                    }catch(Exception e) {
                                        e.printStackTrace();
                                    }
                                    if(deleteDialog.isShowing()) {
                                        deleteDialog.dismiss();
                                    }
                                }
                                break;

                            case 2:
                                msg.what = 0;
                                if(deleteDialog.isShowing()) {
                                    deleteDialog.dismiss();
                                }
                                break;
                        }
                        // Returning false lets the Handler's own handleMessage run as well.
                        return false;
                    }
                });
                deleteDialog.show();

                break;
            case R.id.relative_layout_download:
                // Creates the download folder if it is missing; the copy itself goes into
                // MediaUtils.downloadPath.
                if(!MediaUtils.downloadDir.exists()) {
                    MediaUtils.downloadDir.mkdirs();
                }
                file = new File(fileList.get(position).getFilePath());
                // Example: a status at .../x/abc.mp4 is copied to downloadPath/abc.mp4, so later
                // name checks against folderFiles find it.
                if(isFileDownloaded(MediaUtils.folderFiles, fileList.get(position).getFileName())) {
                    Toast.makeText(activity, "Already Downloaded", Toast.LENGTH_SHORT).show();
                }else {
                    try {
                        savedPath = file.getAbsolutePath();
                        File destDir = new File(MediaUtils.downloadPath);
                        if(!destDir.exists()) {
                            destDir.mkdirs();
                        }
                        // When done, the task updates this page's views and reports any failure
                        // with its own toast.
                        new SaveStatusTask(activity, savedPath, file.getName(),
                                new File(destDir, file.getName()).getAbsolutePath()).execute();
                    }catch(Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.relative_layout_share:
                file = new File(fileList.get(position).getFilePath());
                if(file.exists()) {

                    try {
                        Toast.makeText(activity, "Share File", Toast.LENGTH_SHORT).show();
                    }catch(Exception e) {
                        e.printStackTrace();
                    }

                    Uri uri = null;
                    File mediaStorageDir = file;
                    if(Build.VERSION.SDK_INT < 24) {
                        // Only names containing ".mp4" are shared; any other file gets just the
                        // toast above.
                        if(mediaStorageDir.getName().contains(".mp4")) {
                            try {
                                uri = Uri.fromFile(mediaStorageDir);
                                Intent sharingIntent = new Intent("android.intent.action.SEND");
                                sharingIntent.setType("video/*");
                                sharingIntent.putExtra("android.intent.extra.STREAM", uri);
                                // The share text is the app name, a tagline and a store link built
                                // from this package name.
                                StringBuilder sb = new StringBuilder();
                                sb.append("\n");
                                sb.append(getString(R.string.app_name));
                                sb.append(",\nPresent your creativity");
                                sb.append("\n\n");
                                String shareBody = sb.toString();
                                StringBuilder sb2 = new StringBuilder();
                                sb2.append(shareBody);
                                sb2.append("Download Now :  https://play.google.com/store/apps/details?id=");
                                sb2.append(activity.getPackageName());
                                sb2.append("\n\n");
                                sharingIntent.putExtra("android.intent.extra.TEXT", sb2.toString());
                                // The read and write grants let the receiving app open the Uri.
                                sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                sharingIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                startActivity(Intent.createChooser(sharingIntent, "Share Video using"));
                            }catch(ActivityNotFoundException e2) {
                                e2.printStackTrace();
                            }
                        }
                    }else if(mediaStorageDir.getName().contains(".mp4")) {
                        try {
                            // The authority string must match a provider declared in the manifest
                            // whose paths cover this file.
                            uri = FileProvider.getUriForFile(activity, "com.video.buddy.videodownloader.provider", mediaStorageDir);
                            Intent sharingIntent = new Intent("android.intent.action.SEND");
                            sharingIntent.setType("video/*");
                            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            sharingIntent.putExtra("android.intent.extra.STREAM", uri);
                            StringBuilder sb = new StringBuilder();
                            sb.append("\n");
                            sb.append(getString(R.string.app_name));
                            sb.append(",\nPresent your creativity");
                            sb.append("\n\n");
                            String shareBody = sb.toString();
                            StringBuilder sb2 = new StringBuilder();
                            sb2.append(shareBody);
                            sb2.append("Download Now :  https://play.google.com/store/apps/details?id=");
                            sb2.append(activity.getPackageName());
                            sb2.append("\n\n");
                            sharingIntent.putExtra("android.intent.extra.TEXT", sb2.toString());
                            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            sharingIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            startActivity(Intent.createChooser(sharingIntent, "Share Video using"));
                        }catch(ActivityNotFoundException e2) {
                            e2.printStackTrace();
                        }
                    }
                }
                break;
        }
    }

    @Override
    public
    void onPause() {
        super.onPause();
        // The catch covers a player that onResume never built; release also runs in onStop and
        // onDestroy.
        try {
            player.release();
        }catch(Exception ignore) {}
    }

    @Override
    public
    void onStop() {
        super.onStop();
        try {
            player.release();
        }catch(Exception ignore) {}
    }

    @Override
    public
    void onDestroy() {
        super.onDestroy();
        try {
            player.release();
        }catch(Exception ignore) {}
    }
}
