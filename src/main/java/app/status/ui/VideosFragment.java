/*
 * Shows the static MediaUtils.videoFiles list in a two-column grid, saves a tapped status video
 * into the MediaUtils.downloadPath folder on a background task, and opens a viewer on the
 * secondary click. When WhatsAppActivity.handler gets a message with what == 1, the callback set
 * here in onResume redraws the grid and switches between the grid and the no-data layout.
 * SaveStatusTask copies the file byte for byte, reports the result with a toast, and asks
 * MediaUtils to reload its folders.
 */
package app.status.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.WpVideoAdapter;
import app.status.util.MediaUtils;

import com.google.gson.Gson;

import com.video.buddy.videodownloader.Activity.WhatsAppActivity;
import com.video.buddy.videodownloader.Activity.WpVideoActivity;
import com.video.buddy.videodownloader.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class VideosFragment extends Fragment implements WpVideoAdapter.OnPrimaryClickListener, WpVideoAdapter.OnSecondaryClickListener {
    public WpVideoAdapter adapter;
    public LinearLayout noDataLayout;

    public RecyclerView mRecyclerView;


    /**
     * Shows the no-data layout instead of the grid when the shared list is empty; it is called
     * after each redraw of the list.
     */
    public void updateEmptyView() {
        if (MediaUtils.videoFiles.size() < 1) {
            this.mRecyclerView.setVisibility(View.GONE);
            this.noDataLayout.setVisibility(View.VISIBLE);
            return;
        }
        this.noDataLayout.setVisibility(View.GONE);
        this.mRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Creates the destination folder tree on first use, because the copy fails without it. The
     * copy keeps the source file name, so saving the same status twice overwrites the earlier
     * copy.
     */
    @Override
    public void onPrimaryClick(View view, int position) {
        File file = new File(MediaUtils.downloadPath);

        if (!file.exists()) {
            file.mkdirs();
        }
        new SaveStatusTask(getActivity(), MediaUtils.videoFiles.get(position).filePath, MediaUtils.videoFiles.get(position).getFileName(), new File(file, MediaUtils.videoFiles.get(position).getFileName()).getAbsolutePath()).execute(new String[0]);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_status_video, container, false);
        this.noDataLayout = (LinearLayout) root.findViewById(R.id.linear_layout_no_data_found);

        this.mRecyclerView = (RecyclerView) root.findViewById(R.id.video_recycler_view);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);

        this.mRecyclerView.setLayoutManager(gridLayoutManager);
        this.adapter = new WpVideoAdapter(getActivity(), MediaUtils.videoFiles, this, this);
        this.mRecyclerView.setAdapter(this.adapter);
        updateEmptyView();

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replaced on every resume, so the static handler points at whichever fragment resumed
        // last. Messages with any other what value are ignored, and returning false also passes
        // each message on to the Handler's own handleMessage.
        WhatsAppActivity.handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 1) {
                    msg.what = 0;
                    VideosFragment.this.adapter.notifyDataSetChanged();
                    VideosFragment.this.updateEmptyView();
                }
                return false;
            }
        });
    }

    /**
     * A pager can call this before the view exists. The try blocks keep a null adapter, or
     * WhatsAppActivity buttons that are not yet set, from crashing the call.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            try {
                WhatsAppActivity.deleteAllButton.setVisibility(View.INVISIBLE);
                WhatsAppActivity.searchButton.setVisibility(View.INVISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                this.adapter.notifyDataSetChanged();
                updateEmptyView();

            } catch (Exception e2) {
                e2.printStackTrace();
            }

        }
    }

    /**
     * Copies sourcePath to destinationPath off the main thread and returns the destination path,
     * or null on any failure.
     */
    public class SaveStatusTask extends AsyncTask {
        public Context context;

        public String destinationPath;
        public String sourcePath;

        public SaveStatusTask(Context ctx, String Source, String oldname, String Destination) {
            this.context = ctx;

            this.sourcePath = Source;

            this.destinationPath = Destination;
        }

        @Override
        public Object doInBackground(Object[] params) {
            try {
                File finalDestFile = new File(this.destinationPath);

                if (!finalDestFile.exists()) {
                    finalDestFile.createNewFile();
                }

                try (InputStream myInput = new FileInputStream(this.sourcePath); OutputStream myOutput = new FileOutputStream(this.destinationPath)) {
                    // Copies in 1 KB chunks until read returns -1 at the end of the file;
                    // try-with-resources closes both streams even when a write fails.
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int length = myInput.read(buffer);
                        if (length == -1) {
                            break;
                        }
                        myOutput.write(buffer, 0, length);
                    }
                    myOutput.flush();
                }
                return this.destinationPath;
            } catch (Exception e) {
                // A missing or partial copy must not be left to count as saved.
                new File(this.destinationPath).delete();
                return null;
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public void onPostExecute(Object result) {
            // null is the only failure signal that doInBackground returns.
            if (result == null) {
                Toast.makeText(this.context, "Something went wrong please Try again.", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(this.context, "Status Saved Successfully", Toast.LENGTH_SHORT).show();
            VideosFragment.this.adapter.notifyDataSetChanged();
            VideosFragment.this.updateEmptyView();
            try {
                // A failure to reload the folders is only logged and does not undo the success
                // toast shown above.
                MediaUtils.loadFolders();
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Passes the tapped position as a string and the whole list serialized to JSON with Gson, so
     * the viewer rebuilds its own copy of the list.
     */
    @Override
    public void onSecondaryClick(View view, int position) {
        Intent intent = new Intent(getActivity(), WpVideoActivity.class);
        intent.putExtra("position", String.valueOf(position));
        intent.putExtra("list_as_string", new Gson().toJson(MediaUtils.videoFiles));
        intent.putExtra("frozen_bool", false);
        startActivity(intent);
    }
}
