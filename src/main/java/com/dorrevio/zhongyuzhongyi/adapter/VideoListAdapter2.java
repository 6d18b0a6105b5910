/*
 * Backs a grid of video categories in which each cell shows a name and a logo loaded with Glide.
 * When moreVideos is not empty, the cell at index 9 acts as a "more" entry. That cell shows a
 * local drawable and opens MoreItemFragment with the extra items. Any other cell opens a fragment
 * chosen by category through CreateFragmentActivity.start.
 */
package com.dorrevio.zhongyuzhongyi.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.fragment.ClassListFragment;
import com.dorrevio.zhongyuzhongyi.fragment.LiveClassListFragment;
import com.dorrevio.zhongyuzhongyi.fragment.MoreItemFragment;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter2 extends BaseAdapter {
	private Context context;
	private List<VideoInfo> videoList = new ArrayList<>();
	/**
	 * The items behind the "more" cell. Only setVideosWithMore fills or clears this list.
	 */
	private List<VideoInfo> moreVideos = new ArrayList<>();
	private String category;// "live", "song", anything else opens a plain video class list
	public VideoListAdapter2(Context context,String category) {
		super();
		this.context = context;
		this.category = category;
	}

	/**
	 * Replaces only videoList; moreVideos from an earlier setVideosWithMore call is kept.
	 */
	public void setVideos(List<VideoInfo> list) {
		this.videoList.clear();
		this.videoList.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * Replaces both the visible items and the "more" items before a single refresh.
	 */
	public void setVideosWithMore(List<VideoInfo> list, List<VideoInfo> moreItems) {
		String.valueOf(list.size());
		this.videoList.clear();
		this.videoList.addAll(list);
		this.moreVideos.clear();
		this.moreVideos.addAll(moreItems);
		notifyDataSetChanged();
	}


	@Override
	public VideoInfo getItem(int position) {
		return videoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		return videoList.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.grideview_item, null);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
			viewHolder.textView = (TextView) convertView.findViewById(R.id.textView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.textView.setText(videoList.get(position).getName());
		// the tenth cell is the "more" entry with a local image
		if (position==9&&moreVideos.size()>0){
			// Here getLacalUrl supplies a drawable resource id rather than a URL.
			viewHolder.imageView.setImageResource(videoList.get(position).getLacalUrl());
		} else if (context != null){
			// An empty logo string skips the load and leaves the image view as it is.
			if (!videoList.get(position).getLogo().equals(""))
				com.bumptech.glide.Glide.with(context).load(videoList.get(position).getLogo())
						.placeholder(R.drawable.loading)
						.error(R.drawable.error)
						.dontAnimate().into(viewHolder.imageView);
		}
		convertView.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				if (context==null){
					return;
				}
				// Uses the same test as the binding code, so the cell drawn as "more" also behaves
				// as "more". With fewer than ten items, no cell meets it.
				if (position==9&&moreVideos.size()>0){
					Bundle bundle=new Bundle();
					// Passes type 1, the extra items and this adapter's category as tag to
					// MoreItemFragment.
					bundle.putInt("type",1);
					bundle.putSerializable("MOREDATA", (Serializable) moreVideos);
					bundle.putString("tag",category);
					CreateFragmentActivity.start(context,MoreItemFragment.class,bundle);
				}else if (category.equals("live")){
					Bundle bundle=new Bundle();
					bundle.putSerializable("videoinfo",(VideoInfo)  videoList.get(position));
					CreateFragmentActivity.start(context,LiveClassListFragment.class,bundle);
				} else if (category.equals("song")) {
					Bundle bundle=new Bundle();
					VideoInfo item = (VideoInfo) videoList.get(position);
					bundle.putSerializable("videoinfo",item);
					// "song" items get an empty class list type, while all other non-live
					// categories get "video". The type is set on the VideoInfo object held in
					// videoList.
					item.setClassListType("");
					CreateFragmentActivity.start(context,ClassListFragment.class,bundle);
				} else {
					Bundle bundle=new Bundle();
					VideoInfo item = (VideoInfo) videoList.get(position);
					item.setClassListType("video");
					bundle.putSerializable("videoinfo",item);
					CreateFragmentActivity.start(context,ClassListFragment.class,bundle);
				}
			}
		});
		return convertView;
	}

	/**
	 * Stored as the cell view's tag so that recycled cells can skip the findViewById lookups.
	 */
	private class ViewHolder {
		private TextView textView;
		private ImageView imageView;
	}

}
