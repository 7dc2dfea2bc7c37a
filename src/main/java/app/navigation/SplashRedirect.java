/*
 * Runnable that leaves the splash screen for MainActivity and finishes SplashAc. It does the same
 * as SplashAdListener's proceed, but does not wait on any ad event.
 */
package app.navigation;

import android.content.Intent;

import com.video.buddy.videodownloader.Activity.MainActivity;
import com.video.buddy.videodownloader.Activity.SplashAc;

public class SplashRedirect implements Runnable{

    public final SplashAc activity;

    public SplashRedirect(SplashAc a) {
        this.activity = a;

    }

    @Override
    public void run() {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
