/*
 * Shows the browsing history stored in HistoryTable as a list grouped under date headers, and lets
 * the user delete all of it, only today's entries, or a chosen set. onCreate reads every row into
 * historyItems, which the HistoryAdapter displays. Each delete path removes rows from the database
 * first, then edits historyItems, refreshes the adapter and shows the empty view once nothing is
 * left. Selection runs through an ActionMode with this activity as its callback, and the static
 * selectedItems, selectedCount and selectionMode hold its state until onDestroyActionMode resets
 * them. When the network is available, a Google native ad is requested into adContainer.
 */
package com.video.buddy.videodownloader.Activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.adapters.HistoryAdapter;

import app.status.util.MediaUtils;

import app.ads.NativeAdHelper;

import app.database.DatabaseHelper;

import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.video.buddy.videodownloader.Model.HistoryItem;
import com.video.buddy.videodownloader.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

public class HistoryActiivity extends AppCompatActivity implements ActionMode.Callback, View.OnLongClickListener
{
    /**
     * Entries picked in selection mode. It is static, so it is one list for the whole process, and
     * onDestroyActionMode clears it when the mode ends.
     */
    public static ArrayList<HistoryItem> selectedItems = new ArrayList<>();
    /**
     * Number shown in the action mode title. In this file it is only ever set from
     * selectedItems.size() or reset to 0.
     */
    public static int selectedCount = 0;
    public RecyclerView recyclerView;
    public HistoryAdapter historyAdapter;
    /**
     * Rows for the adapter: a date header item followed by the entries of that date, in the order
     * built in onCreate.
     */
    public ArrayList<HistoryItem> historyItems;
    /**
     * Null outside selection mode, which is why updateSelectionTitle checks it before setting a
     * title.
     */
    public ActionMode actionMode;
    public NativeAdLayout facebookAdLayout;
    public TextView facebookBannerText;
    public RelativeLayout emptyViewContainer;
    public FrameLayout adContainer;

    /**
     * True from startSelectionMode until onDestroyActionMode.
     */
    public static boolean selectionMode;

    /**
     * Starts MainActivity and finishes this activity before handing the result of
     * super.onSupportNavigateUp() back.
     */
    @Override
    public boolean onSupportNavigateUp() {
        startActivity(new Intent(HistoryActiivity.this,MainActivity.class));
        this.finish();
        return super.onSupportNavigateUp();
    }
    /**
     * Requests one Google native ad. facebookAdLayout, facebookBannerText and adContainer must
     * already be found, as onCreate does before calling this, because both callbacks touch them.
     * On success only adContainer stays visible, holding the ad; on failure all three are hidden.
     */
    public void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(HistoryActiivity.this, "YOUR_NATIVE_AD_UNIT_ID");
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                facebookAdLayout.setVisibility(View.GONE);
                facebookBannerText.setVisibility(View.GONE);
                adContainer.setVisibility(View.VISIBLE);

