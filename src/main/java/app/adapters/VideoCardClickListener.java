/*
 * Click handler for one card of VideosAdapter. It reads the adapter's listener and items only when
 * the click happens.
 */
package app.adapters;

import android.view.View;

/**
 * Forwards a click to the adapter's listener with the adapter's current items and the position
 * captured at creation.
 */
public class VideoCardClickListener implements View.OnClickListener {
    public final VideosAdapter adapter;

    /**
     * Fixed when the listener is made, so if the items change later, clicks still report this
     * index.
     */
    public final int position;

    public VideoCardClickListener(VideosAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onItemClick(v, adapter.items, position);
    }
}
