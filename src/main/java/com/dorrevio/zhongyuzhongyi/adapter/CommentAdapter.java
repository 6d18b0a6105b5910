/*
 * Lays out one post's header comment followed by its replies in a single list: row 0 is the header
 * given to setHeader, and row n is comments[n - 1]. addComments appends and refreshes, and
 * setHeader swaps the header and refreshes, while clearComments empties the list without a
 * refresh. Each row binds name, content, date and avatar through a ReplyHolder kept as the view
 * tag. The reply button checks login state and the stored real name before handing the chosen
 * reply to the registered CommentReplyListener.
 */
package com.dorrevio.zhongyuzhongyi.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.fragment.EditDataFragment;
import com.dorrevio.zhongyuzhongyi.fragment.LoginPinFragment;
import com.dorrevio.zhongyuzhongyi.model.PostList;
import com.dorrevio.zhongyuzhongyi.model.UserInfo;
import com.dorrevio.zhongyuzhongyi.widget.CircleImageView;
import com.dorrevio.zhongyuzhongyi.widget.FontTextView;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter {

    private Context context;
    /**
     * Shown at row 0. It stays null until setHeader is called, and until then getView leaves the
     * header row's text and avatar unbound.
     */
    private PostList header;
    private List<PostList> comments = new ArrayList<PostList>();
    /**
     * Holds the holder of the row bound last; getView overwrites it on every call.
     */
    private ReplyHolder holder;
    private CommentReplyListener replyListener;

    public CommentAdapter(Context context) {
        this.context = context;
    }

    public void addComments(List<PostList> comments) {
        if (comments == null || comments.size() <= 0) {
            return;
        }

        this.comments.addAll(comments);
        this.notifyDataSetChanged();
    }

    public void clearComments() {
        // There is no notifyDataSetChanged here, so the list keeps showing the old rows until the
        // next addComments or setHeader call.
        this.comments.clear();
    }

    /**
     * Returns the live backing list, so changes the caller makes alter what the adapter shows.
     */
    public List<PostList> getComments() {
        return this.comments;
    }

    public void setHeader(PostList header) {
        this.header = header;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Position 0 is kept for the header, as getItem and getView expect, so every comment is
        // reached even before a header is set; with neither, the count is 0 and the empty view shows.
        if (null == header) {
            return comments.isEmpty() ? 0 : comments.size() + 1;
        } else {
            return comments.size() + 1;
        }
    }

    @Override
    public Object getItem(int i) {
        if (i == 0) {
            return header;
        }

        // The index shifts by one because row 0 is the header; row 3 returns comments.get(2).
        return comments.get(i-1);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_newzixun_second_comment, null);

            // 保存控件值
            holder = new ReplyHolder();
            holder.tipTitle = (FontTextView) convertView.findViewById(R.id.tip_title);
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.imageView);
            holder.name = (FontTextView) convertView.findViewById(R.id.name);
            holder.content = (FontTextView) convertView.findViewById(R.id.content);
            holder.date = (FontTextView) convertView.findViewById(R.id.date);
            holder.answer = (FontTextView) convertView.findViewById(R.id.answer);
            holder.line = (ImageView) convertView.findViewById(R.id.line);

            convertView.setTag(holder);
        } else {
            holder = (ReplyHolder) convertView.getTag();
        }

        // The header row hides the tip title and the reply button and shows the divider line
        // instead.
        if (position == 0) { // 评论
            holder.tipTitle.setVisibility(View.GONE);
            holder.answer.setVisibility(View.GONE);
            holder.line.setVisibility(View.VISIBLE);

            if (header != null) {
                // The nickname is wrapped in bold monospace markup and parsed by Html.fromHtml, so
                // any markup inside a nickname is interpreted as well.
                String result = "<b><tt>"+header.getNickname()+"</tt></b>";
                holder.name.setText(Html.fromHtml(result));
                holder.content.setText(header.getContent());
                // Only the text before the first space of the post time is shown; a value with no
                // space is shown whole.
                holder.date.setText(header.getPosttime().split(" ")[0]);
                // With an icon name, the avatar loads from the remote image path joined with that
                // name, using the error drawable as both placeholder and fallback. Without one,
                // the error drawable is loaded directly so a reused row drops its previous avatar.
                if (!header.getIcon().equals("")) {
                    if (context != null) {
                        Glide.with(context)
                                .load("https://wapi.example/img/" + header.getIcon())
                                .placeholder(R.drawable.icon_error)
                                .error(R.drawable.icon_error)
                                .dontAnimate()
                                .into(holder.avatar);
                    }
                } else if (context != null) {
                    Glide.with(context)
                            .load(R.drawable.icon_error)
                            .dontAnimate()
                            .into(holder.avatar);
                }
            }
        } else { // 回复
            // Only the first reply row shows the tip title, which marks where the replies begin.
            if (position == 1) {
                holder.tipTitle.setVisibility(View.VISIBLE);
            } else {
                holder.tipTitle.setVisibility(View.GONE);
            }
            // Reply rows show the reply button and hide the divider, undoing whatever a recycled
            // header row left set.
            holder.answer.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.GONE);

            if (comments.size() > 0) {
                String result;
                // With no target nickname, the name line shows just the author. Otherwise it reads
                // author, the reply string, then the target, with both names in bold.
                if (TextUtils.isEmpty(comments.get(position-1).getTo_nickname())) {
                    result = "<b><tt>"+comments.get(position-1).getNickname()+"</tt></b>";
                } else {
                    result = "<b><tt>"+comments.get(position-1).getNickname()+"</tt></b>"+context.getString(R.string.reply)+"<b><tt>"+comments.get(position-1).getTo_nickname()+"</tt></b>";
                }
                holder.name.setText(Html.fromHtml(result));
                holder.content.setText(comments.get(position-1).getContent());
                // The date takes the same first-space split as the header row.
                holder.date.setText(comments.get(position-1).getPosttime().split(" ")[0]);
                if (!TextUtils.isEmpty(comments.get(position-1).getIcon())) {
                    if (context != null) {
                        Glide.with(context)
                                .load("https://wapi.example/img/" + comments.get(position-1).getIcon())
                                .placeholder(R.drawable.icon_error)
                                .error(R.drawable.icon_error)
                                .dontAnimate()
                                .into(holder.avatar);
                    }
                } else if (context != null) {
                    Glide.with(context)
                            .load(R.drawable.icon_error)
                            .dontAnimate()
                            .into(holder.avatar);
                }

            }
        }

        // The listener is rebound on each getView, so the captured position matches the row now
        // shown.
        holder.answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (context == null) { return; }

                // 判断是否有登陆，没有登陆直接跳转到登陆界面
                if (AppManager.getInstance().getLoginInfo().length == 0) {
                    CreateFragmentActivity.start(context, LoginPinFragment.class, null);
                } else {
                    // The user object stored under "userinfos" must carry a real name before a
                    // reply is allowed. Without one, a dialog offers to open EditDataFragment, and
                    // cancel just closes it.
                    UserInfo userInfo = (UserInfo) AppManager.getInstance().getPreferences().readObject2(context, "userinfos");
                    if (!TextUtils.isEmpty(userInfo.getTruename())) {
                        // Hands the reply at this row to the listener set through
                        // setReplyListener.
                        replyListener.onReply(comments.get(position-1));
                    } else {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                        alertDialog.setMessage(R.string.jump_my_tips);
                        alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // 跳转到修改界面
                                CreateFragmentActivity.start(context, EditDataFragment.class, null);
                            }
                        });
                        alertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {}
                        });
                        alertDialog.show();
                    }
                }
            }
        });

        return convertView;
    }

    public void setReplyListener(CommentReplyListener listener) {
        this.replyListener = listener;
    }

    private class ReplyHolder {
        private FontTextView tipTitle; // 提示标题

        private CircleImageView avatar;
        private FontTextView name;
        private FontTextView content;
        private FontTextView date;
        private FontTextView answer;
        private ImageView line;
    }

    // 回复
    public interface CommentReplyListener {
        /**
         * Receives the reply whose button was tapped, as stored in the adapter's list.
         */
        void onReply(PostList postList);
    }
}
