/*
 * Feeds a RecyclerView grid of saved media files from a list held by reference. Each row picks a
 * video or image layout from its file name, loads a bitmap thumbnail with Glide, and shows the
 * name without its extension as the title. A card tap and a delete-view tap each go to one of the
 * two callbacks given to the constructor.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.video.buddy.videodownloader.Model.fileInfo;
import com.video.buddy.videodownloader.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid of saved files. A card tap calls the open callback and a tap on the delete view calls the
 * menu callback, both with the row position.
 */
public class SavedMediaAdapter extends RecyclerView.Adapter {
    public final ArrayList<fileInfo> items;
    public final OnOpenListener openListener;
    public final OnMenuListener menuListener;
    public final Context context;

    public interface OnOpenListener{
        void onOpen(View view , int position);
    }

    public interface OnMenuListener{
        void onMenu(View view ,int position);
    }


    public class SavedViewHolder extends RecyclerView.ViewHolder {
        public final CardView cardView;
        public final ImageView imageView;
        public final RelativeLayout deleteView;
        public final TextView titleView;

        public SavedViewHolder(View view) {
            super(view);
            this.cardView = (CardView) view.findViewById(R.id.card_view_main);
            this.imageView = (ImageView) view.findViewById(R.id.image_view_main);
            this.titleView = (TextView) view.findViewById(R.id.tv_title);
            this.deleteView = (RelativeLayout) view.findViewById(R.id.image_view_delete);
            // Sizes the thumbnail from the screen width: with 1080 px it becomes 540 px wide and
            // 720 px high. The cast needs the image's parent in both layouts to be a
            // RelativeLayout.
            float width = (float) context.getResources().getDisplayMetrics().widthPixels;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.imageView.getLayoutParams();
            layoutParams.height = (int) (((double) width) / 1.5d);
            layoutParams.width = (int) (width / 2.0f);
        }
    }


    public SavedMediaAdapter(Context context, ArrayList<fileInfo> list , OnOpenListener openListener , OnMenuListener menuListener) {
        this.context = context;
        this.items = list;
        this.openListener = openListener;
        this.menuListener = menuListener;
    }

    public int getItemCount() {
        return this.items.size();
    }

    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        SavedViewHolder holder = (SavedViewHolder) viewHolder;
        Glide.with(this.context).asBitmap().load(this.items.get(position).getFilePath()).into(holder.imageView);
        // A null path makes new File throw, which lands in the catch and leaves the title as the
        // reused holder last had it.
        try {
            // Only the last dot counts, e.g. "clip.v2.mp4" is titled "clip.v2".
            String name = new File(this.items.get(position).getFilePath()).getName();
            // The title drops the extension. A name without a dot is shown whole.
            holder.titleView.setText(name.contains(".") ? name.substring(0, name.lastIndexOf(".")) : name);
            holder.titleView.setSelected(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Listeners are replaced on every bind and keep this bind's position, so the list must be
        // rebound after items move for callbacks to get the right index.
        holder.cardView.setOnClickListener(new SavedPrimaryClickListener(this,position));
        holder.deleteView.setOnClickListener(new SavedSecondaryClickListener(this,position));
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Type 1 from getItemViewType selects the video layout; every other type uses the image
        // layout.
        if (viewType == 1) {
            return new SavedViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_saved_status_video, viewGroup, false));
        }
        return new SavedViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_saved_status_image, viewGroup, false));
    }

    @Override
    public int getItemViewType(int position) {
        int i = 0;
        // Only a name containing ".mp4" gives type 1; e.g. "a.mp4" is 1 while "b.jpg" and "c.png"
        // are both 0, because the ".jpg" test sets the same value as the default.
        if (this.items.get(position).getFileName().contains(".mp4")) {
            i = 1;
        } else if (this.items.get(position).getFilePath().contains(".jpg")) {
            i = 0;
        }
        return i;
    }

    public long getItemId(int position) {
        return (long) position;
    }

}
