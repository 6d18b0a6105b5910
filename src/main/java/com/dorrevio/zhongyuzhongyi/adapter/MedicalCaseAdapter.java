/*
 * Lists medical cases; each row shows the case title, a horizontal strip of the case's
 * sub-entries, and a tappable description that opens the detail screen. addItems appends rows.
 * Every getView call builds a fresh horizontal layout manager and a fresh MedicalCaseItemAdapter
 * for the row's nested RecyclerView, then loads the case's sub-list into it.
 */
package com.dorrevio.zhongyuzhongyi.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.fragment.FangDetailFragment;
import com.dorrevio.zhongyuzhongyi.model.AcupointsInfo;
import com.dorrevio.zhongyuzhongyi.widget.FontTextView;

import java.util.ArrayList;
import java.util.List;

public class MedicalCaseAdapter extends BaseAdapter {
    private List<AcupointsInfo> items = new ArrayList<>();
    private Context context;

    public MedicalCaseAdapter(Context context) {
        this.context = context;
    }

    /**
     * Null or empty input leaves the list and the view untouched.
     */
    public void addItems(List<AcupointsInfo> dataList) {
        if (dataList == null || dataList.size() == 0) return;
        items.addAll(dataList);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        CaseViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_medical_case, parent, false);
            viewHolder = new CaseViewHolder();
            viewHolder.titleView = convertView.findViewById(R.id.title);
            viewHolder.nameView = convertView.findViewById(R.id.name);
            viewHolder.recyclerView = convertView.findViewById(R.id.recyclerView);
            viewHolder.describeView = convertView.findViewById(R.id.describe);
            viewHolder.dividerView = convertView.findViewById(R.id.divider);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CaseViewHolder) convertView.getTag();
        }
        // The nested list's layout manager and adapter are replaced on every bind, recycled rows
        // included, so the strip shows only this case's sub-entries, and the holder's adapter is
        // always the one just created.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        viewHolder.recyclerView.setLayoutManager(layoutManager);
        viewHolder.caseAdapter = new MedicalCaseItemAdapter(context);
        viewHolder.recyclerView.setAdapter(viewHolder.caseAdapter);
        // The nested RecyclerView is made non-focusable in both modes, so it does not take focus
        // from the rows of the enclosing list.
        viewHolder.recyclerView.setFocusable(false);
        viewHolder.recyclerView.setFocusableInTouchMode(false);
        viewHolder.caseAdapter.clear();
        viewHolder.caseAdapter.addItems(items.get(position).getList());
        viewHolder.titleView.setText(items.get(position).getTitle());
        // The title, name and description views all receive the case title.
        viewHolder.nameView.setText(items.get(position).getTitle());
        viewHolder.describeView.setText(items.get(position).getTitle());
        // Tapping the description does nothing once the context is null. Otherwise it passes the
        // whole case, under the key "AcupointsInfo", to the detail screen opened through
        // CreateFragmentActivity.
        viewHolder.describeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context == null) return;
                Bundle bundle = new Bundle();
                bundle.putSerializable("AcupointsInfo", items.get(position));
                CreateFragmentActivity.start(context, FangDetailFragment.class, bundle);
            }
        });
        return convertView;
    }

    private class CaseViewHolder {
        private FontTextView titleView, nameView, describeView;
        private RecyclerView recyclerView;
        private ImageView dividerView;
        private MedicalCaseItemAdapter caseAdapter;
    }
}
