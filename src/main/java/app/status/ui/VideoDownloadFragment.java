/*
 * Shows one entry of the videos list, chosen by position, and plays it with ExoPlayer: from the
 * copy under MediaUtils.downloadPath when that file exists, otherwise streamed from the entry's
 * URL. The delete, download and share buttons all go through onClick. Download and share first
 * create a placeholder file, then startDownload fetches into it while a progress dialog shows, and
 * the success callback refreshes the buttons and, in share mode, shares the result. The public
 * fields are shared state that CancelDownloadListener, ControlsToggleListener and ProgressUpdater
 * read and write. The creator must set activity, videos and showDownloadButton before onCreateView
 * and onResume run.
 */
package app.status.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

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
import com.coolerfall.download.DownloadCallback;
import com.coolerfall.download.DownloadManager;
import com.coolerfall.download.DownloadRequest;
import com.coolerfall.download.OkHttpDownloader;
import com.coolerfall.download.Priority;

import app.status.core.helper.LinkProcessor;
import app.status.util.MediaUtils;

import com.google.android.exoplayer2.ui.PlayerView;
import com.video.buddy.videodownloader.Model.VideosData;
import com.video.buddy.videodownloader.R;
import com.white.progressview.CircleProgressView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

@SuppressLint("ValidFragment")
public class VideoDownloadFragment extends Fragment implements View.OnClickListener {

    /**
     * Static, so every instance shares it: when a video ends, the ended-state handler clears it
     * and advances the pager 1500 ms later only if it is still false, so code that sets it true in
     * that window stops the advance.
     */
    public static boolean autoAdvance;
    public TextView statusName;
    public ProgressBar videoProgress;
    public RelativeLayout deleteLayout, downloadLayout, videoLayout,shareLayout;
    public ImageView playButton;
    public Handler progressHandler;
    public Runnable progressRunnable;
    public PlayerView playerView;
    public Dialog confirmDialog;
    /**
     * Recomputed from the current title before each use, so it always names the title plus .mp4
     * inside MediaUtils.downloadPath.
     */
    public File outputFile;
    /**
     * Starts empty and is never filled here; position must be a valid index into it before
     * onResume, updateButtons or any button handler runs.
     */
    public ArrayList<VideosData> videos = new ArrayList<>();
    public Dialog downloadDialog;
    public Boolean showDownloadButton;
    /**
     * Starts true because onResume starts the player with play-when-ready on;
     * ControlsToggleListener flips it on each tap of the video area.
     */
    public boolean playing = true;
    /**
     * Not assigned anywhere in this class; it must be set before onCreateView, which builds the
     * download dialog from it.
     */
    public Activity activity;
    public CircleProgressView downloadProgressView;
    /**
     * Rebuilt by each startDownload call; CancelDownloadListener uses it with downloadId to cancel
     * the current request.
     */
    public DownloadManager downloader;
    /**
     * Set by the download and share handlers just before startDownload, and read again by the
     * download callbacks and CancelDownloadListener, so all of them act on the most recently
     * requested file.
     */
    public String filePath;
    /**
     * The id returned by the latest downloader.add; it is used only for cancelling.
     */
    public int downloadId;
    public DefaultDataSourceFactory dataSourceFactory;
    public DefaultBandwidthMeter bandwidthMeter;
    public DefaultExtractorsFactory extractorsFactory;
    public SimpleExoPlayer player;
    public ExtractorMediaSource mediaSource;
    public DefaultTrackSelector trackSelector;
    public AdaptiveTrackSelection.Factory selectionFactory;
    /**
     * Index of this page's entry in videos; the ended-state handler scrolls the pager to position
     * + 1.
     */
    public final int position;
    public ImageView handUpImage;
    /**
     * Set by the button that started the download: false for download, true for share, in which
     * case onSuccess also opens the share chooser.
     */
    public boolean shareMode;


    public VideoDownloadFragment(int position) {
        this.position = position;
    }

