/*
 * Lists student homepage categories; each row shows an item's sort text. Taps are reported to a
 * listener registered with setOnItemClickListener, which receives the bound position and its item,
 * throttled through ClickThrottle. addItems appends items and refreshes the list.
 */
package com.dorrevio.zhongyuzhongyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.model.StudenResponse;
import com.dorrevio.zhongyuzhongyi.util.ClickThrottle;
import com.dorrevio.zhongyuzhongyi.widget.FontTextView;

import java.util.ArrayList;
import java.util.List;

public class StudenHomepageAdapter extends RecyclerView.Adapter<StudenHomepageAdapter.StudenViewHolder> {
    private List<StudenResponse> items = new ArrayList<>();
    private Context context;
    private OnItemClickListener listener;

    /**
     * Receives the tapped row view, the position captured when the row was bound, and the item
     * found at that position when the tap happens.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int position, StudenResponse data);
    }

    public StudenHomepageAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns the total item count after the append, or 0 when the input is null or empty, which
     * also skips the refresh.
     */
    public int addItems(List<StudenResponse> result) {
        if (result == null || result.size() == 0) {
            return 0;
        }
        items.addAll(result);
        notifyDataSetChanged();
        return items.size();
    }

    public void clear() {
        items.clear();
    }

    @Override
    public void onBindViewHolder(@NonNull StudenViewHolder studenViewHolder, final int position) {
        if (context == null) return;
        studenViewHolder.title.setText(items.get(position).getSort());
        studenViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener registered, taps do nothing; the throttle is consulted only
                // when a listener exists.
                if (listener != null) {
                    if (ClickThrottle.isFastClick()) return;
                    // The position is the one captured at bind time, and the item is read again
                    // from items when the tap happens.
                    listener.onItemClick(v, position, items.get(position));
                }
            }
        });
    }

    @NonNull
    @Override
    public StudenViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_studen_homepage, parent, false);
        StudenViewHolder holder = new StudenViewHolder(rootView);
        return holder;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class StudenViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private FontTextView title;

        public StudenViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            title = itemView.findViewById(R.id.title);
        }
    }
}
