/*
 * Shows a history list in which items titled "Date" are drawn as date headers and all others as
 * entries, using the layout resource id as the view type. Entry rows follow HistoryActiivity's
 * static selectionMode: outside it, a tap opens the entry's url in a new tab of MainActivity and
 * closes the history screen, and the delete button removes the entry from HistoryTable and from
 * the list. Inside it, a tap toggles the checkbox along with the static selectedItems and
 * selectedCount. Long presses go to the activity, which is passed in as the OnLongClickListener.
 */
package app.adapters;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.database.DatabaseHelper;

import com.video.buddy.videodownloader.Activity.HistoryActiivity;
import com.video.buddy.videodownloader.Activity.MainActivity;
import com.video.buddy.videodownloader.Model.HistoryItem;
import com.video.buddy.videodownloader.R;

import java.util.ArrayList;

public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ArrayList<HistoryItem> items;
    public HistoryActiivity activity;


    public HistoryAdapter(ArrayList<HistoryItem> myDataset, HistoryActiivity activity) {
        items = myDataset;
        this.activity = activity;

    }


    /**
     * Entry row views; the checkbox and the delete button trade visibility depending on selection
     * mode.
     */
    public class HistoryItemHolder extends RecyclerView.ViewHolder {

        public LinearLayout container;
        public TextView titleView;
        public TextView urlView;
        public ImageButton deleteButton;
        public CheckBox checkBox;
        public HistoryItemHolder(View v){
            super(v);
            container = v.findViewById(R.id.ll_history_list_item_container);
            titleView = v.findViewById(R.id.tv_history_title);
            urlView = v.findViewById(R.id.tv_history_url);
            deleteButton = v.findViewById(R.id.ib_history_item_delete);
            checkBox=v.findViewById(R.id.history_item_check_box);
        }
    }

    /**
     * Header row, which only shows the item's date.
     */
    public class DateHeaderHolder extends RecyclerView.ViewHolder {

        public TextView dateView;

        public DateHeaderHolder(View v) {
            super(v);
            dateView = v.findViewById(R.id.tv_date_header);
            LinearLayout container = v.findViewById(R.id.ll_date_header_container);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // viewType is the layout id from getItemViewType, which only ever returns these two
        // layouts, so its values never reach the default null.
        switch (viewType) {
            case R.layout.history_recycler_view_list_item:
                // create a new view
                HistoryItemHolder vh = new HistoryItemHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.history_recycler_view_list_item, parent, false));
                return vh;
            case R.layout.history_recycler_view_list_item_date_header:
                DateHeaderHolder vhDate = new DateHeaderHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.history_recycler_view_list_item_date_header, parent, false));
                return vhDate;
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Both kinds of row read the same item; a header only uses its date.
        final HistoryItem item = items.get(position);
        if (holder instanceof HistoryItemHolder) {
            // Holders are recycled, so the checkbox is redrawn from selectedItems on each bind,
            // and outside selection mode it is hidden and unchecked so a reused holder shows no
            // stale tick.
            if (HistoryActiivity.selectionMode) {
                ((HistoryItemHolder) holder).checkBox.setVisibility(View.VISIBLE);
                ((HistoryItemHolder) holder).deleteButton.setVisibility(View.GONE);
                if (HistoryActiivity.selectedItems.contains(item)) {


                    ((HistoryItemHolder) holder).checkBox.setChecked(true);
                } else {
                    ((HistoryItemHolder) holder).checkBox.setChecked(false);
                }

            } else {
                ((HistoryItemHolder) holder).checkBox.setVisibility(View.GONE);
                ((HistoryItemHolder) holder).checkBox.setChecked(false);
                ((HistoryItemHolder) holder).deleteButton.setVisibility(View.VISIBLE);
            }
            ((HistoryItemHolder) holder).titleView.setText(item.getTitle());
            ((HistoryItemHolder) holder).urlView.setText(item.getUrl());
            ((HistoryItemHolder) holder).container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Outside selection mode the tap passes addNewTab true and the item's url to
                    // MainActivity, then finishes this activity.
                    if (!HistoryActiivity.selectionMode) {
                        Intent intent = new Intent(activity, MainActivity.class);
                        intent.putExtra("addNewTab", true);
                        intent.putExtra("url", item.getUrl());
                        activity.startActivity(intent);
                        activity.finish();
                    } else {
                        // selectedCount and selectedItems always change together, and
                        // updateSelectionTitle runs after each change.
                        if (((HistoryItemHolder) holder).checkBox.isChecked()) {

                            ((HistoryItemHolder) holder).checkBox.setChecked(false);
                            HistoryActiivity.selectedCount--;
                            HistoryActiivity.selectedItems.remove(item);
                            activity.updateSelectionTitle();
                        } else {
                            ((HistoryItemHolder) holder).checkBox.setChecked(true);
                            HistoryActiivity.selectedCount++;
                            HistoryActiivity.selectedItems.add(item);
                            activity.updateSelectionTitle();
                        }
                    }
                }
            });
            ((HistoryItemHolder) holder).container.setOnLongClickListener(activity);

            ((HistoryItemHolder) holder).deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The entry is deleted from HistoryTable by matching _id to the item's id,
                    // passed as a string argument; the item is read at the position captured when
                    // this row was last bound.
                    DatabaseHelper dbHelper = new DatabaseHelper(activity);
                    SQLiteDatabase db = dbHelper.getReadableDatabase();
                    String[] selectionArgs = {String.valueOf(items.get(position).getId())};
                    db.delete("HistoryTable", "_id = ?", selectionArgs);
                    dbHelper.close();
                    // notifyItemRemoved animates the row out and notifyItemRangeChanged rebinds
                    // rows from position on, so their listeners capture the shifted positions;
                    // deleting at index 2 of 5 leaves 4 items and rebinds from index 2.
                    items.remove(position);
                    notifyItemRemoved(position);
                    notifyItemRangeChanged(position, items.size());
                }
            });


        } else if (holder instanceof DateHeaderHolder) {
            ((DateHeaderHolder) holder).dateView.setText(item.getDate());
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // TextUtils.equals treats a null title as unequal to "Date", so an entry with no title is
        // drawn as a normal entry.
        if (TextUtils.equals(items.get(position).getTitle(), "Date")) {
            return R.layout.history_recycler_view_list_item_date_header;
        } else {
            return R.layout.history_recycler_view_list_item;
        }
    }
}
