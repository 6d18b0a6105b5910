/*
 * Holds the row data for a RecyclerView in one mutable list and pairs each change with the
 * matching RecyclerView notice, so subclasses only have to bind rows. Every bulk method returns
 * early on a null list, and several also return early on an empty one. Single-item insert and the
 * index-based removals use the caller's positions as given. Click listeners are stored here for
 * subclasses to call.
 */
package com.dorrevio.zhongyuzhongyi.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器
 */
public abstract class DefaultAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected List<T> datas = new ArrayList<T>();

    /**
     * Unlike appendAllIfNotEmpty, an empty list here still triggers a full refresh.
     */
    public void addAll(List<T> datas) {
        if (datas == null) {
            return;
        }
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Same effect as appendAllIfNotEmpty: a null or empty list does nothing.
     */
    public void appendAll(List<T> datas) {
        appendAllIfNotEmpty(datas, false);
    }

    public void insertAll(List<T> datas, int startPosition) {
        if (datas == null || datas.size() == 0) {
            return;
        }
        // Inserting at startPosition shifts later rows down, and the range notice animates only
        // the new rows. startPosition must be between 0 and the current size, or List.addAll
        // throws IndexOutOfBoundsException.
        this.datas.addAll(startPosition, datas);
        notifyItemRangeInserted(startPosition, datas.size());
    }

    public void appendAllIfNotEmpty(List<T> datas, boolean needCurrentPage) {
        if (datas == null || datas.size() == 0) {
            return;
        }
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    public void add(T data) {
        if (data == null) {
            return;
        }
        this.datas.add(data);
        // The new item is last, so after the add its position is size - 1.
        notifyItemInserted(this.datas.size() - 1);
    }

    public void insert(T data, int position) {
        datas.add(position, data);
        notifyItemInserted(position);
    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    /**
     * Sends no change notice, so the caller has to notify before the list is next drawn.
     */
    public void clearIfNotEmpty() {
        if (!isEmpty()) {
            datas.clear();
        }
    }

    public List<T> getDatas() {
        return datas;
    }

    public boolean isEmpty() {
        return datas == null || datas.size() == 0;
    }

    public void removeAt(int position) {
        datas.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Removes the first equal item from datas and sends the removal notice; an absent item is
     * ignored.
     */
    public void remove(T data) {
        int position = datas.indexOf(data);
        if (position < 0) {
            return;
        }
        datas.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * removeAll drops every element equal to one in data, wherever it sits. The notice, however,
     * reports data.size() rows starting at startPosition, so the removed items are expected to
     * form that contiguous block.
     */
    public void removeItems(List<T> data, int startPosition) {
        if (data == null || data.size() == 0) {
            return;
        }
        this.datas.removeAll(data);
        notifyItemRangeRemoved(startPosition, data.size());
    }

    protected OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    protected OnItemChildClickListener itemChildClickListener;

    protected OnItemLongClickListener itemLongClickListener;

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(View view, BaseRecyclerHolder holder, T item, int position);

    }

    public interface OnItemChildClickListener<T> {
        void onItemChildClick(View view, BaseRecyclerHolder holder, T item, int position);
    }

    public interface OnItemLongClickListener<T> {
        boolean onItemLongClick(View view, BaseRecyclerHolder holder, T item, int position);
    }

    public void setDatas(List<T> datas) {
        if (datas == null) {
            return;
        }
        // The given list becomes the backing list itself, so later changes made through the
        // caller's reference also change the rows.
        this.datas = datas;
        notifyDataSetChanged();
    }
}
