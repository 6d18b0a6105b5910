/*
 * Feeds a ListView that shows one main post in row 0, followed by either answer groups (listType 2
 * or 5) or flat replies (listType 3 or 6) in the rows after it. The host adds data through
 * setMainPost, addAnswers and addReplies; these fill the lists and seed likedStates, a map keyed
 * by row position that getView reads to draw each row's like icon. getView binds each recycled row
 * and attaches the like, reply, more and row click handlers. A like click marks its row liked at
 * once and, when an error listener has been set, sends a request whose success callback stores the
 * server's hit count in the model and redraws. The reply and detail clicks start activities with
 * fixed request codes, so the context passed in must be an Activity that handles those results.
 */
package com.dorrevio.zhongyuzhongyi.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.activity.PostQuestionActivity;
import com.dorrevio.zhongyuzhongyi.activity.PostQuestionDetailsActivity;
import com.dorrevio.zhongyuzhongyi.constant.Constant;
import com.dorrevio.zhongyuzhongyi.fragment.EditDataFragment;
import com.dorrevio.zhongyuzhongyi.model.PostList;
import com.dorrevio.zhongyuzhongyi.model.Result;
import com.dorrevio.zhongyuzhongyi.model.UserInfo;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.util.ToastUtil;
import com.dorrevio.zhongyuzhongyi.widget.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Row n after row 0 maps to index n-1 in answerGroups or replies, depending on listType. getItem,
 * getView, the click handlers and the like callbacks all use this same mapping.
 */
public class AnswerAdapter extends BaseAdapter {
    /**
     * Used to inflate rows, read strings, load avatars with Glide and start activities. The reply
     * and row click handlers cast it to Activity to call startActivityForResult, so it must be an
     * Activity whenever those handlers can run.
     */
    private Context context;
    /**
     * Only 2, 3, 5 and 6 are handled. With 2 and 5, answerGroups fill the rows after the main post
     * and every row can be liked. With 3 and 6, replies fill those rows and only row 0 shows a
     * like icon.
     */
    private int listType; // 话题，问题共有
    /**
     * Row 0 of the list. While it is null, getCount leaves out the extra row for it, and getView
     * leaves the row-0 text fields unset.
     */
    private PostList mainPost; // 话题，问题共有
    /**
     * Each inner list is one row. Element 0 is the row's own entry (name, content, hits, and the
     * ids used for liking and replying), and elements 1 and 2, if present, are previewed as
     * follow-ups. getView and the click handlers read element 0 with no size check, so an inner
     * list must not be empty.
     */
    private List<List<PostList>> answerGroups; // 话题回复，问题答案共有
    /**
     * One entry per row after row 0, shown without follow-ups or a like count.
     */
    private List<PostList> replies; // 评论列表，问题追问共有
    /**
     * Keyed by row position, not list index: key 0 is the main post and key n is list index n-1. A
     * missing key counts as not liked. A true value blocks further like taps on that row until
     * resetLikeState clears it.
     */
    private Map<Integer, Boolean> likedStates; // 点赞状态列表
    /**
     * Reassigned on every getView call. The click listeners never read it; they capture the final
     * position parameter instead.
     */
    private ViewHolder holder = null;
    /**
     * Passed to every like request to receive failures. While it is null, a like tap still marks
     * the row as liked but sends no request.
     */
    private Response.ErrorListener errorListener;

    /**
     * Starts with empty lists and no main post, so getCount returns 0 until data is added.
     */
    public AnswerAdapter(Context context,int listType) {
        this.answerGroups = new ArrayList<>();
        this.replies = new ArrayList<>();
        this.likedStates = new HashMap<>();
        this.context = context;
        this.listType = listType;
    }

