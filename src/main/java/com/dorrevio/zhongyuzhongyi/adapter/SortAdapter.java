package com.dorrevio.zhongyuzhongyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.model.ClassSortResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Category list with a selectable row; selectedPosition of -1 means no choice yet and the first
 * row is highlighted.
 */
public class SortAdapter extends BaseAdapter {
    private Context context;
    private List<ClassSortResponse.Sort> sorts = new ArrayList<>();

    private int selectedPosition = -1;

    public SortAdapter(Context context) {
        this.context = context;
    }

    /**
     * Null or empty input is ignored to avoid a needless redraw.
     */
    public void addSorts(List<ClassSortResponse.Sort> sorts) {
        if (sorts == null) return;
        if (sorts.size() == 0) return;
        this.sorts.addAll(sorts);
        notifyDataSetChanged();
    }

    @Override
    public ClassSortResponse.Sort getItem(int position) {
        // Returns null only for an empty list; an out-of-range position still throws.
        if (sorts.size() > 0) return sorts.get(position);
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
        return sorts.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SortViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_levelone, null);
            holder = new SortViewHolder();
            holder.rootLayout = convertView.findViewById(R.id.itemRoot);
            holder.flagView = convertView.findViewById(R.id.selectFlag);
            holder.nameView = convertView.findViewById(R.id.sortName);
            convertView.setTag(holder);
        } else {
            holder = (SortViewHolder) convertView.getTag();
        }
        holder.nameView.setText(sorts.get(position).getSort());

        // Rows are reset to the unselected look first because recycled views may keep the
        // highlight.
        holder.rootLayout.setBackgroundColor(context.getResources().getColor(R.color.background_gray1));
        holder.flagView.setVisibility(View.INVISIBLE);

        // Until a selection exists, the first row is shown as selected.
        if (selectedPosition == -1 && position == 0) {
            holder.rootLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.flagView.setVisibility(View.VISIBLE);
        }

        if (selectedPosition == position) {
            holder.rootLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.flagView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    private class SortViewHolder {
        private RelativeLayout rootLayout;
        private TextView flagView;
        private TextView nameView;
    }
}
