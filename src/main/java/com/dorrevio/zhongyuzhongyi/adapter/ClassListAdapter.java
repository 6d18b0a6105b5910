/*
 * Backs a list of VideoInfo items with rows showing a rounded thumbnail, title, author,
 * description, an optional price and an optional membership tip, and opens a video, audio or live
 * screen on tap. The type string given at construction sets both price visibility and tap routing.
 * Live rows open LiveMainActivity at once. Every other type goes through handleClick, which needs
 * stored login info and a course-access check before openByType picks the screen. Items build up
 * through addItems, and hideTip and hidePrice are read on each getView, so a change shows on the
 * next redraw.
 */
package com.dorrevio.zhongyuzhongyi.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.dorrevio.zhongyuzhongyi.model.FaceResponse;
import com.dorrevio.zhongyuzhongyi.model.KcResponse;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;
import com.dorrevio.zhongyuzhongyi.util.ClickThrottle;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.util.ToastUtil;
import com.dorrevio.zhongyuzhongyi.widget.FontTextView;
import com.dorrevio.zhongyuzhongyi.widget.ShapeTransformation;

import java.util.ArrayList;
import java.util.List;

public class ClassListAdapter extends BaseAdapter {

    private Context context;
    private List<VideoInfo> videoList = new ArrayList<>();
    /**
     * Row category: "video", "song" and "live" hide the price and are routed by type, while any
     * other value shows the price and is routed by each item's jumpurl.
     */
    private String type;
    /**
     * When true, the tip is hidden after all other tip logic in getView, so it overrides both the
     * allowpost rule and the free-price rule.
     */
    private Boolean hideTip = false;
    private boolean hidePrice = false;

