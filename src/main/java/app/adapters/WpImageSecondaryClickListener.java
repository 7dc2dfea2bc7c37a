/*
 * Forwards a click on a WpImageAdapter row's card to the adapter's secondary callback, passing the
 * view and the position captured when the row was bound.
 */
package app.adapters;

import android.view.View;

public class WpImageSecondaryClickListener implements View.OnClickListener {
    public final int position;
    public final WpImageAdapter adapter;

    public WpImageSecondaryClickListener(WpImageAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;

    }

    @Override
    public void onClick(View v) {
        adapter.secondaryListener.onSecondaryClick(v,position);
    }
}
