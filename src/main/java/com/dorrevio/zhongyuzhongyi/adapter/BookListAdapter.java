/*
 * Feeds a list of AcupointsInfo entries into rows that each show a cover image sized from the
 * screen width, plus the entry title. Tapping a row opens BookSecendFragment for that entry.
 * Entries accumulate through addBooks until clearBooks empties them, and both calls refresh the
 * list. getView inflates a row once, keeps its views in a BookHolder stored as the view tag, and
 * rebinds that holder whenever the row is reused.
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

import com.bumptech.glide.Glide;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.fragment.BookSecendFragment;
import com.dorrevio.zhongyuzhongyi.model.AcupointsInfo;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.widget.FontTextView;

import java.util.ArrayList;
import java.util.List;

public class BookListAdapter extends BaseAdapter {

    private Context context;
    private List<AcupointsInfo> books = new ArrayList<AcupointsInfo>();

    public BookListAdapter(Context context) {
        this.context = context;
    }

    public void addBooks(List<AcupointsInfo> books) {
        // A null or empty batch returns before any refresh, so the rows already shown stay as they
        // are.
        if (books == null || books.size() == 0) {  return;   }

        this.books.addAll(books);
        this.notifyDataSetChanged();
    }

    public void clearBooks() {
        this.books.clear();
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.books.size();
    }

    @Override
    public Object getItem(int i) {
        return this.books.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position serves as the id, so an id does not follow its entry across clearBooks
        // and addBooks.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        BookHolder holder;
        if (convertView == null) {
            // Inflating with a null parent means the row root's layout params are not resolved
            // against the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_book_list, null);

            // 保存控件
            holder = new BookHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.title = (FontTextView) convertView.findViewById(R.id.title);
            holder.name = (FontTextView) convertView.findViewById(R.id.name);

            // Six covers fit across the screen after a 16dp margin. With a 1080-pixel screen and a
            // 48-pixel margin, width is 1032 / 6 = 172 and height is 172 * 6 / 4 = 258, a 2:3
            // shape.
            int width = (DeviceHelper.getScreenWidth(context) - DeviceHelper.dpToPxIfActive(context, 16.0F)) / 6;
            // This cast holds only while the icon's parent in item_book_list is a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.icon.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = (width * 6) / 4;
            holder.icon.setLayoutParams(layoutParams);

            convertView.setTag(holder);
        } else {
            holder = (BookHolder) convertView.getTag();
        }

        // An empty image URL skips the load, so a reused row keeps the image from its previous
        // entry.
        if (!TextUtils.isEmpty(books.get(position).getImgurl())) {
            if (context != null) {
                Glide.with(context)
                        .load(books.get(position).getImgurl())
                        .placeholder(R.drawable.loading)
                        .error(R.drawable.error)
                        .dontAnimate()
                        .into(holder.icon);
            }
        }
        holder.title.setText(books.get(position).getTitle());
        holder.name.setText(books.get(position).getTitle());

        // The listener is replaced on every bind, so the captured position belongs to the entry
        // now shown. Its fid travels under the "FIDS" key.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("FIDS", books.get(position).getFid());
                CreateFragmentActivity.start(context, BookSecendFragment.class, bundle);
            }
        });

        return convertView;
    }

    private class BookHolder {
        public ImageView icon;
        public FontTextView title;
        public FontTextView name;
    }
}