    /**
     * Each path separator in the name becomes an underscore, so the file lands directly in the
     * download folder; for example the title a/b gives a_b.mp4 rather than b.mp4 inside a
     * subfolder a.
     */
    private File outputFileFor(String name) {
        return new File(MediaUtils.downloadPath, name.replace(File.separatorChar, '_'));
    }

    /**
     * Depth-first: children go before their directory, because File.delete removes a directory
     * only once it is empty. Each delete result is ignored, so a failure is not reported.
     */
    public void deleteRecursive(File file) {
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }

    /**
     * Sends the file through a share chooser, with a text naming the app and its store page. Names
     * without .mp4 are ignored, though every name built in this class ends in .mp4.
     */
    public final void shareFile(File file) {
        if (Build.VERSION.SDK_INT < 24) {
            if (file.getName().contains(".mp4")) {
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);

                    shareIntent.setType("video/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                    String shareBody = "\n" + getString(R.string.app_name) + ",\nPresent your creativity\n\n";
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody + "Download Now :  https://play.google.com/store/apps/details?id=" + activity.getPackageName() + "\n\n");
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    // An ActivityNotFoundException from starting the chooser is only printed.
                    startActivity(Intent.createChooser(shareIntent, "Share Video using"));
                } catch (ActivityNotFoundException ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            if (file.getName().contains(".mp4")) {
                try {
                    Uri shareUri = FileProvider.getUriForFile(activity, "com.video.buddy.videodownloader.provider", file);
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);

                    shareIntent.setType("video/*");
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                    String shareBody = "\n" + getString(R.string.app_name) + ",\nPresent your creativity\n\n";
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody + "Download Now :  https://play.google.com/store/apps/details?id=" + activity.getPackageName() + "\n\n");
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    startActivity(Intent.createChooser(shareIntent, "Share Video using"));
                } catch (ActivityNotFoundException ex) {
                    ex.printStackTrace();
                }
            }

        }

    }

    /**
     * When showDownloadButton is true, download shows and delete hides; otherwise the reverse. The
     * selected state marks whether the copy is on disk.
     */
    public final void updateButtons() {
        if (showDownloadButton) {
            downloadLayout.setVisibility(View.VISIBLE);
            deleteLayout.setVisibility(View.GONE);
        } else {
            downloadLayout.setVisibility(View.GONE);
            deleteLayout.setVisibility(View.VISIBLE);
        }
        // Always appends ".mp4", as the download and share buttons do, so all name the same file.
        outputFile = outputFileFor(videos.get(position).getTitle()+".mp4");
        // The empty placeholder of a running download also exists, so it marks the button selected
        // too.
        if(outputFile.exists()){
            downloadLayout.setSelected(true);
        }else{
            downloadLayout.setSelected(false);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.video.buddy.videodownloader.R.id.relative_layout_delete:
                // The handler is stored in the static MediaUtils.dialogHandler and replaces
                // whatever was there, so a message sent to that field reaches only the fragment
                // that opened a prompt last.
                confirmDialog = MediaUtils.createMessageDialog(activity, "Are you sure you want to delete all file?");
                MediaUtils.dialogHandler = new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message message) {
                        // This is the entry's source path from getVideo, not the downloaded copy
                        // in outputFile. It is resolved for every message, including case 2, which
                        // does not use it.
                        File resourcePath = new File(videos.get(position).getVideo());
                        switch (message.what) {
                            case 1: {
                                message.what = 0;

                                if (confirmDialog.isShowing()) {
                                    confirmDialog.dismiss();
                                }
                                // A missing path deletes nothing and leaves the activity open;
                                // only the dialog closes. When the path exists, the activity is
                                // finished and then the toast is shown, each step guarded so that
                                // a failure in one does not stop the next.
                                if (resourcePath.exists()) {
                                    deleteRecursive(resourcePath);
                                    try {
                                        activity.finish();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        Toast.makeText(activity, "File Delete Successfully", Toast.LENGTH_SHORT).show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    if (confirmDialog.isShowing()) {
                                        confirmDialog.dismiss();
                                    }

                                }
                            }
                            break;
                            case 2: {
                                message.what = 0;

                                if (confirmDialog.isShowing()) {
                                    confirmDialog.dismiss();
                                }
                            }
                            break;

                        }
                        // Returning false lets the Handler's own handleMessage run after this
                        // callback.
                        return false;
                    }
                });
                // show() is skipped while the activity is finishing, and a BadTokenException from
                // a window that is already gone is swallowed, so the tap then has no effect.
                if (!activity.isFinishing())
                    try {
                        confirmDialog.show();
                    } catch (WindowManager.BadTokenException e) {
                    }
                break;
            case com.video.buddy.videodownloader.R.id.relative_layout_download:
                outputFile = outputFileFor(videos.get(position).getTitle()+".mp4");
                // Any file at this path counts, including the empty placeholder created below
                // while a download is still running.
                if (outputFile.exists()) {
                    Toast.makeText(activity, "Already Downloaded", Toast.LENGTH_SHORT).show();

                } else {
                    if (MediaUtils.isNetworkAvailable(activity)) {
                        try {
                            // mkdirs creates the download folder if needed, and createNewFile
                            // leaves an empty placeholder that makes exists() true at once;
                            // onFailure and CancelDownloadListener delete it again.
                            outputFile.getParentFile().mkdirs();
                            outputFile.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            // Set before startDownload because the completion callback reads
                            // shareMode and filePath when it fires, not when the download starts.
                            shareMode = false;
                            filePath = outputFile.getAbsolutePath();
                            startDownload(videos.get(position).getVideo());
                        } catch (Exception e) {
                            e.printStackTrace();
                            outputFile.delete();
                            downloadDialog.cancel();
                        }
                    } else {
                        MediaUtils.showNoInternetDialog(activity);
                    }
                }
                break;
            case com.video.buddy.videodownloader.R.id.relative_layout_share:
                // The same name as the download button's, so each finds the other's copy.
                String outputName = videos.get(position).getTitle()+".mp4";
                outputFile = outputFileFor(outputName);
                // An existing copy is shared straight away; otherwise it is downloaded first with
                // shareMode true, and onSuccess shares it.
                if (outputFile.exists()) {

                    try {
                        Toast.makeText(activity, "Share File", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    shareFile(outputFile);


                } else {
                    if (MediaUtils.isNetworkAvailable(activity)) {

                        try {
                            outputFile.getParentFile().mkdirs();
                            outputFile.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            shareMode = true;
                            filePath = outputFile.getAbsolutePath();
                            startDownload(videos.get(position).getVideo());
                        } catch (Exception e) {
                            e.printStackTrace();
                            outputFile.delete();
                            downloadDialog.cancel();
                        }

                    } else {

                        MediaUtils.showNoInternetDialog(activity);

                    }
                }
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Builds the page's views and makes this fragment the click listener for delete, download
        // and share; the player is created later, in onResume.
        View view = inflater.inflate(com.video.buddy.videodownloader.R.layout.fragment_video, container, false);

        handUpImage = view.findViewById(com.video.buddy.videodownloader.R.id.image_view_hand_up);
        handUpImage.setVisibility(View.GONE);
        statusName = view.findViewById(com.video.buddy.videodownloader.R.id.status_name);
        deleteLayout = view.findViewById(com.video.buddy.videodownloader.R.id.relative_layout_delete);
        deleteLayout.setOnClickListener(this);
        downloadLayout = view.findViewById(com.video.buddy.videodownloader.R.id.relative_layout_download);
        downloadLayout.setOnClickListener(this);
        shareLayout = view.findViewById(com.video.buddy.videodownloader.R.id.relative_layout_share);
        shareLayout.setOnClickListener(this);
        videoProgress = view.findViewById(com.video.buddy.videodownloader.R.id.video_progress);
        videoLayout = view.findViewById(com.video.buddy.videodownloader.R.id.relative_layout_video);
        playButton = view.findViewById(com.video.buddy.videodownloader.R.id.play);
        playerView = view.findViewById(com.video.buddy.videodownloader.R.id.mPlay_view);



        // One download dialog per view, reused by every startDownload. It is built from activity,
        // which must already be set.
        downloadDialog = new Dialog(activity, com.video.buddy.videodownloader.R.style.AppTheme);


        //DRAWING THE DIALOG
        ColorDrawable dialogColor = new ColorDrawable(Color.TRANSPARENT);

        downloadDialog.getWindow().setBackgroundDrawable(dialogColor);
        LayoutInflater inflater1 = activity.getLayoutInflater();
        View mLayout = inflater1.inflate(com.video.buddy.videodownloader.R.layout.dialog_download, null);
        downloadDialog.setContentView(mLayout);
        // The back key and outside taps cannot close it, so it closes only through the cancel
        // control or the download callbacks.
        downloadDialog.setCancelable(false);

        downloadProgressView = mLayout.findViewById(com.video.buddy.videodownloader.R.id.circle_progress_normal);

        TextView tvDialogText = downloadDialog.findViewById(com.video.buddy.videodownloader.R.id.tvDialogText);
        tvDialogText.setText("Please Wait");
        LinearLayout tvDialogCancel = downloadDialog.findViewById(com.video.buddy.videodownloader.R.id.tvDialogCancel);
        // The cancel control deletes the partial file, cancels the request and closes the dialog.
        tvDialogCancel.setOnClickListener(new CancelDownloadListener(this));

        return view;
    }





    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // player is null until onResume builds one; the catch absorbs the NullPointerException
            // when none was built.
            player.release();
        } catch (Exception e) {
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Releasing on pause pairs with onResume, which builds a fresh player each time the page
        // comes back.
        try {
            player.release();
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The local copy takes precedence: if the file exists, playback reads it; otherwise the
        // entry's URL is streamed, and only when a network is available.
        outputFile = outputFileFor(videos.get(position).getTitle()+".mp4");

        if(outputFile.exists()){

            try {
                extractorsFactory = new DefaultExtractorsFactory();
                dataSourceFactory = new DefaultDataSourceFactory(activity, Util.getUserAgent(getActivity(), getActivity().getString(R.string.app_name)));
                bandwidthMeter = new DefaultBandwidthMeter();
                // The absolute path is parsed as a URI with no scheme, which ExoPlayer's default
                // data source reads as a local file.
                mediaSource = new ExtractorMediaSource(Uri.parse(outputFile.getAbsolutePath()), dataSourceFactory, extractorsFactory, null, null);
                selectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
                trackSelector = new DefaultTrackSelector(selectionFactory);
                player = ExoPlayerFactory.newSimpleInstance(getActivity(), trackSelector);
                playerView.setPlayer(player);
                player.prepare(mediaSource);
                playButton.setVisibility(View.GONE);
                player.setPlayWhenReady(true);
                // register the state listener with the player
                PlayerStateListener stateListener = new PlayerStateListener();
                player.addListener(stateListener);
                progressHandler = new Handler();
                progressRunnable = new LocalProgressUpdater(this);
                progressHandler.postDelayed(progressRunnable, 0);

            } catch (Exception e) {
                Toast.makeText(activity, "No Media found", Toast.LENGTH_LONG).show();

            }

        }else{
            if (MediaUtils.isNetworkAvailable(activity)) {
                try {
                    extractorsFactory = new DefaultExtractorsFactory();
                    dataSourceFactory = new DefaultDataSourceFactory(activity, Util.getUserAgent(getActivity(), getActivity().getString(R.string.app_name)));
                    bandwidthMeter = new DefaultBandwidthMeter();
                    // Each whitespace character becomes %20 so the URL parses; for example a/my
                    // clip.mp4 becomes a/my%20clip.mp4. Tabs and line breaks also turn into %20.
                    String video = videos.get(position).getVideo().replaceAll("\\s", "%20");
                    mediaSource = new ExtractorMediaSource(Uri.parse(video), dataSourceFactory, extractorsFactory, null, null);
                    selectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
                    trackSelector = new DefaultTrackSelector(selectionFactory);
                    player = ExoPlayerFactory.newSimpleInstance(getActivity(), trackSelector);
                    playerView.setPlayer(player);
                    player.prepare(mediaSource);
                    playButton.setVisibility(View.GONE);
                    player.setPlayWhenReady(true);
                    // register the state listener with the player
                    PlayerStateListener stateListener = new PlayerStateListener();
                    player.addListener(stateListener);
                    progressHandler = new Handler();
                    progressRunnable = new ProgressUpdater(this);
                    // A 0 ms delay runs the first ProgressUpdater pass on the next turn of the
                    // main loop; each pass then reposts progressRunnable every 10 ms.
                    progressHandler.postDelayed(progressRunnable, 0);

                } catch (Exception e) {
                    Toast.makeText(activity, "No Media found", Toast.LENGTH_LONG).show();

                }
            } else {
                // With neither a local copy nor a network, no new player is created, and only the
                // title and buttons below are set up.
                MediaUtils.showNoInternetDialog(activity);
            }
        }
        statusName.setText(videos.get(position).getTitle());
        statusName.setSelected(true);

        videoLayout.setOnClickListener(new ControlsToggleListener(this));



        // Reads showDownloadButton, so it must be non-null by now.
        updateButtons();
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // Released again on stop; any exception from a null or already released player is
            // ignored.
            player.release();
        } catch (Exception e) {
        }
    }

    /**
     * Starts a download of video to filePath and shows the progress dialog. It throws
     * IllegalArgumentException for a non-http(s) URL or a directory destination, after the dialog
     * is already shown, and callers catch it, close the dialog and delete the placeholder.
     */
    public final void startDownload(String video) {
        // Each call builds a new DownloadManager with an OkHttp client and a pool of three
        // threads, and replaces downloader, so a cancel always goes to the manager of the latest
        // request.
        DownloadManager.Builder downloaderConfig = new DownloadManager.Builder();
        downloaderConfig.context(activity);

        okhttp3.OkHttpClient okHttpClient = new okhttp3.OkHttpClient.Builder().build();
        downloaderConfig.downloader(OkHttpDownloader.create(okHttpClient));

        downloaderConfig.threadPoolSize(3);
        downloader = downloaderConfig.build();

        // LinkProcessor is created once, with this activity, and kept in its static instance for
        // later calls.
        if (LinkProcessor.instance == null) {
            LinkProcessor.instance = new LinkProcessor(activity);
        }
        LinkProcessor.instance.process(video, null);

        if (!activity.isFinishing()) {
            try {
                if (downloadDialog != null) {
                    downloadDialog.show();
                }
            } catch (WindowManager.BadTokenException e) {
            }
        }

        // the request is built call by call, with the same checks its builder applies
        DownloadRequest.Builder request = new DownloadRequest.Builder();
        Uri uri = Uri.parse(video);
        request.uri(uri);
        String scheme = uri.getScheme();
        if (!"http".equals(scheme) && !"https".equals(scheme)) {
            throw new IllegalArgumentException("url should start with http or https");
        }
        // Retries are set to 5 with a 2000 ms gap, and onProgress is requested once every 1000 ms.
        request.retryTime(5);
        TimeUnit firstUnit = TimeUnit.SECONDS;
        // 2 seconds is 2000 ms. The check keeps the value within int range, which
        // matters only if the interval changes.
        long firstInterval = firstUnit.toMillis(2L);
        if (firstInterval > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("interval too large");
        }
        request.retryInterval(firstInterval, TimeUnit.MILLISECONDS);
        TimeUnit secondUnit = TimeUnit.SECONDS;
        long secondInterval = secondUnit.toMillis(1L);
        if (secondInterval > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("interval too large");
        }
        request.progressInterval(secondInterval, TimeUnit.MILLISECONDS);
        request.priority(Priority.HIGH);
        request.allowedNetworkTypes(3);
        // filePath was set by the caller. A directory there is refused, while the empty
        // placeholder file is accepted as the destination.
        String destinationPath = filePath;
        if (new File(destinationPath).isDirectory()) {
            throw new IllegalArgumentException("destinationFilePath cannot be a directory");
        }
        request.destinationFilePath(destinationPath);
        request.downloadCallback(new DownloadCallback() {
                    @Override
                    public void onStart(int downloadId, long bytesWritten) {
                        super.onStart(downloadId, bytesWritten);
                    }

                    @Override
                    public void onRetry(int downloadId) {
                        super.onRetry(downloadId);


                    }

                    @Override
                    public void onProgress(int downloadId, long bytesWritten, long total) {
                        super.onProgress(downloadId, bytesWritten, total);
                        // The percentage is computed in double, because long division would
                        // truncate to zero; for example 512 of 2048 bytes gives 0.25 * 100 = 25.
                        downloadProgressView.setProgress((int) (((double) bytesWritten / (double) total) * 100));
                    }

                    @Override
                    public void onSuccess(int downloadId, String downloadedPath) {
                        super.onSuccess(downloadId, downloadedPath);
                        // The dialog closes first; updateButtons then marks the download button
                        // selected, now that the file is on disk.
                        if (downloadDialog != null && downloadDialog.isShowing()) {
                            downloadDialog.cancel();
                        }
                        updateButtons();
                        try {
                            Toast.makeText(activity, "Download Successfully", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Only a download started by the share button goes on to the chooser.
                        if(shareMode){
                            shareFile(new File(filePath));
                        }
                        try {
                            // Asks the media scanner to index the new file so that media apps can
                            // find it; a failure here does not affect the download.
                            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri contentUri = Uri.fromFile(new File(filePath));
                            mediaScanIntent.setData(contentUri);
                            getActivity().sendBroadcast(mediaScanIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }



                    }

                    @Override
                    public void onFailure(int downloadId, int errorCode, String errorMessage) {
                        super.onFailure(downloadId, errorCode, errorMessage);
                        // As on Cancel: the placeholder goes, so a later tap downloads again.
                        new File(filePath).delete();
                        if (downloadDialog != null && downloadDialog.isShowing()) {
                            downloadDialog.cancel();
                        }
                    }
                });
        // The id returned here is what CancelDownloadListener passes to downloader.cancel.
        downloadId = downloader.add(request.build());
    }

    /**
     * Keeps the screen awake during playback, and when a video ends, shows the hand hint and
     * schedules the move to the next page.
     */
    public class PlayerStateListener extends Player.DefaultEventListener {

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // The screen stays on only while playback is wanted and the state is buffering or
            // ready; idle, ended or paused lets it sleep.
            if (playbackState != Player.STATE_IDLE && playbackState != Player.STATE_ENDED && playWhenReady) {
                playerView.setKeepScreenOn(true);

            } else {
                playerView.setKeepScreenOn(false);
            }
            // Everything below runs only once playback has reached its end.
            if (playbackState != Player.STATE_ENDED) {
                return;
            }
            // handHintsLeft acts as a remaining count for the hint; each ended video uses one until
            // it reaches 0.
            if (MediaUtils.handHintsLeft != 0) {
                MediaUtils.handHintsLeft = MediaUtils.handHintsLeft - 1;
                handUpImage.setVisibility(View.VISIBLE);
                // Slides the image up from 100 pixels below into place over 1000 ms; with a repeat
                // count of 1 it plays twice, and fill-after holds it at the final position.
                TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, 100.0f, 0.0f);
                animation.setDuration(1000);
                animation.setFillAfter(true);
                animation.setRepeatCount(1);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        try {
                            // Resource id 0 clears the image once the animation ends, so the hint
                            // disappears while the view stays visible.
                            handUpImage.setImageResource(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                handUpImage.startAnimation(animation);
            }
            // The total delay from the end of the video to the scroll is 1500 + 150 = 1650 ms. The
            // flag is read when the first delay expires, so only a change made within those 1500
            // ms counts.
            autoAdvance = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!autoAdvance) {
                        playButton.setVisibility(View.GONE);
                        new Handler().postDelayed(new PlayIndexRunnable(position + 1), 150);
                    }
                }
            }, 1500);
        }
    }
}
