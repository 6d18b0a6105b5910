/*
 * Shows PostList entries as titled rows and opens PostQuestionDetailsActivity for the tapped post.
 * Data arrives only through replaceItems, which swaps the whole list and refreshes; the adapter
 * has no append.
 */
package com.dorrevio.zhongyuzhongyi.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.PostQuestionDetailsActivity;
import com.dorrevio.zhongyuzhongyi.model.PostList;

import java.util.ArrayList;
import java.util.List;

public class PostListAdapter2 extends BaseAdapter {
    private List<PostList> items = new ArrayList<PostList>();
    private Context context;

    public PostListAdapter2(Context context) {
        this.context = context;
    }

    @Override
    public PostList getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void replaceItems(List<PostList> items) {
        // Null or empty input leaves the current rows in place, so this can never empty the list;
        // only a non-empty list replaces it.
        if (items == null) {
            return;
        }
        if (items.size() == 0) {
            return;
        }
        // The parameter shadows the field, so this.items is the adapter's own list being cleared
        // before the new entries are copied in.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PostViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.top_listview_item, null);
            viewHolder = new PostViewHolder();
            viewHolder.image = (ImageView) convertView.findViewById(R.id.img);
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PostViewHolder) convertView.getTag();
        }
        viewHolder.title.setText(items.get(position).getTitle());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                Intent intent = new Intent(context, PostQuestionDetailsActivity.class);
                // Opens the detail screen with type 2 and the tapped post under post_postlist; it
                // is started directly, with no result expected.
                intent.putExtra("type", 2);
                intent.putExtra("post_postlist", items.get(position));
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Holds the row's child views in the row's tag so recycled rows skip the lookups.
     */
    private class PostViewHolder {
        private TextView title;
        private ImageView image;
    }
}
