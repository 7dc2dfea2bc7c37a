package app.adapters;

import android.view.View;

/**
 * Forwards a click to the adapter's listener with the adapter's current items and the position
 * captured at creation.
 */
public class ItemClickListener2 implements View.OnClickListener {
    public final VideosAdapter adapter;

    public final int position;

    public ItemClickListener2(VideosAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        VideosAdapter videosAdapter = this.adapter;
        videosAdapter.listener.onItemClick(v, videosAdapter.items, this.position);
    }
}
