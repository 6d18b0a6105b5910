/*
 * Builds the mall screen in two stages. onCreate wires the back and search buttons and an empty
 * image banner, then loadIndex makes one shop request. Its answer fills the banner and creates one
 * tab page per category. The banner adapter is the state the two stages share, and onCreate
 * creates it before it calls loadIndex.
 */
package com.dorrevio.zhongyuzhongyi.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.util.BannerUtils;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.adapter.HomapageAdapter;
import com.dorrevio.zhongyuzhongyi.fragment.BianqueShopFragment;
import com.dorrevio.zhongyuzhongyi.fragment.GoodsSearchFragment;
import com.dorrevio.zhongyuzhongyi.model.Banners;
import com.dorrevio.zhongyuzhongyi.model.shop.GoodsStartPageRes;
import com.dorrevio.zhongyuzhongyi.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The Bianque mall (shop_info type=index): its banners, one BianqueShopFragment tab per goods
 * category, and the goods search.
 */
public class BianqueShopActivity extends BaseActivity {
    private Banner bannerView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private BannerAdapter<Banners, BannerImageHolder> bannerAdapter;

    /**
     * Holder whose item view is the banner image itself, inflated from banner_image.
     */
    public static class BannerImageHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public BannerImageHolder(ImageView itemView) {
            super(itemView);
            image = itemView;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bianque_shop);
        bannerView = findViewById(R.id.banner);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.ll_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateFragmentActivity.start(BianqueShopActivity.this, GoodsSearchFragment.class, null);
            }
        });

        // Starts with no data; setDatas in loadIndex supplies the banners once the server answers.
        bannerAdapter = new BannerAdapter<Banners, BannerImageHolder>(null) {
            @Override
            public BannerImageHolder onCreateHolder(ViewGroup parent, int viewType) {
                return new BannerImageHolder((ImageView) BannerUtils.getView(parent, R.layout.banner_image));
            }

            @Override
            public void onBindView(BannerImageHolder holder, Banners data, int position, int size) {
                // Each slide loads its image URL with Glide into the holder's ImageView.
                Glide.with(holder.itemView.getContext()).load(data.getImageURL()).into(holder.image);
            }
        };
        // Binds the banner to this activity's lifecycle so it follows the screen's start, stop and
        // destroy.
        bannerView.addBannerLifecycleObserver(this);
        bannerView.setIndicator(new CircleIndicator(this));
        bannerView.setAdapter(bannerAdapter);
        // Called last, so the adapter and views the response touches are already set.
        loadIndex();
    }

    private void loadIndex() {
        Response.Listener<GoodsStartPageRes> listener = new Response.Listener<GoodsStartPageRes>() {
            @Override
            public void onResponse(GoodsStartPageRes response) {
                // The answer can arrive after the user has left, so the views and fragment manager
                // of a finishing activity are not touched.
                if (isFinishing()) {
                    return;
                }
                // Any result other than 200 only shows the server's message, leaving the banner
                // empty and no tabs.
                if (response.resultCode != 200) {
                    ToastUtil.showToast(BianqueShopActivity.this, response.msg);
                    return;
                }
                bannerAdapter.setDatas(response.banners);
                List<Fragment> fragments = new ArrayList<>();
                // Titles and pages are built in the same order as response.sort, and each page
                // gets its category id and index; for example, three categories give three tabs,
                // with page 0 for the first.
                String[] titles = new String[response.sort.size()];
                for (int i = 0; i < titles.length; i++) {
                    titles[i] = response.sort.get(i).name;
                    fragments.add(BianqueShopFragment.newInstance(response.sort.get(i).id, i));
                }
                viewPager.setAdapter(new HomapageAdapter<String>(getSupportFragmentManager(), fragments, titles));
                // Done after setAdapter so the tabs are created from the pager's pages.
                tabLayout.setupWithViewPager(viewPager);
            }
        };
        // Failures go to the shared BaseActivity.errorListener rather than a handler here.
        AppManager.getInstance().getHttpHelper().fetchShopIndex("1", "10", listener, BaseActivity.errorListener);
    }
}
