/*
 * Lists medical case titles in a RecyclerView: callers append or clear items, and each row shows
 * only the title of an AcupointsInfo.
 */
package com.dorrevio.zhongyuzhongyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.model.AcupointsInfo;
import com.dorrevio.zhongyuzhongyi.widget.FontTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 医案列表 adapter
 */

public class MedicalCaseItemAdapter<T> extends RecyclerView.Adapter<MedicalCaseItemAdapter.MedicalCaseViewHolder> {

    /**
     * Every element must be an AcupointsInfo, because onBindViewHolder casts without a check.
     */
    private List<T> data = new ArrayList<>();
    private Context context;

    public MedicalCaseItemAdapter(Context context) {
        this.context = context;
    }

    /**
     * 增加数据
     * @param items
     * @return
     */
    public int addItems(List<T> items) {
        // Null or empty input returns 0 and triggers no redraw; otherwise the items are appended,
        // the list is redrawn and the new total count is returned.
        if (items == null) {
            return 0;
        } else if (items.size() == 0) {
            return 0;
        } else {
            data.addAll(items);
            notifyDataSetChanged();
            return data.size();
        }
    }

    /**
     * 清空数据
     */
    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(@NonNull MedicalCaseViewHolder holder, int i) {
        // Without a context the row is left as it was.
        if(context == null){
            return;
        }
        final AcupointsInfo videoInfo = (AcupointsInfo) data.get(i);
        holder.title.setText(videoInfo.getTitle());

    }

    @NonNull
    @Override
    public MedicalCaseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflating against the parent with attachToRoot false lets the row's root layout params
        // come from the RecyclerView without adding the view to it.
        View view = LayoutInflater.from(context).inflate(R.layout.item_item_medical_case, viewGroup, false);
        MedicalCaseViewHolder liveViewHolder = new MedicalCaseViewHolder(view);
        return liveViewHolder;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    static class MedicalCaseViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private FontTextView title;

        public MedicalCaseViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            // The title view uses the id name in the item layout.
            title = itemView.findViewById(R.id.name);
        }
    }
}