    /**
     * 对爆料的评论点赞
     */
    private void likeComment(String rid, final int position) {
        // Only element 0 of the login info is sent, so the array must have at least one element.
        String[] strings = AppManager.getInstance().getLoginInfo();
        Response.Listener<Result> listener = new Response.Listener<Result>() {
            @Override
            public void onResponse(Result result) {
                // Only a 200 result code changes anything. The payload is cast to String and
                // stored as the new hit count, so the server must return the count as a string.
                if (result.getResultCode() == 200) {
                    // Finds the liked entry from the row position. For 3 and 6, only row 0 (the
                    // main entry) can be liked. For 2 and 5, row n is the head of group n-1; for
                    // example, position 3 updates answerGroups.get(2).get(0).
                    if(listType==3||listType==6){
                        if (position == 0) {
                            mainPost.setHits((String) result.getResult());
                        }
                    }else if(listType==2||listType==5){
                        // Position 1 and the general branch reach the same index, because 1 - 1 is
                        // 0.
                        if (position == 1) {
                            answerGroups.get(0).get(0).setHits((String) result.getResult());
                        } else if(position>1) {
                            answerGroups.get(position - 1).get(0).setHits((String) result.getResult());
                        }
                    }

                    // Redraws so the new count goes through getView's ten-thousand formatting.
                    notifyDataSetChanged();
                    ToastUtil.showToast(context, context.getString(R.string.post_comments_hits));
                }
            }
        };

        // Sends the like through the shared HTTP helper with the login string, this device's id
        // and the reply id. The listener above runs only on a response; failures go to
        // errorListener.
        AppManager.getInstance().getHttpHelper()
                .deleteReply(strings[0], DeviceHelper.getUdid(Constant.Global_Context), rid, listener, errorListener);
    }

    /**
     * 对话题点赞
     */
    private void likePost(String aid, final int position) {
        // Called only for row 0 when listType is 2, so the callback updates mainPost alone.
        String[] strings = AppManager.getInstance().getLoginInfo();
        Response.Listener<Result> listener = new Response.Listener<Result>() {
            @Override
            public void onResponse(Result result) {
                if (result.getResultCode() == 200) {
                    // Any other position would only cause a redraw, with no model change.
                    if (position == 0) {
                        mainPost.setHits((String) result.getResult());
                    }

                    notifyDataSetChanged();
                    ToastUtil.showToast(context, context.getString(R.string.post_hits));
                }
            }
        };

        // Sends the topic id along with the first login-info string and this device's id.
        AppManager.getInstance().getHttpHelper()
                .deletePost(strings[0], DeviceHelper.getUdid(Constant.Global_Context), aid, listener, errorListener);
    }

    /**
     * 对答案点赞
     */
    private void likeAnswer(String anid, final int position) {
        // Called for row 0 when listType is 6, with the main post's anid, and for answer rows when
        // listType is 5, with each group head's anid.
        String[] strings = AppManager.getInstance().getLoginInfo();
        Response.Listener<Result> listener = new Response.Listener<Result>() {
            @Override
            public void onResponse(Result result) {
                if (result.getResultCode() == 200) {
                    // Uses the same position-to-model mapping as likeComment, so a success updates
                    // the entry whose icon was tapped.
                    if(listType==3||listType==6){
                        if (position == 0) {
                            mainPost.setHits((String) result.getResult());
                        }
                    }else if(listType==2||listType==5){
                        if (position == 1) {
                            answerGroups.get(0).get(0).setHits((String) result.getResult());
                        } else if(position>1) {
                            answerGroups.get(position - 1).get(0).setHits((String) result.getResult());
                        }
                    }

                    notifyDataSetChanged();
                    ToastUtil.showToast(context, context.getString(R.string.question_answer_hits));
                }
            }
        };

        // Failures go to errorListener, and likedStates is left as it is; the caller can clear the
        // row's flag with resetLikeState.
        AppManager.getInstance().getHttpHelper()
                .deleteAnswer(strings[0], DeviceHelper.getUdid(Constant.Global_Context), anid, listener, errorListener);
    }

    /**
     * 对问题点赞
     */
    private void likeQuestion(String qid, final int position) {
        // Called only for row 0 when listType is 5, with the main post's qid.
        String[] strings = AppManager.getInstance().getLoginInfo();
        Response.Listener<Result> listener = new Response.Listener<Result>() {
            @Override
            public void onResponse(Result result) {
                if (result.getResultCode() == 200) {
                    if (position == 0) {
                        mainPost.setHits((String) result.getResult());
                    }

                    notifyDataSetChanged();
                    ToastUtil.showToast(context, context.getString(R.string.question_hits));
                }
            }
        };

        // Same request shape as the other like methods, using the question id.
        AppManager.getInstance().getHttpHelper()
                .deleteQuestion(strings[0], DeviceHelper.getUdid(Constant.Global_Context), qid, listener, errorListener);
    }