    /**
     * Passed to the course-access request in handleClick; its body is empty, so when the request
     * fails no screen opens and nothing is shown.
     */
    protected Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

        }
    };

    public ClassListAdapter(Context context, String type) {
        this.context = context;
        this.type = type;
    }

    @Override
    public int getCount() {
        return videoList.size();
    }

    @Override
    public VideoInfo getItem(int position) {
        return videoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_class_list, null);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.tip = (FontTextView) convertView.findViewById(R.id.tip);
            holder.title = (FontTextView) convertView.findViewById(R.id.title);
            holder.describe = (FontTextView) convertView.findViewById(R.id.describe);
            holder.author = (FontTextView) convertView.findViewById(R.id.author);
            holder.price = (FontTextView) convertView.findViewById(R.id.price);

            // Square thumbnail sized from the screen width; the tip bar spans its width
            int ss = (DeviceHelper.getScreenWidth(context) - DeviceHelper.dpToPxIfActive(context, 40.0F)) / 67 * 19;
            // Integer math divides before it multiplies: for a 1080 px wide screen and, say, 120
            // px from dpToPxIfActive, (1080 - 120) / 67 = 14, times 19 gives a 266 px square, and
            // the tip bar below becomes 266 / 5 = 53 px tall.
            RelativeLayout.LayoutParams imageParam = (RelativeLayout.LayoutParams) holder.image.getLayoutParams();
            imageParam.height = ss;
            imageParam.width = ss;
            holder.image.setLayoutParams(imageParam);

            RelativeLayout.LayoutParams tipParam = (RelativeLayout.LayoutParams) holder.tip.getLayoutParams();
            tipParam.width = ss;
            tipParam.height = ss / 5;
            holder.tip.setLayoutParams(tipParam);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // This tip step runs even when context is null. An empty allowpost hides the tip, "15"
        // shows one fixed label, and any other non-empty value shows the other label.
        if (TextUtils.isEmpty(videoList.get(position).getAllowpost())) {
            holder.tip.setText("");
            holder.tip.setVisibility(View.GONE);
        } else {
            if (videoList.get(position).getAllowpost().equals("15")) {
                holder.tip.setText("关门弟子免费");
                holder.tip.setVisibility(View.VISIBLE);
            } else {
                holder.tip.setText("入门弟子免费");
                holder.tip.setVisibility(View.VISIBLE);
            }
        }

        if (context != null) {
            // A null, empty or "0" list_html counts as free: the price shows the free string and
            // the tip is hidden, which overrides the allowpost result just set.
            if (videoList.get(position).getList_html() == null) {
                holder.price.setText(R.string.freeofcharge);
                holder.tip.setText("");
                holder.tip.setVisibility(View.GONE);
            } else if (videoList.get(position).getList_html().equals("")) {
                holder.price.setText(R.string.freeofcharge);
                holder.tip.setText("");
                holder.tip.setVisibility(View.GONE);
            } else if ("0".equals(videoList.get(position).getList_html())) {
                holder.price.setText(R.string.freeofcharge);
                holder.tip.setText("");
                holder.tip.setVisibility(View.GONE);
            } else if (videoList.get(position).getDomain_dir().equals("")) {
                holder.price.setText(videoList.get(position).getList_html() + "\t\t" + context.getString(R.string.bean));
            } else {
                holder.price.setText(String.format(context.getString(R.string.shop_money), videoList.get(position).getList_html()));
            }

            // Visibility is set on every bind so a recycled row is reset; the hidePrice check
            // below can only hide the price further.
            if (type.equals("video")) {
                holder.price.setVisibility(View.GONE);
            } else if (type.equals("song")) {
                holder.price.setVisibility(View.GONE);
            } else if (type.equals("live")) {
                holder.price.setVisibility(View.GONE);
            } else {
                holder.price.setVisibility(View.VISIBLE);
            }

            if (hidePrice) {
                holder.price.setVisibility(View.GONE);
            }
            // Loads the logo with a center crop and then ShapeTransformation with 8, both built on
            // the application instance. The loading drawable shows until the image arrives and the
            // error drawable shows on failure.
            Glide.with(context).load(videoList.get(position).getLogo())
                    .transform(new CenterCrop(Zhongyi.getInstance()),
                            new ShapeTransformation(Zhongyi.getInstance(), 8))
                    .placeholder(R.drawable.loading)
                    .error(R.drawable.error)
                    .crossFade()
                    .into(holder.image);


            // An empty metakeywords falls back to the app name, so the author line always has a
            // value.
            if (!TextUtils.isEmpty(videoList.get(position).getMetakeywords())) {
                holder.author.setText(String.format(context.getString(R.string.author),
                        videoList.get(position).getMetakeywords()));
            } else {
                holder.author.setText(String.format(context.getString(R.string.author),
                        context.getString(R.string.app_name)));
            }

            // An empty description clears the text a recycled view may still hold.
            if (!TextUtils.isEmpty(videoList.get(position).getDescrip())) {
                holder.describe.setText(String.format(context.getString(R.string.describe),
                        videoList.get(position).getDescrip()));
            } else {
                holder.describe.setText("");
            }
            holder.title.setText(videoList.get(position).getName());
        }
        if (hideTip) {
            holder.tip.setVisibility(View.GONE);
        }
        // A new listener is set on every bind and captures this position, so a recycled row opens
        // the item it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isFastClick()) {
                    return;
                }
                // Video and song rows, and rows of any type other than live, pass through
                // handleClick's login and access checks. Only live rows skip them.
                if (type.equals("video")) {
                    handleClick(type, videoList.get(position));

                } else if (type.equals("song")) {
                    handleClick(type, videoList.get(position));

                } else if (type.equals("live")) {
                    Intent intent = new Intent(context, LiveMainActivity.class);
                    intent.putExtra("videoinfo", videoList.get(position));
                    intent.putExtra("info", type);
                    context.startActivity(intent);
                } else {
                    // Returns when the list has been emptied, for example by clear, which does not
                    // redraw the rows still on screen.
                    if (videoList.size() == 0) {
                        return;
                    }
                    handleClick(type, videoList.get(position));
                }
            }
        });


        return convertView;
    }

    /**
     * With no stored login entries it opens the PIN login screen. With login, a saved ke_cheng
     * flag skips the network check; otherwise fetchKc is called with the first login entry and the
     * item's fid. A result code of 200 saves the flag and opens the item. Any other code opens
     * ZiXunActivity on an introduction page built from the response.
     */
    private void handleClick(final String type, final VideoInfo info) {
        String[] logins = AppManager.getInstance().getLoginInfo();
        if (logins.length > 0) {
            // Course access already confirmed once: open directly
            if (AppManager.getInstance().getPreferences().getBooleanOrDefault("ke_cheng", false)) {
                openByType(type, info);
            } else {
                Response.Listener<KcResponse> listener = new Response.Listener<KcResponse>() {
                    @Override
                    public void onResponse(KcResponse response) {
                        if (response.getResultCode() == 200) {
                            // Saved before opening, so the next tap on this or any other item
                            // skips the request.
                            AppManager.getInstance().getPreferences().putBoolean("ke_cheng", true);
                            openByType(type, info);
                        } else {
                            // bmURL goes in as surl, and the page URL is kcURL when present, else
                            // a fixed fallback page. The page is passed along with position 0 and
                            // back_to_list false.
                            FaceResponse.Face face = new FaceResponse.Face();
                            face.setSurl(response.getBmURL());
                            if (TextUtils.isEmpty(response.getKcURL())) {
                                face.setUrl("https://wapi.example/app/intro/index.html");
                            } else {
                                face.setUrl(response.getKcURL());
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
                AppManager.getInstance().getHttpHelper().fetchKc(logins[0], info.getFid(), listener, errorListener);
            }
        } else {
            CreateFragmentActivity.start(context, LoginPinFragment.class, null);
        }
    }

    /**
     * Appends rather than replaces; an empty list returns at once without notifying the view.
     */
    public void addItems(List<VideoInfo> newList) {
        if (newList.size() == 0) {
            return;
        }
        videoList.addAll(newList);
        notifyDataSetChanged();
    }

    /**
     * Empties the data without calling notifyDataSetChanged, so the rows on screen stay until a
     * later call notifies.
     */
    public void clear() {
        videoList.clear();
    }

    /**
     * Video opens ViewPagerParallax, and song opens AudioMainFragment after setting show to false
     * on the list's own item. Any other type goes by jumpurl: "0", "1" and "2" open the video,
     * audio and live screens, an empty value shows an error toast, and other values do nothing.
     */
    private void openByType(String type, VideoInfo info) {
        if (TextUtils.equals(type, "video")) {
            Intent intent = new Intent(context, ViewPagerParallax.class);
            intent.putExtra("videoinfo", info);
            // Sends the adapter's type field, which equals the parameter whenever the call comes
            // from handleClick through getView.
            intent.putExtra("info", this.type);
            context.startActivity(intent);
        } else if (TextUtils.equals(type, "song")) {
            Bundle bundle = new Bundle();
            info.setShow(false);
            bundle.putSerializable("videoinfo", info);
            CreateFragmentActivity.start(context, AudioMainFragment.class, bundle);
        } else {
            if (TextUtils.isEmpty(info.getJumpurl())) {
                ToastUtil.showToast(context, "数据错误");
            } else if (info.getJumpurl().equals("0")) {
                Intent intent = new Intent(context, ViewPagerParallax.class);
                intent.putExtra("videoinfo", info);
                context.startActivity(intent);
            } else if (info.getJumpurl().equals("1")) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("videoinfo", info);
                CreateFragmentActivity.start(context, AudioMainFragment.class, bundle);
            } else if (info.getJumpurl().equals("2")) {
                Intent intent = new Intent(context, LiveMainActivity.class);
                intent.putExtra("videoinfo", info);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Read on each getView, so rows already shown change only after the adapter is notified.
     */
    public void setHideTip(boolean ss) {
        hideTip = ss;
    }

    public void setHidePrice(boolean ss) {
        hidePrice = ss;
    }

    public boolean isHidePrice() {
        return hidePrice;
    }

    /**
     * Caches each row's child views so a recycled row skips the findViewById lookups.
     */
    private class ViewHolder {
        private ImageView image;
        private ImageView icon;
        private FontTextView tip;
        private FontTextView title;
        private FontTextView describe;
        private FontTextView author;
        private FontTextView price;
    }
}
