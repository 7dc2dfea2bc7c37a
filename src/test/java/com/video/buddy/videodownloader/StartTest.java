package com.video.buddy.videodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import app.status.ui.BrowserFragment;
import app.status.ui.FinishedFragment;
import app.status.ui.ProgressFragment;

import com.video.buddy.videodownloader.Activity.ExitActivity;
import com.video.buddy.videodownloader.Activity.MainActivity;
import com.video.buddy.videodownloader.Activity.OnlineVideoActivity;
import com.video.buddy.videodownloader.Activity.PermissionActivity;
import com.video.buddy.videodownloader.Activity.SplashAc;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final int SELECTED = Color.parseColor("#067EFE");
    private static final int UNSELECTED = Color.parseColor("#7E8EAF");
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(READ, WRITE);
        MainActivity.webViews.clear();
        MainActivity.tabIndex = 0;
        BrowserFragment.currentWebView = null;
        BrowserFragment.homePageLayout = null;
    }

    private static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    private static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static MainActivity startMain(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle(100);
        return main;
    }

    private static Object shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static int iconRes(MainActivity main, int id) {
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void assertTab(MainActivity main, Class<?> fragment, int homeIcon, int progIcon, int doneIcon, int... colours) {
        if (fragment != null) {
            assertTrue(fragment.isInstance(shown(main)));
            assertEquals(1, main.getSupportFragmentManager().getFragments().size());
        }
        assertEquals(homeIcon, iconRes(main, R.id.mhome));
        assertEquals(progIcon, iconRes(main, R.id.dprog));
        assertEquals(doneIcon, iconRes(main, R.id.downloaded));
        int[] ids = {R.id.txt_home, R.id.txt_progress, R.id.txt_download};
        for (int i = 0; i < 3; i++) {
            assertEquals(colours[i], ((TextView) main.findViewById(ids[i])).getCurrentTextColor());
        }
    }

    @Test
    public void launchReachesBrowserHomePage() {
        SplashAc splash = Robolectric.buildActivity(SplashAc.class).setup().get();
        idle(11000); // past the splash timer too: MainActivity starts once
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertNull(started(splash));

        MainActivity main = startMain(next);
        assertTrue(shown(main) instanceof BrowserFragment);
        assertEquals(View.VISIBLE, BrowserFragment.homePageLayout.getVisibility());
    }

    @Test
    public void deniedStorageOpensPermissionScreenThenSplashGoesOn() {
        shadowOf(app).denyPermissions(READ, WRITE);
        ActivityController<SplashAc> splash = Robolectric.buildActivity(SplashAc.class).setup();
        idle(3000);
        assertFalse(splash.get().isFinishing());
        Intent ask = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());

        PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        String[] asked = shadowOf(permission).getLastRequestedPermission().requestedPermissions;
        assertEquals(java.util.Arrays.asList(READ, WRITE), java.util.Arrays.asList(asked));
        // The user allows both; the system answers the request.
        shadowOf(app).grantPermissions(READ, WRITE);
        permission.onRequestPermissionsResult(PermissionActivity.STORAGE_PERMISSION_REQUEST, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(permission.isFinishing());

        splash.pause().resume();
        idle(3000);
        assertEquals(MainActivity.class.getName(), started(splash.get()));
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void splashAsksOnlyWhenBothDeniedAndRedirectsOfflineAfterTwoSeconds() {
        shadowOf(app).denyPermissions(WRITE);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        SplashAc splash = Robolectric.buildActivity(SplashAc.class).setup().get();
        idle(1900);
        assertNull(started(splash));
        idle(100);
        assertEquals(MainActivity.class.getName(), started(splash));
        assertTrue(splash.isFinishing());

        // Back before the two seconds are up leaves the app for good.
        ActivityController<SplashAc> back = Robolectric.buildActivity(SplashAc.class).setup();
        back.get().onBackPressed();
        back.pause().stop().destroy();
        idle(3000);
        assertNull(started(back.get()));
    }

    @Test
    public void bottomTabsSwitchScreenAndHighlight() {
        MainActivity main = startMain(new Intent(app, MainActivity.class));

        main.findViewById(R.id.ll_prog).performClick();
        idle(100);
        assertTab(main, ProgressFragment.class, R.drawable.ic_home_unselected_2x, R.drawable.ic_progress_selected_2x,
                R.drawable.ic_finished_unselected_2x, UNSELECTED, SELECTED, UNSELECTED);

        main.findViewById(R.id.ll_download).performClick();
        idle(100);
        assertTab(main, FinishedFragment.class, R.drawable.ic_home_unselected_2x, R.drawable.ic_progress_unselected_2x,
                R.drawable.ic_finished_selected_2x, UNSELECTED, UNSELECTED, SELECTED);

        main.findViewById(R.id.ll_home).performClick();
        idle(100);
        assertTab(main, BrowserFragment.class, R.drawable.ic_home_selected_2x, R.drawable.ic_progress_unselected_2x,
                R.drawable.ic_finished_unselected_2x, SELECTED, UNSELECTED, UNSELECTED);

        main.findViewById(R.id.ll_video).performClick();
        assertEquals(OnlineVideoActivity.class.getName(), started(main));
        assertTab(main, null, R.drawable.ic_home_unselected_2x, R.drawable.ic_progress_unselected_2x,
                R.drawable.ic_finished_unselected_2x, UNSELECTED, UNSELECTED, UNSELECTED);
    }

    @Test
    public void backReturnsToBrowserWalksPageHistoryAndExits() {
        MainActivity main = startMain(new Intent(app, MainActivity.class));

        main.findViewById(R.id.ll_prog).performClick();
        idle(100);
        main.onBackPressed();
        idle(100);
        assertTab(main, BrowserFragment.class, R.drawable.ic_home_selected_2x, R.drawable.ic_progress_unselected_2x,
                R.drawable.ic_finished_unselected_2x, SELECTED, UNSELECTED, UNSELECTED);
        assertEquals(View.VISIBLE, BrowserFragment.homePageLayout.getVisibility());

        BrowserFragment.homePageLayout.findViewById(R.id.ll_home_page_twitter).performClick();
        assertEquals(View.GONE, BrowserFragment.homePageLayout.getVisibility());
        ShadowWebView page = shadowOf(BrowserFragment.currentWebView);
        page.pushEntryToHistory("https://mobile.twitter.com/");
        page.pushEntryToHistory("https://mobile.twitter.com/next");
        main.onBackPressed();
        assertEquals(1, page.getGoBackInvocations());
        assertEquals(View.GONE, BrowserFragment.homePageLayout.getVisibility());
        main.onBackPressed();
        assertEquals(View.VISIBLE, BrowserFragment.homePageLayout.getVisibility());

        main.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        idle(100);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(main.isFinishing());
        Intent exit = shadowOf(main).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());

        ExitActivity stay = Robolectric.buildActivity(ExitActivity.class, exit).setup().get();
        stay.findViewById(R.id.exit_no).performClick();
        assertTrue(stay.isFinishing());
        Intent again = shadowOf(stay).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
        startMain(again);
        assertEquals(View.VISIBLE, BrowserFragment.homePageLayout.getVisibility());

        ExitActivity leave = Robolectric.buildActivity(ExitActivity.class, exit).setup().get();
        leave.findViewById(R.id.exit_yes).performClick();
        assertTrue(leave.isFinishing());
        assertNull(started(leave));
    }

    @Test
    public void sharedLinkOpensInNewTabUnderProgressDialog() {
        startMain(new Intent(app, MainActivity.class));
        assertEquals(1, MainActivity.webViews.size());

        String link = "https://www.example.com/watch?v=1";
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link);
        share.setClass(app, MainActivity.class);
        MainActivity main = startMain(share);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertNull(shown(main));

        idle(3000);
        assertFalse(progress.isShowing());
        assertTrue(shown(main) instanceof BrowserFragment);
        assertEquals(2, MainActivity.webViews.size());
        assertEquals(1, MainActivity.tabIndex);
        assertEquals(link, shadowOf(MainActivity.webViews.get(1)).getLastLoadedUrl());
        assertEquals(View.GONE, BrowserFragment.homePageLayout.getVisibility());

        // The user leaves, or turns the screen, before the three seconds are up.
        ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class, share).setup();
        left.pause().stop();
        idle(3000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        left.restart().resume();
        assertTrue(shown(left.get()) instanceof BrowserFragment);
        assertEquals(link, shadowOf(MainActivity.webViews.get(2)).getLastLoadedUrl());
        MainActivity turned = Robolectric.buildActivity(MainActivity.class, share).setup().recreate().get();
        idle(3000);
        assertTrue(shown(turned) instanceof BrowserFragment);
    }
}