    /**
     * Counts row 0 plus one row per group or reply. For example, a main post with listType 5 and 4
     * answer groups gives 5 rows.
     */
    @Override
    public int getCount() {
        if (mainPost == null) {
            return answerGroups.size();
        } else {
            // Types 2 and 5 count answer groups; every other type counts replies.
            if(listType==2||listType==5){
                return answerGroups.size()+1;
            }else{
                return replies.size()+1;
            }

        }
    }

    /**
     * Returns mainPost for row 0. For row n, it returns the group or reply at index n-1, taken
     * from the list that listType selects.
     */
    @Override
    public Object getItem(int position) {
        if (position == 0) {
            return mainPost;
        } else if(position == 1) {
            if(listType==2||listType==5){
                return answerGroups.get(0);
            }else {
                return replies.get(0);
            }
        }else{
            if(listType==2||listType==5){
                return answerGroups.get(position-1);
            }else {
                return replies.get(position-1);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // The row position itself is the id, so ids stay stable only while rows are appended,
        // never inserted.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View view = null;
        // Inflates only when the ListView has no view to recycle; otherwise it reuses the holder
        // stored in the view's tag. Because a view can come back at any position, each branch
        // below sets the visibility of every view it relies on.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_post_question_details, null);

            holder = new ViewHolder();
            holder.tipTitle = (TextView) view.findViewById(R.id.tip_title);
            holder.avatarView = (CircleImageView) view.findViewById(R.id.imageView);
            holder.nameText = (TextView) view.findViewById(R.id.name);
            holder.titleText = (TextView) view.findViewById(R.id.title);
            holder.contentText = (TextView) view.findViewById(R.id.content);
            holder.dateText = (TextView) view.findViewById(R.id.date);
            holder.likeIcon = (ImageView) view.findViewById(R.id.img_num);
            holder.numText = (TextView) view.findViewById(R.id.num);
            holder.answerText = (TextView) view.findViewById(R.id.answer);
            holder.llAnswer = (LinearLayout) view.findViewById(R.id.ll_answer);
            holder.answer1Text = (TextView) view.findViewById(R.id.answer1);
            holder.answer2Text = (TextView) view.findViewById(R.id.answer2);
            holder.moreText = (TextView) view.findViewById(R.id.more);
            holder.dividerLine = (ImageView) view.findViewById(R.id.line);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // 判断是否问题内容，如是，则更换相应文档信息
        if (position == 0) {
            holder.tipTitle.setVisibility(View.GONE);
            // Only a topic (type 2) shows its title; questions and the main reply or answer of
            // types 3 and 6 hide it.
            if(listType==2){
                holder.titleText.setVisibility(View.VISIBLE);
            }else if(listType==5||listType==3||listType==6){
                holder.titleText.setVisibility(View.GONE);
            }
            holder.likeIcon.setVisibility(View.VISIBLE);
            holder.numText.setVisibility(View.VISIBLE);
            holder.answerText.setVisibility(View.GONE);
            holder.llAnswer.setVisibility(View.GONE);
            holder.dividerLine.setVisibility(View.VISIBLE);
            if(mainPost!=null){
                holder.nameText.setText(mainPost.getNickname());
                holder.titleText.setText(mainPost.getTitle());
                holder.contentText.setText(mainPost.getContent());
                holder.dateText.setText(mainPost.getPosttime());
                // Counts above 10000 are shown in units of ten thousand with integer division. For
                // example, "25600" becomes 2 followed by the tenthousand string, while exactly
                // 10000 is shown as is. getHits must parse as an int, or this throws
                // NumberFormatException.
                if (Integer.parseInt(mainPost.getHits()) > 10000) {
                    holder.numText.setText(Integer.parseInt(mainPost.getHits()) / 10000 + context.getString(R.string.tenthousand));
                } else {
                    holder.numText.setText(mainPost.getHits());
                }
                // The avatar is loaded only when an icon path is present. The path is appended to
                // a fixed base URL, the error drawable also serves as the placeholder, and
                // animation is turned off.
                if (!mainPost.getIcon().equals("")) {
                    if (context!=null)
                        Glide.with(context).load("https://cdn.example/"+mainPost.getIcon())
                                .placeholder(R.drawable.icon_error)
                                .error(R.drawable.icon_error)
                                .dontAnimate()
                                .into(holder.avatarView);
                }
            }

        } else if(position == 1) {
            holder.tipTitle.setVisibility(View.VISIBLE);
            if(listType==2||listType==3){
                holder.tipTitle.setText(R.string.all_reply);
            }else if(listType==5||listType==6){
                holder.tipTitle.setText(R.string.all_answer);
            }
            holder.titleText.setVisibility(View.GONE);
            holder.answerText.setVisibility(View.VISIBLE);
            holder.dividerLine.setVisibility(View.GONE);
            // 判断是回复还是答案，并分别处理
            if (listType == 2||listType==5) {
                holder.likeIcon.setVisibility(View.VISIBLE);
                holder.numText.setVisibility(View.VISIBLE);
                holder.llAnswer.setVisibility(View.VISIBLE);
                // Binds the head of group 0. The follow-up lines below are filled from elements 1
                // and 2.
                if (answerGroups.size() > 0) {
                    List<PostList> answers = answerGroups.get(0);
                    holder.nameText.setText(answers.get(0).getNickname());
                    holder.contentText.setText(answers.get(0).getContent());
                    holder.dateText.setText(answers.get(0).getPosttime());
                    if (Integer.parseInt(answers.get(0).getHits()) > 10000) {
                        holder.numText.setText(Integer.parseInt(answers.get(0).getHits()) / 10000 + context.getString(R.string.tenthousand));
                    } else {
                        holder.numText.setText(answers.get(0).getHits());
                    }

                    // 没有追问时隐藏追问区域，否则最多显示两条追问
                    if (answers.size() == 1) {
                        holder.llAnswer.setVisibility(View.GONE);
                    } else if (answers.size() == 2) {
                        holder.answer1Text.setVisibility(View.VISIBLE);
                        holder.answer2Text.setVisibility(View.GONE);
                        holder.moreText.setVisibility(View.VISIBLE);
                        String name1=answers.get(1).getNickname();
                        String name2=answers.get(1).getTo_nickname();
                        // Names longer than four characters keep their first four and get "..".
                        // For example, "abcdefg" becomes "abcd..". Neither name may be null,
                        // because length() is called on both.
                        if (name1.length() > 4)
                            name1= name1.substring(0,4) + "..";
                        if (name2.length() > 4)
                            name2= name2.substring(0,4) + "..";
                        // Wraps both names in red font tags around the reply string and appends
                        // the content. Html.fromHtml then turns the tags into colored text.
                        String s1="<font color='red'>"+name1+"</font>"+context.getString(R.string.reply)+"<font color='red'>"+name2+"</font> : "+answers.get(1).getContent();
                        holder.answer1Text.setText(Html.fromHtml(s1));
                    } else if (answers.size() >= 3) {
                        holder.answer1Text.setVisibility(View.VISIBLE);
                        holder.answer2Text.setVisibility(View.VISIBLE);
                        holder.moreText.setVisibility(View.VISIBLE);
                        String name1=answers.get(1).getNickname();
                        String name2=answers.get(1).getTo_nickname();
                        String name3=answers.get(2).getNickname();
                        String name4=answers.get(2).getTo_nickname();
                        if (name1.length() > 4)
                            name1= name1.substring(0,4) + "..";
                        if (name2.length() > 4)
                            name2= name2.substring(0,4) + "..";
                        if (name3.length() > 4)
                            name3= name3.substring(0,4) + "..";
                        if (name4.length() > 4)
                            name4= name4.substring(0,4) + "..";
                        String s1="<font color='red'>"+name1+"</font>"+context.getString(R.string.reply)+"<font color='red'>"+name2+"</font> : "+answers.get(1).getContent();
                        String s2="<font color='red'>"+name3+"</font>"+context.getString(R.string.reply)+"<font color='red'>"+name4+"</font> : "+answers.get(2).getContent();
                        holder.answer1Text.setText(Html.fromHtml(s1));
                        holder.answer2Text.setText(Html.fromHtml(s2));
                    }

                    // 设置话题答主头像
                    if (!TextUtils.isEmpty(answers.get(0).getIcon())) {
                        if (context!=null)
                            Glide.with(context).load("https://cdn.example/"+answers.get(0).getIcon())
                                    .placeholder(R.drawable.icon_error)
                                    .error(R.drawable.icon_error)
                                    .dontAnimate()
                                    .into(holder.avatarView);
                    }
                }
            } else {
                // Reply rows hide the like icon, the count and the follow-up area, so only row 0
                // can be liked for types 3 and 6.
                holder.likeIcon.setVisibility(View.GONE);
                holder.numText.setVisibility(View.GONE);
                holder.llAnswer.setVisibility(View.GONE);
                if (replies.size() > 0) {
                    String nickname;

                    // A reply aimed at someone shows "author, reply string, target". With no
                    // target, only the author's name is shown.
                    if (TextUtils.isEmpty(replies.get(0).getTo_nickname())) {
                        nickname = replies.get(0).getNickname();
                    } else {
                        nickname = replies.get(0).getNickname()
                                + context.getString(R.string.reply)
                                + replies.get(0).getTo_nickname();
                    }

                    holder.nameText.setText(nickname);
                    holder.contentText.setText(replies.get(0).getContent());
                    holder.dateText.setText(replies.get(0).getPosttime());

                    // 设置评论头像
                    if (!TextUtils.isEmpty(replies.get(0).getIcon())){
                        if (context!=null)
                            Glide.with(context).load("https://cdn.example/"+replies.get(0).getIcon())
                                    .placeholder(R.drawable.icon_error)
                                    .error(R.drawable.icon_error)
                                    .dontAnimate()
                                    .into(holder.avatarView);
                    }
                }
            }
        }else{
            // Rows from 2 onward use the same binding as row 1, without the header, reading index
            // position-1.
            holder.tipTitle.setVisibility(View.GONE);
            holder.titleText.setVisibility(View.GONE);
            holder.answerText.setVisibility(View.VISIBLE);
            holder.dividerLine.setVisibility(View.GONE);
            // 判断是回复还是答案，并分别处理
            if (listType == 2||listType==5) {
                holder.likeIcon.setVisibility(View.VISIBLE);
                holder.numText.setVisibility(View.VISIBLE);
                holder.llAnswer.setVisibility(View.VISIBLE);
                if (answerGroups.size() > 0) {
                    // getCount keeps position below size+1, so position-1 is always a valid group
                    // index here.
                    List<PostList> answers = answerGroups.get(position-1);
                    holder.nameText.setText(answers.get(0).getNickname());
                    holder.contentText.setText(answers.get(0).getContent());
                    holder.dateText.setText(answers.get(0).getPosttime());
                    if (Integer.parseInt(answers.get(0).getHits()) > 10000) {
                        holder.numText.setText(Integer.parseInt(answers.get(0).getHits()) / 10000 + context.getString(R.string.tenthousand));
                    } else {
                        holder.numText.setText(answers.get(0).getHits());
                    }

                    // 没有追问时隐藏追问区域，否则最多显示两条追问
                    if (answers.size() == 1) {
                        holder.llAnswer.setVisibility(View.GONE);
                    } else if (answers.size() == 2) {
                        holder.answer1Text.setVisibility(View.VISIBLE);
                        holder.answer2Text.setVisibility(View.GONE);
                        holder.moreText.setVisibility(View.VISIBLE);
                        String name1=answers.get(1).getNickname();
                        String name2=answers.get(1).getTo_nickname();
                        if (name1.length() > 4)
                            name1= name1.substring(0,4) + "..";
                        if (name2.length() > 4)
                            name2= name2.substring(0,4) + "..";
                        String s1="<font color='red'>"+name1+"</font>"+context.getString(R.string.reply)+"<font color='red'>"+name2+"</font> : "+answers.get(1).getContent();
                        holder.answer1Text.setText(Html.fromHtml(s1));
                    } else if (answers.size() >= 3) {
                        holder.answer1Text.setVisibility(View.VISIBLE);
                        holder.answer2Text.setVisibility(View.VISIBLE);
                        holder.moreText.setVisibility(View.VISIBLE);
                        String name1=answers.get(1).getNickname();
                        String name2=answers.get(1).getTo_nickname();
                        String name3=answers.get(2).getNickname();
                        String name4=answers.get(2).getTo_nickname();
                        if (name1.length() > 4)
                            name1= name1.substring(0,4) + "..";
                        if (name2.length() > 4)
                            name2= name2.substring(0,4) + "..";
                        if (name3.length() > 4)
                            name3= name3.substring(0,4) + "..";
                        if (name4.length() > 4)
                            name4= name4.substring(0,4) + "..";
                        String s1="<font color='red'>"+name1+"</font>"+context.getString(R.string.reply)+"<font color='red'>"+name2+"</font> : "+answers.get(1).getContent();
                        String s2="<font color='red'>"+name3+"</font>"+context.getString(R.string.reply)+"<font color='red'>"+name4+"</font> : "+answers.get(2).getContent();
                        holder.answer1Text.setText(Html.fromHtml(s1));
                        holder.answer2Text.setText(Html.fromHtml(s2));
                    }

                    // 设置话题答主头像
                    if (!TextUtils.isEmpty(answers.get(0).getIcon())) {
                        if (context!=null)
                            Glide.with(context).load("https://cdn.example/"+answers.get(0).getIcon())
                                    .placeholder(R.drawable.icon_error)
                                    .error(R.drawable.icon_error)
                                    .dontAnimate()
                                    .into(holder.avatarView);
                    }
                }
            } else {
                holder.likeIcon.setVisibility(View.GONE);
                holder.numText.setVisibility(View.GONE);
                holder.llAnswer.setVisibility(View.GONE);
                if (replies.size() > 0) {
                    String nickname;

                    // Rows from 2 onward build the name from replies.get(position-1), the same way
                    // as row 1.
                    if (TextUtils.isEmpty(replies.get(position-1).getTo_nickname())) {
                        nickname = replies.get(position-1).getNickname();
                    } else {
                        nickname = replies.get(position-1).getNickname()
                                + context.getString(R.string.reply)
                                + replies.get(position-1).getTo_nickname();
                    }

                    holder.nameText.setText(nickname);
                    holder.contentText.setText(replies.get(position-1).getContent());
                    holder.dateText.setText(replies.get(position-1).getPosttime());

                    // 设置评论头像
                    if (!TextUtils.isEmpty(replies.get(position-1).getIcon())) {
                        if (context!=null)
                            Glide.with(context).load("https://cdn.example/"+replies.get(position-1).getIcon())
                                    .placeholder(R.drawable.icon_error)
                                    .error(R.drawable.icon_error)
                                    .dontAnimate()
                                    .into(holder.avatarView);
                    }
                }
            }
        }

        // 设置点赞图标
        if (Boolean.TRUE.equals(likedStates.get(position))) {
            holder.likeIcon.setImageResource(R.drawable.dianzan_true);
        } else {
            holder.likeIcon.setImageResource(R.drawable.dianzan_false);
        }

        // 设置点赞事件
        holder.likeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context == null) {
                    return;
                }

                // The row is marked before the request is sent, so repeated taps do nothing while
                // the request is pending, even if it later fails.
                if (Boolean.TRUE.equals(likedStates.get(position))) {
                    return;
                } else {
                    likedStates.put(position, true);
                }

                // The request is sent only once setErrorListener has supplied a listener.
                if (errorListener != null) {
                    // 话题点赞
                    if (listType == 2) {
                        if (position == 0) {
                            likePost(mainPost.getAid(), position);
                        } else if(position==1){
                            if(answerGroups.size()>0){
                                likeComment(answerGroups.get(0).get(0).getRid(), position);
                            }
                        }else{
                            if(answerGroups.size()>0){
                                likeComment(answerGroups.get(position - 1).get(0).getRid(), position);
                            }
                        }
                    }else if(listType==5){
                        if (position == 0) {
                            likeQuestion(mainPost.getQid(), position);
                        } else if(position==1) {
                            if(answerGroups.size()>0){
                                likeAnswer(answerGroups.get(0).get(0).getAnid(), position);
                            }
                        }else {
                            if(answerGroups.size()>0){
                                likeAnswer(answerGroups.get(position - 1).get(0).getAnid(), position);
                            }
                        }
                    }else if (listType==3){
                        if (position == 0) {
                            likeComment(mainPost.getRid(), position);
                        }
                    }else if (listType==6){
                        if (position == 0) {
                            likeAnswer(mainPost.getAnid(), position);
                        }
                    }
                }

                // Redraws at once so the icon switches to liked before the server replies.
                notifyDataSetChanged();
            }
        });

        // 设置追问事件
        holder.answerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Replying is allowed only when the stored user info has a non-empty real name.
                // readObject2 must return a UserInfo, since the result is cast and used without a
                // null check.
                if(!TextUtils.isEmpty(((UserInfo) (AppManager.getInstance().getPreferences().readObject2(context,"userinfos"))).getTruename())){
                    Intent intent = new Intent(context, PostQuestionActivity.class);

                    // Each listType sends its own type extra and request code (3000, 6000, 2000,
                    // 5000) so the host activity can tell the results apart. Row 0 sends no target
                    // entry, which means a reply to the main post itself.
                    if (listType == 2) {
                        intent.putExtra("type", 3);
                        if (position == 0) {
                            // 直接回复话题

                        } else if(position==1) {
                            // 回复话题的评论
                            intent.putExtra("post_repleylist", answerGroups.get(0).get(0));
                        }else{
                            // 回复话题的评论
                            intent.putExtra("post_repleylist", answerGroups.get(position-1).get(0));
                        }
                        // The row position is added only for types 2 and 5, so results from types
                        // 3 and 6 carry no position.
                        intent.putExtra("position", position);
                        ((Activity) context).startActivityForResult(intent, 3000);
                    }else if(listType==5){
                        intent.putExtra("type", 6);
                        if (position == 0) {
                            // 直接回复问题

                        } else if(position==1){
                            // 回复问题的追问
                            intent.putExtra("question_appendlist", answerGroups.get(0).get(0));
                        }else{
                            // 回复问题的追问
                            intent.putExtra("question_appendlist", answerGroups.get(position-1).get(0));
                        }
                        intent.putExtra("position", position);
                        ((Activity) context).startActivityForResult(intent, 6000);
                    }else if(listType==3){
                        intent.putExtra("type", 3);
                        if (position == 0) {
                            // 直接回复话题

                        } else if(position==1) {
                            // 回复话题的评论
                            intent.putExtra("post_repleylist", replies.get(0));
                        }else{
                            // 回复话题的评论
                            intent.putExtra("post_repleylist", replies.get(position-1));
                        }
                        ((Activity) context).startActivityForResult(intent, 2000);
                    }else if(listType==6){
                        intent.putExtra("type", 6);
                        if (position == 0) {
                            // 直接回复问题

                        } else if(position==1){
                            // 回复问题的追问
                            intent.putExtra("question_appendlist", replies.get(0));
                        }else{
                            // 回复问题的追问
                            intent.putExtra("question_appendlist", replies.get(position-1));
                        }
                        ((Activity) context).startActivityForResult(intent, 5000);
                    }
                }else {
                    // Without a real name, a dialog is shown. Confirming opens EditDataFragment
                    // through CreateFragmentActivity.
                    AlertDialog.Builder build = new AlertDialog.Builder(context);
                    build.setMessage(R.string.jump_my_tips);
                    build.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CreateFragmentActivity.start(context, EditDataFragment.class,null);
                        }
                    });
                    // Cancel only closes the dialog.
                    build.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    build.show();
                }

            }
        });

        // 设置更多事件
        holder.moreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listType==2){
                    Intent intent = new Intent(context, PostQuestionDetailsActivity.class);
                    intent.putExtra("type", 3);
                    // Row 0 sends no entry; other rows send the head of group position-1.
                    if (position == 0) {
                        // 主话题，不带评论

                    } else if(position==1){
                        // 话题的评论
                        intent.putExtra("post_repleylist", answerGroups.get(0).get(0));
                    }else{
                        // 话题的评论
                        intent.putExtra("post_repleylist", answerGroups.get(position-1).get(0));
                    }
                    context.startActivity(intent);
                }else if(listType==5){
                    Intent intent = new Intent(context, PostQuestionDetailsActivity.class);
                    intent.putExtra("type", 6);
                    if (position == 0) {
                        // 主问题，不带答案

                    } else if(position==1){
                        // 问题的答案
                        intent.putExtra("question_appendlist", answerGroups.get(0).get(0));
                    }else{
                        // 问题的答案
                        intent.putExtra("question_appendlist", answerGroups.get(position-1).get(0));
                    }
                    context.startActivity(intent);
                }
            }
        });
        // The row click is attached only to rows after the main post, so the position-0 branches
        // inside it never run. Its codes 7000 and 8000 and the position extra let the host match
        // the returned result to a row.
        if(position>0){
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if(listType==2){
                        Intent intent = new Intent(context, PostQuestionDetailsActivity.class);
                        intent.putExtra("type", 3);
                        if (position == 0) {
                            // 主话题，不带评论

                        } else if(position==1){
                            // 话题的评论
                            intent.putExtra("post_repleylist", answerGroups.get(0).get(0));
                        }else{
                            // 话题的评论
                            intent.putExtra("post_repleylist", answerGroups.get(position-1).get(0));
                        }
                        intent.putExtra("position", position);
                        ((Activity) context).startActivityForResult(intent, 7000);
                    }else if(listType==5){
                        Intent intent = new Intent(context, PostQuestionDetailsActivity.class);
                        intent.putExtra("type", 6);
                        if (position == 0) {
                            // 主问题，不带答案

                        } else if(position==1){
                            // 问题的答案
                            intent.putExtra("question_appendlist", answerGroups.get(0).get(0));
                        }else{
                            // 问题的答案
                            intent.putExtra("question_appendlist", answerGroups.get(position-1).get(0));
                        }
                        intent.putExtra("position", position);
                        ((Activity) context).startActivityForResult(intent, 8000);
                    }
                }
            });
        }


        return view;
    }

    /**
     * Appends groups and marks each new row as not liked. oldSize is the first new row's position,
     * because row 0 is the main post. For example, with 3 groups already present, adding 2 gives
     * oldSize 4 and new size 5, so keys 4 and 5 are set.
     */
    public void addAnswers(List<List<PostList>> answerGroups) {
        int oldSize = this.answerGroups.size()+1;

        // Null or empty input changes nothing and skips the redraw.
        if (answerGroups != null && answerGroups.size() > 0) {
            this.answerGroups.addAll(answerGroups);
            for (int i = oldSize; i <= this.answerGroups.size(); i++) {
                likedStates.put(i, false);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Same as addAnswers, but for the flat reply list; with 2 replies present and 3 added, keys 3
     * to 5 are set.
     */
    public void addReplies(List<PostList> replies) {
        int oldSize = this.replies.size()+1;

        if (replies != null && replies.size() > 0) {
            this.replies.addAll(replies);
            for (int i = oldSize; i <= this.replies.size(); i++) {
                likedStates.put(i, false);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Returns to the constructed state, but does not notify the list. Call setMainPost or
     * notifyDataSetChanged afterwards to redraw.
     */
    public void clear() {
        this.mainPost = null;
        this.answerGroups.clear();
        this.replies.clear();
        this.likedStates.clear();
    }

    /**
     * Returns the list the adapter itself uses, so changes made through it show after the next
     * notifyDataSetChanged.
     */
    public List<List<PostList>> getAnswers() {
        return answerGroups;
    }

    /**
     * Also the adapter's own list, under the same rule as getAnswers.
     */
    public List<PostList> getReplies() {
        return replies;
    }

    /**
     * Row 0 is set to not liked every time a main post is set, whatever it was before, and the
     * list redraws.
     */
    public void setMainPost(PostList mainPost) {
        this.mainPost = mainPost;
        this.likedStates.put(0, false);
        notifyDataSetChanged();
    }

    /**
     * Must be called before likes can send requests; see the like click handler.
     */
    public void setErrorListener(Response.ErrorListener listener) {
        this.errorListener = listener;
    }

    /**
     * Clears one row's liked flag so its icon draws as not liked and the row can be tapped again.
     * It does not redraw by itself.
     */
    public void resetLikeState(int position) {
        this.likedStates.put(position, false);
    }

    /**
     * Holds the child views found once when the row is inflated, so binding a recycled row skips
     * findViewById.
     */
    private class ViewHolder {
        private TextView tipTitle;
        private CircleImageView avatarView;
        private TextView nameText;
        private TextView titleText;
        private TextView contentText;
        private TextView dateText;
        private ImageView likeIcon;
        private TextView numText;
        private TextView answerText;
        private LinearLayout llAnswer;
        private TextView answer1Text;
        private TextView answer2Text;
        private TextView moreText;
        private ImageView dividerLine;
    }

}
