/*
 * Shows a list of comment groups, each holding a top-level comment at index 0 followed by its
 * replies; every row previews the comment and at most two replies. addGroups appends and
 * refreshes, while clearGroups empties the list without refreshing. getView binds index 0 to the
 * main views and indexes 1 and 2 to two reply slots, hiding whatever slots the group does not
 * fill. Tapping the row or its "more" view opens NewZixunSecondCommentFragment for the group's
 * first post. The reply button runs a login and real-name check before calling ReplyListener with
 * that post and the row position.
 */
package com.dorrevio.zhongyuzhongyi.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.fragment.EditDataFragment;
import com.dorrevio.zhongyuzhongyi.fragment.LoginPinFragment;
import com.dorrevio.zhongyuzhongyi.fragment.NewZixunSecondCommentFragment;
import com.dorrevio.zhongyuzhongyi.model.PostList;
import com.dorrevio.zhongyuzhongyi.model.UserInfo;
import com.dorrevio.zhongyuzhongyi.widget.CircleImageView;
import com.dorrevio.zhongyuzhongyi.widget.FontTextView;

import java.util.ArrayList;
import java.util.List;

public class CommentGroupAdapter extends BaseAdapter {

    private Context context;
    /**
     * Every inner list must be non-empty, since getView reads index 0 of each group.
     */
    private List<List<PostList>> groups = new ArrayList<List<PostList>>();
    private Response.ErrorListener errorListener;
    /**
     * Holds the holder of the row bound last; getView reassigns it on every call.
     */
    private CommentHolder holder = null;
    private ReplyListener replyListener;

    public CommentGroupAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns the total number of groups after appending. A null or empty batch returns 0 and
     * leaves the held groups untouched, even when some are already held.
     */
    public int addGroups(List<List<PostList>> groups) {
        if (groups == null) {
            return 0;
        }
        if (groups.size() == 0) {
            return 0;
        }

        this.groups.addAll(groups);
        this.notifyDataSetChanged();
        return  this.groups.size();
    }

    public void clearGroups() {
        // There is no refresh here, so the list redraws only on the next addGroups call.
        this.groups.clear();
    }

    public List<List<PostList>> getGroups() {
        // Returns the live backing list, so changes the caller makes show up in the adapter.
        return groups;
    }

    public void setErrorListener(Response.ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public int getCount() {
        return this.groups.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the whole group for the row, not a single post.
        return groups.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            // Inflating with a null parent leaves the row root's layout params unresolved against
            // the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_newzixun_comment, null);

            // 保存控件
            holder = new CommentHolder();

            holder.tipTitle = (FontTextView) convertView.findViewById(R.id.tip_title);
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.imageView);
            holder.name = (FontTextView) convertView.findViewById(R.id.name);
            holder.content = (FontTextView) convertView.findViewById(R.id.content);
            holder.date = (FontTextView) convertView.findViewById(R.id.date);
            holder.answer = (FontTextView) convertView.findViewById(R.id.answer);
            // answerContainer is hidden as a whole for groups that have no replies.
            holder.answerContainer = (LinearLayout) convertView.findViewById(R.id.ll_answer);

            holder.answerLayout1 = (LinearLayout) convertView.findViewById(R.id.answer1);
            holder.avatar1 = (CircleImageView) convertView.findViewById(R.id.imageView1);
            holder.name1 = (FontTextView) convertView.findViewById(R.id.name1);
            holder.content1 = (FontTextView) convertView.findViewById(R.id.content1);
            holder.date1 = (FontTextView) convertView.findViewById(R.id.date1);

            holder.answerLayout2 = (LinearLayout) convertView.findViewById(R.id.answer2);
            holder.avatar2 = (CircleImageView) convertView.findViewById(R.id.imageView2);
            holder.name2 = (FontTextView) convertView.findViewById(R.id.name2);
            holder.content2 = (FontTextView) convertView.findViewById(R.id.content2);
            holder.date2 = (FontTextView) convertView.findViewById(R.id.date2);

            holder.more = (FontTextView) convertView.findViewById(R.id.more);

            convertView.setTag(holder);
        } else {
            holder = (CommentHolder) convertView.getTag();
        }

