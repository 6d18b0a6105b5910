/*
 * Shows one article's comment thread in a paged pull-to-refresh list and lets the user comment,
 * reply, collect, like and share it. The refresh base class drives paging through loadData,
 * refreshData and requestNextPage, and each of them calls loadReplies. On page 1 its response
 * clears the adapter, then onDataLoaded hands the list to onLoadData to append. One input bar
 * serves both article comments and replies: commentMode, selectedPost and replyPosition record
 * what the commit button sends. Every path that closes the bar after a send or tap clears the
 * text, hides the keyboard and turns the outer layout's click-to-hide off.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.adapter.CommentGroupAdapter;
import com.dorrevio.zhongyuzhongyi.constant.Constant;
import com.dorrevio.zhongyuzhongyi.http.ErrorRespone;
import com.dorrevio.zhongyuzhongyi.model.PostInfo;
import com.dorrevio.zhongyuzhongyi.model.PostList;
import com.dorrevio.zhongyuzhongyi.model.UserInfo;
import com.dorrevio.zhongyuzhongyi.model.ZixunClassResult;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.util.KeyboardHeightFixer;
import com.dorrevio.zhongyuzhongyi.util.ToastUtil;
import com.dorrevio.zhongyuzhongyi.widget.FontEditText;
import com.dorrevio.zhongyuzhongyi.widget.FontTextView;
import com.dorrevio.zhongyuzhongyi.widget.MyRelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ReplyListener so the adapter can send a reply tap on a comment row to onReply;
 * initData relies on the views that initContent assigns.
 */
public class ZixunVideoFragment extends BaseRefreshFragment implements View.OnClickListener, CommentGroupAdapter.ReplyListener{
    private ListView listView;
    private TextView emptyView;
    private LinearLayout shareLayout;
    private LinearLayout commentCountLayout;
    private LinearLayout collectLayout;
    private LinearLayout likeLayout;
    private ImageView collectImg;
    private ImageView likeImg;

    private FontTextView btnComment;
    private RelativeLayout llComment;
    private FontEditText etComment;
    private FontTextView btnPostComment;
    private MyRelativeLayout rl;
    private TextView viewBg;

    private ZixunClassResult.ZixunList article;
    private CommentGroupAdapter adapter;

    /**
     * Stays 0 until the input bar is first opened, and the commit case sends nothing while it is
     * 0.
     */
    private int commentMode = 0; // 1-文章评论 2-回复评论

    private PostList selectedPost;
    /**
     * Index into the adapter's groups of the comment being replied to; -1 means none, so a
     * successful reply then adds nothing to the list.
     */
    private int replyPosition = -1;

    /**
     * Each element of the page's list is added as a group after the existing ones, so page 1
     * depends on loadReplies having cleared the adapter first.
     */
    @Override
    protected void onLoadData(List data) {
        adapter.addGroups(data);
    }

    /**
     * Refresh, first load and next page all call the same request; which page it asks for comes
     * from the base class's page field.
     */
    @Override
    protected void refreshData() {
        loadReplies();
    }

    @Override
    protected void loadData() {
        loadReplies();
    }

    @Override
    protected void requestNextPage() {
        loadReplies();
    }

    /**
     * Empty because initContent hides the toolbar.
     */
    @Override
    protected String getTitleText() {
        return "";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_zixun_video;
    }

    /**
     * Opens the input bar in reply mode and stores the target post and its group index, which
     * replyToComment and its response read later.
     */
    @Override
    public void onReply(PostList selectedPost, int position) {
        commentMode = 2;
        llComment.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().getApplicationContext().INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's state, so this shows it when it was hidden as the
        // bar opened.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        etComment.requestFocus();

        this.selectedPost = selectedPost;
        replyPosition = position;

        // With click-to-hide on, a tap on the outer layout reaches the HideListener set in
        // initData, which closes the bar.
        rl.setClickToHide(true);
    }

