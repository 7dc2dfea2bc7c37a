package com.video.buddy.videodownloader.Service;

import android.app.Application;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.Toast;

import b.h.d.f_2;
import b.h.d.j;
import b.w.x;

import c.c.c_2;
import c.c.g_2;
import c.c.i;
import c.c.o.a_2;
import c.c.o.b_2;
import c.c.p.e_2;

import com.video.buddy.videodownloader.Activity.MainActivity;
import com.video.buddy.videodownloader.Fragment.ProgressFragment;
import com.video.buddy.videodownloader.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class Downloader_service extends Service {
    public static ArrayList<Boolean> ongoingFlags = new ArrayList<>();
    public static ArrayList<Integer> downloadIds = new ArrayList<>();
    public static ArrayList<String> fileNames = new ArrayList<>();
    public static ArrayList<Integer> progressValues = new ArrayList<>();
    public static ArrayList<String> downloadKeys = new ArrayList<>();
    public static ArrayList<String> statusTexts = new ArrayList<>();
    public static ArrayList<String> downloadUrls = new ArrayList<>();
    public static int lastId = 0;
    public static int activeDownloads = 0;
    public String url;
    public String downloadPath;
    public String fileName;
    public DecimalFormat megabyteFormat = new DecimalFormat("0.00");
    public DecimalFormat shortMegabyteFormat = new DecimalFormat("0.0");
    public f_2 notificationBuilder;
    public j notificationManager;
    public boolean paused;

    {
        Application application = getApplication();

        g_2.b_2 configBuilder = new g_2.b_2();

        g_2 config = new g_2(configBuilder, null);
        a_2.f.a(application, config);
        b_2.a();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private static String toFileName(String name) {
        if (name == null) {
            return null;
        }
        return name.replace('/', '_').replace('\\', '_');
    }


    public f_2 buildNotification() {
        f_2 builder = new f_2(this, "downloadServiceID");

        builder.O.icon = R.drawable.app_icon_small;
        builder.b("Downloader");
        builder.a("Downloading..");
        builder.a(8, true);

        builder.f = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), 0);

        return builder;
    }

    @Override
    public void onDestroy() {
        stopForeground(false);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        notificationBuilder = buildNotification();
        startForeground(1, notificationBuilder.a());

        if (intent.hasExtra("key")) {
            url = intent.getStringExtra("key");
        } else {
            stopForeground(true);
            stopSelf();
        }
        notificationManager = new j(this);

        File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File directorysub = new File(directory, getResources().getString(R.string.download_dir_name));
        if (!directorysub.exists()) {
            directorysub.mkdirs();
        }
        downloadPath = directorysub.getAbsolutePath();

        if (intent.hasExtra("videoName")) {
            fileName = (toFileName(intent.getStringExtra("videoName")) + "." + MimeTypeMap.getFileExtensionFromUrl(url));
        } else {
            fileName = URLUtil.guessFileName(url, null, MimeTypeMap.getFileExtensionFromUrl(url));
        }

        progressValues.add(0);
        Downloader_service.statusTexts.add("Queued..");
        final e_2 req = new e_2(url, downloadPath, fileName);
        final c.c.p.a_2 myRequest = new c.c.p.a_2(req);

        final long[] startTime = {Calendar.getInstance().getTimeInMillis()};
        myRequest.l = new c.c.e_2() {
            @Override
            public void a(i progress) {

                long currentProgress = progress.b * 100 / progress.c_4;

                for (int i = 0; i < downloadIds.size(); i++) {
                    if (downloadIds.get(i) == myRequest.q) {
                        progressValues.set(i, (int) currentProgress);
                        statusTexts.set(i, megabyteFormat.format(progress.b / (1024.0 * 1024.0)) + " Mb / " +
                                shortMegabyteFormat.format(progress.c_4 / (1024.0 * 1024.0)) + " Mb");
                        if (Calendar.getInstance().getTimeInMillis() - 500 > startTime[0]) {
                            startTime[0] = Calendar.getInstance().getTimeInMillis();

                            new Intent("downloadServcAdapter_").putExtra("CODE", 1);
                            if (ProgressFragment.progressAdapter != null) ProgressFragment.progressAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        };

        myRequest.p = new c.c.b_2() {
            @Override
            public void a() {

                activeDownloads--;
                notificationManager.a(1, buildNotification().a(activeDownloads + " file(s) downloading...").a());
                if (activeDownloads == 0) {
                    sendBroadcast(new Intent("downloadServcAdapter_").putExtra("CODE", 2));
                    stopSelf();
                }
            }
        };

        myRequest.m = new c_2() {
            @Override
            public void a() {


                for (int i = 0; i < downloadIds.size(); i++) {
                    if (downloadIds.get(i) == myRequest.q) {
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
                try {
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(downloadPath))));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                activeDownloads--;
                notificationManager.a(1, buildNotification().a(activeDownloads + " file(s) downloading...").a());
                if (activeDownloads == 0) {
                    sendBroadcast(new Intent("downloadServcAdapter_").putExtra("CODE", 2));
                    stopSelf();
                }


            }
        };

        // The request id is the hash code of the MD5 hex digest of its url, directory and file name
        String idSource = myRequest.b + File.separator + myRequest.c_4 + File.separator + myRequest.d;
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("MD5").digest(idSource.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("NoSuchAlgorithmException", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("UnsupportedEncodingException", e);
        }
        StringBuilder hex = new StringBuilder(digest.length * 2);
        for (byte value : digest) {
            int unsigned = value & 0xff;
            if (unsigned < 16) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(unsigned));
        }
        myRequest.q = hex.toString().hashCode();

        // Register the request in the queue and submit it for execution
        b_2 queue = b_2.a();
        queue.a.put(myRequest.q, myRequest);
        myRequest.s = c.c.j.QUEUED;
        myRequest.e = queue.b.incrementAndGet();
        myRequest.f = ((c.c.k.b_2) c.c.k.a_2.a().a).a.submit(new c.c.o.c_2(myRequest));

        downloadUrls.add(url);
        downloadIds.add(myRequest.q);
        fileNames.add(myRequest.d);
        downloadKeys.add(x.a(myRequest.q).toString());
        ongoingFlags.add(false);

        activeDownloads++;


        notificationManager.a(1, buildNotification().a(activeDownloads + " file(s) downloading...").a());
        return super.onStartCommand(intent, flags, startId);
    }


}