        // 设置数据
        if (position == 0) {
            // The tip title appears only above the first group in the list.
            holder.tipTitle.setVisibility(View.VISIBLE);
        } else {
            holder.tipTitle.setVisibility(View.GONE);
        }
        if (groups.size() > 0) {
            // A group with only index 0 falls into the no-reply branch below. In that branch only
            // answerContainer is touched, so the slot views keep whatever a recycled row last set
            // on them.
            List<PostList> postLists = groups.get(position);

            // 评论信息
            if (!TextUtils.isEmpty(postLists.get(0).getIcon())) {
                if (context != null) {
                    Glide.with(context)
                            .load("https://wapi.example/img/" + postLists.get(0).getIcon())
                            .placeholder(R.drawable.icon_error)
                            .error(R.drawable.icon_error)
                            .dontAnimate()
                            .into(holder.avatar);
                }
            } else if (context != null) {
                // Loading the error drawable when the icon is empty replaces any avatar left over
                // from the row's previous group.
                Glide.with(context)
                        .load(R.drawable.icon_error)
                        .dontAnimate()
                        .into(holder.avatar);
            }
            holder.name.setText(postLists.get(0).getNickname());
            holder.content.setText(postLists.get(0).getContent());
            // Only the text before the first space of the post time is shown; with no space, the
            // whole value is shown.
            holder.date.setText(postLists.get(0).getPosttime().split(" ")[0]);

            // 评论回复
            if (postLists.size() == 1) {
                // 无回复
                holder.answerContainer.setVisibility(View.GONE); // 不显示回复信息
            } else if (postLists.size() == 2) {
                // With exactly one reply, slot 1 is filled and slot 2 is hidden. The more link is
                // still shown so the full thread stays reachable.
                holder.answerContainer.setVisibility(View.VISIBLE);
                holder.answerLayout1.setVisibility(View.VISIBLE);
                holder.answerLayout2.setVisibility(View.GONE);
                holder.more.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(postLists.get(1).getIcon())) {
                    if (context != null) {
                        Glide.with(context)
                                .load("https://wapi.example/img/" + postLists.get(1).getIcon())
                                .placeholder(R.drawable.icon_error)
                                .error(R.drawable.icon_error)
                                .dontAnimate()
                                .into(holder.avatar1);
                    }
                } else if (context != null) {
                    Glide.with(context)
                            .load(R.drawable.icon_error)
                            .dontAnimate()
                            .into(holder.avatar1);
                }

                String fromName = postLists.get(1).getNickname();
                String toName = postLists.get(1).getTo_nickname();
                // Names longer than four characters are cut to four plus "..", so "abcdef" becomes
                // "abcd..". Both nicknames must be non-null to reach length().
                if (fromName.length() > 4) {
                    fromName = fromName.substring(0, 4)+"..";
                }
                if (toName.length() > 4) {
                    toName = toName.substring(0, 4)+"..";
                }
                // Both names are set in bold monospace around the reply string and parsed as HTML,
                // so markup inside a nickname is interpreted as well.
                String result1 = "<b><tt>"+fromName+"</tt></b>"+context.getString(R.string.reply)+"<b><tt>"+toName+"</tt></b>";
                holder.name1.setText(Html.fromHtml(result1));
                holder.content1.setText(postLists.get(1).getContent());
                holder.date1.setText(postLists.get(1).getPosttime().split(" ")[0]);
            } else if (postLists.size() >= 3) {
                // With three or more posts, only indexes 1 and 2 are previewed; the later replies
                // are reached through the more link.
                holder.answerContainer.setVisibility(View.VISIBLE);
                holder.answerLayout1.setVisibility(View.VISIBLE);
                holder.answerLayout2.setVisibility(View.VISIBLE);
                holder.more.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(postLists.get(1).getIcon())) {
                    if (context != null) {
                        Glide.with(context)
                                .load("https://wapi.example/img/" + postLists.get(1).getIcon())
                                .placeholder(R.drawable.icon_error)
                                .error(R.drawable.icon_error)
                                .dontAnimate()
                                .into(holder.avatar1);
                    }
                } else if (context != null) {
                    Glide.with(context)
                            .load(R.drawable.icon_error)
                            .dontAnimate()
                            .into(holder.avatar1);
                }
                if (!TextUtils.isEmpty(postLists.get(2).getIcon())) {
                    if (context != null) {
                        Glide.with(context)
                                .load("https://wapi.example/img/" + postLists.get(2).getIcon())
                                .placeholder(R.drawable.icon_error)
                                .error(R.drawable.icon_error)
                                .dontAnimate()
                                .into(holder.avatar2);
                    }
                } else if (context != null) {
                    Glide.with(context)
                            .load(R.drawable.icon_error)
                            .dontAnimate()
                            .into(holder.avatar2);
                }

