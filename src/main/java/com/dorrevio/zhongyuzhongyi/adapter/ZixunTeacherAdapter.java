/*
 * Feeds a strip of teacher cards, each with an avatar, a name, an introduction and a follow
 * button. followStates holds one follow flag per row index. setTeachers seeds the flags from
 * isFollowMode and toggleFollow flips them, and getView reads them to label and colour the button.
 * Tapping the avatar, name or introduction opens TeacherArticleDetailActivity, or the login page
 * when no login info is stored. The follow button only reports the teacher to the registered
 * ArticleSubmitListener.
 */
package com.dorrevio.zhongyuzhongyi.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.activity.TeacherArticleDetailActivity;
import com.dorrevio.zhongyuzhongyi.fragment.LoginPinFragment;
import com.dorrevio.zhongyuzhongyi.model.ZixunClassResult;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.widget.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import callback.ArticleSubmitListener;

public class ZixunTeacherAdapter extends BaseAdapter {

	private Context context;

	private List<ZixunClassResult.ZJ> teachers = new ArrayList<>();

	/**
	 * Receives follow-button taps; with none set, the button does nothing.
	 */
	private ArticleSubmitListener followListener;

	/**
	 * Keyed by row position, not by teacher, so reloading the list resets every flag.
	 */
	private Map<Integer, Boolean> followStates = new HashMap<>();

	/**
	 * Read only when setTeachers seeds flags and when the follow button picks its "0" or "1" code;
	 * changing it leaves flags already stored untouched.
	 */
	private boolean isFollowMode = false;

	public ZixunTeacherAdapter(Context context) {
		this.context = context;
	}

	public void setTeachers(List<ZixunClassResult.ZJ> teachers) {
		this.teachers.clear();
		followStates.clear();
		// On null or empty input the lists are cleared and observers are notified, so a
		// visible list drops its old rows.
		if(teachers == null) { notifyDataSetChanged(); return; }
		if(teachers.size() == 0) { notifyDataSetChanged(); return; }
		this.teachers.addAll(teachers);
		// Every row starts with the current mode, so in follow mode all buttons show the followed
		// label.
		for (int i = 0; i < this.teachers.size(); i++) {
			followStates.put(i, isFollowMode);
		}
		notifyDataSetChanged();
	}

	/**
	 * Flips one stored flag and redraws; position must be a row seeded by setTeachers, because
	 * unboxing an absent key throws NullPointerException.
	 */
	public void toggleFollow(int position) {
		followStates.put(position, !followStates.get(position));
		notifyDataSetChanged();
	}

	/**
	 * Takes effect on the next setTeachers call and the next follow-button tap; it neither redraws
	 * nor rewrites existing flags.
	 */
	public void setFollowMode(boolean isFollowMode) {
		this.isFollowMode = isFollowMode;
	}

