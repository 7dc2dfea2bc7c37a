/*
 * Forwards a click on a WpVideoAdapter row's download view to the adapter's primary callback,
 * passing the view and the position captured at bind time.
 */
package app.adapters;

import android.view.View;

public class WpVideoPrimaryClickListener implements View.OnClickListener {
    public final int position;
    public final WpVideoAdapter adapter;

    public WpVideoPrimaryClickListener(WpVideoAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;

    }

    @Override
    public void onClick(View v) {
        adapter.primaryListener.onPrimaryClick(v,position);
    }
}
