package app.adapters;

import android.view.View;

/**
 * Ties one bound row position to the adapter's open callback.
 */
public class SavedPrimaryClickListener implements View.OnClickListener {
    public final int position;
    public final SavedMediaAdapter adapter;

    public SavedPrimaryClickListener(SavedMediaAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;

    }

    @Override
    public void onClick(View v) {
        // Reports the position captured when the row was last bound.
        adapter.openListener.onOpen(v,position);
    }
}
