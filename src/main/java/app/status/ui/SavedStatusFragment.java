/*
 * Shows the shared MediaUtils.folderFiles list of saved statuses in a grid and lets the user open,
 * delete, rename or share each entry. The adapter reports each tap with an index into that list.
 * onOpen passes the whole list as JSON to a viewer activity. handleMenuItem starts deletion
 * through a confirmation dialog and DeleteMessageHandler, renaming through showRenameDialog and
 * renameFile, and sharing through a send intent. While the fragment is resumed, it installs
 * MediaUtils.folderHandler so that message 1 refreshes the grid, and onPause replaces that
 * handler.
 */
package app.status.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.SavedMediaAdapter;
import app.status.util.MediaUtils;

import com.google.gson.Gson;
import com.video.buddy.videodownloader.Activity.WhatsAppActivity;
import com.video.buddy.videodownloader.Activity.WpSavedImageActivity;
import com.video.buddy.videodownloader.Activity.WpSavedVideoActivity;
import com.video.buddy.videodownloader.R;

import java.io.File;

/**
 * Lists the saved statuses held in MediaUtils.folderFiles as a two-column grid. The adapter's open
 * and menu callbacks come back here with the tapped item's index into that list.
 */
public class SavedStatusFragment extends Fragment implements SavedMediaAdapter.OnOpenListener, SavedMediaAdapter.OnMenuListener {

    /**
     * Set in onCreateView. updateEmptyView shows either this or noDataLayout, never both.
     */
    public RecyclerView recyclerView;
    /**
     * Replaced by a new adapter in onCreateView, onResume and setUserVisibleHint. renameFile and
     * DeleteMessageHandler notify whichever instance is current.
     */
    public SavedMediaAdapter adapter;
    public LinearLayout noDataLayout;

    /**
     * Written by DeleteMessageHandler just before it deletes, so it holds the most recent delete
     * target.
     */
    public File fileToDelete;



    /**
     * The delete-confirmation dialog built in handleMenuItem, which DeleteMessageHandler
     * dismisses. The rename dialog is a separate local and never stored here.
     */
    public Dialog dialog;

    @Override
    public void onOpen(View itemView, int position) {
        // A name counts as video when it contains ".mp4" anywhere, not only at the end. For
        // example, "a.mp4.jpg" opens in the video viewer.
        if (MediaUtils.folderFiles.get(position).getFileName().contains(".mp4")) {
            Intent i = new Intent(getActivity(), WpSavedVideoActivity.class);
            // The viewer receives the tapped index as a string, together with the whole list
            // serialized by Gson.
            i.putExtra("position",String.valueOf(position));
            String str = new Gson().toJson(MediaUtils.folderFiles);
            i.putExtra("list_as_string",str);
            i.putExtra("frozen_bool", true);
            startActivity(i);
        } else {

            Intent i = new Intent(getActivity(), WpSavedImageActivity.class);
            i.putExtra("position",String.valueOf(position));
            String str = new Gson().toJson(MediaUtils.folderFiles);
            i.putExtra("list_as_string",str);
            i.putExtra("frozen_bool", true);
            startActivity(i);
        }
    }

    @Override
    public void onMenu(View itemView, int position) {
        // Opens the delete, rename and share menu. The index is
        // captured now, so if the list changes before a choice is made, it can point at another
        // entry.
        PopupMenu popup = new PopupMenu(getActivity(), itemView);
        // Inflating the Popup using xml file
        popup.inflate(R.menu.mnu_video_option);
        // registering popup with OnMenuItemClickListener
        popup.setOnMenuItemClickListener(menuItem -> handleMenuItem(menuItem, position));
        popup.show();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the layout, attaches a two-column grid over the shared list, and then sets the
        // empty state so that an empty list shows the no-data layout straight away.
        View view = inflater.inflate(R.layout.fragment_status_saved, container, false);

        noDataLayout = view.findViewById(R.id.linear_layout_no_data_found);
        recyclerView = view.findViewById(R.id.saved_status_recycler_view);

        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);


