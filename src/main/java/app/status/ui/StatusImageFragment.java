/*
 * Shows one image from a shared list in a zoomable view and offers save, delete or share actions
 * for it, plus a hand-up hint animation whose showings are counted down across fragments. The host
 * supplies the list, the activity and the saved flag through setActivity before the fragment
 * resumes. onResume then loads the image at the fixed position and picks which action row to show.
 * Saving checks MediaUtils.folderFiles by name, then copies the file on a background task; when
 * the copy ends, the task notifies the host activity's static handler, reloads MediaUtils data and
 * switches the row to the saved look. Deleting waits for a confirmation dialog whose reply arrives
 * on MediaUtils.dialogHandler, and sharing hands the file to a chooser as a file or content Uri
 * depending on the platform version.
 */
package app.status.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.Player;
import com.video.buddy.videodownloader.Activity.WhatsAppActivity;
import com.video.buddy.videodownloader.Model.fileInfo;
import com.video.buddy.videodownloader.R;
import com.video.buddy.videodownloader.Utility.TouchImageView;

import app.status.util.MediaUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Acts as the click listener for its own three action rows, and onClick dispatches on the clicked
 * view's id.
 */
public class StatusImageFragment extends Fragment implements View.OnClickListener {

    /**
     * Starts empty; setActivity replaces it with the host's list, which must hold an entry at
     * position before onResume or any click reads it.
     */
    public ArrayList<fileInfo> fileList = new ArrayList<>();
    public File file;
    /**
     * Index into fileList, fixed at construction and read by every handler in this class.
     */
    public final int position;
    public ImageView handUpIcon;
    public TouchImageView imageView;
    public TextView statusName;
    public ImageView downloadIcon;
    public Activity activity;
    public Dialog dialog;
    public String path;
    /**
     * Boxed flag that onResume unboxes, so setActivity must have set it before the fragment
     * resumes.
     */
    public Boolean isSaved;
    public RelativeLayout shareLayout, downloadLayout, deleteLayout;

    @SuppressLint({"ValidFragment"})
    public StatusImageFragment(int position) {
        this.position = position;
    }

