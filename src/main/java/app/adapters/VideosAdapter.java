/*
 * Shows VideosData items as cards with a thumbnail and a title, and when the network is up turns
 * the rows at positions listed in adPositions into native ad slots filled through AdLoader. Each
 * bind first takes one of three branches by network state and ad position, then always sets the
 * title, thumbnail and a VideoCardClickListener on the card. setVideos, addVideos and createFilter
 * share two lists: items is what is shown, and filteredItems, once a search has run, is the full
 * list each search filters from.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.status.util.MediaUtils;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.video.buddy.videodownloader.Activity.SplashAc;
import com.video.buddy.videodownloader.Model.VideosData;
import com.video.buddy.videodownloader.R;

import app.ads.NativeAdHelper;

import java.util.ArrayList;
import java.util.List;

public class VideosAdapter extends RecyclerView.Adapter {

    public final Context context;

    public final LinearLayout emptyView;

    public final OnItemClickListener listener;

    /**
     * The list currently shown and handed to click listeners; after a search it is the filtered
     * result.
     */
    public List<VideosData> items;

    /**
     * Null until a search runs; from then on the full, unfiltered list that every search filters
     * from.
     */
    public List<VideosData> filteredItems;

    public VideosAdapter(final Context context, final LinearLayout emptyView,
                         final OnItemClickListener listener) {
        this.context = context;
        this.emptyView = emptyView;
        this.listener = listener;
        this.items = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        // Counting also shows emptyView when the list is empty and makes it INVISIBLE otherwise,
        // which keeps its layout space; a failing setVisibility is only logged.
        if (items.size() < 1) {
            try {
                emptyView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return items.size();
        }

        try {
            emptyView.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The view type is the position itself, so each position gets its own type and RecyclerView
     * only reuses a holder for that same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // onCreateViewHolder ignores the type; every row inflates the one layout holding both the
        // video card and the ad area, and the bind decides which is visible.
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_online_status_ads, parent, false);
        return new VideoHolder(v);
    }

    // Positions at which a native ad is shown in place of the item
    public int[] adPositions = {10, 20, 30, 40, 50, 60, 70, 80, 90};

    /**
     * Linear scan of adPositions: position 20 returns true, 25 returns false, and positions 0 to 9
     * never hold an ad.
     */
    boolean isDataAd(int position) {
        for (int i : adPositions) {
            if (i == position) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reassigned in every VideoHolder constructor, so it points at the label of the most recently
     * created holder.
     */
    public TextView spaceLabel;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VideoHolder videoHolder = (VideoHolder) holder;

        // isNetworkAvailable is given context cast to Activity, so the adapter needs an Activity
        // context or the bind throws ClassCastException.
        if (MediaUtils.isNetworkAvailable((Activity) context)) {
            if (isDataAd(position)) {

                // The check is repeated; its else branch only runs if the network goes away
                // between the two calls.
                if (MediaUtils.isNetworkAvailable((Activity) context)) {

                    videoHolder.cardView.setVisibility(View.GONE);
                    videoHolder.bigContainer.setVisibility(View.VISIBLE);

                    final FrameLayout adContainer = videoHolder.adContainer;
                    AdLoader.Builder builder = new AdLoader.Builder(context, "YOUR_NATIVE_AD_UNIT_ID");
                    // Runs once the ad has loaded; the container is made visible again because
                    // AdFailureListener may have set it GONE after an earlier failed load for this
                    // holder.
                    builder.forUnifiedNativeAd(ad -> {
                        if (adContainer.getVisibility() == View.GONE) {
                            adContainer.setVisibility(View.VISIBLE);
                        }
                        UnifiedNativeAdView layout = (UnifiedNativeAdView) LayoutInflater.from(context)
                                .inflate(R.layout.ads_native_google, null);
                        layout.setIconView(layout.findViewById(R.id.ad_app_icon));
                        layout.setHeadlineView(layout.findViewById(R.id.ad_headline));
                        layout.setBodyView(layout.findViewById(R.id.ad_body));
                        MediaView adMediaView = layout.findViewById(R.id.ad_media);
                        ViewGroup.LayoutParams mediaViewParams = adMediaView.getLayoutParams();
                        // The media view takes a fifth of SplashAc.screenHeight, the same height
                        // as the row's spacer; a 2000 px screen gives 400 px.
                        mediaViewParams.height = SplashAc.screenHeight / 5;
                        mediaViewParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        adMediaView.setLayoutParams(mediaViewParams);
                        layout.setMediaView(adMediaView);
                        layout.setCallToActionView(layout.findViewById(R.id.ad_call_to_action));
                        // A missing icon collapses with GONE, while a missing body or call to
                        // action uses INVISIBLE and keeps its space.
                        if (ad.getIcon() == null) {
                            layout.getIconView().setVisibility(View.GONE);
                        } else {
                            NativeAdHelper.bindIcon(ad, (ImageView) layout.getIconView(), layout, View.VISIBLE);
                        }
                        ((TextView) layout.getHeadlineView()).setText(ad.getHeadline());
                        if (ad.getBody() == null) {
                            layout.getBodyView().setVisibility(View.INVISIBLE);
                        } else {
                            layout.getBodyView().setVisibility(View.VISIBLE);
                            ((TextView) layout.getBodyView()).setText(ad.getBody());
                        }
                        if (ad.getCallToAction() == null) {
                            layout.getCallToActionView().setVisibility(View.INVISIBLE);
                        } else {
                            layout.getCallToActionView().setVisibility(View.VISIBLE);
                            ((Button) layout.getCallToActionView()).setText(ad.getCallToAction());
                        }
                        // setNativeAd comes after every asset view above is assigned and filled,
                        // so the ad is tied to those views.
                        layout.setNativeAd(ad);
                        // Old content is cleared so a rebind does not stack a second ad view in
                        // the container.
                        adContainer.removeAllViews();
                        adContainer.addView(layout);
                        // This row's own label, not spaceLabel, which is the last-created row's.
                        videoHolder.itemView.findViewById(R.id.tvSpace).setVisibility(View.GONE);
                    });
                    // Every bind of an ad row builds a new AdLoader and sends a new request.
                    AdListener adListener = new AdFailureListener(this, adContainer);
                    AdLoader adLoader = builder.withAdListener(adListener).build();
                    adLoader.loadAd(new AdRequest.Builder().build());

                } else {
                    //load base adapter
                    videoHolder.bigContainer.setVisibility(View.GONE);
                    videoHolder.cardView.setVisibility(View.VISIBLE);
                    try {
                        videoHolder.titleView.setText(items.get(position).getTitle());
                        videoHolder.titleView.setSelected(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Glide.with(context)
                            .asBitmap()
                            .thumbnail(0.5f)
                            .load(items.get(position).getThumb())
                            .into(videoHolder.thumbnail);

                    videoHolder.cardView.setOnClickListener(new ItemTapListener(this, position));
                }

            } else {
                //load base adapter
                videoHolder.bigContainer.setVisibility(View.GONE);
                videoHolder.cardView.setVisibility(View.VISIBLE);
                try {
                    videoHolder.titleView.setText(items.get(position).getTitle());
                    videoHolder.titleView.setSelected(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Glide.with(context)
                        .asBitmap()
                        .thumbnail(0.5f)
                        .load(items.get(position).getThumb())
                        .into(videoHolder.thumbnail);

                videoHolder.cardView.setOnClickListener(new ItemPressListener(this, position));
            }
        } else {
            //load base adapter
            videoHolder.bigContainer.setVisibility(View.GONE);
            videoHolder.cardView.setVisibility(View.VISIBLE);
            try {
                videoHolder.titleView.setText(items.get(position).getTitle());
                videoHolder.titleView.setSelected(true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Glide.with(context)
                    .asBitmap()
                    .thumbnail(0.5f)
                    .load(items.get(position).getThumb())
                    .into(videoHolder.thumbnail);

            videoHolder.cardView.setOnClickListener(new ItemSelectListener(this, position));
        }
        // This runs for every row after the branches above, so VideoCardClickListener is the listener
        // that stays on the card.
        try {
            videoHolder.titleView.setText(items.get(position).getTitle());
            videoHolder.titleView.setSelected(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Glide.with(context)
                .asBitmap()
                .thumbnail(0.5f)
                .load(items.get(position).getThumb())
                .into(videoHolder.thumbnail);

        videoHolder.cardView.setOnClickListener(new VideoCardClickListener(this, position));

    }

    /**
     * Holds one row's views and sizes the thumbnail and spacer from the display when the holder is
     * created.
     */
    public class VideoHolder extends RecyclerView.ViewHolder {

        public final CardView cardView;

        public final ImageView thumbnail;

        public final TextView titleView;
        public final FrameLayout bigContainer;
        public final Space spacer;
        public final FrameLayout adContainer;

        public VideoHolder(View v) {
            super(v);
            cardView = v.findViewById(R.id.card_view_main);
            thumbnail = v.findViewById(R.id.image_view_main);
            titleView = v.findViewById(R.id.tv_title);
            // context is the outer adapter's field, reachable because VideoHolder is an inner
            // class.
            Resources r = context.getResources();
            DisplayMetrics dm = r.getDisplayMetrics();
            float wd = (float) dm.widthPixels;
            RelativeLayout.LayoutParams thumblp = (RelativeLayout.LayoutParams) thumbnail.getLayoutParams();
            // The thumbnail's params are changed in place from the screen width: a 1080 px wide
            // display gives a 720 px tall, 540 px wide thumbnail.
            thumblp.height = (int) (wd / 1.5d);
            thumblp.width = (int) (wd / 2.0f);

            bigContainer = v.findViewById(R.id.lytTempBig);
            spacer = v.findViewById(R.id.space);
            adContainer = v.findViewById(R.id.fl_adplaceholder);
            spaceLabel = v.findViewById(R.id.tvSpace);
            ViewGroup.LayoutParams layoutParamsPlaceHolder = spacer.getLayoutParams();
            // The spacer is a fifth of SplashAc.screenHeight tall and as wide as its parent.
            layoutParamsPlaceHolder.height = SplashAc.screenHeight / 5;
            layoutParamsPlaceHolder.width = ViewGroup.LayoutParams.MATCH_PARENT;
            spacer.setLayoutParams(layoutParamsPlaceHolder);
        }
    }

    /**
     * Receives card clicks with the clicked view, the adapter's items list and the row's position.
     */
    public interface OnItemClickListener {

        void onItemClick(View v, List<VideosData> list, int position);
    }

    /**
     * Replaces the list with a first page. A later search starts again from this list.
     */
    public void setVideos(List<VideosData> videos) {
        // The copy keeps later appends from changing the caller's list, and clearing filteredItems
        // makes the next search snapshot this new list.
        items = new ArrayList<>(videos);
        filteredItems = null;
        notifyDataSetChanged();
    }

    /**
     * Appends a page. Once a search has saved the full list in filteredItems, the page is added
     * there too, so later searches cover it.
     */
    public void addVideos(List<VideosData> videos) {
        // When filteredItems is the same object as items, as after a null constraint publishes it,
        // adding to items already adds to it; the identity check keeps the page from being added
        // twice.
        if (filteredItems != null && filteredItems != items) {
            filteredItems.addAll(videos);
        }
        items.addAll(videos);
        notifyDataSetChanged();
    }

    public Filter createFilter() {
        return new Filter() {
            // Filter runs this on a worker thread; the first call saves the current items as the
            // full list in filteredItems.
            @Override
            public Filter.FilterResults performFiltering(CharSequence constraint) {
                Filter.FilterResults results = new Filter.FilterResults();
                List<VideosData> filteredList = new ArrayList<>();
                if (filteredItems == null) {
                    filteredItems = items;
                }

                if (constraint != null) {
                    if (filteredItems != null && filteredItems.size() > 0) {
                        for (VideosData filteredVideo : filteredItems) {
                            // Matching is a case-insensitive substring test, so "cat" keeps "My
                            // Cat Clip", and an empty constraint matches every title.
                            if (filteredVideo.getTitle().toLowerCase().contains(constraint.toString().toLowerCase())) {
                                filteredList.add(filteredVideo);
                            }
                        }
                    }
                    results.values = filteredList;
                } else {
                    // A null constraint, like an empty one, keeps every item.
                    results.values = filteredItems;
                }
                return results;
            }

            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                // results.values is the list built in performFiltering, or the full list.
                items = (List<VideosData>) results.values;
                // Filter calls publishResults on the main thread, so the list swap and the redraw
                // happen there.
                notifyDataSetChanged();
            }
        };
    }

}