                // Inflated without a parent; it gets its place when it is added to adContainer
                // below.
                UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.layout_google_native_banner, null);
                // Bind the ad's asset views; the icon is hidden when the ad has none
                if (NativeAdHelper.bindCallToAction(unifiedNativeAd,
                        (Button) NativeAdHelper.bindBody(unifiedNativeAd,
                        (TextView) NativeAdHelper.bindHeadline(unifiedNativeAd,
                        (TextView) NativeAdHelper.registerAssetViews(unifiedNativeAdView, R.id.appinstall_headline1, R.id.appinstall_body,
                        R.id.appinstall_call_to_action, R.id.appinstall_app_icon), unifiedNativeAdView), unifiedNativeAdView)) == null) {
                    unifiedNativeAdView.getIconView().setVisibility(View.INVISIBLE);
                } else {
                    NativeAdHelper.bindIcon(unifiedNativeAd, (ImageView) unifiedNativeAdView.getIconView(), unifiedNativeAdView, View.VISIBLE);
                }

                unifiedNativeAdView.setNativeAd(unifiedNativeAd);
                // Clearing first keeps a single ad in the container if the listener fires more
                // than once.
                adContainer.removeAllViews();
                adContainer.addView(unifiedNativeAdView);

            }
        });
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                facebookAdLayout.setVisibility(View.GONE);
                adContainer.setVisibility(View.GONE);
                facebookBannerText.setVisibility(View.GONE);
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }


    /**
     * isShown is also false while any ancestor is hidden, so the visibility may be set even when
     * the container itself is already VISIBLE.
     */
    public void showEmptyView(){
        if (!emptyViewContainer.isShown()){
            emptyViewContainer.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        return false;
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        // Status bar colouring is wrapped so that a failure there is only logged and the screen
        // still loads.
        try {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int colorcode = ContextCompat.getColor(this, R.color.appStatusBar);
                window.setStatusBarColor(colorcode);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The action bar may be absent depending on the theme, so the up arrow, background and
        // title are set only when there is one.
        if (getSupportActionBar() != null) {
            Drawable upArrow = getResources().getDrawable(R.drawable.ic_back_2x);
            upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.app_hdr));
            getSupportActionBar().setTitle("MY HISTORY");

        }
        setTitle("");
        recyclerView = findViewById(R.id.rv_history);
        emptyViewContainer = findViewById(R.id.history_empty_view_container);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        ArrayList<HistoryItem> list = new ArrayList<>();
        // Reads every history row with no filter or ordering; the loop below walks them in the
        // cursor's order from last to first.
        Cursor query = new DatabaseHelper(this).getReadableDatabase().query("HistoryTable", new String[]{"_id", "title", "url", "timeInMilliSeconds"}, (String) null, (String[]) null, (String) null, (String) null, (String) null);
        int col_id = query.getColumnIndex("_id");
        int col_title = query.getColumnIndex("title");
        int col_url = query.getColumnIndex("url");
        int timeInMilliSeconds = query.getColumnIndex("timeInMilliSeconds");
        // Each row's timestamp is formatted in the device's default time zone, giving the label
        // used for headers and later for matching today's items.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
        // On an empty table moveToLast is false, so the list stays empty and the empty view is
        // shown below.
        if (query.moveToLast()) {
            String currentHeaderDate = null;
            do {
                String url = query.getString(col_url);
                int id = query.getInt(col_id);
                String title = query.getString(col_title);
                String date = sdf.format(new Date(query.getLong(timeInMilliSeconds)));
                // A header is added whenever the date differs from the previous row's. Example:
                // rows dated A, A, B in walk order give header A, entry, entry, header B, entry; a
                // date that comes back after a different one gets a second header.
                if (currentHeaderDate ==null || !TextUtils.equals(currentHeaderDate, date)) {
                    // Header items use id 0 and the text Date for title and url; only their date
                    // differs.
                    list.add(new HistoryItem(0, "Date", "Date", date));
                    System.out.println("currentHeaderDate = " + date);
                    currentHeaderDate = date;
                }
                list.add(new HistoryItem(id, title, url,date));
            } while (query.moveToPrevious());
        }
        query.close();
        historyItems = list;
        recyclerView.setHasFixedSize(true);
        historyAdapter = new HistoryAdapter(historyItems, this);
        recyclerView.setAdapter(historyAdapter);
        // The empty view is hidden when there is at least one row, headers included, and shown
        // otherwise.
        if (!historyItems.isEmpty() && historyItems!=null){
            emptyViewContainer.setVisibility(View.GONE);
        }else {
            showEmptyView();
        }

        facebookAdLayout = findViewById(R.id.native_banner_ad_layout_facebook);
        facebookBannerText = findViewById(R.id.text_view_facebook_native_banner);
        adContainer = findViewById(R.id.frame_layout_google);

        // While online, the placeholder text stays visible until loadNativeAd hides it on either
        // result; offline, nothing in the ad area is shown.
        if (MediaUtils.isNetworkAvailable(this)) {
            adContainer.setVisibility(View.GONE);
            facebookAdLayout.setVisibility(View.GONE);
            facebookBannerText.setVisibility(View.VISIBLE);
            loadNativeAd();

        }else {

            adContainer.setVisibility(View.GONE);
            facebookAdLayout.setVisibility(View.GONE);
            facebookBannerText.setVisibility(View.GONE);
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.history_activity_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // Returns true straight away, skipping the super call at the end.
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.nav_history_clear_all_history:
                // Deletes every row and gets back the number removed. Zero means the table was
                // already empty, and the list is then left as it is.
                int count = new DatabaseHelper(this).getReadableDatabase().delete("HistoryTable", null, null);
                if (count == 0){
                    Toast.makeText(this, "No History"+ count, Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(this, "History Cleared", Toast.LENGTH_SHORT).show();
                    // The in-memory list is cleared only after rows were removed, and then the
                    // adapter redraws it empty.
                    historyItems.clear();
                    historyAdapter.notifyDataSetChanged();
                    if (!historyItems.isEmpty() && historyItems!=null){
                        emptyViewContainer.setVisibility(View.GONE);
                    }else {
                        if (!emptyViewContainer.isShown()){
                            emptyViewContainer.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
            case R.id.nav_history_clear_today_history:
                SQLiteDatabase readableDatabase = new DatabaseHelper(this).getReadableDatabase();
                // Today runs from the local midnight to the next one, the same day the list's
                // dates are formatted in.
                Calendar today = Calendar.getInstance();
                // Example: at half past ten this gives 00:00:00 of the same day, and adding one
                // day below gives the next midnight. The query keeps the start inclusive and the
                // end exclusive, so a row stamped exactly at the next midnight counts as tomorrow.
                today.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                today.set(Calendar.MILLISECOND, 0);
                long todayStart = today.getTimeInMillis();
                today.add(Calendar.DAY_OF_MONTH, 1);
                int deletedRows = readableDatabase.delete("HistoryTable", "timeInMilliSeconds >= ? AND timeInMilliSeconds < ?", new String[]{String.valueOf(todayStart), String.valueOf(today.getTimeInMillis())});
                // When nothing was deleted, the list is left untouched and only a toast is shown.
                if (deletedRows!= 0){
                    // List items carry their date in the display format used when loading
                    String todayDisplayDate = new SimpleDateFormat("MMM dd, yyyy").format(Calendar.getInstance().getTimeInMillis());
                    // Removing through the iterator avoids the ConcurrentModificationException
                    // that removing from the list inside a for-each loop would raise.
                    Iterator<HistoryItem> iter = historyItems.iterator();
                    while (iter.hasNext()) {
                        HistoryItem historyItem = iter.next();
                        // Matching is by the formatted label, so items are dropped by day and not
                        // by exact timestamp.
                        if (TextUtils.equals(historyItem.getDate(), todayDisplayDate)){
                            iter.remove();
                        }
                    }
                    Toast.makeText(this, "Today's History Cleared", Toast.LENGTH_SHORT).show();
                    historyAdapter.notifyDataSetChanged();
                    if (!historyItems.isEmpty() && historyItems!=null){
                        emptyViewContainer.setVisibility(View.GONE);
                    }else {
                        if (!emptyViewContainer.isShown()){
                            emptyViewContainer.setVisibility(View.VISIBLE);
                        }
                    }

                }else {
                    Toast.makeText(this, "No History Today", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.nav_history_selection_mode:
                startSelectionMode();
                break;
        }
        // Clear-all, clear-today and selection mode reach this call after their break.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Example: a selectedCount of 3 sets the title to 3 Selected.
     */
    public void updateSelectionTitle() {
        if (actionMode != null) {
            String selectionTitle = selectedCount + " Selected";
            actionMode.setTitle(selectionTitle);
        }
    }

    /**
     * Starts an action mode with this activity as its callback, so onCreateActionMode,
     * onActionItemClicked and onDestroyActionMode below handle it. The adapter is refreshed so the
     * rows are rebound for selection mode.
     */
    public final void startSelectionMode() {
        actionMode = startActionMode(this);
        actionMode.setTitle("0 Selected");
        historyAdapter.notifyDataSetChanged();
        selectionMode = true;
    }

    @Override
    public boolean onLongClick(View view) {
        startSelectionMode();
        return true;
    }
    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        // Uses the completed-downloads action menu, whose delete and select-all items are handled
        // below; returning true lets the mode start.
        actionMode.getMenuInflater().inflate(R.menu.action_mode_completed_downloads, menu);
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.nav_action_completed_download_delete:
                // Each selected item's row is deleted by its id, and the same object is removed
                // from historyItems.
                if (!selectedItems.isEmpty()) {
                    for (HistoryItem historyItem : selectedItems) {
                        String[] args = {String.valueOf(historyItem.getId())};
                        new DatabaseHelper(this).getReadableDatabase().delete("HistoryTable", "_id = ?", args);
                        historyItems.remove(historyItem);
                    }
                    historyAdapter.notifyDataSetChanged();
                    // Finishing the mode runs onDestroyActionMode, which clears the selection and
                    // shows the empty view if the list is now empty.
                    actionMode.finish();
                    Toast.makeText(this, "Deleted Successfully", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "Please, select some items first to delete", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.nav_action_completed_download_select_all:
                // Select all works as a toggle. When the selection is as large as the list it is
                // cleared; otherwise the whole list is selected. Example: 5 items with 2 selected
                // become 5 selected, and choosing it again gives 0.
                if (selectedItems.size() == historyItems.size()) {
                    selectedItems.clear();
                    selectedCount = selectedItems.size();
                    updateSelectionTitle();
                    historyAdapter.notifyDataSetChanged();
                } else {
                    selectedItems.clear();
                    selectedItems.addAll(historyItems);
                    selectedCount = selectedItems.size();
                    updateSelectionTitle();
                    historyAdapter.notifyDataSetChanged();
                }
                break;
        }
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        // Resets all shared selection state so the next mode starts from 0 and the rows are
        // redrawn without selection.
        this.actionMode = null;
        selectionMode = false;
        selectedItems.clear();
        selectedCount = 0;
        historyAdapter.notifyDataSetChanged();
        if (historyItems.isEmpty()){
            emptyViewContainer.setVisibility(View.VISIBLE);
        }
    }

}