    /**
     * Must run before the fragment resumes; the list is kept by reference, so later changes the
     * host makes to it are seen here.
     */
    public void setActivity(Activity activity, ArrayList<fileInfo> fileList, boolean isSaved) {
        this.activity = activity;
        this.fileList = fileList;
        this.isSaved = isSaved;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.relative_layout_download:
                if (!MediaUtils.downloadDir.exists())
                    MediaUtils.downloadDir.mkdirs();
                file = new File(fileList.get(position).getFilePath());
                // Matches by file name only, so any saved file with the same name as this one
                // counts as already downloaded, and no copy starts.
                if (containsFile(MediaUtils.folderFiles, fileList.get(position).getFileName())) {
                    Toast.makeText(activity, "Already Downloaded", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        path = file.getAbsolutePath();
                        // Only the directory and the task are created here; the copy itself runs
                        // off the main thread and reports back in onPostExecute.
                        File downFile = new File(MediaUtils.downloadPath);
                        if (!downFile.exists())
                            downFile.mkdirs();

                        // The copy keeps the source's name, which is the same name containsFile
                        // checks against.
                        File desDile = new File(downFile, file.getName());
                        new CopyFileTask(activity, path, file.getName(), desDile.getAbsolutePath()).execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;

            case R.id.relative_layout_delete:

                dialog = MediaUtils.createMessageDialog(activity, "Are you sure you want to delete all file?");
                // The dialog's reply comes back through this shared static handler, which is
                // replaced on every delete click; what 1 deletes, what 2 only dismisses, and any
                // other value is ignored.
                MediaUtils.dialogHandler = new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        // Resolved when the reply arrives, from position, rather than when the
                        // dialog was opened.
                        final File selectedFile = new File(fileList.get(position).getFilePath());
                        if (msg.what == 1) {
                            // Resetting what marks the message as handled; returning false below
                            // still lets the Handler pass it on to its own handleMessage.
                            msg.what = 0;
                            if (dialog.isShowing())
                                dialog.dismiss();
                            if (selectedFile.exists()) {
                                // Works for a single file or for a whole folder; see
                                // deleteRecursive.
                                deleteRecursive(selectedFile);
                                try {
                                    // Closing the host activity leaves the viewer once its item is
                                    // gone; the toast and the reload below still run afterwards.
                                    activity.finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                try {
                                    Toast.makeText(activity, "File Delete Successfully", Toast.LENGTH_SHORT).show();
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }

                                try {
                                    // Asks MediaUtils to reload its folder data after the removal.
                                    MediaUtils.loadFolders();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (dialog.isShowing())
                                    dialog.dismiss();
                            }
                        } else if (msg.what == 2) {
                            msg.what = 0;
                            if (dialog.isShowing())
                                dialog.dismiss();

                        }
                        return false;
                    }
                });
                dialog.show();

                break;

            case R.id.relative_layout_share:
                file = new File(fileList.get(position).getFilePath());
                // A missing file shares nothing and shows no message.
                if (file.exists()) {
                    try {
                        Toast.makeText(activity, "Share File", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    File f = file;
                    if (Build.VERSION.SDK_INT < 24) {

                        try {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/*");
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
                            String shareMessage = "\n" + getString(R.string.app_name) + ",\nPresent your creativity\n\n";
                            shareMessage = shareMessage + "Download Now :  https://play.google.com/store/apps/details?id=" + activity.getPackageName() + "\n\n";
                            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            startActivity(Intent.createChooser(shareIntent, "Share Video using"));
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }

                    } else {
                        try {
                            // The authority string must match a provider declared by the app, or
                            // getUriForFile throws IllegalArgumentException.
                            Uri photoUri = FileProvider.getUriForFile(activity, "com.video.buddy.videodownloader.provider", f);
                            Intent videoshare = new Intent(Intent.ACTION_SEND);
                            videoshare.setType("image/*");
                            // The read grant lets the chosen app open the content Uri without
                            // holding storage access of its own.
                            videoshare.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            videoshare.putExtra(Intent.EXTRA_STREAM, photoUri);
                            String shareVideoMessage = "\n" + getString(R.string.app_name) + ",\nPresent your creativity\n\n";
                            shareVideoMessage = shareVideoMessage + "Download Now :  https://play.google.com/store/apps/details?id=" + activity.getPackageName() + "\n\n";
                            videoshare.putExtra(Intent.EXTRA_TEXT, shareVideoMessage);

                            videoshare.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            videoshare.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            startActivity(Intent.createChooser(videoshare, "Share Video using"));
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;

        }
    }

    /**
     * Inner, non-static class, so onPostExecute can reach the fragment's views and getActivity; it
     * holds a reference to the fragment until it finishes.
     */
    public class CopyFileTask extends AsyncTask {
        public String src;
        public String dest;
        public Context context;

        public CopyFileTask(Context context, String src, String path, String dest) {
            this.context = context;
            this.src = src;
            this.dest = dest;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Object doInBackground(Object[] objects) {
            try {

                File destFile = new File(dest);
                if (!destFile.exists()) {
                    destFile.createNewFile();
                }
                // Both streams close when the block exits, even if a read or write throws; opening
                // the output stream truncates any file already at dest.
                try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
                    // Copies in 1 KB chunks: a 2500-byte file takes reads of 1024, 1024 and 452
                    // bytes, then read returns -1 and the loop ends.
                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = in.read(buffer)) != -1) {
                        out.write(buffer, 0, length);
                    }
                    out.flush();
                }
                return dest;
            } catch (Exception e) {
                // A missing or partial copy must not be left to count as saved.
                new File(dest).delete();
            }
            // Reached only through the catch above.
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (result == null) {
                Toast.makeText(context, "Something went wrong please Try again.", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(context, "Status Saved Successfully", Toast.LENGTH_SHORT).show();
            // Tells the host activity, through its static handler, that a status was saved (what
            // 1).
            Message message = new Message();
            message.what = 1;
            WhatsAppActivity.handler.sendMessage(message);

            try {
                MediaUtils.loadFolders();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Switches this page to the saved look: delete hidden, and the download row kept
                // visible with the check icon, matching what onResume shows for a name already in
                // folderFiles.
                deleteLayout.setVisibility(View.GONE);
                downloadIcon.setImageResource(R.drawable.ic_check);
                downloadLayout.setSelected(true);
                downloadLayout.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Asks the media scanner to index the new copy so gallery apps can list it.
                getActivity().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(this.dest))));
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only finds views and wires the click handlers; content is filled in onResume, which runs
        // again each time the page returns to the foreground.
        View view = inflater.inflate(R.layout.fragment_image, container, false);
        imageView = view.findViewById(R.id.mImageView);
        downloadIcon = view.findViewById(R.id.image_view_share);
        handUpIcon = view.findViewById(R.id.image_view_hand_up);
        // The hint icon stays hidden until onPlayerStateChanged shows it.
        handUpIcon.setVisibility(View.GONE);
        statusName = view.findViewById(R.id.status_name);

        deleteLayout = view.findViewById(R.id.relative_layout_delete);
        deleteLayout.setOnClickListener(this);

        downloadLayout = view.findViewById(R.id.relative_layout_download);
        downloadLayout.setOnClickListener(this);

        shareLayout = view.findViewById(R.id.relative_layout_share);
        shareLayout.setOnClickListener(this);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilt from the path on every resume; when the file is missing, loading is skipped but
        // the name and the buttons are still set.
        file = new File(fileList.get(position).getFilePath());
        if (file.exists()) {
            try {
                // Sets the view's maximum zoom to 4 before the bitmap arrives.
                imageView.setMaxZoom(4f);
                // Glide decodes off the main thread and sets the bitmap on the view when it is
                // ready.
                Glide.with(activity).asBitmap().load(file).into(imageView);
            } catch (Exception e) {
                Toast.makeText(activity, "No Media found", Toast.LENGTH_LONG).show();
            }
        }

        statusName.setText(fileList.get(position).getFileName());
        statusName.setSelected(true);

        // Saved items offer only delete; the others offer only download, with a check icon when a
        // same-named copy is already in folderFiles.
        if (isSaved) {
            downloadLayout.setVisibility(View.GONE);
            deleteLayout.setSelected(true);
            deleteLayout.setVisibility(View.VISIBLE);

        } else {
            deleteLayout.setVisibility(View.GONE);
            if (containsFile(MediaUtils.folderFiles, fileList.get(position).getFileName())) {
                downloadIcon.setImageResource(R.drawable.ic_check);
                downloadLayout.setSelected(true);
                downloadLayout.setVisibility(View.VISIBLE);

            } else {
                downloadIcon.setImageResource(R.drawable.ic_download_2x);
                downloadLayout.setVisibility(View.VISIBLE);

            }
        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Linear scan comparing exact names; an empty list gives false, and the first match stops the
     * loop.
     */
    public boolean containsFile(ArrayList<fileInfo> files, String name) {
        boolean isAvailable = false;
        for (fileInfo file : files) {
            if (file.getFileName().equals(name)) {
                isAvailable = true;
                break;
            }
        }
        return isAvailable;
    }

    public void deleteRecursive(File fileOrDirectory) {

        // Children go first because a directory can only be removed once it is empty; for a plain
        // file this step is skipped and the file is simply deleted.
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }

        fileOrDirectory.delete();
    }

    // When playback ends, animates the hand-up hint while the shared counter allows it.
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // The shared handHintsLeft count limits how often the hint plays across fragments. Each
        // showing uses one, and it stops at zero.
        if (playbackState == Player.STATE_ENDED) {
            // A count of 2 allows two showings, from 2 to 1 and then from 1 to 0, after which this
            // test fails.
            if (MediaUtils.handHintsLeft != 0) {
                MediaUtils.handHintsLeft--;
                handUpIcon.setVisibility(View.VISIBLE);
                // Slides the icon from 100 pixels below its place up into it over 1000 ms; one
                // repeat plays it twice, 2000 ms in all, and fillAfter holds the end position.
                TranslateAnimation animation = new TranslateAnimation(0, 0, 100, 0);
                animation.setDuration(1000);
                animation.setFillAfter(true);
                animation.setRepeatCount(1);
                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        try {
                            // Clearing the drawable at the end hides the hint while the view
                            // itself stays VISIBLE.
                            handUpIcon.setImageResource(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                });
                handUpIcon.startAnimation(animation);

            }
        }
    }
}
