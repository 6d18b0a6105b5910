/*
 * A ViewHolder that caches child-view lookups by id and offers setters that return the holder so
 * calls can be chained. Each setter finds its view through getView and casts it to the type that
 * call needs. The constructor tags the row view with the holder. The static factories build one
 * from an existing or newly inflated view.
 */
package com.dorrevio.zhongyuzhongyi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.util.Linkify;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class BaseRecyclerHolder extends RecyclerView.ViewHolder {

	/**
	 * Maps view ids to found views; an id missing from the layout stores null, so it is searched
	 * again on every call.
	 */
	private SparseArray<View> views;
	private View convertView;
	Context context;
		
	public BaseRecyclerHolder(View view) {
		// Uses the view's own context.
		this(view, view.getContext());
	}

	public static BaseRecyclerHolder createWithContext(Context context, View view) {
		return new BaseRecyclerHolder(view, context);
	}

	public static BaseRecyclerHolder inflate2(Context context, ViewGroup parent, int layoutId) {
		// Inflates with attach false so the parent's layout params apply without adding the view.
		View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		return BaseRecyclerHolder.createWithContext(context, itemView);
	}

	public static BaseRecyclerHolder createFromView(View convertView) {
		return createWithContext(convertView.getContext(), convertView);
	}

	public BaseRecyclerHolder(View convertView, Context context) {
		super(convertView);
		this.context = context;
		this.convertView = convertView;
		views = new SparseArray<View>();
		// Lets code that holds only the row view get its holder back through getTag().
		convertView.setTag(this);
	}

	/**
	 * 为textview加上文字链接点击事件
	 */
	public BaseRecyclerHolder linkify(int viewId) {
		TextView view = getView(viewId);
		//外部链接处理方式
		Linkify.addLinks(view, Linkify.ALL);
		return this;
	}
	
	@SuppressLint("NewApi")
	public BaseRecyclerHolder setAlpha2(int viewId, float value) {
		// API 11 and newer set alpha directly. Older versions hold the value with a zero-length
		// AlphaAnimation kept by setFillAfter.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getView(viewId).setAlpha(value);
		} else {
			// Pre-honeycomb hack to set Alpha value
			AlphaAnimation alpha = new AlphaAnimation(value, value);
			alpha.setDuration(0);
			alpha.setFillAfter(true);
			getView(viewId).startAnimation(alpha);
		}
		return this;
	}

	public BaseRecyclerHolder setBackgroundColor2(int viewId, int color) {
		View view = getView(viewId);
		view.setBackgroundColor(color);
		return this;
	}

	public BaseRecyclerHolder setBackgroundResource2(int viewId, int resId) {
		View view = getView(viewId);
		view.setBackgroundResource(resId);
		return this;
	}

	public View getConvertView() {
		return convertView;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int resId) {
		View view = views.get(resId);
		if (view == null) {
			view = convertView.findViewById(resId);
			views.put(resId, view);
		}
		return (T) view;
	}

	/**
	 * 设置checkbox等选中状态的属性
	 */
	public BaseRecyclerHolder setChecked2(int viewId, boolean checked) {
		// The view must implement Checkable, or the cast throws.
		Checkable view = (Checkable) getView(viewId);
		view.setChecked(checked);
		return this;
	}

	public BaseRecyclerHolder setImageBitmap2(int viewId, Bitmap bitmap) {
		ImageView view = (ImageView) getView(viewId);
		view.setImageBitmap(bitmap);
		return this;
	}

	public BaseRecyclerHolder setImageDrawable2(int viewId, Drawable drawable) {
		ImageView view = (ImageView) getView(viewId);
		view.setImageDrawable(drawable);
		return this;
	}

	public BaseRecyclerHolder setImageResource2(int viewId, int resId) {
		ImageView view = (ImageView) getView(viewId);
		view.setImageResource(resId);
		return this;
	}

	public BaseRecyclerHolder setMax2(int viewId, int max) {
		ProgressBar view = (ProgressBar) getView(viewId);
		view.setMax(max);
		return this;
	}

	public BaseRecyclerHolder setOnClickListener2(int viewId,
			View.OnClickListener listener) {
		getView(viewId).setOnClickListener(listener);
		return this;
	}

	public BaseRecyclerHolder setOnLongClickListener2(int viewId,
			View.OnLongClickListener listener) {
		getView(viewId).setOnLongClickListener(listener);
		return this;
	}

	public BaseRecyclerHolder setOnTouchListener2(int viewId,
			View.OnTouchListener listener) {
		getView(viewId).setOnTouchListener(listener);
		return this;
	}

	public BaseRecyclerHolder setProgress2(int viewId, int progress) {
		ProgressBar view = (ProgressBar) getView(viewId);
		view.setProgress(progress);
		return this;
	}

	public BaseRecyclerHolder setProgressAndMax(int viewId, int progress,
			int max) {
		// Sets the max before the progress because the progress is clamped to the current max.
		// With an old max of 100, a progress of 150 and a max of 200 would otherwise end up at
		// 100.
		ProgressBar view = (ProgressBar) getView(viewId);
		view.setMax(max);
		view.setProgress(progress);
		return this;
	}

	public BaseRecyclerHolder setTagWithKey(int viewId, int key, Object tag) {
		// Android requires the key to be an application resource id and throws
		// IllegalArgumentException otherwise.
		getView(viewId).setTag(key, tag);
		return this;
	}

	public BaseRecyclerHolder setTag2(int viewId, Object tag) {
		getView(viewId).setTag(tag);
		return this;
	}

	public BaseRecyclerHolder setText2(int viewId, String value) {
		TextView view = (TextView) getView(viewId);
		view.setText(value);
		return this;
	}

	public BaseRecyclerHolder setTextColor2(int viewId, int textColor) {
		TextView view = (TextView) getView(viewId);
		view.setTextColor(textColor);
		return this;
	}

	/**
	 * 设置textview的typeface
	 */
	public BaseRecyclerHolder setTypefaceAndFlags(Typeface typeface,
			int... viewIds) {
		// ORs in subpixel rendering and keeps the existing paint flags; no ids means no change.
		for (int viewId : viewIds) {
			TextView view = getView(viewId);
			view.setTypeface(typeface);
			view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		}
		return this;
	}

	public BaseRecyclerHolder setVisible(int viewId, boolean visible) {
		View view = getView(viewId);
		// False uses GONE rather than INVISIBLE, so the hidden view takes up no space.
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
		return this;
	}

}
