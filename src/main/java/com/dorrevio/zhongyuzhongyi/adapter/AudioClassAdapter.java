/*
 * Shows a two-column grid of course cards and decides where a tapped card leads. Each bound entry
 * is cast to VideoInfo and fills the image, name, price and tip views. A tap checks login, then a
 * cached "ke_cheng" preference flag. If the flag is not set, it asks fetchKc, and the answer opens
 * either AudioMainFragment with the item or a web intro page in ZiXunActivity. addItems appends
 * and clear empties the list, and each one refreshes the whole grid.
 */
package com.dorrevio.zhongyuzhongyi.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.activity.ZiXunActivity;
import com.dorrevio.zhongyuzhongyi.fragment.AudioMainFragment;
import com.dorrevio.zhongyuzhongyi.fragment.LoginPinFragment;
import com.dorrevio.zhongyuzhongyi.model.FaceResponse;
import com.dorrevio.zhongyuzhongyi.model.KcResponse;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;
import com.dorrevio.zhongyuzhongyi.util.ClickThrottle;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.widget.FontTextView;
import com.dorrevio.zhongyuzhongyi.widget.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * com.dorrevio.zhongyuzhongyi.adapter
 * AudioClassAdapter.java
 * 自定义adapter
 *
 */
public class AudioClassAdapter<T> extends RecyclerView.Adapter<AudioClassAdapter.AudioClassViewHolder> {

    /**
     * Used to inflate rows, load images and strings, and start screens; onBindViewHolder does
     * nothing at all when it is null.
     */
    private Context context;

    /**
     * Declared generic, but onBindViewHolder casts every element to VideoInfo, so only VideoInfo
     * entries can be bound.
     */
    private List<T> items = new ArrayList<>();

