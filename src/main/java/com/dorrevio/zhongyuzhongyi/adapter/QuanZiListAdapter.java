/*
 * Binds forum post rows from PostList items through BaseRecyclerAdapter, which is given the
 * item_quanzi3 layout and calls convert for each row. The emptyText string also acts as a mode
 * that decides whether a row's delete view stays.
 */
package com.dorrevio.zhongyuzhongyi.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.model.PostList;

/**
 * 基于BaseRecyclerAdapter的一个简单实现案例
 */

public class QuanZiListAdapter extends BaseRecyclerAdapter<PostList> {
    /**
     * Kept for the Glide call and the string lookups in convert.
     */
    private Context context2;
    public QuanZiListAdapter(Context ctx,String emptyText) {
        super(ctx, R.layout.item_quanzi3);
        context2 = ctx;
        // Stored in the inherited emptyText field, which convert compares against "myquanzi" and
        // "mywenda".
        this.emptyText = emptyText;
    }

    @Override
    public void convert(BaseRecyclerHolder holder, PostList item, int position) {
        ImageView imageView = holder.getView(R.id.imageView);
        TextView name_t = holder.getView(R.id.name);
        TextView title_t = holder.getView(R.id.title);
        TextView content_t = holder.getView(R.id.content);
        TextView date_t = holder.getView(R.id.date);
        TextView comment_t = holder.getView(R.id.comment);
        TextView num_t = holder.getView(R.id.num);
        TextView delete = holder.getView(R.id.delete);
        // For any mode other than those two the delete view is hidden; this method never makes it
        // visible again.
        if(!emptyText.equals("myquanzi") && !emptyText.equals("mywenda")){
            delete.setVisibility(View.GONE);
        }
        // The icon path is appended to a fixed base URL; the error drawable is used both as the
        // placeholder and on failure, and dontAnimate stops the fade-in.
        if(context2 != null)
            Glide.with(context2).load("https://api.edu-host.example/zy/" + item.getIcon()).placeholder(R.drawable.icon_error).error(R.drawable.icon_error).dontAnimate().into(imageView);
        name_t.setText(item.getNickname());
        // Two leading spaces are put before the title.
        title_t.setText("  "+item.getTitle());
        content_t.setText(item.getContent());
        // The date keeps the text before the first space; a posttime with no space is shown
        // whole.
        String posttime = item.getPosttime();
        int spaceIndex = posttime.indexOf(" ");
        date_t.setText(spaceIndex < 0 ? posttime : posttime.substring(0, spaceIndex));
        try{
            // Counts above 10000 show the whole ten-thousands plus the tenthousand string, so
            // 25300 replies become "2" followed by it, while exactly 10000 is shown as is. A
            // non-numeric count throws, which leaves the later views unset.
            if(Integer.parseInt(item.getBbs_reply_count()) > 10000){
                comment_t.setText(Integer.parseInt(item.getBbs_reply_count()) / 10000 + context2.getString(R.string.tenthousand));
            }else{
                comment_t.setText(item.getBbs_reply_count());
            }
            if(Integer.parseInt(item.getHits()) > 10000){
                num_t.setText(Integer.parseInt(item.getHits()) / 10000 + context2.getString(R.string.tenthousand));
            }else{
                num_t.setText(item.getHits());
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
