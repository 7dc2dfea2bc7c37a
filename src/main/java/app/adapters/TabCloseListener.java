/*
 * Forwards a tap on a tab row's close button to TabChooserAdapter.closeTab, using the position
 * captured when the row was bound.
 */
package app.adapters;

import android.view.View;

public class TabCloseListener implements View.OnClickListener {
    // Member Variables
    public final TabChooserAdapter adapter;
    public final int position;

    public TabCloseListener(TabChooserAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.closeTab(position);
    }
}
