/*
 * Shows the image list in a two-column grid and refreshes it on three paths. The first is a what-1
 * message to the Handler it installs on WhatsAppActivity at each resume; the second is becoming
 * visible in the pager; the third is the end of a save. A primary click copies the file on a
 * background SaveStatusTask into MediaUtils.downloadPath and reports the outcome by toast. A
 * secondary click starts WpImageActivity with the list as JSON. The list is static and shared, so
 * the adapter and updateEmptyState always read its current contents.
 */
package app.status.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.WpImageAdapter;
import app.status.util.MediaUtils;

import com.google.gson.Gson;

import com.video.buddy.videodownloader.Activity.WhatsAppActivity;
import com.video.buddy.videodownloader.Activity.WpImageActivity;
import com.video.buddy.videodownloader.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows status images from the shared MediaUtils.imageFiles list in a two-column grid. A primary
 * click saves a copy, and a secondary click opens the viewer.
 */
public class ImagesFragment extends Fragment implements WpImageAdapter.OnSecondaryClickListener, WpImageAdapter.OnPrimaryClickListener {
    public WpImageAdapter imageAdapter;
    public RecyclerView imageRecyclerView;
    public LinearLayout noDataLayout;

    public ImagesFragment() {
        // Required empty public constructor
    }

    /**
     * Lets the inner SaveStatusTask reach the adapter of its enclosing fragment.
     */
    public static WpImageAdapter getImageAdapter(ImagesFragment imagesFragment) {
        return imagesFragment.imageAdapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View imageView = inflater.inflate(R.layout.fragment_status_image, container, false);
        noDataLayout = imageView.findViewById(R.id.linear_layout_no_data_found);

        imageRecyclerView = imageView.findViewById(R.id.image_recycler_view);
        // With two columns, positions fill left to right; for example, position 3 sits in the
        // second row, right column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        imageRecyclerView.setLayoutManager(gridLayoutManager);

        // The adapter works on the shared list, so changes to it appear after the adapter
        // refreshes.
        imageAdapter = new WpImageAdapter(getActivity(), MediaUtils.imageFiles, this, this);

        imageRecyclerView.setAdapter(imageAdapter);
        // Runs once at creation so that an empty list shows the no-data layout before any refresh
        // message arrives.
        updateEmptyState();

        return imageView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The static handler is replaced on every resume, so only the most recently resumed
        // fragment gets the messages. what 1 triggers a refresh.
        WhatsAppActivity.handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message message) {
                if (message.what == 1) {
                    message.what = 0;
                    // Both steps read the shared list as it is when the message is handled, so a
                    // sender must change MediaUtils.imageFiles before sending what 1.
                    imageAdapter.notifyDataSetChanged();
                    updateEmptyState();
                }
                // Returning false lets the Handler's own handleMessage run too, which does nothing
                // for a plain Handler.
                return false;
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can run before onCreateView, while imageAdapter is still null. The try blocks
        // absorb that case.
        if (isVisibleToUser) {
            try {
                // These static buttons may still be null here; the catch covers that, and an image
                // page hides both.
                WhatsAppActivity.deleteAllButton.setVisibility(View.INVISIBLE);
                WhatsAppActivity.searchButton.setVisibility(View.INVISIBLE);
            } catch (Exception e){
                e.printStackTrace();
            }
            try {
                imageAdapter.notifyDataSetChanged();
                updateEmptyState();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSecondaryClick(View view, int position) {
        Intent i = new Intent(getActivity(), WpImageActivity.class);
        // The position travels as text; for example, "4" for the fifth image, so the viewer has to
        // parse it back.
        i.putExtra("position", String.valueOf(position));
        // The viewer gets the whole list serialized plus the position as a String.
        i.putExtra("list_as_string", new Gson().toJson(MediaUtils.imageFiles));
        i.putExtra("frozen_bool", false);
        startActivity(i);
    }

    @Override
    public void onPrimaryClick(View view, int position) {
        // The copy keeps the source file's name inside this folder.
        File destinationFolder = new File(MediaUtils.downloadPath);
        // mkdirs also creates missing parent folders. A folder that still cannot be made leads to
        // the copy failing and the error toast.
        if (!destinationFolder.exists()) {
            destinationFolder.mkdirs();
        }

        // position must be a valid index into imageFiles at click time.
        new SaveStatusTask(getActivity(),
                MediaUtils.imageFiles.get(position).filePath,
                MediaUtils.imageFiles.get(position).getFileName(),
                new File(destinationFolder, MediaUtils.imageFiles.get(position).getFileName()).getAbsolutePath()
        ).execute(new String[0]);
    }

    public void updateEmptyState() {
        // The grid and the no-data layout are always switched together, so exactly one of them is
        // visible.
        if (MediaUtils.imageFiles.size() < 1) {
            imageRecyclerView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);

        } else {
            noDataLayout.setVisibility(View.GONE);
            imageRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An inner class, not static, so it holds the fragment and can call updateEmptyState and
     * getActivity when it finishes.
     */
    public class SaveStatusTask extends AsyncTask {
        public Context context;
        public String destPath;
        public String sourcePath;

        public SaveStatusTask(Context con, String source, String dfname, String destin) {
            context = con;
            sourcePath = source;
            destPath = destin;
        }

        @Override
        public Object doInBackground(Object[] objects) {
            try {
                File fil = new File(destPath);
                // FileOutputStream truncates an existing file, so saving the same name again
                // overwrites it.
                if (!fil.exists()) {
                    fil.createNewFile();
                }
                try (InputStream in = new FileInputStream(sourcePath); OutputStream out = new FileOutputStream(destPath)) {
                    // Copies in 1 KB chunks. read returns -1 at end of file.
                    byte[] buf = new byte[1024];
                    // For example, a 2500-byte file reads as 1024, 1024 and 452 bytes, then -1.
                    while (true) {
                        int len = in.read(buf);
                        if (len == -1) {
                            break;
                        }
                        out.write(buf, 0, len);
                    }
                    out.flush();
                }
            } catch (Exception e) {
                // A missing or partial copy must not be left to count as saved.
                new File(destPath).delete();
                return null;
            }
            return destPath;
        }

        @Override
        public void onPostExecute(Object result) {
            if (result == null) {
                Toast.makeText(context, "Something went wrong please Try again.", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(context, "Status Saved Successfully", Toast.LENGTH_SHORT).show();
            // Refreshes through the enclosing fragment's adapter, since the task holds no adapter
            // of its own.
            getImageAdapter(ImagesFragment.this).notifyDataSetChanged();
            updateEmptyState();

            // A failure here is only logged; the toast and the grid refresh above have already
            // happened.
            try {
                // Reloads the media folders so the lists include the new file.
                MediaUtils.loadFolders();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Asks the media scanner to index the copy so galleries can see it.
                getActivity().sendBroadcast(new Intent( "android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(destPath))));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached only on success, since a null result returns early.
            super.onPostExecute(result);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }
}
