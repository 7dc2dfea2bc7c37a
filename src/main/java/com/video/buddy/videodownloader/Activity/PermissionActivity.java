/*
 * Requests read and write storage together as soon as it is created, then finishes on any answer,
 * granted or denied, and leaves checking the result to the screen underneath.
 */
package com.video.buddy.videodownloader.Activity;

import android.Manifest;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

/**
 * Opened by SplashAc when storage access is missing. It asks for it and finishes on the answer;
 * the splash checks again when it resumes.
 */
public class PermissionActivity extends AppCompatActivity {
    /**
     * The code sent with the request; onRequestPermissionsResult finishes for every code without
     * comparing it.
     */
    public static final int STORAGE_PERMISSION_REQUEST = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCompat.requestPermissions(PermissionActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        finish();
    }
}
