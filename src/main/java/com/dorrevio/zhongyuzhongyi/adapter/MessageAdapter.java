/*
 * Shows message rows with a formatted post time and a title, and opens ZiXunActivity for the
 * tapped message. Items arrive only through addItems, which appends and skips null or empty input,
 * and clear empties them; both redraw. A tap sends the message under 'webdata' and its row
 * position under 'position', the same extras FaceAdapter sends for its rows.
 */
package com.dorrevio.zhongyuzhongyi.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.ZiXunActivity;
import com.dorrevio.zhongyuzhongyi.model.FaceResponse;
import com.dorrevio.zhongyuzhongyi.util.DateUtil;
import com.dorrevio.zhongyuzhongyi.widget.FontTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {

    private Context context;
    private List<FaceResponse.Face> items = new ArrayList<>();

    public MessageAdapter(Context context) {
        this.context = context;
    }

    /**
     * Null or empty input leaves both the rows and the view untouched.
     */
    public void addItems(List<FaceResponse.Face> items){
        if (items == null) return;
        if (items.size() == 0) return;
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Calls notifyDataSetChanged, so the list picks up the empty count at once.
     */
    public void clear(){
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MessageViewHolder viewHolder;
        View rowView = convertView;
        if(rowView == null){
            viewHolder = new MessageViewHolder();
            rowView = LayoutInflater.from(context).inflate(R.layout.item_message, null);
            viewHolder.dateView = (FontTextView) rowView.findViewById(R.id.message_date);
            viewHolder.contentView = (FontTextView) rowView.findViewById(R.id.message_content);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (MessageViewHolder) rowView.getTag();
        }


        // The raw post time is turned into display text by DateUtil.formatChatTime before it is
        // shown.
        viewHolder.dateView.setText(DateUtil.formatChatTime(items.get(position).getPosttime()));
        viewHolder.contentView.setText(items.get(position).getTitle());

        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ZiXunActivity.class);
                // The item must implement Serializable for this cast to succeed.
                intent.putExtra("webdata",  (Serializable) items.get(position));
                intent.putExtra("position",  position);
                context.startActivity(intent);
            }
        });
        return rowView;
    }

    /**
     * Holds the two text views of one inflated row; it is stored in the row's tag for reuse.
     */
    public class MessageViewHolder {

        FontTextView dateView;
        FontTextView contentView;
    }
}
