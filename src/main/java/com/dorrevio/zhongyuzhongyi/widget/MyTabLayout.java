/*
 * Three methods restyle the tab views of a TabLayout. Each posts its work to run later on the UI
 * thread and reads every tab view's private textView field by reflection. It clears padding,
 * applies the typeface AppManager returns for "0", and then rewrites the tab view's LinearLayout
 * parameters. setCommonStyle and setTabWidth give each tab a weight equal to its text width, while
 * setTabBg gives each tab a fixed width equal to its measured text width. A missing field or
 * access failure is printed and ends the loop, so later tabs keep their old style.
 */
package com.dorrevio.zhongyuzhongyi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;

import java.lang.reflect.Field;

public class MyTabLayout extends TabLayout {

    private Context context;

    private static final String TAG = MyTabLayout.class.getSimpleName();

    public MyTabLayout(Context context) {
        super(context);
        setContext(context);
    }

    public MyTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    public MyTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setContext(context);
    }

    private void setContext(Context ctx) {
        this.context = ctx;
    }

    /**
     * Tabs get weights from their text widths: texts 40 px and 80 px wide give weights 40 and 80,
     * so the second tab takes twice the first's share of the weighted space. Margins are 15 dp on
     * the left and 5 dp on the right, converted through DeviceHelper.dpToPxIfActive.
     */
    public void setCommonStyle() {
        // Posting runs the body after the current UI-thread work, so getWidth may already hold a
        // laid-out width; the zero check below covers the case where it does not.
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    View view;
                    for (int i = 0; i < getTabCount(); i++) {
                        view = getTabAt(i).view;
                        // getDeclaredField looks only at the tab view's own runtime class, not its
                        // superclasses.
                        Field mTextView = view.getClass().getDeclaredField("textView");
                        mTextView.setAccessible(true);
                        TextView mTextViewobj = (TextView) mTextView.get(view);
                        mTextViewobj.setPadding(0, 0, 0, 0);
                        mTextViewobj.setTypeface(AppManager.getInstance().getTypeface("0"));
                        mTextViewobj.invalidate();

                        int width = mTextViewobj.getWidth();
                        if (width == 0) {
                            // A spec value of 0 is MeasureSpec.UNSPECIFIED with size 0 on both
                            // axes, so the measured width is the text's natural width.
                            mTextViewobj.measure(0, 0);
                            width = mTextViewobj.getMeasuredWidth();
                        }

                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                        // The int pixel width is widened to a float weight.
                        params.weight = width;
                        params.leftMargin = DeviceHelper.dpToPxIfActive(context, 15.0F);
                        params.rightMargin = DeviceHelper.dpToPxIfActive(context, 5.0F);
                        view.setLayoutParams(params);
                    }
                } catch (NoSuchFieldException | IllegalAccessException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Acts on the TabLayout passed in, which need not be this one. Its first child is cast to
     * LinearLayout and treated as the strip holding the tab views.
     */
    public void setTabBg(TabLayout tabLayout, int marleft) {
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    View view;
                    LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
                    for (int i = 0; i < tabStrip.getChildCount(); i++) {
                        view = tabStrip.getChildAt(i);
                        Field field = view.getClass().getDeclaredField("textView");
                        field.setAccessible(true);
                        TextView textView = (TextView) field.get(view);
                        // Padding is cleared on the tab view itself here; the other two methods
                        // clear it on the text view.
                        view.setPadding(0, 0, 0, 0);
                        textView.setTypeface(AppManager.getInstance().getTypeface("0"));
                        textView.invalidate();
                        // Always remeasured with unspecified specs, so the width below is the
                        // natural text width whether or not the tab has been laid out.
                        textView.measure(0, 0);

                        //获得textview的所占宽度
                        int width = textView.getMeasuredWidth();

                        int width1 = view.getWidth();
                        if (width1 == 0) {
                            view.measure(0, 0);
                            width1 = view.getMeasuredWidth();
                        }
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                        // A fixed width rather than a weight; e.g. text 60 px wide with marleft 10
                        // makes the tab occupy 80 px including both margins.
                        params.width = width;
                        params.leftMargin = marleft;
                        params.rightMargin = marleft;
                        view.setLayoutParams(params);
                        view.invalidate();
                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same steps as setCommonStyle, except the argument is used in pixels as both the left and
     * right margin; setTabWidth(12) puts 12 px on each side of each tab.
     */
    public void setTabWidth(int width) {
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    View view;
                    for (int i = 0; i < getTabCount(); i++) {
                        view = getTabAt(i).view;
                        Field mTextView = view.getClass().getDeclaredField("textView");
                        mTextView.setAccessible(true);
                        TextView mTextViewobj = (TextView) mTextView.get(view);
                        mTextViewobj.setPadding(0, 0, 0, 0);
                        mTextViewobj.setTypeface(AppManager.getInstance().getTypeface("0"));
                        mTextViewobj.invalidate();

                        int textwidth = mTextViewobj.getWidth();
                        if (textwidth == 0) {
                            mTextViewobj.measure(0, 0);
                            textwidth = mTextViewobj.getMeasuredWidth();
                        }

                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                        params.weight = textwidth;
                        params.leftMargin = width;
                        params.rightMargin = width;
                        view.setLayoutParams(params);
                    }
                } catch (NoSuchFieldException | IllegalAccessException e) {
                    e.printStackTrace();
                }

            }
        });
    }
}