    /**
     * Passed to fetchKc as the failure callback; its body is empty, so a failed request opens no
     * screen. Being protected, a subclass can assign its own.
     */
    protected Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

        }
    };

    public AudioClassAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns 0 without refreshing for a null or empty list; otherwise returns the new total size,
     * not the count added, e.g. 4 held plus 6 added returns 10.
     */
    public int addItems(List<T> list) {
        if (list == null || list.size() == 0) {
            return 0;
        }
        items.addAll(list);
        this.notifyDataSetChanged();
        return items.size();
    }

    public void clear() {
        items.clear();
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull final AudioClassViewHolder holder, int position) {
        if (context == null) {
            return;
        }
        final VideoInfo video = (VideoInfo) items.get(position);
        // Fills the views only when the logo string is non-empty; otherwise a recycled holder
        // keeps the previous row's text, while the click listener below is still replaced.
        if (!video.getLogo().equals("")) {
            try {
                ImageUtils.loadCornerBlurredImage(context, video.getLogo(), holder.image, 7, false, false, true, true);
                holder.name.setText(video.getName());
                // An empty or "0" price shows the free text. When domain_dir is "1" the price goes
                // through the shop_money format; any other value appends the bean string, e.g.
                // "30" gives "30" followed by that string.
                if (!TextUtils.isEmpty(video.getList_html()) && !"0".equals(video.getList_html())) {
                    if (video.getDomain_dir().equals("1")) {
                        holder.price.setText(String.format(context.getString(R.string.shop_money), video.getList_html()));
                    } else {
                        holder.price.setText(video.getList_html() + context.getString(R.string.bean));
                    }
                } else {
                    holder.price.setText(context.getString(R.string.freeofcharge));
                }

                // An empty allowpost clears the tip, "15" picks the first fixed text, and any
                // other non-empty value picks the second.
                if (TextUtils.isEmpty(video.getAllowpost())) {
                    holder.vipTips.setText("");
                } else if (video.getAllowpost().equals("15")) {
                    holder.vipTips.setText("(关门弟子免费)");
                } else {
                    holder.vipTips.setText("(入门弟子免费)");
                }

            } catch (Exception e) {
                // Any exception while filling views is only printed, so the row may stay partly
                // filled.
                e.printStackTrace();
            }
        }

        // A new listener replaces the old one on each bind, so a recycled holder always acts on
        // the item it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isFastClick()){
                    return;
                }

                // A non-empty array counts as logged in; element 0 is sent as the first argument
                // of fetchKc.
                String[] loginInfo=AppManager.getInstance().getLoginInfo();

                if(loginInfo.length>0){

                    // Once set to true by a successful check, later taps on any card open the
                    // course directly with no request; nothing here resets it.
                    boolean isClassed=AppManager.getInstance().getPreferences().getBooleanOrDefault("ke_cheng",false);
                    if(isClassed){
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("videoinfo", video);
                        CreateFragmentActivity.start(context, AudioMainFragment.class, bundle);

                    }else{

                        // A resultCode of 200 stores the flag and opens the course. Any other code
                        // builds a Face from the response's bmURL and kcURL and shows it in
                        // ZiXunActivity.
                        final Response.Listener listener=new Response.Listener<KcResponse>() {

                            @Override
                            public void onResponse(KcResponse response) {
                                if(response.getResultCode()==200){
                                    AppManager.getInstance().getPreferences().putBoolean("ke_cheng",true);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("videoinfo", video);
                                    CreateFragmentActivity.start(context, AudioMainFragment.class, bundle);
                                }else{

                                    FaceResponse.Face webdata=new FaceResponse.Face();
                                    webdata.setSurl(response.getBmURL());
                                    String kcu=response.getKcURL();
                                    // An empty kcURL falls back to a fixed default page.
                                    if(TextUtils.isEmpty(kcu)){
                                        webdata.setUrl("https://app.example/index.html");
                                    }else{
                                        webdata.setUrl(kcu);
                                    }

                                    webdata.setTitle("产品介绍");
                                    Intent intent=new Intent(context, ZiXunActivity.class);
                                    intent.putExtra("webdata",webdata);
                                    intent.putExtra("position",0);
                                    intent.putExtra("back_to_list",false);
                                    AudioClassAdapter.this.context.startActivity(intent);
                                }
                            }
                        };
                        // The listener runs later, when the request completes, using the adapter's
                        // context at that time.
                        AppManager.getInstance().getHttpHelper().fetchKc(loginInfo[0],video.getFid(),listener,errorListener);

                    }

                }else{
                    // When not logged in, opens the login screen with no arguments.
                    CreateFragmentActivity.start(context, LoginPinFragment.class, null);
                }

            }
        });
    }

    @NonNull
    @Override
    public AudioClassAdapter.AudioClassViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the layout_ attributes of the item's root view.
        View view = LayoutInflater.from(context).inflate(R.layout.item_audio_class, null);
        AudioClassViewHolder holder = new AudioClassViewHolder(view);

        // The screen width minus two 15dp side margins and one 10dp gap, split over two columns.
        // If the conversions give 45 and 30 px on a 1080 px screen, that is (1080-90-30)/2 = 480.
        int itemWidth=(DeviceHelper.getScreenWidth(context)- DeviceHelper.dpToPxIfActive(context,15.0F)*2-DeviceHelper.dpToPxIfActive(context,10.0F))/2;
        ViewGroup.LayoutParams lp= holder.image.getLayoutParams();
        lp.width=itemWidth;
        // Keeps the 336:252 width-to-height ratio, so 480 wide gives 360 high; the integer
        // division truncates.
        lp.height=itemWidth*252/336;
        holder.image.setLayoutParams(lp);
        return holder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks the views up once per inflated row so that binding only sets their content.
     */
    static class AudioClassViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private ImageView icon;
        private FontTextView name;
        private FontTextView price;
        private FontTextView vipTips;
        private View itemView;

        public AudioClassViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            image = itemView.findViewById(R.id.item_audio_class_image);
            icon = itemView.findViewById(R.id.item_audio_class_icon);
            name = itemView.findViewById(R.id.item_audio_class_name);
            price = itemView.findViewById(R.id.item_audio_class_price);
            vipTips = itemView.findViewById(R.id.item_audio_class_vip_tips);
        }
    }
}
