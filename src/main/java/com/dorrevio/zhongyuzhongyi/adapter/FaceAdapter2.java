/*
 * Shows Face articles as a title and a formatted post time, and opens the tapped article in
 * ZiXunActivity. The fragmentName given at construction decides how that screen is started. Three
 * fragment names start it for a result, each with its own request code, and NoticeFragment starts
 * it with no result. Any other name starts nothing. The article and its row position travel with
 * it as extras.
 */
package com.dorrevio.zhongyuzhongyi.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.ZiXunActivity;
import com.dorrevio.zhongyuzhongyi.model.FaceResponse.Face;
import com.dorrevio.zhongyuzhongyi.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class FaceAdapter2 extends BaseAdapter {
    private Context             context;
    /**
     * Matched by exact string in the click switch; it must be non-null, because a switch on a null
     * String throws NullPointerException.
     */
    private String              fragmentName;
    private List<Face> faces = new ArrayList<Face>();


    /**
     * Request codes the host Activity receives back, one for each source fragment name handled in
     * the click switch.
     */
    public static final int REQUEST_WENZHANG = 102;
    public static final int REQUEST_KUAIBAO = 101;
    public static final int REQUEST_FACE = 100;

    public static final int RESULT_OTHER = 1001;

    public FaceAdapter2(Context context, String fragmentName) {
        this.context = context;
        this.fragmentName = fragmentName;
    }

    public void addFaces(List<Face> faces) {
        // Appends without a null check, so a null argument throws NullPointerException from
        // addAll.
        this.faces.addAll(faces);
        notifyDataSetChanged();
    }

    public void clear() {
        faces.clear();
    }

    @Override
    public Face getItem(int position) {
        return faces.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return faces.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FaceViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_faces, null);
            viewHolder = new FaceViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv);
            viewHolder.time = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FaceViewHolder) convertView.getTag();
        }
        viewHolder.title.setText(faces.get(position).getTitle());
        viewHolder.time.setText(DateUtil.formatUnixMinute(faces.get(position).getPosttime()));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the adapter's context to be an Activity, which
                // startActivityForResult needs.
                Activity activity = (Activity) context;
                Intent intent = new Intent(context, ZiXunActivity.class);
                intent.putExtra("webdata", faces.get(position));
                // The row index is sent along with the article under the position extra.
                intent.putExtra("position", position);
                switch (fragmentName) {
                    case "FaceFragment":
                        activity.startActivityForResult(intent, REQUEST_FACE);
                        break;
                    case "KuaiBaoFragment":
                        activity.startActivityForResult(intent, REQUEST_KUAIBAO);
                        break;
                    case "WenZhangFragment":
                        activity.startActivityForResult(intent, REQUEST_WENZHANG);
                        break;
                    case "NoticeFragment":
                        activity.startActivity(intent);
                        break;

                }

            }
        });
        return convertView;
    }

    public class FaceViewHolder {
        private TextView title;
        private TextView time;

    }
}
