/*
 * Shows a dismissible panel with an icon, a title and scrollable text, all taken from the
 * launching intent's extras. onCreate attaches a SlidingVLayout before inflating the layout, then
 * looks up the views, fills them from the extras and wires up taps. Tapping the backdrop or the
 * close icon finishes the activity with a slide-down animation.
 */
package com.dorrevio.zhongyuzhongyi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.widget.SlidingVLayout;
import com.dorrevio.zhongyuzhongyi.widget.ImageUtils;

public class ExplainActivity extends Activity implements View.OnClickListener {

	public static final String EXTRA_ICON = "icon_explain";
	public static final String EXTRA_TITLE = "title_explain";
	public static final String EXTRA_CONTENT = "content_explain";
	private LinearLayout rootLayout;
	private RelativeLayout contentLayout;
	private ImageView closeButton;
	private ImageView avatarView;
	private TextView titleView;
	private TextView contentView;
	private SlidingVLayout slidingLayout;

	private void bindData() {
		ImageUtils.loadImageWithPlaceholder(this, getIntent().getStringExtra(EXTRA_ICON), avatarView, R.drawable.error);
		titleView.setText(getIntent().getStringExtra(EXTRA_TITLE));
		contentView.setText(getIntent().getStringExtra(EXTRA_CONTENT));
		// Disable the slide-to-close gesture while the content text is being touched
		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						slidingLayout.setIsCan(false);
						break;
					case MotionEvent.ACTION_UP:
						slidingLayout.setIsCan(true);
						break;
				}
				return false;
			}
		});
	}

	private void bindListeners() {
		rootLayout.setOnClickListener(this);
		// Giving the content panel a listener makes it clickable. Taps inside it are then consumed
		// there and match no case in onClick, instead of reaching the root and closing the
		// activity.
		contentLayout.setOnClickListener(this);
		closeButton.setOnClickListener(this);
	}

	private void initViews() {
		rootLayout = (LinearLayout) findViewById(R.id.explain_root);
		contentLayout = (RelativeLayout) findViewById(R.id.explain_rl);
		closeButton = (ImageView) findViewById(R.id.explain_close);
		avatarView = (ImageView) findViewById(R.id.avatar);
		titleView = (TextView) findViewById(R.id.explain_title);
		contentView = (TextView) findViewById(R.id.explain_contents);
		// Without a movement method the TextView would not scroll long content.
		contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
	}

	@Override
	public void finish() {
		super.finish();
		// Plays the slide-out animation on every finish, whether it comes from a tap or from
		// elsewhere.
		overridePendingTransition(R.anim.bottom_silent, R.anim.bottom_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.explain_root:
			case R.id.explain_close:
				finish();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The sliding wrapper is attached before setContentView, as the order here shows.
		slidingLayout = new SlidingVLayout(this);
		slidingLayout.attachToActivity(this);
		DeviceHelper.setTransparentStatusBar(this);
		setContentView(R.layout.activity_explain);
		initViews();
		bindData();
		bindListeners();
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Any activity launched from here slides in from the bottom.
		overridePendingTransition(R.anim.bottom_in, R.anim.bottom_silent);
	}
}
