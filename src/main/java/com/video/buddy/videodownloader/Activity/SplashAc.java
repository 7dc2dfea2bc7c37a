/*
 * Runs the launch screen. onCreate styles the status bar, creates MediaUtils.downloadDir if it is
 * absent, and stores the display height in the static screenHeight, from which other screens size
 * their views. Each onResume does one of three things: it sends the user to PermissionActivity,
 * or, when the network check passes, waits for an interstitial with a ten-second SplashTimer, or,
 * when the check fails, posts SplashRedirect after two seconds. onPause cancels both the timer and
 * the posted redirect. SplashTimer reads waitingForAd and interstitialAd, and SplashAdListener
 * receives this activity.
 */
package com.video.buddy.videodownloader.Activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.navigation.SplashAdListener;
import app.navigation.SplashRedirect;
import app.status.util.MediaUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.video.buddy.videodownloader.R;
import com.wang.avi.AVLoadingIndicatorView;

public class SplashAc extends AppCompatActivity {
    /**
     * Pixel height of the default display, set in onCreate. It stays 0 until then, and
     * SettingActivity divides it by 5.
     */
    public static int screenHeight;
    public AVLoadingIndicatorView loadingIndicator;

    public InterstitialAd interstitialAd;
    public boolean waitingForAd = true;
    /**
     * Runs 10000 ms in total with a 10 ms interval, so there are up to about 1000 onTick calls
     * before onFinish.
     */
    public CountDownTimer splashTimer = new SplashTimer(10000, 10);
    public Handler redirectHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.appStatusBar));
            }
        } catch (Exception exception){
        }

        setContentView(R.layout.activity_splash);

        if (!MediaUtils.downloadDir.exists()) {
            MediaUtils.downloadDir.mkdirs();
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        screenHeight = displayMetrics.heightPixels;

        loadingIndicator = findViewById(R.id.AVLoadingIndicatorView);
    }

    @Override
    public void onResume() {
        super.onResume();
        Context context = this;

        boolean readDenied = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
        boolean writeDenied = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;

        // Both permissions must be denied to reach PermissionActivity. If either is granted (for
        // example, read granted and write denied), the splash continues.
        if (readDenied && writeDenied) {
            loadingIndicator.setVisibility(View.INVISIBLE);

            Intent permissionIntent = new Intent(SplashAc.this,PermissionActivity.class);
            startActivity(permissionIntent);
        } else {
            loadingIndicator.setVisibility(View.VISIBLE);

            if (MediaUtils.isNetworkAvailable(this)) {
                splashTimer.start();
                waitingForAd = true;

                interstitialAd = new InterstitialAd(SplashAc.this);
                interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
                interstitialAd.loadAd((new AdRequest.Builder()).build());
                interstitialAd.setAdListener(new SplashAdListener(SplashAc.this));
            } else {
                redirectHandler.postDelayed(new SplashRedirect(SplashAc.this), 2000L);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A user who leaves is not taken on to the main screen; onResume starts both again.
        splashTimer.cancel();
        redirectHandler.removeCallbacksAndMessages(null);
    }

    public class SplashTimer extends CountDownTimer {
        public SplashTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // While waitingForAd is true, ticks do nothing. Once it is false, a loaded ad is shown
            // and the timer is cancelled, so onFinish does not run.
            if (!waitingForAd) {
                // we can show the ad now
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
                splashTimer.cancel();
            }
        }

        @Override
        public void onFinish() {
            // At timeout, a loaded ad is shown instead of opening MainActivity here. Otherwise
            // MainActivity starts, and finish removes the splash from the back stack.
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                Intent MainActivityIntent = new Intent(SplashAc.this, MainActivity.class);
                SplashAc.this.startActivity(MainActivityIntent);
                SplashAc.this.finish();
            }
            splashTimer.cancel();
        }
    }
}