                // Each of the two previewed replies gets the same four-character truncation as the
                // single-reply case.
                String fromName1 = postLists.get(1).getNickname();
                String toName1 = postLists.get(1).getTo_nickname();
                String fromName2 = postLists.get(2).getNickname();
                String toName2 = postLists.get(2).getTo_nickname();
                if (fromName1.length() > 4) {
                    fromName1 = fromName1.substring(0, 4)+"..";
                }
                if (toName1.length() > 4) {
                    toName1 = toName1.substring(0, 4)+"..";
                }
                if (fromName2.length() > 4) {
                    fromName2 = fromName2.substring(0, 4)+"..";
                }
                if (toName2.length() > 4) {
                    toName2 = toName2.substring(0, 4)+"..";
                }
                String result1 = "<b><tt>"+fromName1+"</tt></b>"+context.getString(R.string.reply)+"<b><tt>"+toName1+"</tt></b>";
                String result2 = "<b><tt>"+fromName2+"</tt></b>"+context.getString(R.string.reply)+"<b><tt>"+toName2+"</tt></b>";
                holder.name1.setText(Html.fromHtml(result1));
                holder.name2.setText(Html.fromHtml(result2));
                holder.content1.setText(postLists.get(1).getContent());
                holder.content2.setText(postLists.get(2).getContent());
                holder.date1.setText(postLists.get(1).getPosttime().split(" ")[0]);
                holder.date2.setText(postLists.get(2).getPosttime().split(" ")[0]);
            }
        }

        // The listener is rebound per getView, so the captured position matches the group now
        // shown.
        holder.answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (context == null) { return; }

                // 判断是否有登陆，没有登陆直接跳转到登陆界面
                if (AppManager.getInstance().getLoginInfo().length == 0) {
                    CreateFragmentActivity.start(context, LoginPinFragment.class, null);
                } else {
                    // The stored user object must carry a real name before a reply is allowed.
                    // Otherwise a dialog offers EditDataFragment, and cancel only closes it.
                    UserInfo userInfo = (UserInfo) AppManager.getInstance().getPreferences().readObject2(context, "userinfos");
                    if (!TextUtils.isEmpty(userInfo.getTruename())) {
                        // Passes the group's top-level comment together with the row position, so
                        // the listener knows which group to reply under.
                        replyListener.onReply(groups.get(position).get(0), position);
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

        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 跳转到评论回复页面
                Bundle bundle = new Bundle();
                // putSerializable stores the group's top-level comment under "postlist" for the
                // second comment screen to read.
                bundle.putSerializable("postlist", groups.get(position).get(0));
                CreateFragmentActivity.start(context, NewZixunSecondCommentFragment.class, bundle);
            }
        });

        // Tapping anywhere on the row opens the same screen, with the same bundle, as the more
        // link.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 跳转到评论回复页面
                Bundle bundle = new Bundle();
                bundle.putSerializable("postlist", groups.get(position).get(0));
                CreateFragmentActivity.start(context, NewZixunSecondCommentFragment.class, bundle);
            }
        });

        return convertView;
    }

    private class CommentHolder {
        private FontTextView tipTitle; // 提示标题

        private CircleImageView avatar;
        private FontTextView name;
        private FontTextView content;
        private FontTextView date;
        private FontTextView answer;
        private LinearLayout answerContainer;

        private LinearLayout answerLayout1;
        private CircleImageView avatar1;
        private FontTextView name1;
        private FontTextView content1;
        private FontTextView date1;

        private LinearLayout answerLayout2;
        private CircleImageView avatar2;
        private FontTextView name2;
        private FontTextView content2;
        private FontTextView date2;

        private FontTextView more;
    }

    public void setReplyListener(ReplyListener listener) {
        this.replyListener = listener;
    }

    // 回复
    public interface ReplyListener {
        /**
         * group is the row position of the comment's group in this adapter.
         */
        void onReply(PostList postList, int group);
    }
}
