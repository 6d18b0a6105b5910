/*
 * initView builds an SLooperViewPager with a SpeedScroller and a GalleryTransformer, plus a title
 * strip along the bottom. setBannerAdapter gives the pager an adapter whose pages are ImageViews
 * filled by the BannerBinder. Every page change asks the binder to set the title. The next
 * runnable moves on one page every INTERVAL and posts itself again until stopAutoPlay removes it.
 * The binder must be set before any page change or refreshData, because both call it directly.
 */
package com.dorrevio.zhongyuzhongyi.widget.banners;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Looping banner: pages come from a BannerBinder (image per page, title of the current page at the
 * bottom); auto play moves on every 3 s.
 */
public class Banner extends RelativeLayout {
    /**
     * Time between automatic page moves: 3 s.
     */
    private static final long INTERVAL = 3000;
    private SLooperViewPager pager;
    private TextView title;
    private BannerBinder<?> binder;
    private BannerItemClickListener itemClickListener;

    public interface BannerItemClickListener {
        void onItemClick(int position);
    }

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // The runnable moves on only when there is more than one page, but it always posts
            // itself again, so the timer keeps running until stopAutoPlay.
            if (binder != null && binder.getData().size() > 1) pager.setCurrentItem(pager.getCurrentItem() + 1);
            postDelayed(this, INTERVAL);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void initView() {
        // initView is public and clears all children first, so calling it again throws away the
        // old pager and its adapter.
        removeAllViews();
        pager = new SLooperViewPager(getContext());
        new SpeedScroller(getContext()).attachTo(pager, 800);
        pager.setPageTransformer(false, new GalleryTransformer(0, this));
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        title = new TextView(getContext());
        title.setTextColor(Color.WHITE);
        title.setBackgroundColor(0x66000000);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        title.setPadding(pad, pad / 2, pad, pad / 2);
        title.setSingleLine(true);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(title, lp);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                binder.bindText(title, position);
            }
        });
    }

    public void setBannerAdapter(final BannerBinder<?> binder) {
        this.binder = binder;
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The size is read from the binder on every call, so refreshData picks up changes
                // to the binder's list.
                return binder.getData().size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                binder.bindImage(image, position);
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each page view captures its own position, so a click reports the index
                        // that page was built for.
                        if (itemClickListener != null) itemClickListener.onItemClick(position);
                    }
                });
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        // The first title is set here because setting an adapter does not fire onPageSelected for
        // the starting page.
        binder.bindText(title, 0);
    }

    public void refreshData() {
        // getItemPosition is not overridden, so the default POSITION_UNCHANGED keeps existing page
        // views. Only the count is refreshed.
        pager.getAdapter().notifyDataSetChanged();
        pager.setCurrentItem(0, false);
        // The title is bound explicitly because setCurrentItem(0) fires no page change when the
        // pager is already on page 0.
        binder.bindText(title, 0);
    }

    public void setOnBannerItemClickListener(BannerItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void startAutoPlay() {
        // Removing the pending post first keeps a single chain of next posts, so repeated starts
        // don't speed up paging.
        removeCallbacks(next);
        postDelayed(next, INTERVAL);
    }

    public void stopAutoPlay() {
        removeCallbacks(next);
    }
}