        adapter = new SavedMediaAdapter(getActivity(), MediaUtils.folderFiles, this, this);
        recyclerView.setAdapter(adapter);
        updateEmptyView();

        return view;
    }

    /**
     * Needs onCreateView to have run, because it uses both views. A size of 0 counts as empty.
     */
    public void updateEmptyView() {
        if (MediaUtils.folderFiles.size() < 1) {
            recyclerView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Binds a fresh adapter so the grid matches the list as it is now. Any exception is only
        // logged.
        try {
            adapter = new SavedMediaAdapter(getActivity(), MediaUtils.folderFiles, this, this);
            recyclerView.setAdapter(adapter);
            updateEmptyView();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any message with what == 1 sent to MediaUtils.folderHandler redraws the grid and updates
        // the empty view. Other codes are ignored.
        MediaUtils.folderHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 1) {
                    msg.what = 0;
                    adapter.notifyDataSetChanged();
                    updateEmptyView();
                }
                return false;
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
        // Lets go of this instance until onResume installs the handler again.
        MediaUtils.folderHandler = new Handler();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Acts only when the fragment becomes visible. Each step is wrapped so that an exception,
        // for example from a view or a static button that is not set yet, is only logged and the
        // remaining steps still run.
        if (isVisibleToUser) {

            // The delete-all button is shown only when there are at least 2 entries. With 0 or 1
            // entries it is left as it is and never hidden here.
            if (MediaUtils.folderFiles.size() > 1) {

                try {
                    WhatsAppActivity.deleteAllButton.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            try {
                // INVISIBLE hides the search button but keeps its space in the layout.
                WhatsAppActivity.searchButton.setVisibility(View.INVISIBLE);

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                adapter = new SavedMediaAdapter(getActivity(), MediaUtils.folderFiles, this, this);
                recyclerView.setAdapter(adapter);
                updateEmptyView();
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

    }

    /**
     * Returns true for the delete, rename and share items and false for any other id. The position
     * was captured when the menu opened.
     */
    public boolean handleMenuItem(@NonNull MenuItem menuItem, int position) {
        switch (menuItem.getItemId()) {
            case R.id.mnu_delete:
                FragmentActivity activity = getActivity();
                // The dialog is created first. Then MediaUtils.dialogHandler is replaced with a
                // handler bound to this position, so messages 1 and 2 sent to it act on this
                // entry. The order ensures the handler is in place before the dialog appears.
                dialog = MediaUtils.createMessageDialog(activity,"Are you sure you want to delete?");
                MediaUtils.dialogHandler = new Handler(new DeleteMessageHandler(SavedStatusFragment.this, position, activity));;
                dialog.show();
                return true;
            case R.id.mnu_rename:

                // The current file name fills the rename field in advance.
                showRenameDialog(getActivity(), MediaUtils.folderFiles.get(position).getFileName(),position);

                return true;
            case R.id.mnu_share:
                try {
                    Toast.makeText(getActivity(), "Share File", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Context context = getActivity();
                String shareText;
                // Sharing uses the entry's stored filePath, not MediaUtils.downloadPath.
                File file = new File(MediaUtils.folderFiles.get(position).filePath);


                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    if (file.getName().contains(".mp4")) {

                        try {
                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.setType("video/*");
                            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                            // The extra text is the app name, a tagline and a store link built
                            // from this app's package name, each separated by blank lines.
                            shareText = (("\n" + getString(R.string.app_name)) + ",\n" + "Present your creativity") + "\n\n";
                            share.putExtra(Intent.EXTRA_TEXT, (shareText + ("Download Now :  https://play.google.com/store/apps/details?id=" + context.getPackageName()) + "\n\n"));
                            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            share.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            startActivity(Intent.createChooser(share, "Share Video using"));
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }


                    } else {

                        try {

                            Intent share = new Intent("android.intent.action.SEND");
                            share.setType("image/*");
                            share.putExtra("android.intent.extra.STREAM", Uri.fromFile(new File(file.toString())));
                            shareText = (("\n" + getString(R.string.app_name)) + ",\n" + "Present your creativity") + "\n\n";
                            share.putExtra("android.intent.extra.TEXT", (shareText + ("Download Now :  https://play.google.com/store/apps/details?id=" + context.getPackageName()) + "\n\n"));
                            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            share.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            startActivity(Intent.createChooser(share, "Share Video using"));

                        } catch (ActivityNotFoundException e2) {
                            e2.printStackTrace();
                        }
                    }

                }else {
                    if (file.getName().contains(".mp4")) {

                        try {
                            // The authority must match a FileProvider declared for the app, and
                            // the file must lie under one of that provider's configured paths.
                            Uri uri = FileProvider.getUriForFile(context, "com.video.buddy.videodownloader.provider", file);
                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.setType("video/*");
                            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            share.putExtra(Intent.EXTRA_STREAM, uri);
                            shareText = (("\n" + getString(R.string.app_name)) + ",\n" + "Present your creativity") + "\n\n";
                            share.putExtra(Intent.EXTRA_TEXT, (shareText + ("Download Now :  https://play.google.com/store/apps/details?id=" + context.getPackageName()) + "\n\n"));
                            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            share.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            startActivity(Intent.createChooser(share, "Share Video using"));
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }


                    } else {

                        try {
                            Uri uri = FileProvider.getUriForFile(context, "com.video.buddy.videodownloader.provider", file);

                            Intent share = new Intent("android.intent.action.SEND");
                            share.setType("image/*");
                            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            share.putExtra("android.intent.extra.STREAM", uri);
                            shareText = (("\n" + getString(R.string.app_name)) + ",\n" + "Present your creativity") + "\n\n";
                            share.putExtra("android.intent.extra.TEXT", (shareText + ("Download Now :  https://play.google.com/store/apps/details?id=" + context.getPackageName()) + "\n\n"));
                            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            share.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            startActivity(Intent.createChooser(share, "Share Video using"));

                        } catch (ActivityNotFoundException e2) {
                            e2.printStackTrace();
                        }
                    }
                }
                return true;
        }
        return false;
    }


    /**
     * Opens a dialog with a transparent background that the user cannot cancel, so only Cancel or
     * Submit closes it. The field is filled with the old name and the cursor is placed at its end.
     * The context is cast to Activity in both click handlers, so it must be an Activity.
     */
    public void showRenameDialog(Context context, String name,int position) {
        Dialog dialog = new Dialog(context, R.style.AppTheme);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View dialogview = LayoutInflater.from(context).inflate(R.layout.dialog_rename_video, null);
        dialog.setContentView(dialogview);
        dialog.setCancelable(false);
        EditText edtName = dialogview.findViewById(R.id.edt_name);
        edtName.requestFocus();
        edtName.setText(name);
        edtName.setSelection(edtName.getText().length());
        ((LinearLayout) dialog.findViewById(R.id.tvDialogCancel)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                hideKeyboard((Activity) context);
                dialog.cancel();
            }
        });

        ((LinearLayout) dialog.findViewById(R.id.tvDialogSubmit)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The dialog closes before the rename attempt. The keyboard is hidden afterwards
                // only if the rename succeeds.
                dialog.cancel();
                renameFile(context, edtName, name,position);
            }
        });
        dialog.show();
    }

    /**
     * Renames a file in MediaUtils.downloadPath and updates the list entry at the given position
     * in place. Names equal to the old one, ignoring case, and names of a file that already exists
     * are skipped. A failed renameTo leaves everything unchanged and shows no message.
     */
    public void renameFile(Context context, EditText edtName, String oldName,int position) {

        // The branch is chosen from the old name: a name containing ".mp4" keeps or gains ".mp4",
        // and any other name keeps or gains ".jpg".
        if (oldName.contains(".mp4")) {

            String editablename = edtName.getText().toString();

            // The comparison ignores case. For example, typing "Clip.mp4" for "clip.mp4" is
            // skipped and nothing changes.
            if (!editablename.equalsIgnoreCase(oldName)) {

                // Append .mp4 unless the entered name already ends with it
                String newName = editablename;

                String filePath = MediaUtils.resolvePath(newName);

                File sourceFile = new File(filePath);

                boolean isExtPresent = false;

                if (filePath.contains(".")) {

                    // Takes the text from the last "." in the absolute path to the end and
                    // compares it to ".mp4" without regard to case. For example, a path ending in
                    // "clip.MP4" keeps its name, while one ending in "clip.mov" becomes
                    // "clip.mov.mp4".
                    isExtPresent = sourceFile.getAbsolutePath().substring(sourceFile.getAbsolutePath().lastIndexOf(".")).equalsIgnoreCase(".mp4");

                } else isExtPresent = false;

                if (!isExtPresent) newName = newName + ".mp4";

                // Both the old and the new file are located in MediaUtils.downloadPath, whatever
                // directory the entry's filePath names.
                File directory = new File(MediaUtils.downloadPath);

                File originalFile = new File(directory, oldName);

                File renamedFile = new File(directory, newName);

                // Because of short-circuit evaluation, renameTo is attempted only when no file
                // with the new name exists.
                boolean rename = !renamedFile.exists() && originalFile.renameTo(renamedFile);
                if (rename) {
                    Toast.makeText(context, "Renamed Successfully", Toast.LENGTH_SHORT).show();

                    // The entry's path is rebuilt with resolvePath("/" + newName), and its name is
                    // set to newName. notifyItemChanged then redraws only that cell.
                    String filePath2 = MediaUtils.resolvePath("/" + newName);
                    MediaUtils.folderFiles.get(position).setFilePath(filePath2);
                    MediaUtils.folderFiles.get(position).setFileName(newName);
                    adapter.notifyItemChanged(position);

                    hideKeyboard((Activity) context);
                }
            }

        } else {

            String actualFileName = edtName.getText().toString();

            // Follows the same steps as the video branch, using ".jpg". For example, "pic" becomes
            // "pic.jpg", while "pic.JPG" is kept as typed.
            if (!actualFileName.equalsIgnoreCase(oldName)) {

                // Append .jpg unless the entered name already ends with it
                String newName = actualFileName;
                String filePath = MediaUtils.resolvePath(newName);

                File sourceFile = new File(filePath);

                boolean isExtPresent = false;

                if (filePath.contains(".")) {
                    isExtPresent = sourceFile.getAbsolutePath().substring(sourceFile.getAbsolutePath().lastIndexOf(".")).equalsIgnoreCase(".jpg");
                } else isExtPresent = false;

                if (!isExtPresent) newName = newName + ".jpg";

                File directory = new File(MediaUtils.downloadPath);

                File originalFile = new File(directory, oldName);

                File renamedFile = new File(directory, newName);

                boolean rename = !renamedFile.exists() && originalFile.renameTo(renamedFile);
                if (rename) {

                    Toast.makeText(context, "Renamed Successfully", Toast.LENGTH_SHORT).show();

                    String filePath2 = MediaUtils.resolvePath("/" + newName);
                    MediaUtils.folderFiles.get(position).setFilePath(filePath2);
                    MediaUtils.folderFiles.get(position).setFileName(newName);
                    adapter.notifyItemChanged(position);

                    hideKeyboard((Activity) context);
                }
            }
        }
    }

    /**
     * Hides the soft keyboard for the given activity. The activity must be non-null, because
     * getSystemService is called on it.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    /**
     * Works depth first: children are deleted before their directory, because File.delete does not
     * remove a directory that still has contents. The boolean results of delete are ignored.
     */
    public void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);
        }
        fileOrDirectory.delete();
    }

}
