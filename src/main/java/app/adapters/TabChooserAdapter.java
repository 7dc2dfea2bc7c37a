/*
 * Lists open browser tabs, each a WebView, as rows with a title and a favicon. Row taps go through
 * TabSelectListener and TabCloseListener to selectTab and closeTab, which update the static
 * MainActivity.tabIndex and send a "tabChoosed" broadcast. selectTab sends Key 1 with the
 * position, while closeTab sends Key 2 only once no tabs remain. Both methods rely on context,
 * which is set in onCreateViewHolder.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.browser.BrowserTab;

import com.video.buddy.videodownloader.Activity.MainActivity;
import com.video.buddy.videodownloader.R;

import java.util.ArrayList;

public class TabChooserAdapter extends RecyclerView.Adapter<TabChooserAdapter.TabViewHolder> {
    // Declare member variables
    public ArrayList<BrowserTab> tabs;
    public Context context;

    public TabChooserAdapter(ArrayList<BrowserTab> tabs) {
        this.tabs = tabs;
    }

    @Override
    public void onBindViewHolder(final TabChooserAdapter.TabViewHolder holder, int position) {
        WebView wvTab = tabs.get(position);
        String webTitle = wvTab.getTitle();

        // A missing or empty page title is shown as "New Tab".
        if (webTitle == null || TextUtils.isEmpty(webTitle)) {
            holder.titleView.setText("New Tab");
        } else {
            holder.titleView.setText(webTitle);
        }
        final Bitmap favicon = wvTab.getFavicon();
        // The home icon is shown when there is no favicon or the title is about:blank.
        if (favicon == null) {
            holder.faviconView.setImageResource(R.drawable.ic_homepage_2x);
        } else if ("about:blank".equals(webTitle)) {
            holder.faviconView.setImageResource(R.drawable.ic_homepage_2x);
        } else {
            holder.faviconView.setImageBitmap(favicon);
        }

        // Listeners capture the position at bind time; closeTab rebinds the later rows, so their
        // captured positions move down with the list.
        holder.tabBar.setOnClickListener(new TabSelectListener(this, position));
        holder.closeButton.setOnClickListener(new TabCloseListener(this, position));

        // A view can have only one parent, so the tab's WebView is detached from wherever it was
        // shown, leaving it free to be added to another container.
        if (wvTab.getParent() != null) {
            ((ViewGroup) wvTab.getParent()).removeView(wvTab);
        }
    }

    public void selectTab(int position) {
        Intent tabIntent = new Intent("tabChoosed");
        tabIntent.putExtra("Key", 1);
        tabIntent.putExtra("position",position);
        MainActivity.tabIndex=position;
        context.sendBroadcast(tabIntent);
    }

    public void closeTab(int position) {
        MainActivity.tabIndex=position;
        Toast.makeText(context,"Close Tab",Toast.LENGTH_SHORT).show();

        tabs.remove(position);

        // Example: with three tabs, closing position 1 leaves two, tabIndex becomes 1, and rows
        // from 1 onward rebind with new positions.
        if(tabs.size() == 0){
            Intent tabIntent = new Intent("tabChoosed");
            tabIntent.putExtra("Key", 2);
            context.sendBroadcast(tabIntent);
        }else {
            MainActivity.tabIndex = tabs.size() - 1;
        }
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, tabs.size());

    }

    @Override
    public TabChooserAdapter.TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tabs_chooser_list_item,
                parent, false);
        return new TabChooserAdapter.TabViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }

    public class TabViewHolder extends RecyclerView.ViewHolder{
        // Declare member variables
        public TextView titleView;
        public ImageButton closeButton;
        public ImageView faviconView;
        public LinearLayout tabBar;

        public TabViewHolder(View viewItem) {
            super(viewItem);
            titleView = viewItem.findViewById(R.id.et_tabs_chooser_item_title);
            closeButton = viewItem.findViewById(R.id.ib_tabs_chooser_close_tab);
            tabBar = viewItem.findViewById(R.id.ll_tab_bar);
            faviconView = viewItem.findViewById(R.id.iv_tabs_chooser_item_favicon);
        }
    }
}
