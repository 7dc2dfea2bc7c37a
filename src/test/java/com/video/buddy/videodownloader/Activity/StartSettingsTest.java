/*
 * Covers the settings screen and the rate dialog. Settings tests click SettingActivity rows and
 * check the activities started, the values stored in default SharedPreferences under "HomePageKey"
 * and "downloadLimitKey", and the labels shown; a new MainActivity must then load the limit into
 * BrowserFragment.downloadLimit. Rate tests open WpSavedImageActivity on one saved file, as the
 * finished list does, and look for the dialog holding rate_now across visits. Resetting
 * RateDialogHelper.alreadyHandled stands for a later process, and setUp resets the statics the
 * tests rely on.
 */
package com.video.buddy.videodownloader.Activity;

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
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import app.status.ui.BrowserFragment;
import app.status.util.RateDialogHelper;

import com.google.gson.Gson;
import com.video.buddy.videodownloader.Model.fileInfo;
import com.video.buddy.videodownloader.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartSettingsTest {
    private Application app;
    private SharedPreferences prefs;
    private String market;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // This package's market link, which the rate actions are expected to open first.
        market = "market://details?id=" + app.getPackageName();
        MainActivity.webViews.clear();
        MainActivity.tabIndex = 0;
        BrowserFragment.currentWebView = null;
        // Set below the value a test later picks, so reading 5 afterwards shows MainActivity
        // loaded the stored limit.
        BrowserFragment.downloadLimit = 1;
        RateDialogHelper.alreadyHandled = false;
        // Reset to a fixed value so each test starts from the same RateDialogHelper state.
        RateDialogHelper.rating = 3.5f;
    }

    private static Intent next(Activity activity) {
        // The next activity started from this one, or null if none.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    private static Dialog pick(Activity settings, int row, int button) {
        settings.findViewById(row).performClick();
        // The dialog the row's click just showed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // button 0 only opens the dialog and returns it; any other id checks that radio button,
        // submits and requires the dialog to close.
        if (button != 0) {
            dialog.findViewById(button).performClick();
            dialog.findViewById(R.id.tvDialogSubmit).performClick();
            assertFalse(dialog.isShowing());
        }
        return dialog;
    }

    private static boolean checked(Dialog dialog, int button) {
        return ((RadioButton) dialog.findViewById(button)).isChecked();
    }

    /** Opens the saved image viewer the way the finished list does, on one saved file. */
    private Activity openSavedViewer() throws Exception {
        // The folder the app saves into under external storage.
        File dir = new File(Environment.getExternalStorageDirectory(), "Download/All Video Downloader");
        dir.mkdirs();
        File file = new File(dir, "saved.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        fileInfo info = new fileInfo();
        info.setFilePath(file.getAbsolutePath());
        info.setFileName(file.getName());
        // Size as text, matching the three bytes written.
        info.setFileSize("3");
        // The list travels as JSON of one fileInfo, the position as a string, with frozen_bool set
        // true.
        Intent intent = new Intent(app, WpSavedImageActivity.class).putExtra("position", "0")
                .putExtra("list_as_string", new Gson().toJson(Collections.singletonList(info)))
                .putExtra("frozen_bool", true);
        Activity viewer = Robolectric.buildActivity(WpSavedImageActivity.class, intent).setup().get();
        // Moves the looper 1 s on so whatever the viewer posts on opening, such as the rate
        // dialog, has run.
        idle(1000);
        return viewer;
    }

    private static Dialog rateDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // A dialog still showing that contains rate_now; null when none is on screen.
            if (dialog.isShowing() && dialog.findViewById(R.id.rate_now) != null) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void settingsRowsStoreChoicesForNextBrowser() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

        settings.findViewById(R.id.ll_current_history).performClick();
        assertEquals(HistoryActiivity.class.getName(), next(settings).getComponent().getClassName());

        settings.findViewById(R.id.ll_share).performClick();
        Intent share = next(settings);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains(app.getString(R.string.app_name)));
        // The share text names the app and links to its store page over https.
        assertTrue(text.contains("https://play.google.com/store/apps/details?id=" + app.getPackageName()));

        settings.findViewById(R.id.ll_rate_us).performClick();
        assertEquals(Uri.parse(market), next(settings).getData());

        // With nothing stored, the homepage dialog pre-checks Google.
        assertTrue(checked(pick(settings, R.id.ll_homepage, 0), R.id.radioButtonGoogle));
        pick(settings, R.id.ll_homepage, R.id.radioButtonBing);
        // Bing is stored as its URL and shown by name.
        assertEquals("https://www.bing.com", prefs.getString("HomePageKey", null));
        assertEquals("Bing", ((TextView) settings.findViewById(R.id.tv_browser)).getText().toString());

        pick(settings, R.id.ll_current_downloads, R.id.radioButton5);
        // The limit is stored as a string and shown as "5 Max".
        assertEquals("5", prefs.getString("downloadLimitKey", null));
        assertEquals("5 Max", ((TextView) settings.findViewById(R.id.tv_limit)).getText().toString());

        Robolectric.buildActivity(MainActivity.class).setup();
        // Was 1 from setUp; the new MainActivity read the stored "5".
        assertEquals(5, BrowserFragment.downloadLimit);

        settings.findViewById(R.id.iv_back).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void dialogsPreCheckStoredChoiceAndUnlimitedIsStoredAs100() {
        prefs.edit().putString("HomePageKey", "https://www.bing.com").putString("downloadLimitKey", "6").commit();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Dialog home = pick(settings, R.id.ll_homepage, 0);
        // A stored URL pre-checks the matching button.
        assertTrue(checked(home, R.id.radioButtonBing) && !checked(home, R.id.radioButtonGoogle));
        home.findViewById(R.id.tvDialogSubmit).performClick();
        assertEquals("https://www.bing.com", prefs.getString("HomePageKey", null));

        Dialog limit = pick(settings, R.id.ll_current_downloads, 0);
        assertTrue(checked(limit, R.id.radioButton6));
        limit.findViewById(R.id.tvDialogSubmit).performClick();
        // Submitting radioButton6 stores "100", shown as "Unlimited", and reopening with "100"
        // stored checks radioButton6 again.
        assertEquals("100", prefs.getString("downloadLimitKey", null));
        assertEquals("Unlimited", ((TextView) settings.findViewById(R.id.tv_limit)).getText().toString());
        assertTrue(checked(pick(settings, R.id.ll_current_downloads, 0), R.id.radioButton6));

        prefs.edit().putString("downloadLimitKey", "9").commit();
        // A stored value matching no choice, such as "9", checks radioButton2.
        assertTrue(checked(pick(settings, R.id.ll_current_downloads, 0), R.id.radioButton2));
    }

    @Test
    public void rateDialogOnSecondViewerVisitRateNowOpensMarketForGood() throws Exception {
        Activity first = openSavedViewer();
        // On the first visit no dialog shows and nothing is started.
        assertNull(rateDialog());
        assertNull(next(first));

        Activity second = openSavedViewer();
        Dialog dialog = rateDialog();
        assertTrue(dialog != null);
        ((RatingBar) dialog.findViewById(R.id.rate_now)).setRating(5);
        dialog.findViewById(R.id.rl_rate_now).performClick();
        // Five stars and rate now close the dialog and open the market link.
        assertFalse(dialog.isShowing());
        Intent store = next(second);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse(market), store.getData());

        RateDialogHelper.alreadyHandled = false; // a later process
        openSavedViewer();
        openSavedViewer();
        // After rating, two visits in a later process show no dialog.
        assertNull(rateDialog());
    }

    @Test
    public void rateDialogNeverRearmsAndLowRatingOnlyThanks() throws Exception {
        // With FiftyFlag set the very first visit already shows the dialog.
        prefs.edit().putBoolean("FiftyFlag", true).commit();
        openSavedViewer();
        Dialog dialog = rateDialog();
        dialog.findViewById(R.id.rl_rate_never).performClick();
        // Rate never closes it, and the same process shows it no more.
        assertFalse(dialog.isShowing());
        openSavedViewer();
        assertNull(rateDialog());

        RateDialogHelper.alreadyHandled = false; // a later process: the first call only arms again
        openSavedViewer();
        // In a later process the first visit shows nothing; the dialog returns on the second.
        assertNull(rateDialog());
        Activity viewer = openSavedViewer();
        dialog = rateDialog();
        ((RatingBar) dialog.findViewById(R.id.rate_now)).setRating(2);
        dialog.findViewById(R.id.rl_rate_now).performClick();
        assertNull(next(viewer));
        // Two stars open nothing, show thanks and store FullStatus as true.
        assertEquals("Thanks for Rating Us", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs.getBoolean("FullStatus", false));
    }

    @Test
    public void rateLinksFallBackToWebStoreWithoutMarketApp() throws Exception {
        // With checkActivities(true), startActivity throws for intents that no activity resolves,
        // so the market link fails.
        shadowOf(app).checkActivities(true);
        String page = "play.google.com/store/apps/details?id=" + app.getPackageName();
        for (String url : new String[]{"http://" + page, "https://" + page}) {
            ResolveInfo browser = new ResolveInfo();
            browser.activityInfo = new android.content.pm.ActivityInfo();
            browser.activityInfo.packageName = "browser";
            browser.activityInfo.name = "Browser";
            // Only the http and https store pages resolve, to a made-up browser activity.
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
        }

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.ll_rate_us).performClick();
        // Settings falls back to the http store page.
        assertEquals(Uri.parse("http://" + page), next(settings).getData());

        // FiftyFlag makes the first viewer visit show the dialog.
        prefs.edit().putBoolean("FiftyFlag", true).commit();
        Activity viewer = openSavedViewer();
        rateDialog().findViewById(R.id.rl_rate_now).performClick();
        // The rate dialog falls back to the https store page.
        assertEquals(Uri.parse("https://" + page), next(viewer).getData());
    }
}
