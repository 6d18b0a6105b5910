/*
 * Abstract base adapter that inflates one layout per row into a BaseRecyclerHolder and hands
 * binding to the subclass's convert. Click, long-click and delete-button listeners are attached
 * once, when the holder is created. Each reads the adapter position at tap time and looks up the
 * item in datas. The data list and listener fields come from DefaultAdapter.
 */
package com.dorrevio.zhongyuzhongyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrevio.zhongyuzhongyi.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends DefaultAdapter<T> {
	protected Context context;
	protected final int layoutId;
	protected String emptyText = "";
	
	public BaseRecyclerAdapter(Context context, int layoutId) {
		this.context = context;
		this.layoutId = layoutId;
		datas = new ArrayList<T>();
	}
	
	/**
	 * Keeps the caller's list as given, so later changes made through that list show after a
	 * notify call.
	 */
	public BaseRecyclerAdapter(Context context, int item, List<T> dats){
		this.context = context;
		this.layoutId = item;
		this.datas = dats;
	}
	
	@Override
	public int getItemCount() {
		// Reports no rows whenever isEmpty() is true, whatever datas holds.
		return isEmpty() ? 0 : datas.size();
	}
	
	@Override
	public void setOnItemClickListener(OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Assumes every holder came from onCreateViewHolder, which only builds BaseRecyclerHolder.
		BaseRecyclerHolder _holder = (BaseRecyclerHolder) holder;
		T bean = datas.get(position);
		convert(_holder, bean, position);
	}

	/**
	 * Receives the view type from bindClickListeners; a subclass returning false leaves rows of
	 * that type with no click, delete or long-click handling.
	 */
	protected boolean isItemClickable(int pos){
		return true;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Passing the parent with attach false applies the root's layout params without adding the
		// view.
		View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		BaseRecyclerHolder holder = new BaseRecyclerHolder(itemView);
		bindClickListeners(parent, holder, viewType);
		return holder;
	}
	
	/**
	 * 给convert()里的view设置click事件
	 */
	public void setChildClickListener(BaseRecyclerHolder holder, int viewId, View.OnClickListener click){
		View v = holder.getView(viewId);
		v.setOnClickListener(click);
	}
	
	/**
	 * 给convert()里的view设置click事件,外部接口
	 */
	public void setOnDeleteClickListener(OnItemChildClickListener click){
		itemChildClickListener = click;
	}
	
	protected void bindClickListeners(ViewGroup parent, final BaseRecyclerHolder holder, int viewType) {
		if (!isItemClickable(viewType))
			return;
		holder.getConvertView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != itemClickListener) {
					// getAdapterPosition can return NO_POSITION (-1) during layout changes, and
					// such taps are ignored.
					int position = holder.getAdapterPosition();
					if (position == RecyclerView.NO_POSITION)
						return;
					// The position read at tap time is used, so rows that have moved since binding
					// still report the right item.
					itemClickListener.onItemClick(v, holder, datas.get(position), position);
				}
			}
		});
		
		// Wired only when the layout contains R.id.delete; taps go to the listener set through
		// setOnDeleteClickListener.
		if(holder.getView(R.id.delete) != null){
			holder.getView(R.id.delete).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(itemChildClickListener != null){
						int position = holder.getAdapterPosition();
						if (position == RecyclerView.NO_POSITION)
							return;
						itemChildClickListener.onItemChildClick(v, holder, datas.get(position), position);
					}
				}
			});
		}
		
		holder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (null != itemLongClickListener) {
					int position = holder.getAdapterPosition();
					if (position == RecyclerView.NO_POSITION)
						return false;
					return itemLongClickListener.onItemLongClick(v, holder, datas.get(position), position);
				}
				// Returns false when no long-click listener is set, so the long press is not
				// consumed.
				return false;
			}
		});
	}
	
	public abstract void convert(
			BaseRecyclerHolder holder, T item, int position);

}
