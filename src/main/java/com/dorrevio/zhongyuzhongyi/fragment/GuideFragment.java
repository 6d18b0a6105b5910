/*
 * Shows a three-page swipeable intro with indicator dots and, from either the skip or the go
 * button, marks the guide done and opens the main screen. onCreateView runs in a fixed order: it
 * binds views, builds and sizes the pages and sets the pager adapter, attaches listeners, then
 * links the dots, since each step needs the one before. Page swipes and dot taps both go through
 * selectDot, which tracks currentPage and marks the current dot by disabling it.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.MainActivity;
import com.dorrevio.zhongyuzhongyi.adapter.GuideAdapter;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.util.SharedPrefsHelper;
import com.dorrevio.zhongyuzhongyi.widget.BitmapCache;
import com.dorrevio.zhongyuzhongyi.widget.FontButton;

import java.util.ArrayList;
import java.util.List;

public class GuideFragment extends Fragment implements View.OnClickListener{
	private ViewPager viewPager;
	private LinearLayout indicatorLayout;  // 指示点布局
	private Button goButton;
	private Button skipButton;
	private GuideAdapter adapter;
	private SharedPrefsHelper spUtil;
	private BitmapCache guideHelper;
	/**
	 * Filled once in initPages; its size bounds every page and dot index below.
	 */
	private List<View> pages;  // 引导页的“页面”列表
	private ImageView[] dots;  // 各个指示点
	/**
	 * The single source for which dot is disabled; selectDot keeps it in step with the pager.
	 */
	private int currentPage;  // 当前页的索引

