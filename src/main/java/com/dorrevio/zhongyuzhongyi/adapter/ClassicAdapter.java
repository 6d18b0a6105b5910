/*
 * Shows each MedicalInfo as a tile with its name and picture, and decides what a tap opens from
 * the first Classic value of that item. Several values open a fixed web page in CommonWebFragment.
 * CONVERTALL opens FangDetailFragment. Two values first ask the server for a page URL through
 * openWellnessAcupuncture or loadFromWeb. Both of those need stored login info and otherwise send
 * the user to the login screen. Any other value passes the item's whole Classic list to
 * DietFragment or AcupointsFragment, chosen by the list's size.
 */
package com.dorrevio.zhongyuzhongyi.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.fragment.AcupointsFragment;
import com.dorrevio.zhongyuzhongyi.fragment.CommonWebFragment;
import com.dorrevio.zhongyuzhongyi.fragment.DietFragment;
import com.dorrevio.zhongyuzhongyi.fragment.FangDetailFragment;
import com.dorrevio.zhongyuzhongyi.fragment.LoginPinFragment;
import com.dorrevio.zhongyuzhongyi.model.AcupointsInfo;
import com.dorrevio.zhongyuzhongyi.model.FangSelect;
import com.dorrevio.zhongyuzhongyi.model.MedicalInfo;
import com.dorrevio.zhongyuzhongyi.model.StringResult;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;

import java.io.Serializable;
import java.util.List;

