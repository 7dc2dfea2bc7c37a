/*
 * Hosts a tabbed pager whose ImagesFragment and VideosFragment pages are refreshed when a scan of
 * MediaUtils.statusDir reports back, and lets the user delete every found file. If the folder is
 * missing, onCreate creates it and shows a toast instead of scanning. Otherwise it installs
 * MediaUtils.fileHandler and starts a FileScanTask. The delete-all icon opens a confirm dialog
 * that is answered through MediaUtils.dialogHandler. On confirm, DeleteAllTask removes every path
 * in MediaUtils.folderFiles and then messages MediaUtils.folderHandler. The ad area follows the
 * same native-ad flow as VideoActivity, and MediaUtils.loadFolders runs on every resume.
 */
package com.video.buddy.videodownloader.Activity;

import android.app.Dialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.material.tabs.TabLayout;
import app.ads.NativeAdHelper;
import app.ads.InterstitialAdManager;
import app.adapters.TabPagerAdapter;
import app.media.scan.FileScanTask;
import app.status.ui.ImagesFragment;
import app.status.ui.VideosFragment;
import app.status.util.MediaUtils;
import com.video.buddy.videodownloader.R;

import java.io.File;

public class WhatsAppActivity extends AppCompatActivity {

    public TabLayout tabLayout;
    public ViewPager viewPager;
    /**
     * Static, so one pair of toolbar icons is shared by every instance, and onCreate fills both
     * from this activity's toolbar.
     */
    public static ImageView  searchButton,deleteAllButton;
    public static Handler handler = new Handler();
    public CardView searchCard;
    /**
     * Kept as a field so the dialog handler, built after it in the same click, can check and
     * dismiss it.
     */
    public Dialog confirmDialog;

    public NativeAdLayout facebookAdLayout;
    public TextView facebookBannerText;
    public FrameLayout googleAdFrame;
    /**
     * Deletes depth first. A directory's children are removed before the directory itself, because
     * File.delete removes a directory only when it is empty. A plain file skips the loop. The
     * boolean result of delete is ignored, so anything that cannot be removed stays without
     * notice.
     */
    public void deleteRecursively(File file) {
        if (file.isDirectory())
            for (File child : file.listFiles())
                deleteRecursively(child);

        file.delete();
    }

