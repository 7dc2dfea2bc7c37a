/*
 * Feeds a RecyclerView grid of status videos from a list held by reference. Each bound row loads a
 * bitmap thumbnail with Glide and routes a download-view tap to the primary callback and a card
 * tap to the secondary one. It shows either the download or the downloaded marker, depending on
 * whether MediaUtils.folderFiles already holds a file of the same name.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.status.util.MediaUtils;

import com.bumptech.glide.Glide;
import com.video.buddy.videodownloader.Model.fileInfo;
import com.video.buddy.videodownloader.R;

import java.util.ArrayList;
import java.util.Iterator;

public class WpVideoAdapter extends RecyclerView.Adapter {
    public final Context context;

    public final ArrayList<fileInfo> items;
    public final OnPrimaryClickListener primaryListener;
    public final OnSecondaryClickListener secondaryListener;


    public interface OnPrimaryClickListener{
        void onPrimaryClick(View view , int position);
    }

    public interface OnSecondaryClickListener{
        void onSecondaryClick(View view , int position);
    }


    public class WpVideoViewHolder extends RecyclerView.ViewHolder {
        public final CardView cardView;
        public final ImageView imageView;
        public final RelativeLayout downloadView , downloadedView;

        public WpVideoViewHolder(View view) {
            super(view);
            this.cardView = (CardView) view.findViewById(R.id.card_view_main);
            this.imageView = (ImageView) view.findViewById(R.id.image_view_main);
            this.downloadView = (RelativeLayout) view.findViewById(R.id.image_view_download);
            this.downloadedView = (RelativeLayout) view.findViewById(R.id.image_view_downloaded);
            // Sizes the thumbnail from the screen width: 1080 px gives 540 px wide by 720 px high.
            // The cast needs the image's parent in the video layout to be a RelativeLayout.
            float f = (float) context.getResources().getDisplayMetrics().widthPixels;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.imageView.getLayoutParams();
            layoutParams.height = (int) (((double) f) / 1.5d);
            layoutParams.width = (int) (f / 2.0f);
        }
    }

    public WpVideoAdapter(Context context, ArrayList<fileInfo> list, OnPrimaryClickListener primaryListener, OnSecondaryClickListener secondaryListener) {
        this.context = context;
        this.items = list;
        this.primaryListener = primaryListener;
        this.secondaryListener = secondaryListener;
    }

    public int getItemCount() {
        return this.items.size();
    }

    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        WpVideoViewHolder holder = (WpVideoViewHolder) viewHolder;
        // Set on every bind because holders are reused.
        holder.cardView.setVisibility(View.VISIBLE);

        Glide.with(this.context).asBitmap().load(this.items.get(position).getFilePath()).into(holder.imageView);
        // Listeners keep this bind's position, so the position stays right only while the list is
        // rebound after it changes.
        holder.downloadView.setOnClickListener(new WpVideoPrimaryClickListener(this,position));
        holder.cardView.setOnClickListener(new WpVideoSecondaryClickListener(this,position));
        // Already downloaded if a saved file has the same name
        boolean flag = false;
        // folderFiles is shared static state read at bind time, so a row reflects a newly saved
        // video only once it is bound again. Names must match exactly, case included; an empty
        // list leaves every row showing the download view.
        ArrayList<fileInfo> savedFiles = MediaUtils.folderFiles;
        String file = this.items.get(position).getFileName();
        Iterator<fileInfo> it = savedFiles.iterator();
        while (true) {
            if (it.hasNext()) {
                if (it.next().getFileName().equals(file)) {
                    flag = true;
                    break;
                }
            } else {
                break;
            }
        }

        if(flag) {
            // Both branches set both views because a reused holder may still show the other state.
            holder.downloadView.setVisibility(View.GONE);
            holder.downloadedView.setSelected(true);
            holder.downloadedView.setVisibility(View.VISIBLE);
        }else {
            holder.downloadedView.setVisibility(View.GONE);
            holder.downloadView.setVisibility(View.VISIBLE);
        }
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new WpVideoViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_wp_status_video, viewGroup, false));
    }

    public int getItemViewType(int i) {
        // Each position is its own view type, so a holder is reused only for the same position;
        // onCreateViewHolder ignores the type and inflates the single video layout.
        return i;
    }

    public long getItemId(int i) {
        return (long) i;
    }
}
