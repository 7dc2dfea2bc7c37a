/*
 * Forwards a tap on a tab row to TabChooserAdapter.selectTab, using the position captured when the
 * row was bound.
 */
package app.adapters;

import android.view.View;

public class TabSelectListener implements View.OnClickListener {
    // Member Variables
    public final TabChooserAdapter adapter;
    public final int position;

    public TabSelectListener(TabChooserAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.selectTab(position);
    }
}
