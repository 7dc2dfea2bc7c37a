/*
 * Handles the answer from the delete-confirmation dialog for one saved-status entry, which it
 * identifies by its index into MediaUtils.folderFiles. Message 1 deletes that entry's file or
 * directory through the fragment, removes the entry, refreshes the grid and empty view, shows a
 * toast and closes the fragment's dialog. Message 2 only closes the dialog. Returning false lets
 * the Handler's own handleMessage run as well.
 */
package app.status.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.status.util.MediaUtils;

import java.io.File;

public class DeleteMessageHandler implements Handler.Callback {
    public final SavedStatusFragment fragment;
    public final int position;
    public final Context context;

    public DeleteMessageHandler(SavedStatusFragment fragment, int position, Context context) {
        this.fragment = fragment;
        this.position = position;
        this.context = context;
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        // 1 confirms the deletion, 2 only closes the dialog
        switch (msg.what) {
            case 1:
                msg.what = 0;
                // The path is read before the entry is removed, because after the removal the
                // index points at the next entry or past the end.
                fragment.fileToDelete = new File(MediaUtils.folderFiles.get(position).filePath);

                // If the file is already gone, only its list entry is dropped.
                if (fragment.fileToDelete.exists()) {
                    fragment.deleteRecursive(fragment.fileToDelete);
                }
                // Exceptions from the list update are only logged, so the toast and the dialog
                // dismissal still happen.
                try {
                    MediaUtils.folderFiles.remove(position);
                    fragment.adapter.notifyDataSetChanged();
                    fragment.updateEmptyView();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    Toast.makeText(context, "File Delete Successfully", Toast.LENGTH_SHORT).show();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Checking isShowing avoids dismissing a dialog that has already been closed.
                if (fragment.dialog.isShowing()) {
                    fragment.dialog.dismiss();
                }
                break;
            case 2:
                msg.what = 0;
                if (fragment.dialog.isShowing()) {
                    fragment.dialog.dismiss();
                }
                break;
        }
        return false;
    }
}
