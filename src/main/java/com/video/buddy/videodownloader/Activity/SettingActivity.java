/*
 * Builds the settings screen, where each row opens another screen, a share sheet, a store page, or
 * a dialog that writes a preference. The home-page and download-limit dialogs read their current
 * value from the default SharedPreferences under "HomePageKey" and "downloadLimitKey", pre-check
 * the matching radio button, and on submit write the choice back and update that row's label. When
 * the network check passes, a native ad is loaded and bound into a placeholder sized from
 * SplashAc.screenHeight, which SplashAc.onCreate must have set first. The loaded ad is held in
 * nativeAd until a newer one replaces it or the activity is destroyed.
 */
package com.video.buddy.videodownloader.Activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.ads.NativeAdHelper;
import app.ads.InterstitialAdManager;
import app.navigation.SettingsAdListener;
import app.status.util.MediaUtils;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.video.buddy.videodownloader.R;

public class SettingActivity extends AppCompatActivity {
    public LinearLayout downloadsLayout;
    public LinearLayout historyLayout;
    public LinearLayout shareLayout;
    public LinearLayout homepageLayout;
    public LinearLayout rateUsLayout;

    /**
     * Row labels that the dialogs rewrite after a submit, for example "Bing" or "3 Max".
     */
    public TextView limitText;
    public TextView browserText;

    /**
     * Blank area whose height is set in onCreate to a fifth of the screen height.
     */
    public Space spacer;