    @Override
    protected void initContent(LayoutInflater inflater, View rootParent) {
        hideToolbar();
        KeyboardHeightFixer.attach(getActivity().findViewById(android.R.id.content));

        // Without arguments or a "webdata" article this returns before any view is looked up, so
        // every view field stays null.
        if (getArguments() == null) return;
        article = (ZixunClassResult.ZixunList)getArguments().getSerializable("webdata");
        if (article == null) return;

        listView = (ListView) rootParent.findViewById(R.id.listView);
        emptyView = (TextView) rootParent.findViewById(R.id.empty_view);
        emptyView.setVisibility(View.VISIBLE);
        // The list now shows or hides emptyView itself according to whether the adapter has rows.
        listView.setEmptyView(emptyView);

        btnComment = (FontTextView) rootParent.findViewById(R.id.comment);

        shareLayout = (LinearLayout) rootParent.findViewById(R.id.img_share);
        commentCountLayout = (LinearLayout) rootParent.findViewById(R.id.img_comment);
        collectLayout = (LinearLayout) rootParent.findViewById(R.id.img_collect);
        likeLayout = (LinearLayout) rootParent.findViewById(R.id.img_hit);

        collectImg = (ImageView) rootParent.findViewById(R.id.collect);
        likeImg = (ImageView) rootParent.findViewById(R.id.hit);

        llComment = (RelativeLayout) rootParent.findViewById(R.id.ll_comment);
        etComment = (FontEditText) rootParent.findViewById(R.id.et_comment);
        btnPostComment = (FontTextView) rootParent.findViewById(R.id.commit);

        // Taken from the host activity's view tree rather than rootParent, so this layout belongs
        // to the activity.
        rl = (MyRelativeLayout) getActivity().findViewById(R.id.myrl);
        viewBg = (TextView) rootParent.findViewById(R.id.view_bg);

        adapter = new CommentGroupAdapter(getActivity());
        adapter.setReplyListener(this);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        super.initData();
        btnComment.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        commentCountLayout.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        likeLayout.setOnClickListener(this);
        btnPostComment.setOnClickListener(this);
        viewBg.setOnClickListener(this);

        // Acts only when the bar is open, then sets click-to-hide back to false to match the true
        // set when the bar was opened.
        rl.setOnClickListener(new MyRelativeLayout.HideListener() {
            @Override
            public void onHide() {
                if (llComment.getVisibility() == View.VISIBLE) {
                    etComment.setText("");
                    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(getActivity().getApplicationContext().INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etComment.getWindowToken(), 2);
                    llComment.setVisibility(View.GONE);

                    rl.setClickToHide(false);
                }
            }
        });

        etComment.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Back is handled on key release while the bar is open; returning true consumes
                // the key so it goes no further.
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP &&
                        llComment.getVisibility() == View.VISIBLE) {
                    etComment.setText("");
                    llComment.setVisibility(View.GONE);
                    return true;
                }
                return false;
            }
        });

        // Paging through the base class starts only after the listeners above are in place.
        setupLoadMore();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Read again on each resume so that a name changed in EditDataFragment, opened by the send
        // methods, is seen on return.
        userInfo = (UserInfo)prefs.readObject2(getActivity(), "userinfos");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Same closing steps as the HideListener in initData: clear the text, hide the
            // keyboard and the bar, turn click-to-hide off.
            case R.id.view_bg:
                if (llComment.getVisibility() == View.VISIBLE) {
                    etComment.setText("");
                    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(getActivity().getApplicationContext().INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etComment.getWindowToken(), 2);
                    llComment.setVisibility(View.GONE);

                    rl.setClickToHide(false);
                }
                break;
            case R.id.img_share: {
                // Sharing waits for the storage permissions. The share board opens from
                // onPermissionsGranted, or from onPermissionsDenied on a denial, since sharing a
                // web link needs no storage.
                String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
                requestPermissionsWithMessage(permissions, getString(R.string.phone_state_permission_not_write));
                break;
            }
            // Scrolls to the first comment when the list has rows; with no rows it shows a toast.
            case R.id.img_comment:
                if (adapter.getCount() > 0) {
                    listView.setSelection(0);
                } else {
                    ToastUtil.showToast(getActivity(), getString(R.string.no_comment));
                }
                break;
            case R.id.img_collect:
                collectArticle();
                break;
            case R.id.img_hit:
                // Only the icon changes here; no request is sent.
                likeImg.setImageResource(R.mipmap.zixun_liked);
                break;

            // Opens the bar in article-comment mode; the same steps as onReply but with mode 1 and
            // no target post.
            case R.id.comment:
                commentMode = 1;
                llComment.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(getActivity().getApplicationContext().INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                etComment.requestFocus();

                rl.setClickToHide(true);
                break;

            case R.id.commit: {
                // Only spaces are stripped for this check, so text of nothing but spaces is
                // refused, while the unstripped text is what gets sent.
                if (TextUtils.isEmpty(etComment.getText().toString().replaceAll(" ", ""))) {
                    ToastUtil.showToast(getActivity(), getString(R.string.input_comment));
                    return;
                }
                if (commentMode == 1) {
                    postComment();
                } else if (commentMode == 2) {
                    replyToComment();
                }
                break;
            }
        }
    }

    /**
     * Skipped when isInvalid() is true. An empty login array means logged out and opens the login
     * screen; otherwise its first element is the user token.
     */
    private void collectArticle() {
        if (isInvalid()) return;

        String[] loginInfo = AppManager.getInstance().getLoginInfo();
        if (loginInfo.length == 0) {
            CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
            return;
        }
        String userToken = loginInfo[0];

        String deviceId = DeviceHelper.getUdid(getActivity());
        Response.Listener<ErrorRespone> listener = new Response.Listener<ErrorRespone>() {
            public void onResponse(ErrorRespone errorRespone) {
                // Only code 200 changes the icon and shows a toast; other codes give no feedback,
                // and request errors go to errorListener2.
                if (errorRespone.getResultCode() == 200) {
                    collectImg.setImageResource(R.mipmap.zixun_collected);
                    ToastUtil.showToast(getActivity(), "收藏成功");
                }
            }
        };
        AppManager.getInstance().getHttpHelper().collectItem(userToken, deviceId, article.getAid(), listener, errorListener2);
    }

    private UserInfo userInfo;

    // 发表评论
    private void postComment() {
        String[] loginInfo = AppManager.getInstance().getLoginInfo();
        if (loginInfo.length == 0) {
            CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
            return;
        }

        if (TextUtils.isEmpty(userInfo.getTruename())
                || userInfo.getTruename().equals(userInfo.getUsername())) {
            ToastUtil.showToast(getActivity(), getString(R.string.jump_my_tips));
            CreateFragmentActivity.start(getActivity(), EditDataFragment.class, null);
            return;
        }

        Response.Listener<PostInfo> listener = new Response.Listener<PostInfo>() {
            public void onResponse(PostInfo postInfo) {
                if (isInvalid()) return;

                if (postInfo.getResultCode() == 200) {
                    ToastUtil.showToast(getActivity(), getString(R.string.comment_success));
                    etComment.setText("");
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().getApplicationContext().INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etComment.getWindowToken(), 2);
                    llComment.setVisibility(View.GONE);

                    rl.setClickToHide(false);

                    PostList comment = postInfo.getResult();

                    // The page size is 7, as in loadReplies. With 14 groups, 14 % 7 == 0, so the
                    // comment is appended only if the footer reads no_more. With 9 or 0 groups the
                    // else branch appends it at once.
                    int cnt = adapter.getGroups().size();
                    // a full page may have more pages after it; only append once there is no more
                    if (cnt > 0 && cnt % 7 == 0) {
                        // A null footer text returns without appending, though the bar has already
                        // been closed and cleared.
                        if (refreshLayout.getBottomText() == null) return;
                        if (refreshLayout.getBottomText().equals(getString(R.string.no_more))) {
                            List<PostList> group = new ArrayList<>();
                            group.add(comment);
                            adapter.getGroups().add(group);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        List<PostList> group = new ArrayList<>();
                        group.add(comment);
                        adapter.getGroups().add(group);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // On a non-200 code the toast shows the result's toString().
                    ToastUtil.showToast(getActivity(), postInfo.getResult().toString());
                }
            }
        };
        AppManager.getInstance().getHttpHelper().addArticleReply(loginInfo[0], DeviceHelper.getUdid(Constant.Global_Context),
                article.getAid(), etComment.getText().toString(), listener, errorListener2);
    }

    // 回复评论
    private void replyToComment() {
        String[] loginInfo = AppManager.getInstance().getLoginInfo();
        if (loginInfo.length == 0) {
            CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
            return;
        }

        if (TextUtils.isEmpty(userInfo.getTruename())
                || userInfo.getTruename().equals(userInfo.getUsername())) {
            ToastUtil.showToast(getActivity(), getString(R.string.jump_my_tips));
            CreateFragmentActivity.start(getActivity(), EditDataFragment.class, null);
            return;
        }

        Response.Listener<PostInfo> listener = new Response.Listener<PostInfo>() {
            public void onResponse(PostInfo replyInfo) {
                if (isInvalid()) return;

                if (replyInfo.getResultCode() == 200) {
                    ToastUtil.showToast(getActivity(), getString(R.string.comment_reply_success));
                    etComment.setText("");
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().getApplicationContext().INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etComment.getWindowToken(), 2);
                    llComment.setVisibility(View.GONE);

                    rl.setClickToHide(false);

                    PostList reply = replyInfo.getResult();

                    // A group holds a comment followed by its replies. The reply is added only
                    // while the group has 1 or 2 entries, so a group of 3 stays at 3, but the list
                    // is still refreshed.
                    if (replyPosition != -1) {
                        List<PostList> group = (List) adapter.getGroups().get(replyPosition);
                        int count = group.size();
                        if (count == 1 || count == 2)
                            group.add(reply);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtil.showToast(getActivity(), replyInfo.getResult().toString());
                }
            }
        };

        String deviceId = DeviceHelper.getUdid(Constant.Global_Context);
        // The article id, reply id and username all come from the post stored by onReply, not from
        // the current article.
        AppManager.getInstance().getHttpHelper().addArticleReplyRs(loginInfo[0], deviceId, selectedPost.getAid(),
                selectedPost.getRid(), etComment.getText().toString(), selectedPost.getUsername(), listener, errorListener2);
    }

    // 获取评论及子评论
    private void loadReplies() {
        String[] loginInfo = AppManager.getInstance().getLoginInfo();
        String userToken = "";
        if (loginInfo.length > 0) {
            userToken = loginInfo[0];
        }
        Response.Listener<PostInfo> listener = new Response.Listener<PostInfo>() {
            public void onResponse(PostInfo replyInfo) {
                if (isInvalid()) return;

                if (replyInfo.getResultCode() == 200) {
                    // Clearing only on page 1 makes a refresh replace the list, while later pages
                    // add to it; non-200 responses leave the list as it is.
                    if (page == 1)
                        adapter.clearGroups();
                    onDataLoaded(replyInfo.getReplylist());
                }
            }
        };
        String deviceId = DeviceHelper.getUdid(Constant.Global_Context);
        AppManager.getInstance().getHttpHelper().fetchArticleContent(userToken, deviceId, article.getAid(),
                String.valueOf(page), "7", listener, errorListener2);
    }

    /**
     * Each callback that shows a toast first checks isInvalid(), so no toast is shown once that
     * check fails; onStart shows nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            String name = share_media.getName();
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            if (isInvalid()) return;

            ToastUtil.showToast(getActivity(), share_media.getName() + getString(R.string.share_success));
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            if (isInvalid()) return;

            ToastUtil.showToast(getActivity(), share_media.getName() + getString(R.string.share_fail));
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            if (isInvalid()) return;

            ToastUtil.showToast(getActivity(), getString(R.string.share_cancel));
        }
    };

    /**
     * The thumbnail comes from a bundled drawable and the description is set to the title. Tapping
     * a platform on the board starts a second ShareAction for just that platform, reporting to
     * shareListener.
     */
    public void shareUrl(String url, String title, String imgUrl, String desc) {

        UMImage image = new UMImage(getActivity(), R.drawable.share_icon);
        UMWeb web = new UMWeb(url);
        web.setTitle(title);//标题
        web.setThumb(image);  //缩略图
        web.setDescription(title);//描述

        ShareBoardConfig config = new ShareBoardConfig();
        config.setShareboardBackgroundColor(getResources().getColor(R.color.color_search));
        config.setTitleVisibility(false);
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);
        config.setCancelButtonText(getString(R.string.cancel));

        new ShareAction(getActivity()).setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ,
                SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.DINGTALK).setShareboardclickCallback(new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                new ShareAction(getActivity()).withMedia(web)
                        .setPlatform(share_media)
                        .setCallback(shareListener)
                        .share();
            }
        }).open(config);
    }

    @Override
    public void onPermissionsGranted() {
        super.onPermissionsGranted();
        // The share parameter is added with "&", so the article URL is expected to already carry a
        // query string.
        shareUrl(article.getUrl() + "&share=1",
                article.getTitle(), "http://f1.sharesdk.cn/imgs/2014/02/26/owWpLZo_638x960.jpg", article.getTitle());
    }

    @Override
    public void onPermissionsDenied() {
        // Runs the base class's denial handling first, then goes on exactly as if the permissions
        // were granted.
        super.onPermissionsDenied();
        onPermissionsGranted();
    }
}
