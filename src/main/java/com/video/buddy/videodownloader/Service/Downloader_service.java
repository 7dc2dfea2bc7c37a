/*
 * Runs as a foreground service that queues one PRDownloader download for each start intent
 * carrying a "key" url, saving into a subfolder of the public Downloads directory. Per-download
 * state lives in public static parallel lists that share one index per download, plus the static
 * activeDownloads counter. The progress, completion, cancel and error listeners find their row by
 * download id and keep the lists and the single notification with id 1 current. Progress goes out
 * as throttled "downloadServcAdapter_" broadcasts with CODE 1, and when the counter reaches zero a
 * CODE 2 broadcast is sent and the service stops.
 */
package com.video.buddy.videodownloader.Service;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import com.downloader.PRDownloader;

import com.downloader.OnDownloadListener;
import com.downloader.PRDownloaderConfig;
import com.downloader.Progress;
import com.downloader.OnProgressListener;
import com.downloader.OnCancelListener;
import com.downloader.request.DownloadRequest;
import com.downloader.Error;

import com.video.buddy.videodownloader.Activity.MainActivity;
import app.status.ui.ProgressFragment;
import com.video.buddy.videodownloader.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class Downloader_service extends Service {
    /**
     * Row i of every list below describes the same download, so every add and remove must touch
     * all of them together to keep the rows aligned.
     */
    public static ArrayList<Boolean> ongoingFlags = new ArrayList<>();
    public static ArrayList<Integer> downloadIds = new ArrayList<>();
    public static ArrayList<String> fileNames = new ArrayList<>();
    public static ArrayList<Integer> progressValues = new ArrayList<>();
    public static ArrayList<String> downloadKeys = new ArrayList<>();
    public static ArrayList<String> statusTexts = new ArrayList<>();
    public static ArrayList<String> downloadUrls = new ArrayList<>();
    public static int runningCount = 0;
    /**
     * Counts downloads started and not yet completed, cancelled or failed. Each of those listeners
     * decrements it, and whichever brings it to zero stops the service.
     */
    public static int activeDownloads = 0;
    public String url;
    public String downloadPath;
    public String fileName;
    /**
     * currentBytes is shown with two decimals and totalBytes with one; for example, 5242880 of
     * 10485760 bytes reads "5.00 Mb / 10.0 Mb".
     */
    public DecimalFormat megabyteFormat = new DecimalFormat("0.00");
    public DecimalFormat shortMegabyteFormat = new DecimalFormat("0.0");
    public NotificationCompat.Builder notificationBuilder;
    public NotificationManagerCompat notificationManager;
    public boolean paused;

    /**
     * Runs once per service instance before any onStartCommand, so the downloader is initialised
     * and the channel exists before a request is built or a notification is posted.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Application application = getApplication();

        PRDownloaderConfig config = PRDownloaderConfig.newBuilder().build();

        PRDownloader.initialize(application, config);
        // The notifications below post to this channel, which must exist from API 26 on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This id must match the one buildNotification passes; low importance lets the
            // repeated count updates post without sound.
            NotificationChannel channel = new NotificationChannel("downloadServiceID", "Downloader", NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
    }

    /**
     * Returning null means the service can only be started, not bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Replaces both kinds of slash with underscores so a title cannot name a subdirectory; for
     * example, "Cats/Dogs" becomes "Cats_Dogs". A null name passes through and is later
     * concatenated as the text "null".
     */
    private static String toFileName(String name) {
        if (name == null) {
            return null;
        }
        return name.replace('/', '_').replace('\\', '_');
    }


    /**
     * Each call returns a new builder that callers give their own text. setOnlyAlertOnce keeps
     * repeated posts under id 1 from alerting again while the notification is shown.
     */
    public NotificationCompat.Builder buildNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "downloadServiceID");

        builder.setSmallIcon(R.drawable.app_icon_small);
        builder.setContentTitle("Downloader");
        builder.setContentText("Downloading..");
        builder.setOnlyAlertOnce(true);

        builder.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), 0));

        return builder;
    }

    /**
     * stopForeground(false) leaves the last posted notification visible, such as its final count
     * text.
     */
    @Override
    public void onDestroy() {
        stopForeground(false);
        super.onDestroy();
    }

    /**
     * Each call adds one download. The foreground notification is posted before the url check, so
     * an intent without "key" shows it briefly until stopForeground(true) removes it and the
     * service stops.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        notificationBuilder = buildNotification();
        startForeground(1, notificationBuilder.build());

        if (intent.hasExtra("key")) {
            url = intent.getStringExtra("key");
        } else {
            stopForeground(true);
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
        notificationManager = NotificationManagerCompat.from(this);

        // Files go to the download_dir_name folder inside the public Downloads directory; mkdirs
        // creates any missing levels.
        File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File directorysub = new File(directory, getResources().getString(R.string.download_dir_name));
        if (!directorysub.exists()) {
            directorysub.mkdirs();
        }
        downloadPath = directorysub.getAbsolutePath();

        // With a video name, the extension comes from the url; for example, "a/b" with
        // ".../clip.mp4" gives "a_b.mp4". Without a name, URLUtil.guessFileName derives the whole
        // name from the url.
        if (intent.hasExtra("videoName")) {
            fileName = (toFileName(intent.getStringExtra("videoName")) + "." + MimeTypeMap.getFileExtensionFromUrl(url));
        } else {
            fileName = URLUtil.guessFileName(url, null, MimeTypeMap.getFileExtensionFromUrl(url));
        }

        // These two rows are appended now and the other five after start, so they share an index
        // as long as no other row is added or removed in between.
        progressValues.add(0);
        Downloader_service.statusTexts.add("Queued..");
        // Used only after completion, to ask the media scanner to index the finished file.
        final File downloadedFile = new File(downloadPath, fileName);
        final DownloadRequest myRequest = PRDownloader.download(url, downloadPath, fileName).build();

        // A one-element array, because the anonymous listener must update its last-broadcast time
        // and a captured local variable would have to be effectively final.
        final long[] startTime = {Calendar.getInstance().getTimeInMillis()};
        myRequest.setOnProgressListener(new OnProgressListener() {
            @Override
            public void onProgress(Progress progress) {

                // totalBytes is -1 when the server sends no length: the percent stays 0 then
                long currentProgress = progress.totalBytes > 0 ? progress.currentBytes * 100 / progress.totalBytes : 0;

                // Finds this request's row by id. Until the id is appended below, progress updates
                // no row. For example, 5242880 of 10485760 bytes stores 50.
                for (int i = 0; i < downloadIds.size(); i++) {
                    if (downloadIds.get(i) == myRequest.getDownloadId()) {
                        progressValues.set(i, (int) currentProgress);
                        statusTexts.set(i, megabyteFormat.format(progress.currentBytes / (1024.0 * 1024.0)) + " Mb / " +
                                shortMegabyteFormat.format(progress.totalBytes / (1024.0 * 1024.0)) + " Mb");
                        // Limits broadcasts and adapter refreshes to one per 500 ms per download,
                        // while the list values above are updated on every callback.
                        if (Calendar.getInstance().getTimeInMillis() - 500 > startTime[0]) {
                            startTime[0] = Calendar.getInstance().getTimeInMillis();

                            sendBroadcast(new Intent("downloadServcAdapter_").putExtra("CODE", 1));
                            if (ProgressFragment.progressAdapter != null) ProgressFragment.progressAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });

        // A cancelled download is counted out of activeDownloads and the notification count is
        // updated, but its rows stay in the lists.
        myRequest.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel() {

                activeDownloads--;
                notificationManager.notify(1, buildNotification().setContentText(activeDownloads + " file(s) downloading...").build());
                if (activeDownloads == 0) {
                    sendBroadcast(new Intent("downloadServcAdapter_").putExtra("CODE", 2));
                    stopSelf();
                }
            }
        });

        final OnDownloadListener downloadListener = new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {


                // Removes the finished download from all seven lists at the same index, so later
                // rows shift down together and stay aligned.
                for (int i = 0; i < downloadIds.size(); i++) {
                    if (downloadIds.get(i) == myRequest.getDownloadId()) {
                        Toast.makeText(getBaseContext(), " Download Complete.", Toast.LENGTH_SHORT).show();
                        downloadUrls.remove(i);
                        downloadIds.remove(i);
                        fileNames.remove(i);
                        statusTexts.remove(i);
                        downloadKeys.remove(i);
                        progressValues.remove(i);
                        ongoingFlags.remove(i);
                        if (ProgressFragment.progressAdapter != null) ProgressFragment.progressAdapter.notifyDataSetChanged();
                    }
                }
                // Any exception from the scan request is only printed, so the counter update below
                // still runs.
                try {
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(downloadedFile)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // With two downloads active, finishing one posts "1 file(s) downloading...";
                // finishing the last posts 0, sends CODE 2 and stops the service.
                activeDownloads--;
                notificationManager.notify(1, buildNotification().setContentText(activeDownloads + " file(s) downloading...").build());
                if (activeDownloads == 0) {
                    sendBroadcast(new Intent("downloadServcAdapter_").putExtra("CODE", 2));
                    stopSelf();
                }


            }

            // A failed download keeps its row (it reads UNKNOWN, so the progress list can restart
            // it) but no longer counts as downloading.
            @Override
            public void onError(Error error) {
                activeDownloads--;
                notificationManager.notify(1, buildNotification().setContentText(activeDownloads + " file(s) downloading...").build());
                if (activeDownloads == 0) {
                    sendBroadcast(new Intent("downloadServcAdapter_").putExtra("CODE", 2));
                    stopSelf();
                }
            }
        };

        // The request id is the hash code of the MD5 hex digest of its url, directory and file name
        String idSource = url + File.separator + downloadPath + File.separator + fileName;
        // Java platforms must provide MD5 and UTF-8, so these catches only turn checked exceptions
        // into unchecked ones.
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("MD5").digest(idSource.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("NoSuchAlgorithmException", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("UnsupportedEncodingException", e);
        }
        // Each byte becomes two lowercase hex characters, so the 16-byte digest gives a
        // 32-character string.
        StringBuilder hex = new StringBuilder(digest.length * 2);
        for (byte value : digest) {
            // Masking turns the signed byte into 0 to 255; for example, -1 becomes 255, which
            // appends "ff".
            int unsigned = value & 0xff;
            // Pads small values; for example, 10 appends "0a" rather than "a", keeping every byte
            // at two characters.
            if (unsigned < 16) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(unsigned));
        }
        // The listeners compare this stored id with myRequest.getDownloadId(), so they find this
        // row only when the two values agree.
        int downloadId = hex.toString().hashCode();

        // Register the request in the queue and submit it for execution
        myRequest.start(downloadListener);

        // These rows are added after start; downloadKeys records the status text PRDownloader
        // reports for this id at this moment.
        downloadUrls.add(url);
        downloadIds.add(downloadId);
        fileNames.add(fileName);
        downloadKeys.add(PRDownloader.getStatus(downloadId).toString());
        ongoingFlags.add(false);

        // Incremented once for each intent that got past the url check, matching the single
        // decrement that its terminal listener makes.
        activeDownloads++;


        // Uses the same id 1 as the foreground notification, so this replaces its text with the
        // current count.
        notificationManager.notify(1, buildNotification().setContentText(activeDownloads + " file(s) downloading...").build());
        return super.onStartCommand(intent, flags, startId);
    }


}