    /**
     * Most recently loaded native ad. It is destroyed before a newer ad replaces it and again in
     * onDestroy, so this field references at most one ad.
     */
    public UnifiedNativeAd nativeAd;
    public FrameLayout adContainer;
    /**
     * Assigned in onCreate only inside the online branch, so the ad callback null-checks it before
     * hiding it.
     */
    public TextView spaceText;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_settings);

        // Status-bar styling is wrapped in a try so a failure only logs and the rest of the screen
        // still builds. The color call is skipped below Lollipop because setStatusBarColor exists
        // from API 21.
        try {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.appStatusBar));
            }
        }catch (Exception ee) {
            ee.printStackTrace();
        }

        ImageView backBtn =  findViewById(R.id.iv_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow behaves exactly like the system back action.
                onBackPressed();
            }
        });

        browserText = findViewById(R.id.tv_browser);

        limitText = findViewById(R.id.tv_limit);

        historyLayout = findViewById(R.id.ll_current_history);
        historyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i1 = new Intent(SettingActivity.this, HistoryActiivity.class);
                startActivity(i1);
            }
        });

        shareLayout = findViewById(R.id.ll_share);
        shareLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    // ACTION_SEND is started directly, without a chooser. If no app accepts plain
                    // text, the exception is caught and only logged, so the tap does nothing.
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);

                    // The text is a blank line, the app name and a tagline, then a store link that
                    // ends in this app's own package name, so the link follows whatever package is
                    // installed.
                    String str = "\n" + SettingActivity.this.getString(R.string.app_name) + ",\nPresent your creativity\n\n";
                    str = str + "Hey check out my app at: " + " https://play.google.com/store/apps/details?id=" + SettingActivity.this.getPackageName() + "\n\n";

                    shareIntent.putExtra(Intent.EXTRA_TEXT, str);
                    shareIntent.setType("text/plain");
                    SettingActivity.this.startActivity(shareIntent);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });

        rateUsLayout = findViewById(R.id.ll_rate_us);
        rateUsLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String packageName = SettingActivity.this.getApplication().getPackageName();
                try {
                    // The market: scheme is tried first so that an installed store app opens the
                    // listing. Only ActivityNotFoundException is caught, so any other failure
                    // propagates.
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                    SettingActivity.this.startActivity(marketIntent);
                } catch (ActivityNotFoundException notFoundException) {
                    // No store app installed, open the store page in a browser instead
                    Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName));
                    SettingActivity.this.startActivity(webIntent);
                }
            }
        });

        homepageLayout = findViewById(R.id.ll_homepage);
        homepageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog and view are built on every tap, so nothing carries between
                // openings except what is read back from preferences.
                final Dialog dialog = new Dialog(SettingActivity.this, R.style.AppTheme);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

                LayoutInflater inflater = getLayoutInflater();
                View view = inflater.inflate(R.layout.dialog_current_browser, null);
                dialog.setContentView(view);
                // Because the dialog is not cancelable, back and outside taps do not close it. The
                // only way out is the submit row, which always saves one of the two values.
                dialog.setCancelable(false);

                LinearLayout yes = (LinearLayout)view.findViewById(R.id.tvDialogSubmit);

                final RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radioGroupBrowser);
                // Clearing first ensures that only the button chosen from the stored value below
                // ends up checked.
                radioGroup.clearCheck();

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SettingActivity.this);
                String restoredText = prefs.getString("HomePageKey", "https://www.google.com");
                if (restoredText.equals("https://www.bing.com")) {
                    ((RadioButton)view.findViewById(R.id.radioButtonBing)).setChecked(true);
                    ((RadioButton)view.findViewById(R.id.radioButtonGoogle)).setChecked(false);
                } else {
                    ((RadioButton)view.findViewById(R.id.radioButtonGoogle)).setChecked(true);
                    ((RadioButton)view.findViewById(R.id.radioButtonBing)).setChecked(false);
                }

                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // get selected radio button from radioGroup
                        int selectedId = radioGroup.getCheckedRadioButtonId();

                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(SettingActivity.this);

                        // Anything other than the Bing button, including -1 when nothing is
                        // checked, saves Google, so the key always ends up holding one of the two
                        // URLs.
                        if (selectedId == R.id.radioButtonBing) {
                            try{
                                browserText.setText("Bing");
                            }catch (Exception exception){
                                exception.printStackTrace();
                            }

                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("HomePageKey", "https://www.bing.com");
                            // commit writes synchronously and returns only after the write
                            // finishes, so the new home page is stored before the dialog is
                            // dismissed.
                            editor.commit();
                        } else {
                            try{
                                browserText.setText("Google");
                            }catch (Exception exception) {
                                exception.printStackTrace();
                            }

                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("HomePageKey", "https://www.google.com");
                            editor.commit();
                        }

                        try{
                            // Dismissal runs after the preference write, so a failure here cannot
                            // lose the saved choice.
                            dialog.cancel();
                        }catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                });

                dialog.show();
            }
        });

        downloadsLayout = findViewById(R.id.ll_current_downloads);
        downloadsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the home-page dialog: the view is freshly inflated, the dialog
                // is not cancelable, and the submit row is the only exit.
                final Dialog dialog = new Dialog(SettingActivity.this, R.style.AppTheme);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

                LayoutInflater inflater = getLayoutInflater();
                View view = inflater.inflate(R.layout.dialog_num_downloads, null);
                dialog.setContentView(view);
                dialog.setCancelable(false);

                LinearLayout yes = (LinearLayout)view.findViewById(R.id.tvDialogSubmit);

                final RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radioGroupLimit);
                radioGroup.clearCheck();

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SettingActivity.this);
                // The values written below are the strings "1" to "5" and "100". When the key is
                // missing the default "2" applies, and any unrecognised string also falls back to
                // checking the second button.
                String restoredText = prefs.getString("downloadLimitKey", "2");

                // Each branch sets all six buttons explicitly. For example, a stored "4" checks
                // radioButton4 and unchecks the rest, and a stored "6" is accepted as well,
                // mapping to the sixth button like "100".
                if (restoredText.equals("1")) {
                    ((RadioButton)view.findViewById(R.id.radioButton1)).setChecked(true);
                    ((RadioButton)view.findViewById(R.id.radioButton2)).setChecked(false);
                    ((RadioButton)view.findViewById(R.id.radioButton3)).setChecked(false);
                    ((RadioButton)view.findViewById(R.id.radioButton4)).setChecked(false);
                    ((RadioButton)view.findViewById(R.id.radioButton5)).setChecked(false);
                    ((RadioButton)view.findViewById(R.id.radioButton6)).setChecked(false);
                } else if (restoredText.equals("2")) {
                    ((RadioButton)view.findViewById(R.id.radioButton1)).setChecked(false);
                    ((RadioButton)view.findViewById(R.id.radioButton2)).setChecked(true);
                    ((RadioButton)view.findViewById(R.id.radioButton3)).setChecked(false);
                    ((RadioButton)view.findViewById(R.id.radioButton4)).setChecked(false);
                    ((RadioButton)view.findViewById(R.id.radioButton5)).setChecked(false);
                    ((RadioButton)view.findViewById(R.id.radioButton6)).setChecked(false);
                } else if (restoredText.equals("3")) {
                    ((RadioButton)view.findViewById(R.id.radioButton1)).setChecked(false);
                    ((RadioButton)view.findViewById(R.id.radioButton2)).setChecked(false);
                    ((RadioButton)view.findViewById(R.id.radioButton3)).setChecked(true);
                    ((RadioButton)view.findViewById(R.id.radioButton4)).setChecked(false);
                    ((RadioButton)view.findViewById(R.id.radioButton5)).setChecked(false);
                    ((RadioButton)view.findViewById(R.id.radioButton6)).setChecked(false);
                } else if (restoredText.equals("4")) {
                    ((RadioButton)view.findViewById(R.id.radioButton1)).setChecked(false);
                    ((RadioButton)view.findViewById(R.id.radioButton2)).setChecked(false);
                    ((RadioButton)view.findViewById(R.id.radioButton3)).setChecked(false);
                    ((RadioButton)view.findViewById(R.id.radioButton4)).setChecked(true);
                    ((RadioButton)view.findViewById(R.id.radioButton5)).setChecked(false);
                    ((RadioButton)view.findViewById(R.id.radioButton6)).setChecked(false);
                } else if (restoredText.equals("5")) {
                    ((RadioButton)view.findViewById(R.id.radioButton1)).setChecked(false);
                    ((RadioButton)view.findViewById(R.id.radioButton2)).setChecked(false);
                    ((RadioButton)view.findViewById(R.id.radioButton3)).setChecked(false);
                    ((RadioButton)view.findViewById(R.id.radioButton4)).setChecked(false);
                    ((RadioButton)view.findViewById(R.id.radioButton5)).setChecked(true);
                    ((RadioButton)view.findViewById(R.id.radioButton6)).setChecked(false);
                } else if (restoredText.equals("6") || restoredText.equals("100")) {
                    // "Unlimited" is stored as "100"
                    ((RadioButton)view.findViewById(R.id.radioButton1)).setChecked(false);
                    ((RadioButton)view.findViewById(R.id.radioButton2)).setChecked(false);
                    ((RadioButton)view.findViewById(R.id.radioButton3)).setChecked(false);
                    ((RadioButton)view.findViewById(R.id.radioButton4)).setChecked(false);
                    ((RadioButton)view.findViewById(R.id.radioButton5)).setChecked(false);
                    ((RadioButton)view.findViewById(R.id.radioButton6)).setChecked(true);
                } else {
                    ((RadioButton)view.findViewById(R.id.radioButton1)).setChecked(false);
                    ((RadioButton)view.findViewById(R.id.radioButton2)).setChecked(true);
                    ((RadioButton)view.findViewById(R.id.radioButton3)).setChecked(false);
                    ((RadioButton)view.findViewById(R.id.radioButton4)).setChecked(false);
                    ((RadioButton)view.findViewById(R.id.radioButton5)).setChecked(false);
                    ((RadioButton)view.findViewById(R.id.radioButton6)).setChecked(false);
                }

                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // get selected radio button from radioGroup
                        int selectedId = radioGroup.getCheckedRadioButtonId();

                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(SettingActivity.this);

                        // Buttons 1 to 5 store "1" to "5" with the label "N Max", and the sixth
                        // stores "100" with "Unlimited". With no selection (-1), control reaches
                        // the final else and resets the value to "2" and the label to "2 Max".
                        if (selectedId == R.id.radioButton1) {
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("downloadLimitKey", "1");
                            // The value is committed before the label is set, and only setText
                            // sits in the try, so a label failure never prevents the save.
                            editor.commit();

                            try{
                                limitText.setText("1 Max");
                            }catch (Exception exception){
                                exception.printStackTrace();
                            }
                        } else if (selectedId == R.id.radioButton2) {
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("downloadLimitKey", "2");
                            editor.commit();

                            try{
                                limitText.setText("2 Max");
                            }catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        } else if (selectedId == R.id.radioButton3) {
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("downloadLimitKey", "3");
                            editor.commit();

                            try{
                                limitText.setText("3 Max");
                            }catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        } else if (selectedId == R.id.radioButton4) {
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("downloadLimitKey", "4");
                            editor.commit();

                            try{
                                limitText.setText("4 Max");
                            }catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        } else if (selectedId == R.id.radioButton5) {
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("downloadLimitKey", "5");
                            editor.commit();

                            try{
                                limitText.setText("5 Max");
                            }catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        } else if (selectedId == R.id.radioButton6) {
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("downloadLimitKey", "100");
                            editor.commit();

                            try{
                                limitText.setText("Unlimited");
                            }catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        } else {
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("downloadLimitKey", "2");
                            editor.commit();

                            try{
                                limitText.setText("2 Max");
                            }catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }

                        // Dismiss dialog
                        try{
                            dialog.cancel();
                        }catch (Exception exception) {
                            exception.printStackTrace();
                        }

                        radioGroup.clearCheck();
                    }
                });

                dialog.show();
            }
        });

        rateUsLayout = findViewById(R.id.ll_rate_us);

        // Shown or removed as a whole by the network check below.
        adContainer = findViewById(R.id.lytTempBig);

        spacer = (Space) findViewById(R.id.space);
        ViewGroup.LayoutParams spacerParams = spacer.getLayoutParams();
        // The height is a fifth of the screen height recorded by SplashAc; for example, 1920 px
        // gives 384 px. If SplashAc.onCreate has not run in this process, the static is still 0
        // and the spacer collapses.
        spacerParams.height = SplashAc.screenHeight / 5;
        spacerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        spacer.setLayoutParams(spacerParams);

        // Ads are requested only when MediaUtils.isNetworkAvailable returns true. Otherwise the
        // whole ad area is set to GONE and no request is made.
        if(MediaUtils.isNetworkAvailable(SettingActivity.this)) {
            adContainer.setVisibility(View.VISIBLE);
            spaceText = findViewById(R.id.tvSpace);

            AdLoader.Builder builder = new AdLoader.Builder(this, "YOUR_NATIVE_AD_UNIT_ID");
            final FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder);

            // Runs for each loaded native ad. The previous ad is destroyed before the field is
            // overwritten, so only the newest one stays referenced.
            builder.forUnifiedNativeAd(unifiedNativeAd -> {
                // Show the ad.
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                nativeAd = unifiedNativeAd;
                // The placeholder is forced visible here so a loaded ad is displayed even if the
                // placeholder had been set to GONE.
                if (frameLayout.getVisibility() == View.GONE) {
                    frameLayout.setVisibility(View.VISIBLE);
                }

                // Each asset view is registered with the ad view before setNativeAd is called, so
                // the SDK knows which views belong to the headline, body, icon, media and call to
                // action.
                @SuppressLint("InflateParams") UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ads_native_google, null);
                unifiedNativeAdView.setIconView(unifiedNativeAdView.findViewById(R.id.ad_app_icon));
                unifiedNativeAdView.setHeadlineView(unifiedNativeAdView.findViewById(R.id.ad_headline));
                unifiedNativeAdView.setBodyView(unifiedNativeAdView.findViewById(R.id.ad_body));
                MediaView mediaView = unifiedNativeAdView.findViewById(R.id.ad_media);
                ViewGroup.LayoutParams layoutParams = mediaView.getLayoutParams();
                // The media view uses the same fifth-of-screen height as the spacer, so both scale
                // together.
                layoutParams.height = SplashAc.screenHeight / 5;
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                mediaView.setLayoutParams(layoutParams);
                unifiedNativeAdView.setMediaView(mediaView);
                unifiedNativeAdView.setCallToActionView(unifiedNativeAdView.findViewById(R.id.ad_call_to_action));
                // A missing icon uses GONE and frees its space, while a missing body or call to
                // action below uses INVISIBLE, which keeps the layout from shifting.
                if (unifiedNativeAd.getIcon() == null) {
                    unifiedNativeAdView.getIconView().setVisibility(View.GONE);
                } else {
                    // The icon is handed to NativeAdHelper together with the ad view and View.VISIBLE.
                    NativeAdHelper.bindIcon(unifiedNativeAd, (ImageView) unifiedNativeAdView.getIconView(), unifiedNativeAdView, View.VISIBLE);
                }
                ((TextView) unifiedNativeAdView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
                if (unifiedNativeAd.getBody() == null) {
                    unifiedNativeAdView.getBodyView().setVisibility(View.INVISIBLE);
                } else {
                    unifiedNativeAdView.getBodyView().setVisibility(View.VISIBLE);
                    ((TextView) unifiedNativeAdView.getBodyView()).setText(unifiedNativeAd.getBody());
                }
                if (unifiedNativeAd.getCallToAction() == null) {
                    unifiedNativeAdView.getCallToActionView().setVisibility(View.INVISIBLE);
                } else {
                    unifiedNativeAdView.getCallToActionView().setVisibility(View.VISIBLE);
                    ((Button) unifiedNativeAdView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
                }
                // setNativeAd comes last, after every asset view has been registered and filled.
                unifiedNativeAdView.setNativeAd(unifiedNativeAd);
                // Removing old children first makes a newly loaded ad replace the previous view
                // rather than stack under it.
                frameLayout.removeAllViews();
                frameLayout.addView(unifiedNativeAdView);

                // Once an ad is shown, the spacing text is hidden.
                if (spaceText != null) {
                    spaceText.setVisibility(View.GONE);
                }
            });

            // The listener is given the same placeholder frame that the ad callback fills.
            AdLoader adLoader = builder.withAdListener(new SettingsAdListener(SettingActivity.this, frameLayout)).build();

            AdRequest request;

            // The request is built with the builder's defaults and no extra options.
            request = new AdRequest.Builder().build();

            adLoader.loadAd(request);
        } else {
            adContainer.setVisibility(View.GONE);
        }

        // Called on every onCreate, whether or not the network check passed.
        InterstitialAdManager.showInterstitial();
    }

    @Override
    public void onDestroy() {
        // The held native ad is released with the screen.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }
}
