/*
 * Binds one course row from a VideoInfo. It sizes a square cover image and a badge strip from the
 * screen width, picks the badge text from the allowpost field, and then lets the list_html price
 * override that badge. convert runs for each row the RecyclerView shows, and each branch sets the
 * views it touches so that a recycled row does not keep another item's text. The cover loads
 * through Glide with a center crop and then a ShapeTransformation, with placeholder and error
 * drawables.
 */
package com.dorrevio.zhongyuzhongyi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.Zhongyi;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.widget.FontTextView;
import com.dorrevio.zhongyuzhongyi.widget.ShapeTransformation;

/**
 * 专业课程列表界面
 */
public class ClassCustomAdapter extends BaseRecyclerAdapter<VideoInfo> {


    /**
     * Every row inflates item_class_list, so each view id looked up in convert must exist in that
     * layout.
     */
    public ClassCustomAdapter(Context context) {
        super(context, R.layout.item_class_list);
    }

    private boolean priceEnabled = true;


    @Override
    public void convert(BaseRecyclerHolder holder, VideoInfo item, int position) {
        ImageView image = (ImageView) holder.getView(R.id.image);
        ImageView icon = (ImageView) holder.getView(R.id.icon);
        TextView tip = (FontTextView) holder.getView(R.id.tip);
        TextView title = (FontTextView) holder.getView(R.id.title);
        TextView describe = (FontTextView) holder.getView(R.id.describe);
        TextView author = (FontTextView) holder.getView(R.id.author);
        TextView price = (FontTextView) holder.getView(R.id.price);


        // The side is the screen width less 40 dp, split into 67 parts, of which 19 are taken.
        // Integer division truncates before the multiply. For example, with a 1080 px screen and a
        // margin that converts to 120 px: 960 / 67 = 14, then 14 * 19 = 266 px.
        int img_w_h = ((DeviceHelper.getScreenWidth(context) - DeviceHelper.dpToPxIfActive(context, 40.0F)) / 67) * 19;

        RelativeLayout.LayoutParams image_params = (RelativeLayout.LayoutParams) image.getLayoutParams();
        image_params.height = img_w_h;
        image_params.width = img_w_h;
        image.setLayoutParams(image_params);

        // The badge is as wide as the image and one fifth as tall, so a 266 px side gives a 266 by
        // 53 px badge.
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) tip.getLayoutParams();
        params2.width = img_w_h;
        params2.height = img_w_h / 5;
        tip.setLayoutParams(params2);

        //设置关门弟子标记
        if (TextUtils.isEmpty(item.getAllowpost())) {
            tip.setText("");
            tip.setVisibility(View.GONE);
        } else {
            // Only an exact "15" picks the first label; any other non-empty value gets the second.
            if (item.getAllowpost().equals("15")) {
                tip.setText("关门弟子免费");
                tip.setVisibility(View.VISIBLE);
            } else {
                tip.setText("入门弟子免费");
                tip.setVisibility(View.VISIBLE);
            }
        }
        if (context != null) {
            // A null, empty or "0" list_html means the course is free. The price shows the free
            // label and the badge is hidden even if allowpost set it above, so the badge only
            // appears on priced rows.
            if (item.getList_html() == null) {
                price.setText(R.string.freeofcharge);
                tip.setText("");
                tip.setVisibility(View.GONE);
            } else {
                if (item.getList_html().equals("")) {
                    price.setText(R.string.freeofcharge);
                    tip.setText("");
                    tip.setVisibility(View.GONE);

                } else {
                    if ("0".equals(item.getList_html())) {
                        price.setText(R.string.freeofcharge);
                        tip.setText("");
                        tip.setVisibility(View.GONE);
                    } else {
                        // For a priced row, an empty domain_dir prints the amount, two tabs and
                        // the bean label; otherwise the amount is put into the shop_money format
                        // string.
                        if (item.getDomain_dir().equals("")) {
                            price.setText(item.getList_html() + "\t\t" + context.getString(R.string.bean));
                        } else {
                            price.setText(String.format(context.getString(R.string.shop_money), item.getList_html()));
                        }

                    }
                }
            }

            Glide.with(context).load(item
                    .getLogo()).transform(new CenterCrop(Zhongyi.getInstance()), new ShapeTransformation(Zhongyi.getInstance(), 8)).placeholder(R.drawable.loading).error(R.drawable.error).dontAnimate().into(image);
            // Without metakeywords, the author line uses the app name in the same format.
            if (!TextUtils.isEmpty(item.getMetakeywords())) {
                author.setText(String.format(context.getString(R.string.author), item.getMetakeywords()));
            } else {


                author.setText(String.format(context.getString(R.string.author), context.getString(R.string.app_name)));
            }
            // An empty description clears the view, so a recycled row does not keep the
            // previous item's text.
            if (!TextUtils.isEmpty(item.getDescrip())) {
                describe.setText(String.format(context.getString(R.string.describe), item.getDescrip()));
            } else {
                describe.setText("");
            }
            title.setText(item.getName());
        }
    }


    public boolean isPriceEnabled() {
        return priceEnabled;
    }
}
