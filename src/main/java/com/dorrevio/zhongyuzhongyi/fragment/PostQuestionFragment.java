/*
 * Builds one compose screen for six kinds of writing: a new post, a comment on a post, a reply to
 * a comment, a new question, an answer, and an appended answer. newInstance packs the kind and its
 * target into the fragment arguments, either a forum id string or a serialized PostList.
 * getLayoutId unpacks them into type, fid, postList and position, and the other setup methods read
 * those fields to choose the title, input hint, length limit and which preview views appear. The
 * commit button routes by type to one submit method. That method checks the input and login, sends
 * the request through the shared HTTP helper and, on result code 200, shows a toast, may hand new
 * data back through setResult, and finishes the activity.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.activity.PostQuestionActivity;
import com.dorrevio.zhongyuzhongyi.constant.Constant;
import com.dorrevio.zhongyuzhongyi.model.PostInfo;
import com.dorrevio.zhongyuzhongyi.model.PostList;
import com.dorrevio.zhongyuzhongyi.model.Result;
import com.dorrevio.zhongyuzhongyi.model.UserInfo;
import com.dorrevio.zhongyuzhongyi.util.ToastUtil;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.widget.CircleImageView;
import com.dorrevio.zhongyuzhongyi.widget.FontEditText;

import java.io.Serializable;

public class PostQuestionFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Argument keys that newInstance writes and getLayoutId reads back; the position value instead
     * uses the literal key "position" in both places.
     */
    public static final String KEY_TYPE = "type";
    public static final String KEY_POST_FID = "post_fid";
    public static final String KEY_QUESTION_FID = "question_fid";
    public static final String KEY_POST_POSTLIST = "post_postlist";
    public static final String KEY_POST_REPLY_LIST = "post_repleylist";
    public static final String KEY_QUESTION_LIST = "question_questionlist";
    public static final String KEY_APPEND_LIST = "question_appendlist";
    /**
     * Kinds of compose screen; any value outside 1 to 5 falls into the final else branches and is
     * handled exactly like TYPE_APPEND_ANSWER.
     */
    public static final int TYPE_POST = 1;
    public static final int TYPE_COMMENT = 2;
    public static final int TYPE_REPLY = 3;
    public static final int TYPE_QUESTION = 4;
    public static final int TYPE_ANSWER = 5;
    public static final int TYPE_APPEND_ANSWER = 6;

    private FontEditText titleInput;

    private FontEditText contentInput;

    private Button commitButton;

    private CircleImageView avatarImage;

    private TextView nameText;

    /**
     * Title of the previewed item; only TYPE_COMMENT fills and shows it, while the reply and
     * answer kinds hide it in bindViews.
     */
    private TextView titleText5;

    private TextView contentText;

    private TextView dateText;

    private TextView deleteText;

    private TextView commentText;

    private TextView numText;

    private ImageView commentIcon;

    private ImageView numIcon;

    /**
     * Row holding the title input, made visible only for TYPE_POST.
     */
    private LinearLayout titleLayout;

    /**
     * Preview card of the item being answered, visible for every kind except TYPE_POST and
     * TYPE_QUESTION.
     */
    private LinearLayout itemLayout;

    /**
     * Read from prefs in initViews; submitPost and submitQuestion treat null as logged out, while
     * the other submit methods judge login from AppManager's cached login array instead.
     */
    private UserInfo userInfo;
    /**
     * Set only in getLayoutId; until then it is 0, which every if-chain here sends to the
     * TYPE_APPEND_ANSWER branch.
     */
    private int type = 0;
    /**
     * Item being commented on, replied to or answered; it stays null for TYPE_POST and
     * TYPE_QUESTION, which use fid instead.
     */
    private PostList postList;
    private String fid;
    /**
     * Stored only for TYPE_REPLY and TYPE_APPEND_ANSWER, whose submit methods pass it back to the
     * caller with the result; -1 otherwise.
     */
    private int position = -1;


    /**
     * The meaning of parcelable depends on type: a String id for TYPE_POST and TYPE_QUESTION, and
     * a Serializable PostList for every other type. A mismatched object throws ClassCastException
     * at the cast. position is stored only for TYPE_REPLY and the fallback branch, so it is
     * dropped for the other kinds.
     */
    public static PostQuestionFragment newInstance(int type, Object parcelable, int position) {
        Bundle res = new Bundle();
        res.putInt(KEY_TYPE, type);
        if (type == TYPE_POST) {
            res.putString(KEY_POST_FID, (String) parcelable);
        } else if (type == TYPE_COMMENT) {
            res.putSerializable(KEY_POST_POSTLIST, (Serializable) parcelable);
        } else if (type == TYPE_REPLY) {
            res.putInt("position", position);
            res.putSerializable(KEY_POST_REPLY_LIST, (Serializable) parcelable);
        } else if (type == TYPE_QUESTION) {
            res.putString(KEY_QUESTION_FID, (String) parcelable);
        } else if (type == TYPE_ANSWER) {
            res.putSerializable(KEY_QUESTION_LIST, (Serializable) parcelable);
        } else {
            res.putInt("position", position);
            res.putSerializable(KEY_APPEND_LIST, (Serializable) parcelable);
        }

        PostQuestionFragment fragment = new PostQuestionFragment();
        fragment.setArguments(res);
        return fragment;
    }

    /**
     * Besides naming the layout, this is the only place the arguments are unpacked. getTitleText,
     * bindViews and initViews therefore see the right type only after this has run. Each kind
     * reads back exactly the keys that newInstance wrote for it.
     */
    @Override
    protected int getLayoutId() {
        type = getArguments().getInt(KEY_TYPE);
        if (type == TYPE_POST) {
            fid = getArguments().getString(KEY_POST_FID);
        } else if (type == TYPE_COMMENT) {
            postList = (PostList) getArguments().getSerializable(KEY_POST_POSTLIST);
        } else if (type == TYPE_REPLY) {
            position = getArguments().getInt("position");
            postList = (PostList) getArguments().getSerializable(KEY_POST_REPLY_LIST);
        } else if (type == TYPE_QUESTION) {
            fid = getArguments().getString(KEY_QUESTION_FID);
        } else if (type == TYPE_ANSWER) {
            postList = (PostList) getArguments().getSerializable(KEY_QUESTION_LIST);
        } else {
            position = getArguments().getInt("position");
            postList = (PostList) getArguments().getSerializable(KEY_APPEND_LIST);
        }
        return R.layout.fragment_post_question;
    }

    /**
     * Chooses the screen title from type; the last branch covers TYPE_APPEND_ANSWER and any
     * unmatched value.
     */
    @Override
    protected String getTitleText() {
        if (type == TYPE_POST) {
            return getString(R.string.post_post);
        } else if (type == TYPE_COMMENT) {
            return getString(R.string.add_comment);
        } else if (type == TYPE_REPLY) {
            return getString(R.string.reply_comment);
        } else if (type == TYPE_QUESTION) {
            return getString(R.string.question_dec);
        } else if(type == TYPE_ANSWER) {
            return getString(R.string.add_answer);
        }else {
            return getString(R.string.append_answer);
        }
    }

    /**
     * Loads the saved user, then fills the preview card from postList for the four kinds that show
     * one. The avatar address is a fixed base joined with postList.getIcon(). Glide shows the
     * loading drawable while fetching and the error drawable if the load fails. TYPE_POST and
     * TYPE_QUESTION have no preview, so nothing is filled for them.
     */
    @Override
    protected void initViews() {
        userInfo = (UserInfo) prefs.readObject2(getActivity(),"userinfos");
        // Stops before touching any views when isInvalid() reports true.
        if (isInvalid())return;
        if (type == TYPE_COMMENT) {
            Glide.with(getActivity()).load("https://wapi.example/app/" + postList.getIcon()).placeholder(R.drawable.loading)
                    .error(R.drawable.error).dontAnimate().into(avatarImage);
            nameText.setText(postList.getNickname());
            titleText5.setText(postList.getTitle());
            contentText.setText(postList.getContent());
            dateText.setText(postList.getPosttime());
        } else if (type == TYPE_REPLY || type == TYPE_ANSWER || type == TYPE_APPEND_ANSWER) {
            Glide.with(getActivity()).load("https://wapi.example/app/" + postList.getIcon()).placeholder(R.drawable.loading)
                    .error(R.drawable.error).dontAnimate().into(avatarImage);
            nameText.setText(postList.getNickname());
            contentText.setText(postList.getContent());
            dateText.setText(postList.getPosttime());
        }
    }

    @Override
    protected void initData() {
        // The commit button is the only view given this click listener, so onClick only ever sees
        // its id.
        commitButton.setOnClickListener(this);
    }

    /**
     * Looks up every view, then applies the per-type layout: which rows show, the input hint, and
     * a maximum content length. That maximum is 2000 for posts and questions, 500 for comments and
     * answers, and 200 for replies and appended answers. For every kind that shows the preview
     * card, its comment and count icons and texts are hidden.
     */
    @Override
    protected void bindViews(LayoutInflater inflater, View view) {
        titleLayout = (LinearLayout)view.findViewById(R.id.ll_post_title);
        titleInput = (FontEditText) view.findViewById(R.id.post_title);
        contentInput = (FontEditText) view.findViewById(R.id.post_question_content);
        commitButton = (Button) view.findViewById(R.id.post_question_commit);

        itemLayout = (LinearLayout) view.findViewById(R.id.ll_post_item);
        avatarImage = (CircleImageView) view.findViewById(R.id.imageView);
        nameText = (TextView) view.findViewById(R.id.name);
        titleText5 = (TextView) view.findViewById(R.id.title);
        contentText = (TextView) view.findViewById(R.id.content);
        dateText = (TextView) view.findViewById(R.id.date);
        commentText = (TextView) view.findViewById(R.id.comment);
        commentIcon = (ImageView) view.findViewById(R.id.img_comment);
        numText = (TextView) view.findViewById(R.id.num);
        numIcon = (ImageView) view.findViewById(R.id.img_num);
        deleteText = (TextView) view.findViewById(R.id.delete);
        // The delete label is hidden for every kind of screen.
        deleteText.setVisibility(View.GONE);

        // The preview text is recolored only when the hosting activity is PostQuestionActivity.
        if (getActivity() instanceof PostQuestionActivity) {
            contentText.setTextColor(getResources().getColor(R.color.panel_black));
        }



        if (type == TYPE_POST) {
            titleLayout.setVisibility(View.VISIBLE);
            itemLayout.setVisibility(View.GONE);
            contentInput.setHint(R.string.post_post_tips);
            // LengthFilter cuts typed or pasted text at the limit, so the 2001st character is not
            // accepted into the field.
            contentInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2000)});
        } else if (type == TYPE_COMMENT) {
            titleLayout.setVisibility(View.GONE);
            itemLayout.setVisibility(View.VISIBLE);
            commentIcon.setVisibility(View.GONE);
            commentText.setVisibility(View.GONE);
            numIcon.setVisibility(View.GONE);
            numText.setVisibility(View.GONE);
            contentInput.setHint(R.string.input_comment);
            contentInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
        } else if (type == TYPE_REPLY) {
            titleLayout.setVisibility(View.GONE);
            itemLayout.setVisibility(View.VISIBLE);
            titleText5.setVisibility(View.GONE);
            commentIcon.setVisibility(View.GONE);
            commentText.setVisibility(View.GONE);
            numIcon.setVisibility(View.GONE);
            numText.setVisibility(View.GONE);
            contentInput.setHint(R.string.input_comment);
            contentInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                    200)});
        } else if (type == TYPE_QUESTION) {
            // Questions show neither the title row nor the preview card, only the content input.
            titleLayout.setVisibility(View.GONE);
            contentInput.setHint(R.string.question_tips);
            itemLayout.setVisibility(View.GONE);
            contentInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2000)});
        } else if (type == TYPE_ANSWER) {
            titleLayout.setVisibility(View.GONE);
            itemLayout.setVisibility(View.VISIBLE);
            titleText5.setVisibility(View.GONE);
            commentIcon.setVisibility(View.GONE);
            commentText.setVisibility(View.GONE);
            numIcon.setVisibility(View.GONE);
            numText.setVisibility(View.GONE);
            contentInput.setHint(R.string.question_answer_hint);
            contentInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
        } else {
            titleLayout.setVisibility(View.GONE);
            itemLayout.setVisibility(View.VISIBLE);
            titleText5.setVisibility(View.GONE);
            commentIcon.setVisibility(View.GONE);
            commentText.setVisibility(View.GONE);
            numIcon.setVisibility(View.GONE);
            numText.setVisibility(View.GONE);
            contentInput.setHint(R.string.input_answer);
            contentInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                    200)});
        }
    }

    @Override
    protected void initListeners() {

    }

    /**
     * Routes the commit tap to the submit method for the current type; the final else also catches
     * the type-0 and unmatched cases.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.post_question_commit) {
            if (type == TYPE_POST) {
                submitPost();
            } else if (type == TYPE_COMMENT) {
                submitReply();
            } else if (type == TYPE_REPLY) {
                submitCommentReply();
            } else if (type == TYPE_QUESTION) {
                submitQuestion();
            } else if(type == TYPE_ANSWER){
                submitAnswer();
            } else {
                submitAppendAnswer();
            }
        }
    }


    /**
     * Validates the input, then checks login, then sends. The title check strips spaces, so a
     * title of only spaces counts as empty. The request, however, re-reads and sends the title and
     * content exactly as typed.
     */
    private void submitPost() {
        String title = titleInput.getText().toString().replace(" ", "");
        String content = contentInput.getText().toString();
        if (TextUtils.isEmpty(title)) {
            ToastUtil.showToast(getActivity(), getString(R.string.input_post_title));
            return;
        }
        // Content needs at least one non-space character and a raw length of at least 5. Spaces
        // count toward the 5, so "a   b" (length 5) passes while "abcd" (length 4) fails.
        if (TextUtils.isEmpty(content.replace(" ",""))
            || content.length() < 5) {
            ToastUtil.showToast(getActivity(), getString(R.string.input_post_content));
            return;
        }
        Response.Listener<Result> l = new Response.Listener<Result>() {
            @Override
            public void onResponse(Result response) {
                if (isInvalid())return;
                // Any result code other than 200 leaves the screen open with no message; request
                // errors go to the inherited errorListener.
                if (response.getResultCode() == 200) {
                    ToastUtil.showToast(getActivity(), getString(R.string.post_post_success));
                    getActivity().finish();
                }
            }
        };
        // Unlike the comment and answer paths, login here is judged by the stored userInfo, and
        // only after the input passes validation.
        if (userInfo == null) {
            requireLogin();
            return;
        }
        AppManager.getInstance().getHttpHelper().addPost(userInfo.getUsername(), DeviceHelper.getUdid(Constant.Global_Context), fid, titleInput.getText().toString(), contentInput.getText().toString(), l, errorListener);
    }

    /**
     * Comments on the post held in postList. Login is checked first, using AppManager's cached
     * login array, whose first entry is sent as the user field. The content only needs one
     * non-space character, with no minimum length.
     */
    private void submitReply() {
        String content = contentInput.getText().toString();
        String[] cache_login = AppManager.getInstance().getLoginInfo();
        if (cache_login.length == 0) {
            requireLogin();
            return;
        }
        if (TextUtils.isEmpty(content.replace(" ",""))) {
            ToastUtil.showToast(getActivity(), getString(R.string.input_comment));
            return;
        }
        Response.Listener<PostInfo> l = new Response.Listener<PostInfo>() {
            @Override
            public void onResponse(PostInfo response) {
                if (isInvalid())return;
                if (response.getResultCode() == 200) {
                    ToastUtil.showToast(getActivity(), getString(R.string.post_reply_success));
                    Intent intent = new Intent();
                    intent.putExtra("postlist", response.getResult());
                    // Result code 10001, with the returned post data under "postlist", lets the
                    // launching screen refresh; the caller has to read these same code and key
                    // values.
                    getActivity().setResult(10001, intent);
                    getActivity().finish();
                } else {
                    // On failure, the server's result object is shown as text through its
                    // toString().
                    ToastUtil.showToast(getActivity(), response.getResult().toString());
                }
            }
        };

        AppManager.getInstance().getHttpHelper().addReply(cache_login[0],
                DeviceHelper.getUdid(Constant.Global_Context), postList.getAid(),
                contentInput.getText().toString(),
                l, errorListener);
    }

    /**
     * Same flow as submitReply, but it targets one comment. It sends the post id from getAid, the
     * comment id from getRid and the comment author's username. It also returns position, so the
     * caller can tell which list row to update.
     */
    private void submitCommentReply() {
        String content = contentInput.getText().toString();
        String[] cache_login = AppManager.getInstance().getLoginInfo();
        if (cache_login.length == 0) {
            requireLogin();
            return;
        }
        if (TextUtils.isEmpty(content.replace(" ",""))) {
            ToastUtil.showToast(getActivity(), getString(R.string.input_comment));
            return;
        }
        Response.Listener<PostInfo> l = new Response.Listener<PostInfo>() {
            @Override
            public void onResponse(PostInfo response) {
                if (isInvalid())return;
                if (response.getResultCode() == 200) {
                    ToastUtil.showToast(getActivity(), getString(R.string.comment_reply_success));
                    Intent intent = new Intent();
                    intent.putExtra("postlist", response.getResult());
                    intent.putExtra("position", position);
                    getActivity().setResult(10001, intent);
                    getActivity().finish();
                } else {
                    ToastUtil.showToast(getActivity(), response.getResult().toString());
                }
            }
        };
        AppManager.getInstance().getHttpHelper().addReplyToReply(cache_login[0], DeviceHelper.getUdid(Constant.Global_Context), postList.getAid(),
                postList.getRid(), contentInput.getText().toString(), postList.getUsername(),
                l, errorListener);
    }

    /**
     * Mirrors submitPost without a title. It applies the same five-character rule, checks login
     * through userInfo only after validation, and uses fid as the target. On success it finishes
     * without setting a result.
     */
    private void submitQuestion() {
        String content = contentInput.getText().toString();
        if (TextUtils.isEmpty(content.replace(" ",""))
                || content.length() < 5) {
            ToastUtil.showToast(getActivity(), getString(R.string.input_question_content));
            return;
        }
        Response.Listener<Result> l = new Response.Listener<Result>() {
            @Override
            public void onResponse(Result response) {
                if (isInvalid())return;
                if (response.getResultCode() == 200) {
                    ToastUtil.showToast(getActivity(), getString(R.string.question_success));
                    getActivity().finish();
                }
            }
        };
        if (userInfo == null) {
            requireLogin();
            return;
        }
        AppManager.getInstance().getHttpHelper().addPostQ(userInfo.getUsername(),
                DeviceHelper.getUdid(Constant.Global_Context), fid,
                contentInput.getText().toString(), l, errorListener);
    }

    /**
     * Checks login first, then requires non-blank content of raw length 5 or more. It then answers
     * the question identified by postList.getQid().
     */
    private void submitAnswer() {
        String content = contentInput.getText().toString();
        String[] cache_login = AppManager.getInstance().getLoginInfo();
        if (cache_login.length == 0) {
            requireLogin();
            return;
        }
        if (TextUtils.isEmpty(content.replace(" ",""))
                || content.length() < 5) {
            ToastUtil.showToast(getActivity(), getString(R.string.input_comment_five));
            return;
        }
        Response.Listener<PostInfo> l = new Response.Listener<PostInfo>() {
            @Override
            public void onResponse(PostInfo response) {
                if (isInvalid())return;
                if (response.getResultCode() == 200) {
                    ToastUtil.showToast(getActivity(), getString(R.string.question_answer_success));
                    Intent intent = new Intent();
                    intent.putExtra("postlist", response.getResult());
                    // Answers return 40001 rather than the 10001 used by comments, so a caller can
                    // tell the two result kinds apart; no position is sent here.
                    getActivity().setResult(40001, intent);
                    getActivity().finish();
                } else {
                    ToastUtil.showToast(getActivity(), response.getResult().toString());
                }
            }
        };
        AppManager.getInstance().getHttpHelper().addQuanziAnswer(cache_login[0],
                DeviceHelper.getUdid(Constant.Global_Context), postList.getQid(),
                contentInput.getText().toString(), l,errorListener);
    }

    /**
     * Like submitAnswer, but it answers an existing answer. It sends the answer id from getAnid,
     * the question id and that answer's author username, and returns position along with the 40001
     * result.
     */
    private void submitAppendAnswer() {
        String content = contentInput.getText().toString();
        String[] cache_login = AppManager.getInstance().getLoginInfo();
        if (cache_login.length == 0) {
            requireLogin();
            return;
        }
        // Measuring the editable directly gives the same count as content.length(), so the
        // five-character rule matches submitAnswer; only the toast text differs.
        if (TextUtils.isEmpty(content.replace(" ",""))
                || contentInput.getText().length() < 5) {
            ToastUtil.showToast(getActivity(), getString(R.string.input_right_format_answer));
            return;
        }
        Response.Listener<PostInfo> l = new Response.Listener<PostInfo>() {
            @Override
            public void onResponse(PostInfo response) {
                if (isInvalid())return;
                if (response.getResultCode() == 200) {
                    ToastUtil.showToast(getActivity(), getString(R.string.append_answer_success));
                    Intent intent = new Intent();
                    intent.putExtra("postlist", response.getResult());
                    intent.putExtra("position", position);
                    getActivity().setResult(40001, intent);
                    getActivity().finish();
                } else {
                    ToastUtil.showToast(getActivity(), response.getResult().toString());
                }
            }
        };
        AppManager.getInstance().getHttpHelper().addAnswerReply(cache_login[0], DeviceHelper.getUdid(Constant.Global_Context), postList.getAnid(),
                postList.getQid(), contentInput.getText().toString(), postList.getUsername(),
                l, errorListener);
    }
}