public class ClassicAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's list itself, not a copy, so changes the caller makes to it show up here. This
     * class has no method of its own to announce such changes.
     */
    private List<MedicalInfo> items;

    public ClassicAdapter(Context context, List<MedicalInfo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids do not stay with an item when the list changes.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ClassicHolder holder;

        // A row is inflated only when there is no recycled view; the holder in the tag saves the
        // findViewById lookups on later binds.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_classic, null);
            holder = new ClassicHolder();

            holder.layout = view.findViewById(R.id.linearLayout);

            holder.image = view.findViewById(R.id.imageView);
            holder.title = view.findViewById(R.id.textView);

            // The image is made square with a side of one third of the screen width, e.g. 1080 px
            // wide gives 360 x 360. This runs only at inflation, because recycled views keep these
            // params.
            int space = DeviceHelper.getScreenWidth(context) / 3;
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.image.getLayoutParams();
            layoutParams.width = space;
            layoutParams.height = space;
            holder.image.setLayoutParams(layoutParams);

            holder.layout.setBackgroundColor(0xffffffff);

            view.setTag(holder);
        } else {
            holder = (ClassicHolder) view.getTag();
        }

        holder.title.setText(items.get(i).getName());

        // TextUtils.isEmpty is true for both null and "", and either case falls back to the item's
        // local drawable resource. Otherwise Glide loads the remote image.
        if (TextUtils.isEmpty(items.get(i).getImgUrl()))
            holder.image.setImageResource(items.get(i).getLocalUrl());
        else
            Glide.with(context).load(items.get(i).getImgUrl()).into(holder.image);

        // The listener is replaced on every bind so that it captures the position this view now
        // shows, not the one it was first inflated for.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dispatch looks only at element 0, so getClassic() must hold at least one value
                // or get(0) throws.
                if (items.get(i).getClassic().get(0)== FangSelect.Classic.CONVERTALL) {
                    AcupointsInfo acupointsInfo = new AcupointsInfo();
                    acupointsInfo.setTitle(context.getString(R.string.convertall));
                    // This branch passes a serialized AcupointsInfo under "AcupointsInfo" rather
                    // than the "web_url"/"web_title" pair used by the plain web-page branches.
                    acupointsInfo.setUrl("http://wapi.tcm-portal.example/zyw/Measurement/");

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("AcupointsInfo", acupointsInfo);
                    CreateFragmentActivity.start(context, FangDetailFragment.class, bundle);
                } else if (items.get(i).getClassic().get(0) == FangSelect.Classic.ZHOUYIZHANBU) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("web_url", "http://cdn.edu-portal.example/tg/HxQuery/zhouyi/");
                    bundle.putSerializable("web_title", context.getString(R.string.zhouyizhanbu));
                    CreateFragmentActivity.start(context, CommonWebFragment.class, bundle);
                } else if (items.get(i).getClassic().get(0) == FangSelect.Classic.BAZIPAIPAN) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("web_url", "http://cdn.edu-portal.example/bazi");
                    bundle.putSerializable("web_title", context.getString(R.string.bazipaipan));
                    CreateFragmentActivity.start(context, CommonWebFragment.class, bundle);
                } else if (items.get(i).getClassic().get(0) == FangSelect.Classic.YANGSHIZHENJIU) {
                    // The page URL for this entry comes from the server, so login is needed before
                    // anything opens.
                    openWellnessAcupuncture();
                } else if (items.get(i).getClassic().get(0) == FangSelect.Classic.JINGLUOXUNXING) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("web_url", "http://learn.edu-portal.example/xuewei/#/pages/index/meridan");
                    bundle.putSerializable("web_title", context.getString(R.string.jingluoxunxing));
                    CreateFragmentActivity.start(context, CommonWebFragment.class, bundle);
                } else if(items.get(i).getClassic().get(0) == FangSelect.Classic.ZHENFANG) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("web_url", "http://learn.edu-portal.example/xuewei/needle/#/");
                    bundle.putSerializable("web_title", context.getString(R.string.zhenfangchaxun));
                    CreateFragmentActivity.start(context, CommonWebFragment.class, bundle);
                } else if (items.get(i).getClassic().get(0) == FangSelect.Classic.FROM_WEB) { //从网络获取

                    // The request goes to the item's own API URL, and the item's name later
                    // becomes the page title.
                    loadFromWeb(items.get(i));
                }
                else {
                    Bundle bundle = new Bundle();
                    // The cast needs the list's runtime class to be Serializable; if it is not, it
                    // throws ClassCastException at tap time.
                    bundle.putSerializable("AcupointsType", (Serializable) items.get(i).getClassic());
                    // Two or more Classic values open DietFragment; exactly one opens
                    // AcupointsFragment. For example, a list of three values takes the
                    // DietFragment path.
                    if (items.get(i).getClassic().size() > 1) {
                        CreateFragmentActivity.start(context, DietFragment.class, bundle);
                    } else {
                        CreateFragmentActivity.start(context, AcupointsFragment.class, bundle);
                    }
                }
            }
        });

        return view;
    }


    /**
     * An empty login info array opens LoginPinFragment, finishes the host activity when the
     * context is an AppCompatActivity, and stops. Otherwise the first login entry goes with the
     * item's API URL to the HTTP helper. The reply is handled asynchronously by the listeners
     * below.
     */
    private void loadFromWeb(MedicalInfo medicalInfo){
        String loginInfo[] = AppManager.getInstance().getLoginInfo();
        if (loginInfo.length == 0) {
            CreateFragmentActivity.start(context, LoginPinFragment.class, null);
            if (context instanceof AppCompatActivity)
                ((AppCompatActivity) context).finish();
            return;
        }

        Response.Listener listener = new Response.Listener<StringResult>() {
            @Override
            public void onResponse(StringResult stringResult) {
                // With result code 200 the result string is used as the page URL. Any other code
                // shows that same string as the message of an alert dialog.
                if (stringResult.getResultCode() == 200) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("web_url", stringResult.getResult());
                    bundle.putSerializable("web_title", medicalInfo.getName());
                    CreateFragmentActivity.start(context, CommonWebFragment.class, bundle);
                } else {
                    new AlertDialog.Builder(context)
                            .setTitle("提示")
                            .setMessage(stringResult.getResult())
                            .setPositiveButton("确定", null)
                            .show();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failed request is only logged; nothing is shown to the user and no page opens.
                volleyError.printStackTrace();
            }
        };
        AppManager.getInstance().getHttpHelper().fetchCustomUrl(medicalInfo.getApiUrl(), loginInfo[0], listener, errorListener);
    }

    /**
     * Follows the same login check and reply handling as loadFromWeb. It calls fetchYangshi with
     * only the login entry, and the title comes from a fixed string resource rather than an item
     * name.
     */
    public void openWellnessAcupuncture() {
        String loginInfo[] = AppManager.getInstance().getLoginInfo();
        if (loginInfo.length == 0) {
            CreateFragmentActivity.start(context, LoginPinFragment.class, null);
            if (context instanceof AppCompatActivity)
                ((AppCompatActivity) context).finish();
            return;
        }

        Response.Listener listener = new Response.Listener<StringResult>() {
            @Override
            public void onResponse(StringResult stringResult) {
                if (stringResult.getResultCode() == 200) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("web_url", stringResult.getResult());
                    bundle.putSerializable("web_title", context.getString(R.string.yangshizhenjiu));
                    CreateFragmentActivity.start(context, CommonWebFragment.class, bundle);
                } else {
                    new AlertDialog.Builder(context)
                            .setTitle("提示")
                            .setMessage(stringResult.getResult())
                            .setPositiveButton("确定", null)
                            .show();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
            }
        };
        AppManager.getInstance().getHttpHelper().fetchYangshi(loginInfo[0], listener, errorListener);
    }

    private class ClassicHolder {
        private LinearLayout layout;
        private ImageView image;
        private TextView title;
    }
}
