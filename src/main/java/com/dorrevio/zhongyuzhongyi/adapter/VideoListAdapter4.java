/*
 * Turns a list of VideoInfo records into list rows, picking one of four row layouts from the
 * course type that setData stores with the data. getView builds a holder once per new row view,
 * tags the view with it, and on each call rebinds text, visibility and a rounded Glide image for
 * the row at that position. Each row gets a click listener that opens a detail screen. Course rows
 * with jump type "0" or "1" go through openByJumpType, which checks login and a cached access
 * flag, may ask the server through fetchKc, and only then calls openVideo. The items list and
 * courseType are the shared state; only setData replaces them.
 */
package com.dorrevio.zhongyuzhongyi.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.Zhongyi;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.activity.LiveMainActivity;
import com.dorrevio.zhongyuzhongyi.activity.ViewPagerParallax;
import com.dorrevio.zhongyuzhongyi.activity.ZiXunActivity;
import com.dorrevio.zhongyuzhongyi.fragment.AudioMainFragment;
import com.dorrevio.zhongyuzhongyi.fragment.LoginPinFragment;
import com.dorrevio.zhongyuzhongyi.fragment.SkyInfoFragment;
import com.dorrevio.zhongyuzhongyi.fragment.ZiXunFragment;
import com.dorrevio.zhongyuzhongyi.model.FaceResponse.Face;
import com.dorrevio.zhongyuzhongyi.model.KcResponse;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;
import com.dorrevio.zhongyuzhongyi.util.ClickThrottle;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.widget.FontTextView;
import com.dorrevio.zhongyuzhongyi.widget.ShapeTransformation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Row views are reused by type-specific holders, so a recycled view's tag is assumed to be the
 * holder matching the current courseType.
 */
public class VideoListAdapter4 extends BaseAdapter {
	private Context context;
	/**
	 * Owned by the adapter: setData copies the caller's elements into this list rather than
	 * keeping the caller's list.
	 */
	private List<VideoInfo> items = new ArrayList<>();
	/**
	 * Chooses the layout branch in getView; a value matching no branch makes getView return the
	 * recycled view unchanged, or null if none was given.
	 */
	private String courseType;