//	根据屏幕宽高设置页面ui内容的大小
	private void initPages() {
		pages = new ArrayList<View>();
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View itemView1 = inflater.inflate(R.layout.fragment_guide1, null);
		ImageView guide1_top=(ImageView) itemView1.findViewById(R.id.guide1_top);
		ImageView guide1_bottom=(ImageView) itemView1.findViewById(R.id.guide1_bottom);
		LinearLayout.LayoutParams bottomman = (LinearLayout.LayoutParams) guide1_top
				.getLayoutParams();
		// Sizes are taken from the screen as fractions of a 75-unit width and a 1334-unit height,
		// using integer arithmetic: on a 1080x1920 screen the width is 1080/75=14, times 53 gives
		// 742; the height is 742*606/530=848; the top margin is 1920*229/1334=329.
		bottomman.width=DeviceHelper.getScreenWidth(getActivity())/75*53;
		// Height follows width by the image's aspect ratio, so the picture is not stretched.
		bottomman.height=bottomman.width*606/530;//高度=宽度*图片高度/图片宽度
		bottomman.topMargin=DeviceHelper.getScreenHeight(getActivity())*229/1334;
		guide1_top.setLayoutParams(bottomman);

		LinearLayout.LayoutParams bottomgirl = (LinearLayout.LayoutParams) guide1_bottom
				.getLayoutParams();
		bottomgirl.width=DeviceHelper.getScreenWidth(getActivity())/75*46;
		bottomgirl.height=bottomgirl.width*104/461;
		bottomgirl.bottomMargin=DeviceHelper.getScreenHeight(getActivity())*181/1334;
		guide1_bottom.setLayoutParams(bottomgirl);

		View itemView2 = inflater.inflate(R.layout.fragment_guide2, null);
		ImageView guide2_top=(ImageView) itemView2.findViewById(R.id.guide2_top);
		ImageView guide2_bottom=(ImageView) itemView2.findViewById(R.id.guide2_bottom);

		LinearLayout.LayoutParams bottomman2 = (LinearLayout.LayoutParams) guide2_top
				.getLayoutParams();
		bottomman2.width=DeviceHelper.getScreenWidth(getActivity())/75*53;
		bottomman2.height=bottomman2.width*606/530;
		bottomman2.topMargin=DeviceHelper.getScreenHeight(getActivity())*226/1334;
		guide2_top.setLayoutParams(bottomman2);

		LinearLayout.LayoutParams bottomgirl2 = (LinearLayout.LayoutParams) guide2_bottom
				.getLayoutParams();
		bottomgirl2.width=DeviceHelper.getScreenWidth(getActivity())/75*40;
		bottomgirl2.height=bottomgirl2.width*107/400;
		bottomgirl2.bottomMargin=DeviceHelper.getScreenHeight(getActivity())*178/1334;
		guide2_bottom.setLayoutParams(bottomgirl2);

		View itemView3 = inflater.inflate(R.layout.fragment_guide3, null);
		ImageView guide3_top=(ImageView) itemView3.findViewById(R.id.guide3_top);
		ImageView guide3_bottom=(ImageView) itemView3.findViewById(R.id.guide3_bottom);
		FontButton guide3_button=(FontButton) itemView3.findViewById(R.id.guide3_button);

		LinearLayout.LayoutParams bottomman3 = (LinearLayout.LayoutParams) guide3_top
				.getLayoutParams();
		bottomman3.width=DeviceHelper.getScreenWidth(getActivity())/75*53;
		bottomman3.height=bottomman3.width*606/530;
		bottomman3.topMargin=DeviceHelper.getScreenHeight(getActivity())*230/1334;
		guide3_top.setLayoutParams(bottomman3);

		LinearLayout.LayoutParams bottomgirl3 = (LinearLayout.LayoutParams) guide3_bottom
				.getLayoutParams();
		bottomgirl3.width=DeviceHelper.getScreenWidth(getActivity())/75*52;
		bottomgirl3.height=bottomgirl3.width*104/520;
		// Unlike the first two pages, this bottom image gets no bottom margin; the button below
		// sets its own margins.
		guide3_bottom.setLayoutParams(bottomgirl3);

		LinearLayout.LayoutParams guide3_button3 = (LinearLayout.LayoutParams) guide3_button
				.getLayoutParams();
		guide3_button3.width=DeviceHelper.getScreenWidth(getActivity())/75*58;
		// Height is width*10/58, keeping a fixed 58:10 button shape.
		guide3_button3.height=guide3_button3.width*10/58;
		guide3_button3.topMargin=DeviceHelper.getScreenHeight(getActivity())*81/1334;
		guide3_button3.bottomMargin=DeviceHelper.getScreenHeight(getActivity())*60/1334;
		guide3_button.setLayoutParams(guide3_button3);

		pages.add(itemView1);
		pages.add(itemView2);
		pages.add(itemView3);
		// The adapter receives the three views built here, in order; their position in the list is
		// their page index.
		adapter = new GuideAdapter(getActivity(), pages);
		viewPager.setAdapter(adapter);
	}

	// 初始化各个指示点
	private void initDots() {
		// Needs indicatorLayout to have at least as many ImageView children as there are pages;
		// each dot's tag holds its page index for onClick.
		dots = new ImageView[pages.size()];
		for (int i = 0; i < pages.size(); i++) {
			dots[i] = (ImageView) indicatorLayout.getChildAt(i);
			dots[i].setEnabled(true);
			dots[i].setOnClickListener(this);
			dots[i].setTag(i);
		}
		currentPage = 0;
		// Page 0 starts selected; a disabled dot is the one drawn as current.
		dots[currentPage].setEnabled(false);
	}

	// 选中某个指示点
	private void selectDot(int position) {
		// Out-of-range positions and the page already selected are ignored, so calling this twice
		// for one change does nothing the second time.
		if ((position < 0) || (position > pages.size() - 1) || (currentPage == position))  {
			return;
		}
		dots[position].setEnabled(false);
		dots[currentPage].setEnabled(true);
		currentPage = position;
	}

	// 定位到某个页面
	private void goToPage(int position)  {
		if ((position < 0) || (position >= pages.size())) {
			return;
		}
		// ViewPager then reports the change through onPageSelected, which keeps the dots in step.
		viewPager.setCurrentItem(position);
	}

	private void initListeners() {
		// 页面切换时的监听
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int index) {
				selectDot(index);
				// 前往最后一个页面时，隐藏指示点
				if (index == pages.size() - 1) {
					indicatorLayout.setVisibility(View.GONE);
				} else {
					indicatorLayout.setVisibility(View.VISIBLE);
				}
			}
		});

		// “立即体验”按钮
		goButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishGuide();
			}
		});
		// “跳过”按钮
		skipButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishGuide();
			}
		});
	}

	// 找到各个组件
	private void bindViews(View view) {
		viewPager = (ViewPager) view.findViewById(R.id.guide_viewPager);
		goButton = (Button) view.findViewById(R.id.btn_go);
		skipButton = (Button) view.findViewById(R.id.btn_pass);
		indicatorLayout = (LinearLayout) view.findViewById(R.id.ll);
	}

	// 结束引导页
	private void finishGuide() {
		// Saves the done flag with an asynchronous apply before leaving, then finishes the host
		// activity so Back does not return to the guide.
		spUtil.putStringApply("COME", "1");
		startActivity(new Intent(getActivity(), MainActivity.class));
		getActivity().finish();

	}



	@Override
	public void onClick(View view) {
		// The tag set in initDots gives the page index of the tapped dot.
		int position = (Integer) view.getTag();
		goToPage(position);
		selectDot(position);
	}

	// 初始化引导页视图
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_guide, container, false);
		spUtil = AppManager.getInstance().getPreferences();
		// Run before any page is built, so the pages are laid out under a transparent status bar.
		DeviceHelper.setTransparentStatusBar(getActivity());
		bindViews(view);
		initPages();
		initListeners();
		initDots();
		return view;
	}


}
