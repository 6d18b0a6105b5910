/*
 * Shows a list of navigation options where exactly one row is highlighted. The highlight state is
 * kept in selectedMap, keyed by row index, and is rebuilt whenever options are added. Tapping a
 * row moves the highlight to it and redraws the list. It then sends the row's id, together with
 * the first field of the stored login info, to fetchAi2. A result code of 200 shows a toast and
 * broadcasts "action_update_select". The error listener passed to each request is whatever
 * setErrorListener last stored, or null if it was never called.
 */
package com.dorrevio.zhongyuzhongyi.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.model.ClassCustomNavigationResponse;
import com.dorrevio.zhongyuzhongyi.model.Result;
import com.dorrevio.zhongyuzhongyi.util.ToastUtil;
import com.dorrevio.zhongyuzhongyi.widget.FontTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NavigationAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Grows only through addNavigationInfos and is emptied only by clearNavigationInfos.
	 */
	private List<ClassCustomNavigationResponse.NavigationInfos> navigationInfos=new ArrayList<>();


	/**
	 * getView reads an entry for every position it binds, so each index below getCount needs an
	 * entry here.
	 */
	private Map<Integer,Boolean> selectedMap=new HashMap<>();
	/**
	 * Set to true on the first tap and read only by the private isSelected.
	 */
	private boolean selected=false;
	/**
	 * Handed unchanged to every fetchAi2 call made from a row tap.
	 */
	private Response.ErrorListener errorListener;

	public NavigationAdapter(Context context) {
		this.context = context;
	}

	private boolean isSelected() {
		return selected;
	}

	/**
	 * Appends the new options, then resets every index of the combined list to false, so any
	 * earlier highlight is lost. Exactly one index is then set: position "3" highlights index 2,
	 * and both "0" and "1" highlight index 0.
	 */
	public void addNavigationInfos(List<ClassCustomNavigationResponse.NavigationInfos> Infoslist,String position){
		// A null or empty list returns before position is read, leaving the current highlight
		// unchanged.
		if (Infoslist==null||Infoslist.size()==0){
			return;
		}
		this.navigationInfos.addAll(Infoslist);
		for (int i = 0; i <navigationInfos.size() ; i++) {
			selectedMap.put(i,false);
		}
		// position is 1-based; "0" selects the first item
		if (!position.equals("0"))
			selectedMap.put(Integer.parseInt(position)-1,true);
		else
			selectedMap.put(0,true);
		notifyDataSetChanged();
	}
	
	/**
	 * Both collections are cleared so that no stale index keeps a highlight after new options are
	 * added.
	 */
	public void clearNavigationInfos(){
		this.navigationInfos.clear();
		this.selectedMap.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return navigationInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return navigationInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_class_custom_navigation, null);
			viewHolder.itemRoot = (LinearLayout) convertView.findViewById(R.id.itemRoot);
			viewHolder.nameView = (FontTextView) convertView.findViewById(R.id.name);
			viewHolder.mesView = (FontTextView) convertView.findViewById(R.id.mes);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.nameView.setText(navigationInfos.get(position).getName());
		viewHolder.mesView.setText(navigationInfos.get(position).getMes());
		// A selected row gets the gradient background with white text; any other row gets the
		// plain background and grey text. Both branches set every colour because row views are
		// recycled.
		if (selectedMap.get(position)){
			viewHolder.itemRoot.setBackgroundResource(R.drawable.gradient_e94748_f27979_12);
			viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.white));
			viewHolder.mesView.setTextColor(context.getResources().getColor(R.color.white));
		}else {
			viewHolder.itemRoot.setBackgroundResource(R.drawable.shape_f4f4f4_12);
			viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.colorTextG5));
			viewHolder.mesView.setTextColor(context.getResources().getColor(R.color.colorTextG3));
		}
		// A new listener is attached on every bind so that it captures this row's final position.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selected=true;
				// All indices are cleared before the tapped one is set, which keeps the selection
				// to a single row.
				for (int i = 0; i <navigationInfos.size() ; i++) {
					selectedMap.put(i,false);
				}
				selectedMap.put(position,true);
				notifyDataSetChanged();
				AppManager appManager = AppManager.getInstance();
				// Only strings[0] of the login info is used, as the first argument to fetchAi2.
				String[] strings = appManager.getLoginInfo();
				Response.Listener listener = new Response.Listener<Result>() {
					@Override
					public void onResponse(Result response) {
						// Any other result code is ignored silently; request failures go to
						// errorListener instead.
						if (response.getResultCode() == 200) {
							ToastUtil.showToast(context,"选择成功");
							Intent intent=new Intent();
							// The broadcast lets other registered components react to the new
							// selection.
							intent.setAction("action_update_select");
							context.sendBroadcast(intent);
						}
					}
				};
				AppManager.getInstance().getHttpHelper().fetchAi2(
						strings[0],
						navigationInfos.get(position).getId(),
						listener, errorListener);
			}
		});
		return convertView;
	}
	/**
	 * Stored as the row view's tag so that recycled rows can skip the findViewById lookups.
	 */
	private class ViewHolder {
		private LinearLayout itemRoot;
		private FontTextView nameView;
		private FontTextView mesView;
	}

	public void setErrorListener(Response.ErrorListener errorListener) {
		this.errorListener = errorListener;
	}
}