    /**
     * Same flow as in VideoActivity. Success hides the Facebook layout and banner text and shows a
     * new Google ad view in the frame. Failure hides all three.
     */
    public void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, "YOUR_NATIVE_AD_UNIT_ID");
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                UnifiedNativeAdView adView;

                facebookAdLayout.setVisibility(View.GONE);

                facebookBannerText.setVisibility(View.GONE);

                googleAdFrame.setVisibility(View.VISIBLE);

                adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.layout_google_native_banner, null);

                // Each helper call's return value is cast and fed into the next call, so the order
                // of these calls is fixed.
                TextView headline = (TextView) NativeAdHelper.registerAssetViews(adView, R.id.appinstall_headline1, R.id.appinstall_body, R.id.appinstall_call_to_action, R.id.appinstall_app_icon);
                TextView body = (TextView) NativeAdHelper.bindHeadline(unifiedNativeAd, headline, adView);
                Button callToAction = (Button) NativeAdHelper.bindBody(unifiedNativeAd, body, adView);

                // A null result from the call-to-action step leaves the icon INVISIBLE but still
                // taking space. Otherwise the icon is bound and shown.
                if (NativeAdHelper.bindCallToAction(unifiedNativeAd, callToAction) == null)
                    adView.getIconView().setVisibility(View.INVISIBLE);
                else
                    NativeAdHelper.bindIcon(unifiedNativeAd, (ImageView) adView.getIconView(), adView, View.VISIBLE);

                adView.setNativeAd(unifiedNativeAd);

                // Removing old children first keeps the frame holding a single ad view.
                googleAdFrame.removeAllViews();
                googleAdFrame.addView(adView);

            }
        });

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                facebookAdLayout.setVisibility(View.GONE);

                googleAdFrame.setVisibility(View.GONE);

                facebookBannerText.setVisibility(View.GONE);

            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whats_app);

        // Here the content view is set before the window flags, and no fullscreen or
        // keep-screen-on flag is used. Exceptions are printed and setup goes on.
        try {
            Window w = getWindow();
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                w.setStatusBarColor(ContextCompat.getColor(this, R.color.appStatusBar));
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        File statusDir = new File(MediaUtils.statusDir);
        // A missing folder is created and the toast is shown, but no scan starts and fileHandler
        // is not replaced.
        if (!statusDir.exists()){
            statusDir.mkdirs();
            Toast.makeText(this, "WhatsApp Not Detected, Please Install It First.", Toast.LENGTH_SHORT).show();
        }else {
            // The scan's what=1 refreshes the two status grids whose views exist by then.
            MediaUtils.fileHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // This runs for any message, whatever its what value. It walks every fragment
                    // the manager holds and skips pages whose view is null, so only pages with a
                    // view get notifyDataSetChanged and their empty-state update.
                    for (Fragment page : getSupportFragmentManager().getFragments()) {
                        if (page instanceof ImagesFragment && page.getView() != null) {
                            ((ImagesFragment) page).imageAdapter.notifyDataSetChanged();
                            ((ImagesFragment) page).updateEmptyState();
                        } else if (page instanceof VideosFragment && page.getView() != null) {
                            ((VideosFragment) page).adapter.notifyDataSetChanged();
                            ((VideosFragment) page).updateEmptyView();
                        }
                    }
                    // Returning false lets the Handler's own handleMessage run as well, and for a
                    // plain Handler that does nothing.
                    return false;
                }
            });
            new FileScanTask(statusDir).execute(new String[0]);
        }

        Toolbar toolbar =findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The icons are looked up inside the toolbar and stored in the static fields that other
        // code can reach.
        deleteAllButton=toolbar.findViewById(R.id.image_view_delete_all);
        searchButton=toolbar.findViewById(R.id.image_view_search);
        if (getSupportActionBar() != null) {
            // SRC_ATOP keeps the arrow's shape but paints it white. The up button then shows this
            // arrow, and onOptionsItemSelected turns its tap into back.
            Drawable upArrow = getResources().getDrawable(R.drawable.ic_back_2x);
            upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // An empty title clears the default activity title from the toolbar.
        setTitle("");


        viewPager=findViewById(R.id.statuses_view_pager);
        tabLayout=findViewById(R.id.mainTabLayout);

        TabPagerAdapter pagerAdapter=new TabPagerAdapter(super.getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // Builds the tabs from the adapter's pages and keeps tab selection and swiping in step.
        tabLayout.setupWithViewPager(viewPager);

        deleteAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is created before the handler below, so the handler can reach it
                // through confirmDialog. The handler is also installed before show, so it is in
                // place while the dialog is visible.
                confirmDialog=MediaUtils.createMessageDialog(WhatsAppActivity.this,"Are you sure you want to delete all file?");

                // A new handler replaces MediaUtils.dialogHandler on every click. what 1 means
                // confirm: dismiss and start the delete task. what 2 means cancel: dismiss only.
                // Resetting what to 0 keeps a reused message from firing twice.
                MediaUtils.dialogHandler = new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        //checking which message has been sent
                        if (msg.what==1){
                            msg.what=0;
                            if (confirmDialog.isShowing()){
                                confirmDialog.dismiss();
                            }
                            // The deletion itself happens in DeleteAllTask, which shows a progress
                            // dialog while it works.
                            new DeleteAllTask().execute(new String[0]);
                        }else if (msg.what==2){
                            msg.what=0;
                            if (confirmDialog.isShowing()){
                                confirmDialog.dismiss();
                            }
                        }
                        return false;
                    }
                });
                confirmDialog.show();
            }
        });

        searchCard=toolbar.findViewById(R.id.relative_layout_search_video);
        EditText editTextSearch=toolbar.findViewById(R.id.edit_text_search_video);

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle tests only for GONE, so a card that is INVISIBLE counts as shown and
                // is set to GONE.
                if(searchCard.getVisibility()==View.GONE){
                    searchCard.setVisibility(View.VISIBLE);
                }else {
                    searchCard.setVisibility(View.GONE);
                }
            }
        });

        facebookAdLayout = findViewById(R.id.native_banner_ad_layout_facebook);
        facebookBannerText = findViewById(R.id.text_view_facebook_native_banner);
        googleAdFrame = findViewById(R.id.frame_layout_google);

        // When online, only the banner text shows until a load callback replaces or hides it. When
        // offline, the area is hidden and nothing is requested.
        if (MediaUtils.isNetworkAvailable(this)) {
            googleAdFrame.setVisibility(View.GONE);
            facebookAdLayout.setVisibility(View.GONE);
            facebookBannerText.setVisibility(View.VISIBLE);
            loadNativeAd();
        }else {
            googleAdFrame.setVisibility(View.GONE);
            facebookAdLayout.setVisibility(View.GONE);
            facebookBannerText.setVisibility(View.GONE);
        }

        // Unlike VideoActivity, the interstitial is requested every time this screen is created.
        InterstitialAdManager.showInterstitial();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's home/up item is handled, as back. Every other item goes to the
        // default handling.
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                this.onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on every resume, including the first one right after onCreate.
        MediaUtils.loadFolders();
    }

    /**
     * Raw AsyncTask. onPreExecute shows a progress dialog on the main thread, doInBackground
     * deletes on a worker thread, and onPostExecute dismisses the dialog and shows a toast back on
     * the main thread.
     */
    public class DeleteAllTask extends AsyncTask{

        @Override
        public Object doInBackground(Object[] objects) {
            //deleting all found files
            for (int i = 0; i < MediaUtils.folderFiles.size(); i++) {
                // The size is re-read on each pass. Each path still present is deleted with all
                // its contents, and missing paths are skipped.
                File file = new File(MediaUtils.folderFiles.get(i).filePath);
                if (file.exists()) {
                    deleteRecursively(file);
                }
            }
            // The list is emptied only after the loop. Then what=1 goes to
            // MediaUtils.folderHandler, which runs it on that handler's own thread, not on this
            // worker.
            MediaUtils.folderFiles.clear();
            Message message=new Message();
            message.what=1;
            MediaUtils.folderHandler.sendMessage(message);
            return null;
        }

        @Override
        public void onPostExecute(Object s) {
            // doInBackground always returns null, so the String cast succeeds.
            super.onPostExecute((String) s);

            MediaUtils.dismissProgressDialog();

            // A failing toast is printed rather than thrown.
            try {
                Toast.makeText(WhatsAppActivity.this, "All File Deleted", Toast.LENGTH_SHORT).show();
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Shown before the background work starts and dismissed in onPostExecute.
            MediaUtils.showProgressDialog(WhatsAppActivity.this);
        }
    }
}
