/*
 * Lists the downloaded .mp4 and .jpg files from MediaUtils.downloadDir, lets the user filter them
 * by name, and deletes chosen files through a contextual action mode. The files are reloaded into
 * completedDownloads whenever storage permission is granted: when the view is created, on each
 * resume, and after a granted permission result. The adapter is built over that list and notified
 * after each change. Selection state lives in static fields that startSelection,
 * onActionItemClicked and onDestroyActionMode keep in step. With a network, a native ad is
 * requested, and its callbacks decide which of the three ad views stays visible.
 */
package app.status.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.CompletedDownloadsAdapter;
import app.ads.NativeAdHelper;
import app.status.util.MediaUtils;

import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.video.buddy.videodownloader.Model.CompletedDownlaodsData;
import com.video.buddy.videodownloader.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class FinishedFragment extends Fragment implements ActionMode.Callback, View.OnLongClickListener {
    /**
     * Static, so the value belongs to the class and not to one fragment instance;
     * onDestroyActionMode resets all three selection fields.
     */
    public static boolean isSelectionMode = false;
    public static ArrayList<CompletedDownlaodsData> selectedItems = new ArrayList<>();
    /**
     * The select-all action keeps this equal to selectedItems.size(); it feeds the "N Selected"
     * title.
     */
    public static int selectedCount = 0;
    public CompletedDownloadsAdapter adapter;
    public ActionMode actionMode;
    /**
     * The list the adapter shows. Search narrows it in place, so it is not always the full folder
     * listing.
     */
    public ArrayList<CompletedDownlaodsData> completedDownloads;
    public RelativeLayout emptyView;
    public Context context;
    public SearchView searchView;
    public NativeAdLayout myNativeAdLayout;
    public TextView facebookAdText;
    public FrameLayout googleAdFrame;


    /**
     * The result list of the most recent search; the delete action also removes deleted items from
     * it.
     */
    public ArrayList<CompletedDownlaodsData> searchResults;
    /**
     * Set by requestStoragePermission and never cleared in this class; onResume asks for
     * permission only while it is false.
     */
    public boolean permissionRequested;

    /**
     * Returns null for a missing file. If reading or parsing the metadata fails, the last field
     * falls back to 0; Long.parseLong(null) also lands here by throwing NumberFormatException. The
     * length cast to int wraps above 2,147,483,647 bytes, so a 3,221,225,472-byte file becomes
     * -1,073,741,824. The retriever is released either way.
     */
    public static CompletedDownlaodsData createDownloadData(File file, Context context) {
        if (file.exists()) {
            try {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(context, Uri.fromFile(file));
                    String path = file.getAbsolutePath();
                    return new CompletedDownlaodsData(file, file.getName(), (int) file.length(), path, Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
                } finally {
                    retriever.release();
                }
            } catch (Exception e) {
                try {
                    String path = file.getAbsolutePath();
                    return new CompletedDownlaodsData(file, file.getName(), (int) file.length(), path, Long.parseLong("0"));
                } catch (NumberFormatException e2) {
                    e2.printStackTrace();
                    return null;
                }
            }
        }
        return null;

    }

    /**
     * Requests one native ad with the unit id given to the builder. On success, and only while
     * this fragment is visible, the ad is bound into a newly inflated layout inside googleAdFrame
     * and the other two ad views are hidden. On failure all three ad views are hidden.
     */
    public void loadGoogleAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this.context, "YOUR_AD_UNIT_ID");
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // The ad can arrive after the user has left this screen; this check keeps the
                // callback from changing views that are no longer shown.
                if (FinishedFragment.this.isVisible()) {
                    FinishedFragment.this.myNativeAdLayout.setVisibility(View.GONE);
                    FinishedFragment.this.facebookAdText.setVisibility(View.GONE);
                    FinishedFragment.this.googleAdFrame.setVisibility(View.VISIBLE);
                    UnifiedNativeAdView adView = (UnifiedNativeAdView) FinishedFragment.this.getLayoutInflater().inflate(R.layout.layout_google_native_banner, null);
                    // Each nested helper call takes the previous call's result as a view. A null
                    // from the outermost bindCallToAction hides the icon view with INVISIBLE,
                    // which keeps its layout space; any other result lets bindIcon fill it.
                    if (NativeAdHelper.bindCallToAction(unifiedNativeAd,
                            (Button) NativeAdHelper.bindBody(unifiedNativeAd,
                            (TextView) NativeAdHelper.bindHeadline(unifiedNativeAd,
                            (TextView) NativeAdHelper.registerAssetViews(adView, R.id.appinstall_headline1, R.id.appinstall_body,
                            R.id.appinstall_call_to_action, R.id.appinstall_app_icon), adView), adView)) == null) {
                        adView.getIconView().setVisibility(View.INVISIBLE);
                    } else {
                        NativeAdHelper.bindIcon(unifiedNativeAd, (ImageView) adView.getIconView(), adView, View.VISIBLE);
                    }
                    adView.setNativeAd(unifiedNativeAd);
                    // Clearing the frame first leaves exactly one ad view in it, even if an ad
                    // loads more than once.
                    FinishedFragment.this.googleAdFrame.removeAllViews();
                    FinishedFragment.this.googleAdFrame.addView(adView);
                }
            }
        });
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Also hides the text view that onCreateView made visible before the request.
                FinishedFragment.this.myNativeAdLayout.setVisibility(View.GONE);
                FinishedFragment.this.googleAdFrame.setVisibility(View.GONE);
                FinishedFragment.this.facebookAdText.setVisibility(View.GONE);
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }




    /**
     * Inflates the downloads menu, connects the search field so it filters completedDownloads as
     * the text changes, and tints the first two menu icons white.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.complete_downloads_fragment_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.nav_completed_search);
        this.searchView = (SearchView) searchItem.getActionView();
        this.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves the submit to SearchView's default handling; filtering
                // happens on each text change instead.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Filtering waits until both the list and the search view exist.
                if (FinishedFragment.this.completedDownloads != null && FinishedFragment.this.searchView != null) {

                    // Start every search from the full list of downloaded files
                    FinishedFragment.this.loadCompletedDownloads();

                    // An empty query leaves the freshly reloaded full list in place, so clearing
                    // the search text shows every file again.
                    if (newText != null && !newText.isEmpty()) {
                        ArrayList<CompletedDownlaodsData> items = new ArrayList<>();
                        items.addAll(FinishedFragment.this.completedDownloads);

                        ArrayList<CompletedDownlaodsData> results = FinishedFragment.this.search(items, newText);
                        // search returns searchResults, a separate list, so clearing
                        // completedDownloads here does not empty the results about to be added
                        // back.
                        FinishedFragment.this.completedDownloads.clear();

                        FinishedFragment.this.completedDownloads.addAll(results);

                        FinishedFragment.this.adapter.notifyDataSetChanged();
                    }

                }
                return false;

            }
        });


        try {
            // Reads the icons by index, so this menu needs at least two items in this order.
            // mutate() keeps each tint on this icon alone, and a missing color resource is only
            // logged.
            Drawable selectAllIcon = menu.getItem(0).getIcon();
            selectAllIcon.mutate();
            selectAllIcon.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);

            Drawable deleteAllIcon = menu.getItem(1).getIcon();
            deleteAllIcon.mutate();
            deleteAllIcon.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the action bar to a plain title and builds the list and adapter. It loads files only
     * when both read and write storage permissions are granted, and otherwise asks for them. It
     * then sets up the ad views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);


        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        if (!actionBar.isShowing()) {
            actionBar.show();

        }
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setTitle("MY DOWNLOADS");




        View rv = inflater.inflate(R.layout.fragment_completed, container, false);



        // Created once per view. Later loads and searches clear and refill this same object
        // instead of replacing it, which is why they only need to notify the adapter.
        this.completedDownloads = new ArrayList<>();
        this.adapter = new CompletedDownloadsAdapter(this.completedDownloads, this);
        this.emptyView = (RelativeLayout) rv.findViewById(R.id.completed_download_empty_view_container);
        // Kept for the later callbacks that need a context: the toasts, the ad loader and the
        // network check.
        this.context = getActivity();
        RecyclerView completedDownloadsRecyclerView = (RecyclerView) rv.findViewById(R.id.rv_downlaods_completed);
        completedDownloadsRecyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        completedDownloadsRecyclerView.setAdapter(this.adapter);



        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            loadCompletedDownloads();
            // loadCompletedDownloads shows the empty view only when the folder has files but none
            // of them qualify. A missing, unreadable or empty folder leaves the empty view
            // unchanged, and this check covers those cases.
            if (this.completedDownloads.isEmpty()) {
                this.emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            requestStoragePermission();
        }
        // These fields are read by the ad loader's callbacks, so they must be set before
        // loadGoogleAd runs below.
        this.myNativeAdLayout = (NativeAdLayout) rv.findViewById(R.id.native_banner_ad_layout_facebook);
        this.facebookAdText = (TextView) rv.findViewById(R.id.text_view_facebook_native_banner);
        this.googleAdFrame = (FrameLayout) rv.findViewById(R.id.frame_layout_google);
        // With a network, only the text view shows until the callbacks of loadGoogleAd pick the
        // final layout. Without one, every ad view stays hidden and no request is made.
        if (MediaUtils.isNetworkAvailable((Activity) this.context)) {
            this.googleAdFrame.setVisibility(View.GONE);
            this.myNativeAdLayout.setVisibility(View.GONE);
            this.facebookAdText.setVisibility(View.VISIBLE);
            loadGoogleAd();
        } else {
            this.googleAdFrame.setVisibility(View.GONE);
            this.myNativeAdLayout.setVisibility(View.GONE);
            this.facebookAdText.setVisibility(View.GONE);
        }
        return rv;
    }

    /**
     * Returning true lets the mode start. With false, startActionMode would return null, and the
     * setTitle call in startSelection would fail.
     */
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.action_mode_completed_downloads, menu);
        return true;
    }

    @Override
    public void onDestroy() {

        // Finishing the mode runs onDestroyActionMode, which clears the static selection fields;
        // without this they would carry over to the next instance of this screen.
        if (isSelectionMode) {
            this.actionMode.finish();
        }
        super.onDestroy();
    }

    /**
     * Runs however the mode ends, whether by the back gesture, the done button or mode.finish()
     * after a delete. It returns all selection state to empty and redraws the adapter with the
     * cleared selection.
     */
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        this.actionMode = null;
        isSelectionMode = false;
        selectedItems.clear();
        selectedCount = 0;
        this.adapter.notifyDataSetChanged();
        if (this.completedDownloads.isEmpty()) {
            this.emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onLongClick(View v) {


        startSelection();


        return true;
    }

    /**
     * Only the delete item is handled here. It opens selection mode so the user can pick files to
     * delete, or shows a toast when the list is empty.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.nav_completed_delete) {
            if (this.completedDownloads.isEmpty()) {
                Toast.makeText(this.context, "No files to delete", Toast.LENGTH_SHORT).show();
            } else {
                startSelection();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    /**
     * Asks for read and write storage together under request code 1001, which
     * onRequestPermissionsResult checks. When a rationale should be shown, a dialog explains the
     * need first and the request is made only from its OK button. Cancel makes no request, and
     * because permissionRequested is already true, onResume will not ask again.
     */
    public final void requestStoragePermission() {
        this.permissionRequested = true;
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Read Permittion required");
            builder.setMessage("To Load data from internal storge the read permittion should be allowed");
            builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    FinishedFragment.this.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001);
                }
            });
            builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
            return;
        }
        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1001) {
            // Only the first result, the read permission, decides.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadCompletedDownloads();
            } else {
                Toast.makeText(this.context, "Permittion denied downlaods cannot be loaded", Toast.LENGTH_SHORT).show();
            }
        }
    }




    @Override
    public void onResume() {
        super.onResume();

        // Reloading on every resume picks up files added or removed elsewhere. While permission is
        // missing, a resume asks only if this fragment has not asked yet: the request itself
        // pauses and resumes it.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            loadCompletedDownloads();
            if (this.completedDownloads.isEmpty()) {
                this.emptyView.setVisibility(View.VISIBLE);
            }
        } else if (!this.permissionRequested) {
            requestStoragePermission();
        }
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.nav_action_completed_download_delete:

                // Files are deleted only from the dialog's Delete button. Each selected file is
                // removed from disk and from both lists, and then the mode is finished.
                if (!selectedItems.isEmpty()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Delete?");
                    builder.setMessage("Delete File(s) permanatly??");
                    builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Iterator<CompletedDownlaodsData> it = FinishedFragment.selectedItems.iterator();
                            while (it.hasNext()) {
                                CompletedDownlaodsData item = it.next();
                                item.getFile().delete();
                                FinishedFragment.this.completedDownloads.remove(item);
                                if (!(FinishedFragment.this.searchResults == null || FinishedFragment.this.searchResults.isEmpty())) {
                                    FinishedFragment.this.searchResults.remove(item);
                                }
                            }
                            FinishedFragment.this.adapter.notifyDataSetChanged();
                            Toast.makeText(FinishedFragment.this.context, "Deleted Successfully", Toast.LENGTH_SHORT).show();
                            // finish() triggers onDestroyActionMode, which clears selectedItems.
                            // Calling it after the loop keeps the iterator over that list valid.
                            mode.finish();
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create();
                    builder.create().show();
                    return false;
                }
                Toast.makeText(this.context, "Please Select items first to delete", Toast.LENGTH_SHORT).show();
                return false;
            case R.id.nav_action_completed_download_select_all:

                // Works as a toggle by comparing sizes only. When not everything is selected,
                // every shown item is selected; when all are, the selection is cleared. Example: 5
                // items with 2 selected become 5 selected, and pressing again with 5 of 5 selected
                // clears the count to 0.
                if (selectedItems.size() != this.completedDownloads.size()) {
                    selectedItems.clear();
                    selectedItems.addAll(this.completedDownloads);
                    selectedCount = selectedItems.size();
                    updateSelectionTitle();
                    this.adapter.notifyDataSetChanged();

                    return false;
                }
                selectedItems.clear();

                selectedCount = selectedItems.size();
                updateSelectionTitle();
                this.adapter.notifyDataSetChanged();


                return false;

        }
        return false;
    }

    /**
     * Starts the contextual action mode with this fragment as its callback and a title showing
     * zero selected. The adapter is then redrawn so its rows can reflect selection mode.
     */
    public final void startSelection() {
        this.actionMode = getActivity().startActionMode(this);
        this.actionMode.setTitle("0 Selected");
        this.adapter.notifyDataSetChanged();
        isSelectionMode = true;
    }

    public void updateSelectionTitle() {
        if (this.actionMode != null) {
            this.actionMode.setTitle(selectedCount + " Selected");
        }
    }

    /**
     * Case-insensitive substring match on file names that keeps the input order; the result is
     * stored in searchResults as well as returned. Example: the names "Clip.mp4", "photo.jpg" and
     * "clip2.mp4" with the query "CLIP" match the first and the third. An empty query matches
     * every item.
     */
    public ArrayList<CompletedDownlaodsData> search(ArrayList<CompletedDownlaodsData> list, String query) {
        query = query.toLowerCase();
        this.searchResults = new ArrayList<>();
        for (CompletedDownlaodsData item : list) {
            if (item.getFileName().toLowerCase().contains(query)) {
                this.searchResults.add(item);
            }
        }
        return this.searchResults;
    }

    /**
     * Rebuilds completedDownloads from the download folder. It adds an item for each file whose
     * name contains ".mp4" or ".jpg" anywhere, not only at the end, so "a.mp4.part" also counts.
     * Files for which createDownloadData returns null are skipped, and the finished list is
     * reversed.
     */
    public void loadCompletedDownloads() {


        this.completedDownloads.clear();
        // Notifying right after clear() keeps the adapter from showing rows that the list no
        // longer holds while the folder is read.
        this.adapter.notifyDataSetChanged();

        // listFiles returns null for a missing or unreadable folder. In that case the list stays
        // empty.
        File[] files = MediaUtils.downloadDir.listFiles();

        if (files != null) {

            // An empty folder leaves both the list and the empty view as they are.
            if (files.length <= 0) {

            } else {
                for (int i = 0; i < files.length; i++) {

                    if (files[i].exists()) {
                        if (files[i].getName().contains(".mp4")) {
                            CompletedDownlaodsData itemToAdd = createDownloadData(files[i], getActivity());
                            if (itemToAdd != null) {
                                this.completedDownloads.add(itemToAdd);
                            }
                        } else if (files[i].getName().contains(".jpg")) {
                            CompletedDownlaodsData itemToAdd2 = createDownloadData(files[i], getActivity());
                            if (itemToAdd2 != null) {
                                this.completedDownloads.add(itemToAdd2);
                            }
                        }
                    }
                }
                if (this.completedDownloads == null || this.completedDownloads.size() == 0) {
                    this.emptyView.setVisibility(View.VISIBLE);

                } else {
                    this.emptyView.setVisibility(View.GONE);
                    // File.listFiles guarantees no order, so the reverse only puts the last-listed
                    // file first; it is not a sort by date.
                    Collections.reverse(this.completedDownloads);
                }
                this.adapter.notifyDataSetChanged();


            }
        }
    }

    /**
     * isShown also checks the parent views, so this sets VISIBLE whenever the view or any of its
     * parents is not showing.
     */
    public void showEmptyView() {
        if (!this.emptyView.isShown()) {
            this.emptyView.setVisibility(View.VISIBLE);
        }
    }
}
