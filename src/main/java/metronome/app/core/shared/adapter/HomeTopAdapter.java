/*
 * Feeds a fixed 16-row list of beat counts to a RecyclerView. It reads the home screen's
 * historyInfos to find the default selection and calls back into it when a row is tapped. The
 * selected row is the explicit selectPosition when set, otherwise the current beat count.
 */
package metronome.app.core.shared.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vr9.cv62.tvl.MainActivity;
import com.vr9.cv62.tvl.R;

/**
 * The home screen's top list of beat counts 1 to 16, the current count selected. A tap on count n
 * rebuilds the beat row with n beats.
 */
public class HomeTopAdapter extends RecyclerView.Adapter<HomeTopAdapter.ViewHolder> {
    /**
     * Always 16 rows, whatever the data.
     */
    private static final int COUNT = 16;
    private final MainActivity activity;
    /** Zero-based; -1 until set, when the home screen's current beat count is selected. */
    private int selectPosition = -1;

    public HomeTopAdapter(MainActivity activity) {
        this.activity = activity;
    }

    public void setSelectPosition(int position) {
        selectPosition = position;
        // Rebinds every row so the previous selection is cleared.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder((TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_top, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Four beats gives index 3, so the row labelled "4" is selected.
        int selected = selectPosition >= 0 ? selectPosition : activity.historyInfos.size() - 1;
        holder.count.setText(String.valueOf(position + 1));
        holder.count.setSelected(position == selected);
        // The selected state and colour are both set, since the colour is applied in code rather
        // than through a state list.
        holder.count.setTextColor(position == selected ? Color.parseColor("#FF3875FE") : Color.parseColor("#FF999999"));
        // Reads the position at tap time and passes it zero-based, so tapping "4" passes 3.
        holder.count.setOnClickListener(v -> activity.rebuildBeats(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return COUNT;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView count;

        ViewHolder(TextView count) {
            super(count);
            this.count = count;
        }
    }
}
