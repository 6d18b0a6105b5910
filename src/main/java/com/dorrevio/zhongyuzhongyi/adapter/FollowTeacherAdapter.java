/*
 * Shows followed teachers as rows with an avatar, a name and intro text, and opens a class list
 * for a teacher when the row is tapped. Teachers are appended with addTeachers and removed with
 * clearTeachers. The tap packs the teacher's name into a VideoInfo that ClassListFragment receives
 * through CreateFragmentActivity.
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

import com.bumptech.glide.Glide;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.fragment.ClassListFragment;
import com.dorrevio.zhongyuzhongyi.model.TeacherInfo;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;

import java.util.ArrayList;
import java.util.List;

public class FollowTeacherAdapter extends BaseAdapter{
	
	private Context context;
	private List<TeacherInfo.Teacher> teachers = new ArrayList<TeacherInfo.Teacher>();

	public FollowTeacherAdapter(Context context){
		this.context = context;
	}
	
	public void addTeachers(List<TeacherInfo.Teacher> teacherlist){
		// Null or empty input returns early, so no needless redraw is triggered.
		if (teacherlist == null) {
            return;
        }
        if (teacherlist.size() == 0) {
            return;
        }
        teachers.addAll(teacherlist);
        notifyDataSetChanged();
	}

	/**
	 * Like addTeachers, this calls notifyDataSetChanged when the list changes, so the list view
	 * drops the old rows right away.
	 */
	public void clearTeachers() {
        if (teachers.size() > 0) {
        	teachers.clear();
        	notifyDataSetChanged();
        }
    }
	
	@Override
	public TeacherInfo.Teacher getItem(int position) {
		return teachers.get(position);
	}

	@Override
	public int getCount() {
		return teachers.size();
	}
	
	private class FollowViewHolder {
		private ImageView iamge;
		private TextView intro;
		private TextView name;
	}

	@Override
	public long getItemId(int position) {
		return teachers.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		FollowViewHolder holder;
		View view = convertView;
		if (view == null) {
			holder = new FollowViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.item_follow, null);
			holder.iamge = (ImageView) view.findViewById(R.id.img);
			holder.intro = (TextView) view.findViewById(R.id.jieshao);
			holder.name = (TextView) view.findViewById(R.id.name);
			view.setTag(holder);
		} else {
			holder = (FollowViewHolder) view.getTag();
		}
		if (context != null) {
			// Glide shows the loading drawable while the icon loads and the error drawable if the
			// load fails; dontAnimate turns off Glide's transition so the image is set directly.
			Glide.with(context).load(teachers.get(position).getIcon()).placeholder(R.drawable.loading).error(R.drawable.error).dontAnimate().into(holder.iamge);
		}
		holder.name.setText(teachers.get(position).getName());
		holder.intro.setText(teachers.get(position).getMes());
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(context==null){
					return;
				}
				VideoInfo videoInfo = new VideoInfo();
				// The name fills both name and metakeywords, and classListType "FollowAdapter"
				// marks where the request came from.
				videoInfo.setName(teachers.get(position).getName());
				videoInfo.setMetakeywords(teachers.get(position).getName());
				videoInfo.setClassListType("FollowAdapter");
				teachers.get(position).getName();
				Bundle bundle = new Bundle();
				// The VideoInfo travels in the Bundle under videoinfo, the same key the history
				// adapters use.
				bundle.putSerializable("videoinfo", videoInfo);
				CreateFragmentActivity.start(context, ClassListFragment.class,bundle);
			}
		});
		return view;
	}

}
