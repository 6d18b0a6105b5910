/*
 * Comment and reply entry screen for an article. getLayoutId reads the "type" argument and picks
 * one of three modes: comment, secondcomment or detailsecondcomment. Depending on the mode it
 * loads the article id or the parent PostList. The commit button's onClick checks the text and
 * calls the submit method for the mode. Each submit method checks for a login and posts through
 * the app's HTTP helper; on result code 200 it hands the new post back to the opener with
 * setResult and closes the activity, while other codes show the server's result as a toast.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Response;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.constant.Constant;
import com.dorrevio.zhongyuzhongyi.model.PostInfo;
import com.dorrevio.zhongyuzhongyi.model.PostList;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.util.ToastUtil;

public class NewZiXunCommentFragment extends BaseFragment implements View.OnClickListener{

    private String aid;
    private EditText commentInput;
    private Button commitButton;
    private String type;
    /**
     * Stays -1 unless the secondcomment mode supplies a position, which is sent back with the
     * 20001 result.
     */
    private int position=-1;
    /**
     * Parent reply, filled only in the two reply modes; it stays null in comment mode.
     */
    private PostList postList;
    /**
     * Posts a top-level comment on article aid. An empty login array calls requireLogin instead;
     * otherwise loginInfo[0] and the device id are sent with the text.
     */
    private void submitComment() {
        String[] loginInfo = AppManager.getInstance().getLoginInfo();
        if(loginInfo.length == 0){
            requireLogin();
            return;
        }
        Response.Listener<PostInfo> listener = new Response.Listener<PostInfo>()
        {
            @Override
            public void onResponse(PostInfo postInfo)
            {
                if(isInvalid()){
                    return;
                }
                if(postInfo.getResultCode() == 200){
                    ToastUtil.showToast(getActivity(),getString(R.string.comment_success));
                    Intent intent = new Intent();
                    intent.putExtra("postlist",postInfo.getResult());
                    // Result code 10001 marks a new top-level comment; the PostInfo result goes in
                    // the postlist extra.
                    getActivity().setResult(10001,intent);
                    getActivity().finish();
                }else {
                    ToastUtil.showToast(getActivity(), postInfo.getResult().toString());
                }

            }
        };

        AppManager.getInstance().getHttpHelper().addArticleReply(loginInfo[0], DeviceHelper.getUdid(Constant.Global_Context),
                aid,
                commentInput.getText().toString(),
                listener, errorListener);
    }

    /**
     * Replies to the postList entry from the detail screen, using its aid, rid and username as the
     * reply target.
     */
    private void submitDetailReply() {
        String[] loginInfo = AppManager.getInstance().getLoginInfo();
        if(loginInfo.length == 0){
            requireLogin();
            return;
        }
        Response.Listener<PostInfo> listener = new Response.Listener<PostInfo>()
        {
            @Override
            public void onResponse(PostInfo postInfo)
            {
                if(isInvalid()){
                    return;
                }
                if(postInfo.getResultCode() == 200){
                    ToastUtil.showToast(getActivity(),getString(R.string.comment_reply_success));
                    Intent intent = new Intent();
                    intent.putExtra("postlist",postInfo.getResult());
                    // The opener must check NewZixunSecondCommentFragment.RESULT_REPLY for this
                    // reply result.
                    getActivity().setResult(NewZixunSecondCommentFragment.RESULT_REPLY,intent);
                    getActivity().finish();
                }else {
                    ToastUtil.showToast(getActivity(), postInfo.getResult().toString());
                }

            }
        };

        AppManager.getInstance().getHttpHelper().addArticleReplyRs(loginInfo[0], DeviceHelper.getUdid(Constant.Global_Context),
                postList.getAid(),
                postList.getRid(),
                commentInput.getText().toString(),
                postList.getUsername(),
                listener, errorListener);
    }

    /**
     * Sends the same request as submitDetailReply. Only the result differs: code 20001 plus the
     * position argument that came in.
     */
    private void submitSecondReply(){
        String[] loginInfo = AppManager.getInstance().getLoginInfo();
        if(loginInfo.length == 0){
            requireLogin();
            return;
        }
        Response.Listener<PostInfo> listener = new Response.Listener<PostInfo>()
        {
            @Override
            public void onResponse(PostInfo postInfo)
            {
                if(isInvalid()){
                    return;
                }
                if(postInfo.getResultCode() == 200){
                    ToastUtil.showToast(getActivity(),getString(R.string.comment_reply_success));
                    Intent intent = new Intent();
                    intent.putExtra("postlist",postInfo.getResult());
                    intent.putExtra("position",position);
                    getActivity().setResult(20001,intent);
                    getActivity().finish();
                }else {
                    ToastUtil.showToast(getActivity(), postInfo.getResult().toString());
                }

            }
        };

        AppManager.getInstance().getHttpHelper().addArticleReplyRs(loginInfo[0], DeviceHelper.getUdid(Constant.Global_Context),
                postList.getAid(),
                postList.getRid(),
                commentInput.getText().toString(),
                postList.getUsername(),
                listener, errorListener);
    }

    /**
     * Reads the mode arguments as a side effect of supplying the layout. A missing type throws
     * NullPointerException on equals, and an unknown type leaves aid and postList unset, so
     * onClick then submits nothing.
     */
    @Override
    protected int getLayoutId(){
        type = getArguments().getString("type");
        if(type.equals("comment")){
            aid = getArguments().getString("aid");
        }else if(type.equals("secondcomment")){
            position = getArguments().getInt("position");
            postList = (PostList)getArguments().getSerializable("postlist");
        }else if(type.equals("detailsecondcomment")){
            postList = (PostList)getArguments().getSerializable("postlist");
        }

        return R.layout.fragment_newzixun_comment;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.comments);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.commit:
                // Rejects text that is empty once spaces are removed, then text under five
                // characters with its spaces counted: "ab c" (4) is refused, while "a b c" (5)
                // passes.
                if(TextUtils.isEmpty(commentInput.getText().toString().replaceAll(" ", ""))){
                    ToastUtil.showToast(getActivity(),getString(R.string.input_comment));
                    return;
                }
                if(commentInput.getText().toString().length()<5){
                    ToastUtil.showToast(getActivity(),getString(R.string.input_comment_five));
                    return;
                }
                // Dispatches on the mode read in getLayoutId.
                if(type.equals("comment")){
                    submitComment();
                }else if(type.equals("secondcomment")){
                    submitSecondReply();
                }else if(type.equals("detailsecondcomment")){
                    submitDetailReply();
                }
                break;
        }
    }

    @Override
    protected void initViews() {

    }

    /**
     * Uses commitButton, so bindViews must have run before this.
     */
    @Override
    protected void initData() {
        commitButton.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {

    }

    /**
     * Binds the comment input and the commit button from the inflated layout.
     */
    @Override
    protected void bindViews(LayoutInflater inflater, View view) {
        commentInput = (EditText) view.findViewById(R.id.content);
        commitButton = (Button) view.findViewById(R.id.commit);
    }
}
