/*
 * Shows a list of sections, each with a title row and an embedded grid whose cells come from a
 * nested ClassSortAdapter2. Data arrives through two appending methods, one for Children sections
 * and one for VList sections. Whenever the Children list is non-empty, it alone drives the count,
 * the item lookup and the binding, so VList data appears only while no Children data is held.
 */
package com.dorrevio.zhongyuzhongyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.model.ClassSortResponse;
import com.dorrevio.zhongyuzhongyi.widget.GridViewForScrollView;

import java.util.ArrayList;
import java.util.List;

public class ClassSortAdapter extends BaseAdapter {

    public static final int TYPE_CHILDREN = 0;
    public static final int TYPE_KEYS = 1;

    private Context context;
    /**
     * Sections titled by getSort. This list takes precedence over vList whenever it holds
     * anything.
     */
    private List<ClassSortResponse.Children> sortList = new ArrayList<>();
    private List<ClassSortResponse.VList> vList = new ArrayList<>();

    public ClassSortAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends the batch and refreshes. A null or empty batch is ignored and no refresh is
     * triggered.
     */
    public void addSortList(List<ClassSortResponse.Children> sortList) {
        if (sortList == null) return;
        if (sortList.size() == 0) return;
        this.sortList.addAll(sortList);
        notifyDataSetChanged();
    }

    public void addVList(List<ClassSortResponse.VList> vList) {
        if (vList == null) return;
        if (vList.size() == 0) return;
        this.vList.addAll(vList);
        notifyDataSetChanged();
    }

    /**
     * Empties both lists without calling notifyDataSetChanged, so the list keeps showing old rows
     * until a later non-empty add notifies it.
     */
    public void clearAll(){
        if (sortList.size() > 0) {
            sortList.clear();
        }
        if (vList.size() > 0) {
            vList.clear();
        }
    }

    @Override
    public int getCount() {
        // With 3 Children and 5 VList entries this returns 3; the VList entries count only once
        // Children is empty.
        if (sortList.size() > 0) {
            return sortList.size();
        }else {
            return vList.size();
        }
    }

    @Override
    public Object getItem(int position) {
        if (getItemViewType(position) == TYPE_CHILDREN) {
            return sortList.get(position);
        }else {
            return vList.get(position);
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends on which list holds data, not on position, so every row in one pass has
        // the same type.
        if (sortList.size() > 0) {
            return TYPE_CHILDREN;
        }else {
            return TYPE_KEYS;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SortViewHolder sortViewHolder;
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_levelsecond, null);
            sortViewHolder = new SortViewHolder();
            sortViewHolder.sortName = (TextView) view.findViewById(R.id.sortName);
            sortViewHolder.gridView = (GridViewForScrollView) view.findViewById(R.id.gridView);
            // Each inflated row owns its own nested grid adapter, and that adapter is reused
            // whenever the row is recycled.
            sortViewHolder.adapter = new ClassSortAdapter2(context);
            sortViewHolder.gridView.setAdapter(sortViewHolder.adapter);
            sortViewHolder.gridView.setTag(position);
            view.setTag(sortViewHolder);
        } else {
            sortViewHolder = (SortViewHolder) view.getTag();
            sortViewHolder.gridView.setTag(position);
        }
        if ((Integer) sortViewHolder.gridView.getTag() == position) {
            if (getItemViewType(position) == TYPE_CHILDREN) {
                sortViewHolder.sortName.setText(sortList.get(position).getSort());
                // The nested adapter is cleared before refilling because a recycled row still
                // holds the previous section's cells.
                sortViewHolder.adapter.clearData();
                sortViewHolder.adapter.addChildren(sortList.get(position).getChildren());
            }else {
                sortViewHolder.sortName.setText(vList.get(position).getTitle());
                sortViewHolder.adapter.clearData();
                sortViewHolder.adapter.addKeys(vList.get(position).getKey());
            }
        }
        return view;
    }

    private class SortViewHolder {
        private TextView sortName;
        private GridViewForScrollView gridView;
        private ClassSortAdapter2 adapter;
    }
}
