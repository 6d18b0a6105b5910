/*
 * Shows video entries with a name and logo, and reserves the tenth row (position 9) as a "more"
 * tile whenever a separate overflow list is loaded. Tapping a normal row opens
 * LiveClassListFragment with that VideoInfo. Tapping the tile opens MoreItemFragment with the
 * whole overflow list. Both lists are replaced through the setters, and moreVideos is never
 * counted as rows.
 */
package com.dorrevio.zhongyuzhongyi.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.fragment.LiveClassListFragment;
import com.dorrevio.zhongyuzhongyi.fragment.MoreItemFragment;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;
import com.dorrevio.zhongyuzhongyi.util.ClickThrottle;
import com.dorrevio.zhongyuzhongyi.widget.FontTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter5 extends BaseAdapter {

	private Context context;

	private List<VideoInfo> videos = new ArrayList<VideoInfo>();
	/**
	 * Overflow entries handed on when the tile at position 9 is tapped; they never appear as rows
	 * themselves.
	 */
	private List<VideoInfo> moreVideos = new ArrayList<VideoInfo>();

	public VideoListAdapter5(Context context) {
		this.context = context;
	}

	/**
	 * Replaces only the visible list, so moreVideos keeps whatever setVideoLists last stored;
	 * videos must not be null, since addAll is called on it directly.
	 */
	public void setVideos(List<VideoInfo> videos) {
		this.videos.clear();
		this.videos.addAll(videos);
		notifyDataSetChanged();
	}

	public void setVideoLists(List<VideoInfo> videos,List<VideoInfo> moreVideos) {
		this.videos.clear();
		this.videos.addAll(videos);

		this.moreVideos.clear();
		this.moreVideos.addAll(moreVideos);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Only videos counts, so with 10 videos and 20 overflow entries the adapter shows 10 rows,
		// the last being the tile.
		return videos.size();
	}

	@Override
	public Object getItem(int position) {
		return videos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class VideoViewHolder {
		private ImageView iconView;
		private FontTextView nameView;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		VideoViewHolder videoViewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_audio_teacher, null);
			videoViewHolder = new VideoViewHolder();
			videoViewHolder.iconView = convertView.findViewById(R.id.item_audio_teacher_icon);
			videoViewHolder.nameView = convertView.findViewById(R.id.item_audio_teacher_name);
			convertView.setTag(videoViewHolder);
		} else {
			videoViewHolder = (VideoViewHolder) convertView.getTag();
		}
		videoViewHolder.nameView.setText(videos.get(position).getName());
		// The tile's image is a local drawable resource id from the entry at position 9 rather
		// than a network logo; the tile appears only when videos holds at least 10 entries.
		if(position == 9 && moreVideos.size() > 0){
			videoViewHolder.iconView.setImageResource(videos.get(position).getLacalUrl());
		} else if (context != null && !TextUtils.isEmpty(videos.get(position).getLogo())) {
			Glide.with(context).load(videos.get(position).getLogo())
				.placeholder(R.drawable.loading).error(R.drawable.error).dontAnimate().into(videoViewHolder.iconView);
		}

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (context == null) return;
				// Taps that ClickThrottle reports as too fast are dropped, so a quick double tap
				// does not open the page twice.
				if (ClickThrottle.isFastClick()) return;
				// The same position-9 test as in the binding above, so the tile's image and its
				// click action stay in step.
				if (9 == position && moreVideos.size() > 0) {
					Bundle bundle = new Bundle();
					bundle.putInt("type", 4);
					// The list is an ArrayList, which is Serializable; type 4 and the "live" tag
					// travel with it.
					bundle.putSerializable("MOREDATA", (Serializable) moreVideos);
					bundle.putString("tag","live");
					CreateFragmentActivity.start(context, MoreItemFragment.class, bundle);
				} else {
					// 新页面
					Bundle bundle = new Bundle();
					// The cast requires VideoInfo to implement Serializable, or the tap throws
					// ClassCastException.
					bundle.putSerializable("videoinfo", (Serializable) videos.get(position));
					CreateFragmentActivity.start(context, LiveClassListFragment.class, bundle);
				}
			}
		});
		return convertView;
	}
}
