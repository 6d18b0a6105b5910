package com.dorrevio.zhongyuzhongyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.model.ScoreResponse;
import com.dorrevio.zhongyuzhongyi.widget.FontTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Price options list where one entry is highlighted; selectedPosition of -1 means nothing chosen
 * yet, and then the first row is shown as highlighted.
 */
public class ScoreAdapter extends BaseAdapter {
    private Context context;
    private List<ScoreResponse.Score> scores = new ArrayList<>();

    private int selectedPosition = -1;

    public ScoreAdapter(Context context) {
        this.context = context;
    }

    /**
     * Null or empty input is ignored so no redraw happens for nothing.
     */
    public void addScores(List<ScoreResponse.Score> scores) {
        if (scores == null) return;
        if (scores.size() == 0) return;
        this.scores.addAll(scores);
        notifyDataSetChanged();
    }

    /**
     * Does not notify; callers must refresh the view themselves.
     */
    public void clearScores() {
        if (scores.size() > 0) this.scores.clear();
    }

    @Override
    public ScoreResponse.Score getItem(int position) {
        // Returns null only for an empty list; a position out of range still throws.
        if (scores.size() > 0) return scores.get(position);
        else
            return null;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Does not redraw; callers must notify the adapter after changing the selection.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return scores.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ScoreViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_jifen, null);
            holder = new ScoreViewHolder();
            holder.rootLayout = convertView.findViewById(R.id.itemRoot);
            holder.beanView = convertView.findViewById(R.id.bean);
            holder.moneyView = convertView.findViewById(R.id.money);
            convertView.setTag(holder);
        } else {
            holder = (ScoreViewHolder) convertView.getTag();
        }
        holder.beanView.setText(String.format(context.getString(R.string.beans), scores.get(position).getScore()));
        holder.moneyView.setText(String.format(context.getString(R.string.moneys), scores.get(position).getPrice()));

        // Every row is reset to the unselected look first because recycled views may still carry
        // the highlighted style.
        holder.rootLayout.setBackgroundResource(R.drawable.shape_f4f4f4_7);
        holder.beanView.setTextColor(context.getResources().getColor(R.color.colorTextG5));
        holder.moneyView.setTextColor(context.getResources().getColor(R.color.colorTextG2));

        // Default highlight for the first row until a real selection is made.
        if (selectedPosition == -1 && position == 0) {
            holder.rootLayout.setBackgroundResource(R.drawable.shape_e94748_7);
            holder.beanView.setTextColor(context.getResources().getColor(R.color.white));
            holder.moneyView.setTextColor(context.getResources().getColor(R.color.white));
        }

        if (selectedPosition == position) {
            holder.rootLayout.setBackgroundResource(R.drawable.shape_e94748_7);
            holder.beanView.setTextColor(context.getResources().getColor(R.color.white));
            holder.moneyView.setTextColor(context.getResources().getColor(R.color.white));
        }

        return convertView;
    }

    private class ScoreViewHolder {
        private LinearLayout rootLayout;
        private FontTextView beanView;
        private FontTextView moneyView;
    }
}