	@Override
	public int getCount() {
		return teachers.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null on an empty list instead of indexing it.
		if (teachers.size() > 0) {
			return teachers.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		if (teachers.size() > 0) {
			return position;
		}
		return 0;
	}

	private static class TeacherViewHolder {
		private CircleImageView avatar;
		private TextView nameView;
		private TextView introduceView;
		private Button followButton;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TeacherViewHolder teacherHolder = null;
		View itemView = null;
		if (convertView == null) {
			teacherHolder = new TeacherViewHolder();
			itemView = LayoutInflater.from(context).inflate(R.layout.zixun_headerview_item, parent, false);
			teacherHolder.avatar = itemView.findViewById(R.id.img);
			teacherHolder.nameView = itemView.findViewById(R.id.name);
			teacherHolder.followButton = itemView.findViewById(R.id.btn);
			teacherHolder.introduceView = itemView.findViewById(R.id.introduce);
			// Sizes are fixed in dp and converted by DeviceHelper.dpToPxIfActive: the card is 140
			// dp wide, the avatar is a square half that width, and the button is 68 by 30 dp; if
			// the helper returns 420 for 140 dp, the avatar is 210 by 210 pixels.
			if(context != null) {
				int width =  DeviceHelper.dpToPxIfActive(context,
					140.0F);
				itemView.setLayoutParams(new AbsListView.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
				width = width / 2;
				teacherHolder.avatar.setLayoutParams(new LinearLayout.LayoutParams(width, width));
				teacherHolder.followButton.setLayoutParams(new LinearLayout.LayoutParams(
					DeviceHelper.dpToPxIfActive(context, 68.0F), DeviceHelper.dpToPxIfActive(context, 30.0F)));
			}
			itemView.setTag(teacherHolder);
		} else {
			teacherHolder = (TeacherViewHolder) convertView.getTag();
			itemView = convertView;
		}
		// Relative icon paths are joined to the fixed server prefix; with no icon the recycled
		// view is reset so it does not keep the image it last showed.
		if(context != null && teachers.get(position).getIcon() != null && !teachers.get(position).getIcon().equals("")) {
			Glide.with(context).load("https://wapi.zhongzhenjiaoyu.com/zy/" + teachers.get(position).getIcon()).
					placeholder(R.drawable.loading).error(R.drawable.error).dontAnimate().into(teacherHolder.avatar);
		} else if(context != null) {
			Glide.with(context).load((String) null).error(R.drawable.error).dontAnimate().into(teacherHolder.avatar);
		}

		// The flag at this position selects the button's look: false gives the follows label with
		// the solid shape, true gives the followed label with the lighter shape.
		if (!followStates.get(position)) {
			teacherHolder.followButton.setText(R.string.follows);
			teacherHolder.followButton.setBackgroundResource(R.drawable.shape_e94748_6);
		} else {
			teacherHolder.followButton.setText(R.string.followed);
			teacherHolder.followButton.setBackgroundResource(R.drawable.shape_80e94748_6);
		}
		// An empty introduction or name leaves that TextView's current text in place.
		if(!TextUtils.isEmpty(teachers.get(position).getIntroduce())) {
			teacherHolder.introduceView.setText(teachers.get(position).getIntroduce());
		}
		if(!TextUtils.isEmpty(teachers.get(position).getUsername())) {
			teacherHolder.nameView.setText(teachers.get(position).getUsername());
		}
		teacherHolder.avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty login info array means no one is logged in, so the login fragment opens
				// instead of the detail page.
				if(AppManager.getInstance().getLoginInfo().length == 0) {
					CreateFragmentActivity.start(context,LoginPinFragment.class,null);
					return;
				}
				// The detail page receives the prefixed icon path, the name and the introduction;
				// context must be an Activity, because it is cast for the bottom slide transition.
				Intent intent = new Intent(context, TeacherArticleDetailActivity.class);
				intent.putExtra("Detail_Icon","https://wapi.zhongzhenjiaoyu.com/zy/"+teachers.get(position).getIcon());
				intent.putExtra("Detail_Name",teachers.get(position).getUsername());
				intent.putExtra("Detail_Introduce",teachers.get(position).getIntroduce());
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
			}
		});
		teacherHolder.nameView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same login check and detail launch as the avatar tap, so the whole card body
				// leads to one page.
				if(AppManager.getInstance().getLoginInfo().length == 0) {
					CreateFragmentActivity.start(context,LoginPinFragment.class,null);
					return;
				}
				Intent intent = new Intent(context, TeacherArticleDetailActivity.class);
				intent.putExtra("Detail_Icon","https://wapi.zhongzhenjiaoyu.com/zy/"+teachers.get(position).getIcon());
				intent.putExtra("Detail_Name",teachers.get(position).getUsername());
				intent.putExtra("Detail_Introduce",teachers.get(position).getIntroduce());
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
			}
		});
		teacherHolder.introduceView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(AppManager.getInstance().getLoginInfo().length == 0) {
					CreateFragmentActivity.start(context,LoginPinFragment.class,null);
					return;
				}
				Intent intent = new Intent(context, TeacherArticleDetailActivity.class);
				intent.putExtra("Detail_Icon","https://wapi.zhongzhenjiaoyu.com/zy/"+teachers.get(position).getIcon());
				intent.putExtra("Detail_Name",teachers.get(position).getUsername());
				intent.putExtra("Detail_Introduce",teachers.get(position).getIntroduce());
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
			}
		});

		teacherHolder.followButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tap does not change followStates; the button's label changes only when
				// toggleFollow or setTeachers is called.
				if(context == null) return;
				if(followListener != null) {
					// "0" is sent in follow mode and "1" otherwise, together with the teacher's
					// uid, name, prefixed icon path and introduction.
					String isCancel = isFollowMode ? "0" : "1";
					followListener.onSubmit(isCancel, position, teachers.get(position).getUid(),teachers.get(position).getUsername(),
						"https://wapi.zhongzhenjiaoyu.com/zy/"+teachers.get(position).getIcon(),teachers.get(position).getIntroduce());
				}
			}
		});
		return itemView;
	}

	public void setFollowListener(ArticleSubmitListener followListener) {
		this.followListener = followListener;
	}
}
