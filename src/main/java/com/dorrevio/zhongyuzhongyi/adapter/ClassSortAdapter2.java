/*
 * Backs a list that shows either sub-category rows or keyword rows, never both at once. Whether
 * childSorts is non-empty decides the mode for every position. getCount, getItemViewType, getItem
 * and getView all check it. Each row's click opens ClassSortClassListFragment through
 * CreateFragmentActivity, with arguments that match that row's type.
 */
package com.dorrevio.zhongyuzhongyi.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.fragment.ClassSortClassListFragment;
import com.dorrevio.zhongyuzhongyi.model.ClassSortResponse;

import java.util.ArrayList;
import java.util.List;

public class ClassSortAdapter2 extends BaseAdapter {

	private Context context;

	/**
	 * Rows of view type 0; while this list holds anything, it alone feeds the adapter.
	 */
	private List<ClassSortResponse.Children> childSorts = new ArrayList<>();
	/**
	 * Rows of view type 1, shown only while childSorts is empty; with 3 children and 5 keys
	 * loaded, getCount returns 3 and no key is shown.
	 */
	private List<ClassSortResponse.Key> keySorts = new ArrayList<>();

	public ClassSortAdapter2(Context context) {
		this.context = context;
	}

	/**
	 * Appends rather than replaces; null or empty input returns before observers are notified.
	 */
	public void addChildren(List<ClassSortResponse.Children> childSorts) {
		if (childSorts == null) return;
		if (childSorts.size() == 0) return;
		this.childSorts.addAll(childSorts);
		notifyDataSetChanged();
	}

	public void addKeys(List<ClassSortResponse.Key> keySorts) {
		if (keySorts == null) return;
		if (keySorts.size() == 0) return;
		this.keySorts.addAll(keySorts);
		notifyDataSetChanged();
	}

	/**
	 * Empties both lists without calling notifyDataSetChanged, so observers learn of the change
	 * only on a later notify.
	 */
	public void clearData() {
		if (childSorts.size() > 0) {
			childSorts.clear();
		}
		if (keySorts.size() > 0) {
			keySorts.clear();
		}
	}

	@Override
	public int getCount() {
		if (childSorts.size() > 0) {
			return childSorts.size();
		}
		return keySorts.size();
	}

	@Override
	public Object getItem(int position) {
		if (getItemViewType(position) == 0) {
			return childSorts.get(position);
		}
		return keySorts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		if (childSorts.size() > 0) {
			return 0;
		}
		return 1;
	}

	private class SortViewHolder {
		private TextView sortNameView;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SortViewHolder sortHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_levelthrid, null);
			sortHolder = new SortViewHolder();
			sortHolder.sortNameView = convertView.findViewById(R.id.sortName);
			convertView.setTag(sortHolder);
		} else {
			sortHolder = (SortViewHolder) convertView.getTag();
		}
		// position indexes whichever list is active, since getCount returned that list's size.
		if(getItemViewType(position) == 0) {
			sortHolder.sortNameView.setText(childSorts.get(position).getSort());
		} else {
			sortHolder.sortNameView.setText(keySorts.get(position).getName());
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The type is checked again at click time, so the fragment arguments follow the
				// adapter's data when the row is tapped.
				if(getItemViewType(position) == 0) {
					// Type 0 passes the child's id and type 1 passes the key's name instead; the
					// "type" int tells the fragment which one to read.
					Bundle args = new Bundle();
					args.putInt("type",0);
					args.putString("id",childSorts.get(position).getId());
					CreateFragmentActivity.start(context, ClassSortClassListFragment.class, args);
				} else {
					Bundle args = new Bundle();
					args.putInt("type",1);
					args.putString("name",keySorts.get(position).getName());
					CreateFragmentActivity.start(context, ClassSortClassListFragment.class, args);
				}
			}
		});
		return convertView;
	}
}
