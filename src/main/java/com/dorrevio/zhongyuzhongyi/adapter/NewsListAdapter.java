/*
 * Backs a news list in which each row shows a title, a relative post time, a hit count and a
 * rounded thumbnail loaded with Glide. Tapping a row records its aid in readStates, redraws the
 * list so the title changes colour, and opens ZiXunBackFragmentActivity. The tapped Face and its
 * position are passed as extras. addFaces appends items and refreshes the list.
 */
package com.dorrevio.zhongyuzhongyi.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.Zhongyi;
import com.dorrevio.zhongyuzhongyi.activity.ZiXunBackFragmentActivity;
import com.dorrevio.zhongyuzhongyi.model.FaceResponse;
import com.dorrevio.zhongyuzhongyi.util.DateUtil;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.util.ToastUtil;
import com.dorrevio.zhongyuzhongyi.widget.ShapeTransformation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsListAdapter extends BaseAdapter {

	private Context context;
	private List<FaceResponse.Face> faces=new ArrayList<>();
	/**
	 * Keyed by a Face's aid. Only true is ever stored, and the map lives only as long as this
	 * adapter.
	 */
	private Map<String,Boolean> readStates=new HashMap<>();

	public NewsListAdapter(Context context) {
		this.context = context;
	}
	
	/**
	 * Appends the list without checking for duplicates.
	 */
	public void addFaces(List<FaceResponse.Face> list){
		this.faces.addAll(list);
		notifyDataSetChanged();
	}
	
	/**
	 * Only empties the list; the view updates on the next notifyDataSetChanged, for example from
	 * addFaces.
	 */
	public void clearFaces(){
		this.faces.clear();
	}

	@Override
	public int getCount() {
		return faces.size();
	}

	@Override
	public FaceResponse.Face getItem(int position) {
		return faces.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_news_zixun, null);
			viewHolder = new ViewHolder();
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.title);
			viewHolder.dateView = (TextView) convertView.findViewById(R.id.date);
			viewHolder.hitsView = (TextView) convertView.findViewById(R.id.hits);
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.img);
			//动态设置高度，以使图片尺寸为800*509
			int screewWidth = DeviceHelper.getScreenWidth(context) - DeviceHelper.dpToPxIfActive(context, 20.0F);
			// Multiplying before dividing keeps precision in integer arithmetic. For example, with
			// a 1080 px screen and 20 dp equal to 40 px, the width is 1040. Then 1040*509/800 =
			// 661, divided by 3 gives 220, and adding 40 gives a row height of 260 px.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screewWidth * 509 / 800 / 3 + DeviceHelper.dpToPxIfActive(context, 20.0F));
			convertView.setLayoutParams(params);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.titleView.setText(faces.get(position).getTitle());
		// A null result means the post time could not be formatted. In that case a toast is shown
		// and dateView is not updated.
		String date = DateUtil.getRelativeTimeAgo(faces.get(position).getPosttime());
		viewHolder.hitsView.setText(faces.get(position).getHits());
		if (date == null) {
			ToastUtil.showToast(context, context.getString(R.string.time_format_error));
		} else {
			viewHolder.dateView.setText(date);
		}
		// An empty picurl skips the image load entirely.
		if (!faces.get(position).getPicurl().equals("")&context!=null)
			com.bumptech.glide.Glide.with(context)
					.load(faces.get(position).getPicurl())
					.transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(Zhongyi.getInstance()), new ShapeTransformation(Zhongyi.getInstance(), 20))
					.placeholder(R.drawable.loading)
					.error(R.drawable.error)
					.dontAnimate().into(viewHolder.imageView);
		// A missing entry means the row was never tapped and gets black text. Because only true is
		// ever stored, these two branches cover every case.
		if (readStates.get(faces.get(position).getAid())==null){
			viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.black));
		}else if (readStates.get(faces.get(position).getAid())){
			viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.btn_white_pressed));
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (context==null){
					return;
				}
				// The row is marked read and redrawn before the detail screen opens.
				readStates.put(faces.get(position).getAid(),true);
				notifyDataSetChanged();
				Intent intent = new Intent(context, ZiXunBackFragmentActivity.class);
				// The cast requires Face to implement Serializable; otherwise a ClassCastException
				// is thrown at tap time.
				intent.putExtra("webdata", (Serializable) faces.get(position));
				intent.putExtra("position", position);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	
	private class ViewHolder {
		private TextView titleView;
		private TextView dateView;
		private TextView hitsView;
		private ImageView imageView;
	}

}
