/*
 * Backs a RecyclerView of finished downloads. onCreateViewHolder inflates a row and records the
 * Context. onBindViewHolder fills the row with the name (filter matches coloured), a Glide
 * thumbnail, the size in MB and a mm:ss duration. Selection mode and the selected set are static
 * state on FinishedFragment: the bind reads them and ItemClickListener edits them. The menu button
 * goes through MenuClickListener to showPopupMenu, which leads to the delete dialog, the rename
 * dialog or shareFile. Context is assigned only in onCreateViewHolder, so binding, dialogs and
 * sharing all need at least one row to have been created first.
 */
package app.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.status.ui.FinishedFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.video.buddy.videodownloader.Model.CompletedDownlaodsData;
import com.video.buddy.videodownloader.Model.fileInfo;
import com.video.buddy.videodownloader.R;

import java.io.File;
import java.text.DecimalFormat;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class CompletedDownloadsAdapter extends RecyclerView.Adapter<CompletedDownloadsAdapter.DownloadViewHolder> {

    /**
     * Backing list for the rows. updateList swaps the reference, and showDeleteDialog removes
     * entries from it directly.
     */
    public ArrayList<CompletedDownlaodsData> downloads;
    public FinishedFragment fragment;
    public Context context;
    /**
     * Current search text; a non-empty value turns on match highlighting in onBindViewHolder. Only
     * lowercase text can match, because the compared name is lowercased while the filter is used
     * as given.
     */
    public String filter = "";

    /**
     * Filled by ItemClickListener with one entry for the tapped file before a viewer activity is
     * started.
     */
    public ArrayList<fileInfo> fileInfos = new ArrayList<>();

    public CompletedDownloadsAdapter(ArrayList<CompletedDownlaodsData> downloadList, FinishedFragment fragment) {
        this.downloads = downloadList;
        this.fragment = fragment;
        fragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public int getItemCount() {
        return downloads.size();
    }

    @Override
    public void onBindViewHolder(DownloadViewHolder holder, int position) {

        final CompletedDownlaodsData download = downloads.get(position);

        // Holders are recycled, so both branches set the checkbox and menu button explicitly;
        // otherwise a row could keep the state of an item bound to it earlier. The check mark
        // mirrors membership in FinishedFragment.selectedItems.
        if (FinishedFragment.isSelectionMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.menuButton.setVisibility(View.GONE);
            if (FinishedFragment.selectedItems.contains(download)) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
        } else {
            holder.checkBox.setVisibility(View.GONE);
            holder.checkBox.setChecked(false);
            holder.menuButton.setVisibility(View.VISIBLE);

        }

        final String sequence = filter;
        if (filter.length() > 0) {
            CharSequence hightText = download.getFileName();

            if (sequence != null && !sequence.equalsIgnoreCase("")) {
                // match against the file name without accents, highlight every occurrence
                String normalizedName = Normalizer.normalize(download.getFileName(), Normalizer.Form.NFD)
                        .replaceAll("\\p{InCombiningDiacriticalMarks}+", "").toLowerCase();
                // Example: "Café.mp4" normalises to "cafe.mp4", and the filter "fe" gives hStart
                // 2, so characters 2 to 4 of the shown name are coloured.
                int hStart = normalizedName.indexOf(sequence);

                if (hStart >= 0) {
                    SpannableString spannable = new SpannableString(hightText);
                    int end;
                    // Each search resumes at the previous end, so matches never overlap. In "aaa"
                    // the filter "aa" is coloured once, at 0..2.
                    for (; hStart >= 0; hStart = normalizedName.indexOf(sequence, end)) {
                        // Indexes come from the normalised string but are applied to the original
                        // name, so both are clamped to its length to keep setSpan in range.
                        int start = Math.min(hStart, download.getFileName().length());
                        end = Math.min(sequence.length() + hStart, download.getFileName().length());

                        final int accentColor = 0xFF00ff00;
                        spannable.setSpan(new ForegroundColorSpan(accentColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    hightText = spannable;
                }
            }

            holder.fileNameView.setText(hightText);
        } else {
            holder.fileNameView.setText(download.getFileName());
        }
        // The duration card shows only when the path contains ".mp4". INVISIBLE keeps its space,
        // so the row layout does not shift.
        if (download.getFile().getAbsolutePath().contains(".mp4")) {
            DownloadViewHolder.getTimeCard(holder).setVisibility(View.VISIBLE);
        } else {
            DownloadViewHolder.getTimeCard(holder).setVisibility(View.INVISIBLE);
        }

        Long duration = download.getFileDuration();
        // Minutes, then the seconds left over. 125000 ms gives 2 minutes and 125 - 120 = 5
        // seconds, shown as "02:05". Minutes are never folded into hours.
        String durationText = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(duration),
                TimeUnit.MILLISECONDS.toSeconds(duration) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)));
        holder.durationView.setText(durationText);

        String path = download.getFile().getPath();
        // Glide loads the thumbnail straight from the file path into the image view, replacing
        // whatever a recycled holder showed before.
        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(path).centerCrop();
        requestBuilder.into(holder.thumbnailView);

        long fileSizeInBytes = download.getFileSize();

        DecimalFormat df = new DecimalFormat("0.00");
        // Binary megabytes with two decimals: 1572864 bytes / 1048576 = 1.5, shown as "1.50MB".
        double dsize = (double) fileSizeInBytes / (1024 * 1024);
        String strDouble = df.format(dsize);
        holder.sizeView.setText(strDouble + "MB");


        // New listeners are set on every bind so they capture the item now at this position, since
        // the holder may earlier have shown another one.
        holder.menuButton.setOnClickListener(new MenuClickListener(this, download));

        holder.containerLayout.setOnClickListener(new ItemClickListener(this, download, holder));

        // The fragment itself serves as the long-click listener, so it implements
        // View.OnLongClickListener.
        holder.containerLayout.setOnLongClickListener(fragment);

    }

     /**
      * Builds the row's overflow menu from completed_list_item_menu, anchored to the tapped view.
      * Each item is routed to the delete dialog, the rename dialog or shareFile for the given
      * download.
      */
     public void showPopupMenu(View view, CompletedDownlaodsData download) {
            PopupMenu popup = new PopupMenu(context, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.completed_list_item_menu, popup.getMenu());
        popup.show();
           popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
               @Override
               public boolean onMenuItemClick(MenuItem item) {
                   int itemId = item.getItemId();
                   if (itemId == R.id.delete_file) {
                       showDeleteDialog(download);
                   } else if (itemId == R.id.rename_file) {
                       showRenameDialog(download);
                   } else if (itemId == R.id.share_file) {
                       Toast.makeText(context, "Share File", Toast.LENGTH_SHORT).show();
                       shareFile(context,download.getFile());
                   }
                   // Returning false reports the click to PopupMenu as unhandled; the chosen
                   // action has already run by then.
                   return false;
               }
           });
    }

    public final void shareFile(Context mContext, File file) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            if (file.getName().contains(".mp4")) {
                try {
                    Intent intentShareFile = new Intent(Intent.ACTION_SEND);


                    intentShareFile.setType("video/*");
                    intentShareFile.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));

                    String shareBody = "\n" + mContext.getString(R.string.app_name) + ",\n" +
                            "Present your creativity\n\n";
                    intentShareFile.putExtra(Intent.EXTRA_TEXT, shareBody + "Download Now :  " + "https://play.google.com/store/apps/details?id=" + mContext.getPackageName() + "\n\n");

                    intentShareFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intentShareFile.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    mContext.startActivity(Intent.createChooser(intentShareFile, "Share Video using"));

                } catch (android.content.ActivityNotFoundException ex) {
                    ex.printStackTrace();
                }
            } else {
                try {

                    Intent intentShareFile = new Intent(Intent.ACTION_SEND);
                    intentShareFile.setType("image/*");
                    intentShareFile.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));

                    String shareBody = "\n" + mContext.getString(R.string.app_name) + ",\n" +
                            "Present your creativity\n\n";
                    intentShareFile.putExtra(Intent.EXTRA_TEXT, shareBody + "Download Now :  " + "https://play.google.com/store/apps/details?id=" + mContext.getPackageName() + "\n\n");

                    intentShareFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intentShareFile.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    mContext.startActivity(Intent.createChooser(intentShareFile, "Share Video using"));
                } catch (android.content.ActivityNotFoundException ex) {
                    ex.printStackTrace();
                }
            }
        } else {

            if (file.getName().contains(".mp4")) {
                try {

                    // The authority must match a FileProvider declared for the app, and the file
                    // must lie under one of its configured paths, or getUriForFile throws.
                    Uri photoURI = FileProvider.getUriForFile(mContext,
                            "com.video.buddy.videodownloader.provider", file);

                    Intent intentShareFile = new Intent(Intent.ACTION_SEND);
                    intentShareFile.setType("video/*");
                    // The read grant lets the receiving app open the content URI without holding
                    // storage permission itself.
                    intentShareFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intentShareFile.putExtra(Intent.EXTRA_STREAM, photoURI);

                    String shareBody = "\n" + mContext.getString(R.string.app_name) + ",\n" +
                            "Present your creativity\n\n";
                    intentShareFile.putExtra(Intent.EXTRA_TEXT, shareBody + "Download Now :  " + "https://play.google.com/store/apps/details?id=" + mContext.getPackageName() + "\n\n");


                    intentShareFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intentShareFile.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    mContext.startActivity(Intent.createChooser(intentShareFile, "Share Video using"));

                } catch (android.content.ActivityNotFoundException ex) {
                    ex.printStackTrace();
                }
            } else {
                try {

                    Uri photoURI = FileProvider.getUriForFile(mContext,
                            "com.video.buddy.videodownloader.provider", file);

                    Intent intentShareFile = new Intent(Intent.ACTION_SEND);
                    intentShareFile.setType("image/*");
                    intentShareFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intentShareFile.putExtra(Intent.EXTRA_STREAM, photoURI);

                    String shareBody = "\n" + mContext.getString(R.string.app_name) + ",\n" +
                            "Present your creativity\n\n";
                    intentShareFile.putExtra(Intent.EXTRA_TEXT, shareBody + "Download Now :  " + "https://play.google.com/store/apps/details?id=" + mContext.getPackageName() + "\n\n");


                    intentShareFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intentShareFile.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    mContext.startActivity(Intent.createChooser(intentShareFile, "Share Video using"));

                } catch (android.content.ActivityNotFoundException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    public DownloadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // This is the adapter's only assignment of context; every later use in binding, menus and
        // dialogs relies on it having run.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.complete_downloads_list_item, parent, false);
        return new DownloadViewHolder(view);
    }

    /**
     * Looks up the row's child views once per inflated layout, so each bind reuses them instead of
     * searching again.
     */
    public static class DownloadViewHolder extends RecyclerView.ViewHolder {

        public TextView fileNameView;
        public TextView sizeView;
        public ImageView thumbnailView;
        public TextView durationView;
        public ImageButton menuButton;
        public LinearLayout containerLayout;
        public final CardView timeCard;
        public CheckBox checkBox;

        public DownloadViewHolder(View view) {
            super(view);

            fileNameView = view.findViewById(R.id.list_item_completed_tv_download_file_name);
            sizeView = view.findViewById(R.id.list_item_completed_tv_total_size);
            thumbnailView = view.findViewById(R.id.list_item_completed_iv_thumbnail);
            durationView = view.findViewById(R.id.list_item_completed_tv_video_length);
            menuButton = view.findViewById(R.id.list_item_completed_item_menu);
            containerLayout = view.findViewById(R.id.complete_downloads_list_item_ll_comtainer);
            timeCard = view.findViewById(R.id.cv_time);
            checkBox = view.findViewById(R.id.list_item_completed_check_box);
        }

        public static CardView getTimeCard(DownloadViewHolder holder) {
            return holder.timeCard;
        }
    }

    /**
     * Opens an AlertDialog whose EditText holds the name up to its last dot, so the user edits
     * only the base name. The old extension is reattached on Apply.
     */
    public void showRenameDialog(final CompletedDownlaodsData download) {

        AlertDialog.Builder alert;
        alert = new AlertDialog.Builder(context);
        final EditText input;
        input = new EditText(context);
        String viewStr = download.getFileName();

        input.setMaxLines(1);
        input.setSingleLine();
        input.setHorizontallyScrolling(true);
        // The name must contain a dot: "clip.v2.mp4" is shown as "clip.v2".
        input.setText(viewStr.subSequence(0, viewStr.lastIndexOf(".")));

        // Posted so that the focus, select-all and soft keyboard request run after the EditText is
        // attached inside the shown dialog.
        input.post(new Runnable() {
            public void run() {
                input.requestFocusFromTouch();
                input.selectAll();
                InputMethodManager lManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                lManager.showSoftInput(input, 0);
            }
        });

        alert.setTitle("Rename").setMessage("Write Down the new Name.").setView(input)
                .setPositiveButton("Apply", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String newFileName = input.getText().toString().trim();
                        if (newFileName == null || TextUtils.isEmpty(newFileName)) {
                            Toast.makeText(context, "Empty name cannot be Applied", Toast.LENGTH_SHORT).show();
                        } else {
                            // Dots become dashes so the user cannot add a second extension:
                            // "my.clip" plus the old ".mp4" becomes "my-clip.mp4".
                            newFileName = newFileName.replace(".", "-");
                            File file = download.getFile();
                            String path = file.getParent();
                            String fileExt = file.getName().substring(file.getName().lastIndexOf("."));
                            File endFile = new File(path, "/" + newFileName + fileExt);
                            // renameTo would replace another file that already has the new name
                            // (the name itself, or in other case, may stay).
                            boolean taken = endFile.exists() && !endFile.getName().equalsIgnoreCase(file.getName());
                            if (taken || !file.renameTo(endFile)) {
                                Toast.makeText(context, "Renaming Failed", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // Asks the fragment to reload the completed downloads, so the row
                            // shows the new name.
                            fragment.loadCompletedDownloads();

                            Toast.makeText(context, "Renaming Successful", Toast.LENGTH_SHORT).show();
                        }
                    }
                })

                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();

    }

    /**
     * After confirmation, deletes the file, drops the item from downloads and rebinds the whole
     * list. When the last item goes, the fragment switches to its empty view.
     */
    public void showDeleteDialog(final CompletedDownlaodsData download) {

        AlertDialog.Builder alert;
        alert = new AlertDialog.Builder(context);

        alert.setTitle("Delete").setMessage("Delete the file Permanantly??")
                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        download.getFile().delete();
                        downloads.remove(download);
                        notifyDataSetChanged();
                        if (downloads.isEmpty()) {
                            fragment.showEmptyView();
                        }
                        Toast.makeText(context, "Deleted Successfully", Toast.LENGTH_SHORT).show();
                    }
                })

                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();

    }

    /**
     * Swaps in a new list and filter without notifying. The caller has to trigger a rebind, such
     * as notifyDataSetChanged, for the change and the highlighting to appear.
     */
    public void updateList(ArrayList<CompletedDownlaodsData> list, String filter) {
        downloads = new ArrayList<>();
        downloads = list;
        this.filter = filter;
    }
}
