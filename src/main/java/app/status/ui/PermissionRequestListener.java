/*
 * Dialog button handler that asks, through the fragment, for external storage read and write
 * access; the answer comes back to the fragment's permission-result callback under request code
 * 1000.
 */
package app.status.ui;

import android.Manifest;
import android.content.DialogInterface;

public class PermissionRequestListener implements DialogInterface.OnClickListener {
    public final BrowserFragment fragment;

    public PermissionRequestListener(BrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
    }
}
