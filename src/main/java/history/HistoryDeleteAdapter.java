/*
 * Binds records to rows shifted by one behind a header, and keeps their check marks in a
 * SparseBooleanArray the caller owns. A row tap goes to the OnItemToggleListener with that row's
 * adapter position. setItemChecked only stores a mark, so callers pair it with refreshItem or
 * reloadData to redraw.
 */
package history;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.fenvaro.tools.soundmeter.models.SoundRecord;

import fenvaro.app.tools.soundmeter.noisedetector.R;

import app.soundmeter.util.TimeFormat;

import java.util.List;

/**
 * Selection list of the history delete screen: the header row at position 0, then one checkable
 * row per record. Check marks live in checkedStates, keyed by adapter position, so 1 is items[0].
 */
public class HistoryDeleteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<SoundRecord> items;
    private boolean whiteTheme;
    /**
     * The creator keeps the same object and reads the marks back from it; only keys 1 to
     * items.size() are records.
     */
    private SparseBooleanArray checkedStates;
    private OnItemToggleListener listener;

    public HistoryDeleteAdapter(Context context, List<SoundRecord> items, boolean isLightTheme, SparseBooleanArray checkedStates) {
        this.context = context;
        this.items = items;
        this.whiteTheme = isLightTheme;
        this.checkedStates = checkedStates;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public CheckBox checkBox;
        private TextView titleView, infoView;

        ViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.item_history_delete_cb);
            titleView = itemView.findViewById(R.id.item_history_delete_tv_title);
            infoView = itemView.findViewById(R.id.item_history_delete_tv_info);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the header and type 1 is a record row, and onCreateViewHolder switches on
        // these.
        return position == 0 ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 0) {
            // The header binds nothing, so it gets an empty anonymous holder;
            // RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.history_top_tip_layout, parent, false)) {};
        }
        return new ViewHolder(inflater.inflate(R.layout.item_history_delete_view, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0) return;
        ViewHolder row = (ViewHolder) holder;
        // Positions are shifted by the header, so position 3 shows items.get(2).
        SoundRecord item = items.get(position - 1);
        int textColor = context.getResources().getColor(whiteTheme ? R.color.item_history_text_white : R.color.item_history_text_dark);
        row.titleView.setTextColor(textColor);
        row.infoView.setTextColor(textColor);
        // A record without a title is named by its start time.
        row.titleView.setText(TextUtils.isEmpty(item.getTitle()) ? TimeFormat.formatDateTime(item.getStartTime()) : item.getTitle());
        row.infoView.setText(TimeFormat.formatDateTime(item.getStartTime()) + "  " + TimeFormat.formatDuration(item.getDuration()));
        // A position that was never marked reads as false, so new rows start unchecked.
        row.checkBox.setChecked(checkedStates.get(position));
        // The listener toggles the check box itself, which is why the box does not take clicks.
        row.itemView.setOnClickListener(v -> listener.onItemToggled(row.getAdapterPosition(), row));
    }

    @Override
    public int getItemCount() {
        // One extra for the header, so an empty list still shows one row.
        return items.size() + 1;
    }

    /**
     * true checks every row, false clears every check.
     */
    public void setSelectionMode(boolean selectAll) {
        // Clearing first also drops stored false entries; with selectAll, keys 1 to items.size()
        // are set, for example 1, 2 and 3 for three records.
        checkedStates.clear();
        for (int i = 1; selectAll && i <= items.size(); i++) {
            checkedStates.put(i, true);
        }
        notifyDataSetChanged();
    }

    public void setItemChecked(int position, boolean checked) {
        // Stores the mark only; the row is redrawn by refreshItem or reloadData.
        checkedStates.put(position, checked);
    }

    public void reloadData() {
        notifyDataSetChanged();
    }

    public void refreshItem(ViewHolder holder) {
        // Uses the holder's current adapter position, which is also the key of its mark.
        notifyItemChanged(holder.getAdapterPosition());
    }

    public void setOnItemToggleListener(OnItemToggleListener listener) {
        this.listener = listener;
    }

    public interface OnItemToggleListener {
        /**
         * viewId receives the tapped row's adapter position, not a view id.
         */
        void onItemToggled(int viewId, ViewHolder holder);
    }
}
