/*
 * Pages a fixed list of prebuilt guide views in a ViewPager, using each view itself as its page
 * key. On the last page, guide3_button stores "1" under the COME preference, opens MainActivity
 * and finishes the hosting activity. The Context passed in must therefore be an Activity.
 */
package com.dorrevio.zhongyuzhongyi.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.MainActivity;
import com.dorrevio.zhongyuzhongyi.widget.FontButton;

import java.util.List;

public class GuideAdapter extends PagerAdapter {

    private List<View> pages;
    private Context context;

    public GuideAdapter(Context context, List<View> pags) {
        this.pages = pags;
        this.context = context;
    }

    @Override
    public void destroyItem(View arg0, int arg1, Object arg2) {
        ((ViewPager) arg0).removeView(pages.get(arg1));
    }

    @Override
    public void finishUpdate(View arg0) {

    }

    @Override
    public int getCount() {
        // With a null page list, the pager shows no pages.
        if (pages != null) {
            return pages.size();
        }
        return 0;
    }

    @Override
    public Object instantiateItem(View arg0, int arg1) {
        ((ViewPager) arg0).addView(pages.get(arg1), 0);
        // Only the last page gets the click handler, and its button is looked up inside that
        // page's own view.
        if (arg1 == pages.size() - 1) {
            FontButton button = ((FontButton) pages.get(arg1).findViewById(R.id.guide3_button));
            button.setOnClickListener(new View.OnClickListener() {// 设置向导页滑动到最后一页时跳转到主界面

                @Override
                public void onClick(View v) {
                    AppManager.getInstance().getPreferences().putString("COME", "1");
                    context.startActivity(new Intent(context, MainActivity.class));
                    ((Activity) context).finish();
                }
            });
        }
        return pages.get(arg1);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {

        // instantiateItem returns the page view, so an identity check matches a view to its page.
        return arg0 == arg1;
    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {

    }

    @Override
    public Parcelable saveState() {
        // Returning null saves no adapter state, and restoreState does nothing either.
        return null;
    }

    @Override
    public void startUpdate(View arg0) {

    }

}