	/**
	 * Passed to fetchKc; its body is empty, so a request error leaves the tap with no visible
	 * result.
	 */
	protected Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
		}
	};

	public VideoListAdapter4(Context context) {
		this.context = context;
	}

	/**
	 * A null or empty list returns early, keeping the previous rows and the previous courseType
	 * rather than clearing the list.
	 */
	public void setData(List<VideoInfo> datas, String courseType) {
		if (datas == null || datas.size() == 0) {
			return;
		}
		items.clear();
		items.addAll(datas);
		this.courseType = courseType;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they are not stable when setData replaces the list.
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ImageTextHolder imageTextHolder;
		FaceHolder faceHolder;
		ShopHolder shopHolder;
		CourseHolder courseHolder;
		// Five course types share the same course-row layout and binding.
		if ("kc1".equals(courseType)||"kc3".equals(courseType)||"kc4".equals(courseType)||"song".equals(courseType)||"live".equals(courseType)) {
			if (v == null) {
				courseHolder = new CourseHolder();
				v = LayoutInflater.from(context).inflate(
						R.layout.item_homepage_study_type1, parent, false);
				courseHolder.image = (ImageView) v.findViewById(R.id.image);
				courseHolder.icon = (ImageView) v.findViewById(R.id.icon);
				courseHolder.title = (FontTextView) v.findViewById(R.id.title);
				courseHolder.price = (FontTextView) v.findViewById(R.id.price);
				courseHolder.vip = (FontTextView) v.findViewById(R.id.vip);
				courseHolder.teacher = (FontTextView) v.findViewById(R.id.teacher);
				courseHolder.line = (FontTextView) v.findViewById(R.id.line);
				// Image side comes from screen width minus two 15dp margins and a 10dp gap, then
				// integer-divided by 69 before multiplying by 13; e.g. a 1080px screen with
				// conversions of 45px and 30px gives (1080 - 90 - 30) / 69 = 13, times 13 = 169px.
				int w = (DeviceHelper.getScreenWidth(context) - DeviceHelper.dpToPxIfActive(context, 15) * 2 - DeviceHelper.dpToPxIfActive(context, 10)) / 69 * 13;
				RelativeLayout.LayoutParams p1 = (RelativeLayout.LayoutParams) courseHolder.image.getLayoutParams();
				p1.height = w;
				p1.width = w;
				courseHolder.image.setLayoutParams(p1);
				v.setTag(courseHolder);
			} else
				courseHolder = (CourseHolder) v.getTag();

			// Price shows only when list_html is non-empty and not "0"; otherwise it is blanked
			// and hidden, which the vip logic below relies on.
			if (!TextUtils.isEmpty(items.get(position).getList_html()) && !"0".equals(items.get(position).getList_html())) {
				courseHolder.price.setVisibility(View.VISIBLE);
				// A domain_dir of "1" formats the value through the shop_money string; any other
				// value appends the bean suffix.
				if (items.get(position).getDomain_dir().equals("1")) {
					courseHolder.price.setText(String.format(context.getString(R.string.shop_money), items.get(position).getList_html()));
				} else {
					courseHolder.price.setText(items.get(position).getList_html() + context.getString(R.string.bean));
				}
			} else {
				courseHolder.price.setText("");
				courseHolder.price.setVisibility(View.GONE);
			}
			// The vip text is chosen from the price text just set: an empty price always gets the
			// same fixed text, and a shown price gets a blank when allowpost is empty, one fixed
			// text when allowpost is "15", and another fixed text for any other value.
			if (TextUtils.isEmpty(items.get(position).getAllowpost())) {
				if (courseHolder.price.getText().toString().equals("")) {
					courseHolder.vip.setText("免费");
				} else {
					courseHolder.vip.setText("");
				}
			} else {
				if (items.get(position).getAllowpost().equals("15")) {
					if (courseHolder.price.getText().toString().equals("")) {
						courseHolder.vip.setText("免费");
					} else {
						courseHolder.vip.setText("(关门弟子免费)");
					}
				} else {
					if (courseHolder.price.getText().toString().equals("")) {
						courseHolder.vip.setText("免费");
					} else {
						courseHolder.vip.setText("(入门弟子免费)");
					}
				}
			}

			courseHolder.title.setText(items.get(position).getName());

			// Names longer than four characters are cut to their first three plus "..."; e.g. a
			// five-character name shows three characters and the ellipsis, while a four-character
			// name is shown whole.
			if (items.get(position).getMetakeywords().length() > 4) {
				courseHolder.teacher.setText(String.format(context.getString(R.string.teacher),items.get(position).getMetakeywords().substring(0, 3) + "..."));
			} else {
				courseHolder.teacher.setText(String.format(context.getString(R.string.teacher), items.get(position).getMetakeywords()));
			}


			// The divider is hidden only on the final row and shown on every other, which must be
			// reset each bind because views are recycled.
			if (position == items.size() - 1) {
				courseHolder.line.setVisibility(View.GONE);
			} else {
				courseHolder.line.setVisibility(View.VISIBLE);
			}
			// With no logo URL no load is started, so a recycled view keeps whatever image it last
			// showed.
			if (context != null && !TextUtils.isEmpty(items.get(position).getLogo())) {
				Glide.with(context)
						.load(items.get(position).getLogo())
						.transform(new CenterCrop(Zhongyi.getInstance()), new ShapeTransformation(Zhongyi.getInstance(), 9))
						.placeholder(R.drawable.loading).error(R.drawable.error)
						.dontAnimate()
						.into(courseHolder.image);
			}

			// The listener reads items at click time, so it sees the list as it is when tapped,
			// not when bound.
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Taps that ClickThrottle reports as too fast are dropped.
					if (ClickThrottle.isFastClick()) {
						return;
					}
					// Jump types "0" and "1" pass through the login and access check; "2" opens
					// the live screen directly with the whole record; any other value does
					// nothing.
					if (items.get(position).getJumpurl().equals("0")) {
						openByJumpType("0",items.get(position));
					} else if (items.get(position).getJumpurl().equals("1")) {
						openByJumpType("1",items.get(position));
					} else if (items.get(position).getJumpurl().equals("2")) {
						Intent intent = new Intent(context, LiveMainActivity.class);
						intent.putExtra("videoinfo", (Serializable) items.get(position));
						context.startActivity(intent);
					}
				}
			});
		} else if ("kc2".equals(courseType)) {
			if (v == null) {
				imageTextHolder = new ImageTextHolder();
				v = LayoutInflater.from(context).inflate(
						R.layout.item_homepage_study_type2, parent, false);
				imageTextHolder.image = (ImageView) v.findViewById(R.id.image);
				imageTextHolder.icon = (ImageView) v.findViewById(R.id.icon);
				imageTextHolder.name = (FontTextView) v.findViewById(R.id.name);
				// Square side is screen width minus one 15dp margin, integer-divided by 72 then
				// multiplied by 23; e.g. 1080px with a 45px margin gives 1035 / 72 = 14, times 23
				// = 322px.
				int w = (DeviceHelper.getScreenWidth(context) - DeviceHelper.dpToPxIfActive(context, 15)) / 72 * 23;
				RelativeLayout.LayoutParams p1 = (RelativeLayout.LayoutParams) imageTextHolder.image.getLayoutParams();
				p1.height = w;
				p1.width = w;
				imageTextHolder.image.setLayoutParams(p1);
				v.setTag(imageTextHolder);
			} else
				imageTextHolder = (ImageTextHolder) v.getTag();
			if (context != null && !TextUtils.isEmpty(items.get(position).getLogo())) {
				Glide.with(context)
						.load(items.get(position).getLogo())
						.transform(new CenterCrop(Zhongyi.getInstance()), new ShapeTransformation(Zhongyi.getInstance(), 7))
						.placeholder(R.drawable.loading).error(R.drawable.error)
						.dontAnimate()
						.into(imageTextHolder.image);
			}

			imageTextHolder.name.setText(items.get(position).getName());
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (ClickThrottle.isFastClick()) {
						return;
					}
					// Same jump-type routing as the course rows.
					if (items.get(position).getJumpurl().equals("0")) {
						openByJumpType("0", items.get(position));
					} else if (items.get(position).getJumpurl().equals("1")) {
						openByJumpType("1", items.get(position));
					} else if (items.get(position).getJumpurl().equals("2")) {
						Intent intent = new Intent(context, LiveMainActivity.class);
						intent.putExtra("videoinfo", (Serializable) items.get(position));
						context.startActivity(intent);

					}
				}
			});
		} else if ("xt".equals(courseType)) {
			if (v == null) {
				imageTextHolder = new ImageTextHolder();
				v = LayoutInflater.from(context).inflate(
						R.layout.item_homepage_study_type2, parent, false);
				imageTextHolder.image = (ImageView) v.findViewById(R.id.image);
				imageTextHolder.icon = (ImageView) v.findViewById(R.id.icon);
				imageTextHolder.name = (FontTextView) v.findViewById(R.id.name);
				int w = (DeviceHelper.getScreenWidth(context) - DeviceHelper.dpToPxIfActive(context, 15)) / 72 * 23;
				RelativeLayout.LayoutParams p1 = (RelativeLayout.LayoutParams) imageTextHolder.image.getLayoutParams();
				p1.height = w;
				p1.width = w;
				imageTextHolder.image.setLayoutParams(p1);
				v.setTag(imageTextHolder);
			} else
				imageTextHolder = (ImageTextHolder) v.getTag();
			if (context != null && !TextUtils.isEmpty(items.get(position).getTicon())) {
					Glide.with(context)
							.load(items.get(position).getTicon())
							.transform(new CenterCrop(Zhongyi.getInstance()), new ShapeTransformation(Zhongyi.getInstance(), 7))
							.placeholder(R.drawable.loading).error(R.drawable.error)
							.dontAnimate()
							.into(imageTextHolder.image);
				
			}
			// The icon is hidden and the name centered here, and neither is restored in the kc2
			// branch, so the two types rely on not sharing recycled views.
			imageTextHolder.icon.setVisibility(View.GONE);
			imageTextHolder.name.setGravity(Gravity.CENTER);
			imageTextHolder.name.setText(items.get(position).getTitle());
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tapped item's title and URLs are copied into a Face and passed as
					// "webdata" together with the position to the ZiXunFragment host; this path
					// has no click throttle.
					Face face = new Face();
					Bundle bundle = new Bundle();
					face.setTitle(items.get(position).getTitle());
					face.setUrl(items.get(position).getUrl());
					face.setSurl(items.get(position).getSurl());
					bundle.putSerializable("webdata", face);
					bundle.putInt("position", position);
					CreateFragmentActivity.start(context, ZiXunFragment.class,
							bundle);
				}
			});
		} else if ("ms".equals(courseType)) {
			if (v == null) {
				faceHolder = new FaceHolder();
				v = LayoutInflater.from(context).inflate(
						R.layout.item_homepage_study_type3, parent, false);
				faceHolder.image = (ImageView) v.findViewById(R.id.image);
				faceHolder.count = (FontTextView) v.findViewById(R.id.count);
				faceHolder.address = (FontTextView) v.findViewById(R.id.address);
				faceHolder.date = (FontTextView) v.findViewById(R.id.date);
				faceHolder.mobile = (FontTextView) v.findViewById(R.id.mobile);
				ViewGroup.LayoutParams params = faceHolder.image
						.getLayoutParams();
				// Image width is screen width minus 30dp, and height keeps a 345:140 ratio; e.g.
				// 990px wide gives 990 * 140 / 345 = 401px after integer truncation.
				params.width = DeviceHelper.getScreenWidth(context)
						- DeviceHelper.dpToPxIfActive(context, 30);
				params.height = params.width * 140 / 345;
				faceHolder.image.setLayoutParams(params);
				v.setTag(faceHolder);
			} else
				faceHolder = (FaceHolder) v.getTag();

			// Unlike the other branches, the load runs without a context or empty-URL check.
			Glide.with(context)
					.load(items.get(position).getPicurl())
					.transform(new CenterCrop(Zhongyi.getInstance()), new ShapeTransformation(Zhongyi.getInstance(), 9))
					.placeholder(R.drawable.loading).error(R.drawable.error)
					.dontAnimate()
					.into(faceHolder.image);
			// Each field is its label string with the raw value appended.
			faceHolder.count.setText(context.getString(R.string.face_count)
					+ items.get(position).getScount());
			faceHolder.address.setText(context.getString(R.string.face_address)
					+ items.get(position).getSadss());
			faceHolder.date.setText(context.getString(R.string.face_date)
					+ items.get(position).getSdate());
			faceHolder.mobile.setText(context.getString(R.string.face_mobile)
					+ items.get(position).getMobnum());
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Same Face payload as the "xt" rows, but it is sent to ZiXunActivity through
					// intent extras, and again without a click throttle.
					Face face = new Face();
					face.setTitle(items.get(position).getTitle());
					face.setUrl(items.get(position).getUrl());
					face.setSurl(items.get(position).getSurl());
					Intent intent = new Intent(context, ZiXunActivity.class);
					intent.putExtra("webdata", face);
					intent.putExtra("position", position);
					context.startActivity(intent);
				}
			});
		} else if ("tx".equals(courseType)) {
			if (v == null) {
				shopHolder = new ShopHolder();
				v = LayoutInflater.from(context).inflate(
						R.layout.item_homepage_study_type4, parent, false);
				shopHolder.image = (ImageView) v.findViewById(R.id.image);
				shopHolder.title = (FontTextView) v.findViewById(R.id.title);
				shopHolder.price = (FontTextView) v.findViewById(R.id.price);
				shopHolder.label1 = (FontTextView) v.findViewById(R.id.label1);
				shopHolder.label2 = (FontTextView) v.findViewById(R.id.label2);
				shopHolder.label3 = (FontTextView) v.findViewById(R.id.label3);
				shopHolder.line = (FontTextView) v.findViewById(R.id.line);
				// Uses the same image-size formula as the course rows, so both layouts get equal
				// thumbnails.
				int w = (DeviceHelper.getScreenWidth(context) - DeviceHelper.dpToPxIfActive(context, 15) * 2 - DeviceHelper.dpToPxIfActive(context, 10)) / 69 * 13;
				RelativeLayout.LayoutParams p1 = (RelativeLayout.LayoutParams) shopHolder.image.getLayoutParams();
				p1.height = w;
				p1.width = w;
				shopHolder.image.setLayoutParams(p1);
				v.setTag(shopHolder);
			} else
				shopHolder = (ShopHolder) v.getTag();
			if (context != null && !TextUtils.isEmpty(items.get(position).getShoplogo())) {
				Glide.with(context)
						.load(items.get(position).getShoplogo())
						.transform(new CenterCrop(Zhongyi.getInstance()), new ShapeTransformation(Zhongyi.getInstance(), 9))
						.placeholder(R.drawable.loading).error(R.drawable.error)
						.dontAnimate()
						.into(shopHolder.image);
			}

			shopHolder.title.setText(items.get(position).getTitle());
			// The shopa value is formatted through the wan string resource.
			shopHolder.price.setText(String.format(context.getString(R.string.wan),items.get(position).getShopa()));

			// Shopn is split on the enumeration comma; one, two or three parts fill that many
			// labels and hide the rest, e.g. a value with two parts shows label1 and label2 and
			// hides label3.
			String labelString = items.get(position).getShopn();
			String[] arr = labelString.split("、");
			if (arr.length==1){
				shopHolder.label1.setVisibility(View.VISIBLE);
				shopHolder.label2.setVisibility(View.GONE);
				shopHolder.label3.setVisibility(View.GONE);
				shopHolder.label1.setText(arr[0]);
			}else if(arr.length==2){
				shopHolder.label1.setVisibility(View.VISIBLE);
				shopHolder.label2.setVisibility(View.VISIBLE);
				shopHolder.label3.setVisibility(View.GONE);
				shopHolder.label1.setText(arr[0]);
				shopHolder.label2.setText(arr[1]);
			}else if(arr.length==3){
				shopHolder.label1.setVisibility(View.VISIBLE);
				shopHolder.label2.setVisibility(View.VISIBLE);
				shopHolder.label3.setVisibility(View.VISIBLE);
				shopHolder.label1.setText(arr[0]);
				shopHolder.label2.setText(arr[1]);
				shopHolder.label3.setText(arr[2]);
			}

			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (ClickThrottle.isFastClick()) {
						return;
					}
					// The whole record goes into the bundle as "videoinfo" for SkyInfoFragment.
					Bundle bundle = new Bundle();
					bundle.putSerializable("videoinfo", (Serializable) items.get(position));
					CreateFragmentActivity.start(context, SkyInfoFragment.class, bundle);
				}
			});
		}
		return v;
	}

	/**
	 * Access flow: an empty login-info array sends the user to the PIN login screen; otherwise a
	 * stored "ke_cheng" flag skips the server check and opens the content at once.
	 */
	private void openByJumpType(String jumpType,VideoInfo videoInfo){
		final String[] strInfo = AppManager.getInstance().getLoginInfo();
		if (strInfo.length > 0) {
			if (AppManager.getInstance().getPreferences().getBooleanOrDefault("ke_cheng", false)) {
				openVideo(jumpType,videoInfo);
			} else {
				// A result code of 200 stores the flag so later taps skip the network, then opens
				// the content; any other code opens an intro web page instead.
				Response.Listener<KcResponse> listener = new Response.Listener<KcResponse>() {
					@Override
					public void onResponse(KcResponse response) {
						if (response.getResultCode() == 200) {
							AppManager.getInstance().getPreferences().putBoolean("ke_cheng", true);
							openVideo(jumpType, videoInfo);
						} else {
							Face face = new Face();
							// The page URL is the response's kc URL or a fixed fallback address
							// when that is empty; bm URL, title, position 0 and back_to_list false
							// go along with it.
							face.setSurl(response.getBmURL());
							String url = response.getKcURL();
							if (TextUtils.isEmpty(url)) {
								face.setUrl("https://app.example/app/intro/index.html");
							} else {
								face.setUrl(url);
							}
							face.setTitle("产品介绍");
							Intent intent = new Intent(context, ZiXunActivity.class);
							intent.putExtra("webdata", face);
							intent.putExtra("position", 0);
							intent.putExtra("back_to_list", false);
							context.startActivity(intent);
						}
					}
				};
				// The first login-info entry and the item's fid identify the request; the result
				// arrives asynchronously in the listener above.
				AppManager.getInstance().getHttpHelper().fetchKc(strInfo[0], videoInfo.getFid(), listener, errorListener);
			}
		} else {
			CreateFragmentActivity.start(context, LoginPinFragment.class, null);
		}
	}

	/**
	 * Jump type "0" opens the parallax video screen and "1" opens the audio fragment, each with
	 * the record as "videoinfo"; any other type does nothing.
	 */
	private void openVideo(String jumpType,VideoInfo videoInfo) {
		if (TextUtils.equals(jumpType, "0")) {
			Intent intent = new Intent(context, ViewPagerParallax.class);
			intent.putExtra("videoinfo", videoInfo);
			context.startActivity(intent);
		} else if (TextUtils.equals(jumpType, "1")) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("videoinfo", videoInfo);
			CreateFragmentActivity.start(context, AudioMainFragment.class, bundle);
		}
	}

	/**
	 * Cached views of a course row, stored as the row view's tag so findViewById runs only when a
	 * view is first inflated.
	 */
	private class CourseHolder {
		private ImageView image;
		private ImageView icon;
		private FontTextView title;
		private FontTextView price;
		private FontTextView vip;
		private FontTextView teacher;
		private FontTextView line;
	}

	/**
	 * Cached views of the type-2 layout, shared by the "kc2" and "xt" rows.
	 */
	private class ImageTextHolder {
		private ImageView image;
		private ImageView icon;
		private FontTextView name;
	}

	/**
	 * Cached views of the type-3 layout used by "ms" rows.
	 */
	private class FaceHolder {
		private ImageView image;
		private FontTextView count;
		private FontTextView address;
		private FontTextView date;
		private FontTextView mobile;
	}

	/**
	 * Cached views of the type-4 layout used by "tx" rows; the line field is looked up but not
	 * bound in getView.
	 */
	private class ShopHolder {
		private ImageView image;
		private FontTextView title;
		private FontTextView price;
		private FontTextView label1;
		private FontTextView label2;
		private FontTextView label3;
		private FontTextView line;
	}

}
