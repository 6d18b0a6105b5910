/*
 * Binds a list of acupoint groups; each row shows an optional group heading, an optional clickable
 * subheading and an embedded grid of entries. getView compares each row with the one before it to
 * decide whether to repeat the heading. It then fills the row's own grid adapter with the row's
 * sub-list and wires the subheading to open a detail screen. The column count of every grid comes
 * from the classic value given to the constructor.
 */
package com.dorrevio.zhongyuzhongyi.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.fragment.FangDetailFragment;
import com.dorrevio.zhongyuzhongyi.model.AcupointsInfo;
import com.dorrevio.zhongyuzhongyi.model.FangSelect;
import com.dorrevio.zhongyuzhongyi.widget.GridViewForScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AcupointsAdapter extends BaseAdapter {
    /**
     * Maps each absolute row position to false as rows are added; clear empties it together with
     * items.
     */
    private Map<Integer, Boolean> checked = new HashMap<>();
    private List<AcupointsInfo> items = new ArrayList<>();
    private FangSelect.Classic classic;
    private Context context;

    public AcupointsAdapter(Context context, FangSelect.Classic classic) {
        this.classic = classic;
        this.context = context;
    }

    /**
     * Keys continue from the row count held before the append: with 3 rows held, adding 2 rows
     * puts keys 3 and 4. Null or empty input returns without a refresh.
     */
    public void addItems(List data) {
        if (data == null || data.size() == 0) return;
        for (int i = 0; i < data.size(); i++) {
            checked.put(items.size() + i, false);
        }
        items.addAll(data);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        checked.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {
        AcupointsViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_acupoints, null);
            holder = new AcupointsViewHolder();
            holder.btitleView = convertView.findViewById(R.id.btitle);
            holder.ltitleView = convertView.findViewById(R.id.ltitle);
            holder.titleView = convertView.findViewById(R.id.title);
            holder.ltitleLayout = convertView.findViewById(R.id.ll_ltitle);
            holder.gridView = convertView.findViewById(R.id.gridView);
            // Each inflated row gets one grid adapter of its own, which is reused whenever the row
            // view is recycled; the column count is set only here.
            holder.gridAdapter = new AcupointsStringAdapter(context);
            holder.gridView.setNumColumns(FangSelect.getNum(classic));
            // The grid's tag records the position the row is bound to, and it is rewritten when a
            // row is recycled too.
            holder.gridView.setTag(i);
            convertView.setTag(holder);
        } else {
            holder = (AcupointsViewHolder) convertView.getTag();
            holder.gridView.setTag(i);
        }
        //标题隐藏
        if (items.get(i).getBtitle() != null) {
            // The heading is shown as "·text·" only for the first row or when it differs from the
            // previous row's heading, so consecutive rows that share a heading form one group:
            // headings A, A, B are shown at positions 0 and 2 only.
            if (i > 0) {
                if (items.get(i).getBtitle().equals(items.get(i - 1).getBtitle())) {
                    holder.btitleView.setVisibility(View.GONE);
                } else {
                    holder.btitleView.setText("·" + items.get(i).getBtitle() + "·");
                    holder.btitleView.setVisibility(View.VISIBLE);
                }
            } else {
                holder.btitleView.setText("·" + items.get(i).getBtitle() + "·");
                holder.btitleView.setVisibility(View.VISIBLE);
            }
        } else {
            holder.btitleView.setVisibility(View.GONE);
        }
        //二级标题隐藏
        if (items.get(i).getLtitle() != null) {
            holder.ltitleView.setText(items.get(i).getLtitle());
            holder.ltitleLayout.setVisibility(View.VISIBLE);
        } else {
            holder.ltitleLayout.setVisibility(View.GONE);
        }
        //穴位内嵌隐藏
        if ((Integer) holder.gridView.getTag() == i) {
            holder.gridView.setAdapter(holder.gridAdapter);
            holder.gridAdapter.setItems(items.get(i).getList());
        } else {
            holder.gridView.setAdapter(null);
        }
        holder.titleView.setText(items.get(i).getTitle());
        // A new listener is attached on each bind so that it reads the current position i. The
        // click does nothing unless the row has both a subheading and a URL. Otherwise it opens
        // the detail screen with a fresh AcupointsInfo, under the key "AcupointsInfo", that
        // carries the subheading as its title and the row's URL.
        holder.ltitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (items.get(i).getLtitle() == null || items.get(i).getUrl() == null) return;
                AcupointsInfo data = new AcupointsInfo();
                data.setTitle(items.get(i).getLtitle());
                data.setUrl(items.get(i).getUrl());
                Bundle bundle = new Bundle();
                bundle.putSerializable("AcupointsInfo", data);
                CreateFragmentActivity.start(context, FangDetailFragment.class, bundle);
            }
        });
        return convertView;
    }

    private class AcupointsViewHolder {
        public TextView titleView, ltitleView, btitleView;
        public LinearLayout ltitleLayout;
        public GridViewForScrollView gridView;
        public AcupointsStringAdapter gridAdapter;
    }
}
