/*
 * Shows category tiles in a grid and opens a list page for a tapped tile: QuanziListActivity when
 * tag is "quanzi", WendaListActivity otherwise. setData replaces the tiles, and setDataWithMore
 * also appends extra categories to moreItems. Once moreItems is non-empty, the tile at index 7
 * shows a local icon and opens MoreQuanziFragment with those extras. Both setters ignore null or
 * empty input and keep the data already shown.
 */
package com.dorrevio.zhongyuzhongyi.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.activity.QuanziListActivity;
import com.dorrevio.zhongyuzhongyi.activity.WendaListActivity;
import com.dorrevio.zhongyuzhongyi.fragment.MoreQuanziFragment;
import com.dorrevio.zhongyuzhongyi.model.QuanziHomepage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

// 适配器用于展示圈子或问答类别的网格视图
public class QuanziGridAdapter extends BaseAdapter {

    private Context context; // 应用上下文
    private List<QuanziHomepage.Quanzi> items = new ArrayList<>(); // 圈子项列表
    /**
     * Only ever appended to, so repeated setDataWithMore calls make the list grow.
     */
    private List<QuanziHomepage.Quanzi> moreItems = new ArrayList<>(); // 更多圈子项列表
    /**
     * "quanzi" picks the circle list page on tap; any other value picks the Q&A list page, and the
     * value is also stored on the tapped item.
     */
    private String tag; // 标识圈子或问答

    // 构造函数初始化适配器
    public QuanziGridAdapter(Context context, String tag) {
        this.context = context;
        this.tag = tag;
    }

    // 设置数据并刷新视图
    public void setData(List<QuanziHomepage.Quanzi> items) {
        // Null or empty input returns early, so the grid keeps its previous items instead of going
        // blank.
        if (items == null) {
            return;
        }
        if (items.size() == 0) {
            return;
        }
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    // 设置数据和更多数据，并刷新视图
    public void setDataWithMore(List<QuanziHomepage.Quanzi> items, List<QuanziHomepage.Quanzi> moreItems) {
        if (items == null) {
            return;
        }
        if (items.size() == 0) {
            return;
        }
        // All four checks must pass; if any fails, neither list changes.
        if (moreItems == null) {
            return;
        }
        if (moreItems.size() == 0) {
            return;
        }
        this.items.clear();
        this.items.addAll(items);
        // Appended rather than replaced, unlike items, which are cleared first.
        this.moreItems.addAll(moreItems);
        notifyDataSetChanged();
    }

    @Override
    public QuanziHomepage.Quanzi getItem(int position) {
        return items.get(position); // 获取指定位置的圈子项
    }

    @Override
    public int getCount() {
        return items.size(); // 返回圈子项总数
    }

    @Override
    public long getItemId(int position) {
        return position; // 返回项的唯一ID（位置）
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QuanziViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.grideview_quanzi_item, null);
            holder = new QuanziViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.imageView);
            holder.title = (TextView) convertView.findViewById(R.id.textView);
            convertView.setTag(holder);
        } else {
            holder = (QuanziViewHolder) convertView.getTag();
        }

        holder.title.setText(items.get(position).getFname()); // 设置圈子项标题

        // Index 7 is the eighth tile. When extras exist it shows the item's local drawable instead
        // of a network icon; an empty icon name loads nothing.
        if (position == 7 && moreItems.size() > 0) {
            // 如果是第八项并且存在更多项，则设置本地图标
            holder.icon.setImageResource(items.get(position).getLacalUrl());
        } else if (context != null && !items.get(position).getIcon().equals("")) {
            // 使用 Glide 加载网络图片
            com.bumptech.glide.Glide.with(context).load("https://api.example/zy/" + items.get(position).getIcon())
                    .placeholder(R.drawable.loading)
                    .error(R.drawable.error)
                    .dontAnimate()
                    .into(holder.icon);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At index 7, when extra items exist, a click opens the full list page instead of
                // that item.
                if (position == 7 && moreItems.size() > 0) {
                    // 第八项且存在更多项时，打开更多圈子页面
                    Bundle bundle = new Bundle();
                    // The whole moreItems list is handed over as "MOREDATA" together with the tag,
                    // so the fragment can show the full set.
                    bundle.putSerializable("MOREDATA", (Serializable) moreItems);
                    bundle.putString("tag", tag);
                    CreateFragmentActivity.start(context, MoreQuanziFragment.class, bundle);
                } else {
                    if (tag.equals("quanzi")) {
                        // 圈子标签处理
                        QuanziHomepage.Quanzi mclass = items.get(position);
                        // The tag is written into the shared item before it is sent, so the item
                        // in items also keeps this type.
                        mclass.setType(tag);

                        Intent intent = new Intent(context, QuanziListActivity.class);
                        intent.putExtra("QUANZICLASS", mclass);
                        context.startActivity(intent);
                    } else {
                        // 非圈子标签处理
                        QuanziHomepage.Quanzi mclass = items.get(position);
                        mclass.setType(tag);

                        Intent intent = new Intent(context, WendaListActivity.class);
                        intent.putExtra("QUANZICLASS", mclass);
                        context.startActivity(intent);
                    }
                }
            }
        });

        return convertView;
    }

    // ViewHolder 用于缓存和重用视图
    private class QuanziViewHolder {
        private ImageView icon; // 圈子项图标
        private TextView title; // 圈子项标题
    }
}
