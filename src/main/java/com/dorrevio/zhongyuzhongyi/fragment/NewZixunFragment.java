/*
 * Shows one article in a WebView that sits as the header row of a ListView, with the article's
 * comment groups listed below it. initContent wires the list, adapter, scroll listener, WebView
 * clients and a JavaScript bridge registered as "AndroidWebView", then loads the article URL. When
 * a page finishes, onPageFinished fetches the comments and injects a script; the script reports
 * the subtitle position, a name and an image URL back through the bridge, and uiHandler applies
 * them on the UI thread. The scroll listener uses the reported offsets to fade the title bar and
 * to show or hide the progress button. A bottom bar posts either a new comment or a reply, chosen
 * by commentMode, and links or banners tapped inside the page open other screens, including nested
 * instances of this fragment.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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
import com.dorrevio.zhongyuzhongyi.activity.BianqueShopActivity;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.activity.GoodsDetailActivity;
import com.dorrevio.zhongyuzhongyi.activity.MainActivity;
import com.dorrevio.zhongyuzhongyi.activity.ViewPagerParallax;
import com.dorrevio.zhongyuzhongyi.activity.ZiXunActivity;
import com.dorrevio.zhongyuzhongyi.adapter.CommentGroupAdapter;
import com.dorrevio.zhongyuzhongyi.constant.Constant;
import com.dorrevio.zhongyuzhongyi.http.ErrorRespone;
import com.dorrevio.zhongyuzhongyi.model.Banners;
import com.dorrevio.zhongyuzhongyi.model.FaceOne;
import com.dorrevio.zhongyuzhongyi.model.PostInfo;
import com.dorrevio.zhongyuzhongyi.model.PostList;
import com.dorrevio.zhongyuzhongyi.model.SignResponse;
import com.dorrevio.zhongyuzhongyi.model.UserInfo;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;
import com.dorrevio.zhongyuzhongyi.model.VideoInfoOne;
import com.dorrevio.zhongyuzhongyi.model.VideoInfosResponse;
import com.dorrevio.zhongyuzhongyi.model.ZixunClassResult;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.util.KeyboardHeightFixer;
import com.dorrevio.zhongyuzhongyi.util.ToastUtil;
import com.dorrevio.zhongyuzhongyi.widget.CircleImageView;
import com.dorrevio.zhongyuzhongyi.widget.FontEditText;
import com.dorrevio.zhongyuzhongyi.widget.FontTextView;
import com.dorrevio.zhongyuzhongyi.widget.MyRelativeLayout;
import com.dorrevio.zhongyuzhongyi.widget.RoundProgressBar;
import com.dorrevio.zhongyuzhongyi.widget.VerticalSwipeRefreshLayout;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class NewZixunFragment extends BaseRefreshFragment implements View.OnClickListener,
        CommentGroupAdapter.ReplyListener {
    /**
     * Keys for Bundle arguments and Intent extras; newInstance stores the article under
     * KEY_WEBDATA and initContent reads it back with the same key, so the two must stay in step.
     */
    public static final String KEY_WEBDATA = "webdata";
    public static final String KEY_POSITION = "position";
    public static final String KEY_TYPE = "type";
    public static final String KEY_AID = "aid";
    public static final int MSG_SCROLL_TOP = 1000;
    public static final int MSG_SCROLL_BOTTOM = 10001;

    public static final int REQUEST_CODE_CALL = 2000;
    public static final int REQUEST_CODE_PHONE_STATE = 20001;
    /**
     * Last URL the WebView tried to open. shouldOverrideUrlLoading sets it before anything else,
     * and dialPhone parses it as the dial intent's data, so a tel: link must pass through there
     * before dialPhone runs.
     */
    private String currentUrl;
    /**
     * Baseline for the scroll listener: the top pixel offset of the first visible list row and
     * that row's position, both recorded at the previous scroll event.
     */
    private int lastScrollTop;
    private int lastHeaderPosition;
    /**
     * Index into the adapter's groups, set by onReply; submitReply adds the new reply locally only
     * when this is not -1.
     */
    private int replyPosition = -1;
    private int commentMode = 0;    // 评论模式，0->无，1->直接评论，2-> 回复评论
    private ZixunClassResult.ZixunList article;
    /**
     * Read from preferences in each onResume; submitComment and submitReply use its truename and
     * username to decide whether the user may post.
     */
    private UserInfo userInfo;
    /**
     * Comment being replied to; submitReply sends its aid, rid and username with the reply text.
     */
    private PostList replyTarget;
    /**
     * Holds the comment groups. Groups built in this class are lists of PostList whose first entry
     * is a comment, with replies appended after it.
     */
    private CommentGroupAdapter commentAdapter;
    private boolean pageLoaded = true;      // 首次页面加载完成前为 true
    /**
     * Pixel offsets of the page subtitle, reported by the injected script through setlocation.
     * Both stay 0 until then, and the scroll listener does nothing while their difference is 0.
     */
    private int headerMinOffset = 0;
    private int headerMaxOffset = 0;
    /**
     * Pixel values computed in initContent from 9dp and 18dp; topMarginPx plus the status bar
     * height becomes the collect button's top margin on KitKat and later.
     */
    private int topMarginPx = 0;
    private int iconSizePx = 0;
    private RoundProgressBar progressBar;
    private LinearLayout shareLayout;
    private LinearLayout commentEntryLayout;
    private LinearLayout collectLayout;
    private LinearLayout hitLayout;
    private ImageView collectIcon;
    private ImageView hitIcon;

    private RelativeLayout commentLayout;
    private FontEditText commentInput;
    private FontTextView commentButton;
    private FontTextView commitButton;
    private MyRelativeLayout clickHideLayout;
    private View headerView;
    private WebView webView;
    private ListView listView;
    private TextView emptyView2;

    private CircleImageView avatarView;
    private FontTextView titleView;
    private RelativeLayout topLayout;
    private LinearLayout topTitleBar;
    private TextView collectText;
    private RelativeLayout collectButtonLayout;

    /**
     * Share SDK callbacks that report the outcome as a toast. Each of the three toast callbacks
     * returns early when isInvalid() is true, so no toast is built with getActivity() or
     * getString() at that point.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            if (isInvalid())
                return;
            ToastUtil.showToast(getActivity(), platform.getName() + getString(R.string.share_success));
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (isInvalid())
                return;
            ToastUtil.showToast(getActivity(), platform.getName() + getString(R.string.share_fail));

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            if (isInvalid())
                return;
            ToastUtil.showToast(getActivity(), getString(R.string.share_cancel));
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {

            share_media.getName();
        }
    };

    /**
     * Applies values sent by the JavaScript bridge, whose methods are called on a WebView
     * background thread rather than the UI thread. new Handler() binds to the looper of the thread
     * that constructs the fragment, normally the main thread. what 1 carries an image URL under
     * "url", and what 2 a title under "name".
     */
    protected Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isInvalid())
                return;
            switch (msg.what) {
                case 1:
                    String url = msg.getData().getString("url");
                    // Glide shows icon_error while loading and also when the load fails, and
                    // dontAnimate skips the crossfade into the avatar view.
                    Glide.with(getActivity())
                            .load(url)
                            .placeholder(R.drawable.icon_error)
                            .error(R.drawable.icon_error)
                            .dontAnimate()
                            .into(avatarView);
                    break;
                case 2:
                    String name = msg.getData().getString("name");
                    titleView.setText(name);
                    break;
            }
        }
    };

    /**
     * Dials at once when CALL_PHONE is already granted. Otherwise it asks for the permission,
     * first showing an explanation dialog when the system says a rationale is due. Cancelling that
     * dialog does nothing, and a later grant is handled in onRequestPermissionsResult.
     */
    @SuppressLint("NewApi")
    private void requestCallPermission() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE)) {
                new AlertDialog.Builder(getActivity())
                        .setMessage(getString(R.string.phone_state))
                        .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestCallPhonePermission();
                            }
                        })
                        .setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();
            } else {
                requestCallPhonePermission();
            }

        } else {
            dialPhone();
        }
    }

    /**
     * Marks the current article as collected on the server and updates the collect button to its
     * collected text and icon on result code 200; other codes change nothing.
     */
    private void collectArticle() {
        if (isInvalid())
            return;
        String[] loginInfo = AppManager.getInstance().getLoginInfo();
        // An empty login array means no user is signed in, so the login screen opens and no
        // request is sent.
        if (loginInfo.length == 0) {
            CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
            return;
        }
        String username = loginInfo[0];
        String udid = DeviceHelper.getUdid(getActivity());
        Response.Listener<ErrorRespone> listener = new Response.Listener<ErrorRespone>() {
            @Override
            public void onResponse(ErrorRespone response) {
                if (response.getResultCode() == 200) {
                    collectText.setText("已收藏");
                    collectIcon.setImageResource(R.mipmap.zixun_collected);
                    ToastUtil.showToast(getActivity(), "收藏成功");
                }
            }
        };
        // The request carries the first login entry as the username, the device id and the article
        // aid; failures go to errorListener2 from the base class.
        AppManager.getInstance().getHttpHelper().collectItem(username,
                udid,
                article.getAid(),
                listener,
                errorListener2);
    }

    /**
     * Posts commentInput's text as a top-level comment on the article. On success it clears and
     * hides the input, hides the keyboard and adds the comment to the list when the paging state
     * allows it.
     */
    private void submitComment() {
        String[] loginInfo = AppManager.getInstance().getLoginInfo();
        if (loginInfo.length == 0) {
            CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
            return;
        }
        // A blank true name, or one equal to the username, counts as no real name set. The user is
        // sent to the profile editor instead and nothing is posted.
        if (TextUtils.isEmpty(userInfo.getTruename()) || userInfo.getTruename().equals(userInfo.getUsername())) {
            ToastUtil.showToast(getActivity(), getString(R.string.jump_my_tips));
            CreateFragmentActivity.start(getActivity(), EditDataFragment.class, null);
            return;
        }
        Response.Listener<PostInfo> listener = new Response.Listener<PostInfo>() {
            @Override
            public void onResponse(PostInfo result) {
                if (isInvalid())
                    return;
                if (result.getResultCode() == 200) {
                    ToastUtil.showToast(getActivity(), getString(R.string.comment_success));
                    commentInput.setText("");
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(commentInput.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    commentLayout.setVisibility(View.GONE);
                    clickHideLayout.setClickToHide(false);
                    PostList newComment = result.getResult();
                    // Comments are fetched in pages of 7 groups. If the group count is a nonzero
                    // multiple of 7, for example 14, more pages may be pending, so the new comment
                    // is added only when the bottom text already reads no_more; otherwise it is
                    // not added here. With 5 groups, 5 % 7 is not 0 and the comment is added at
                    // once as a one-element group.
                    if (commentAdapter.getGroups().size() > 0 && commentAdapter.getGroups().size() % 7 == 0) {
                        // With no bottom text yet the paging state is unknown, so the method stops
                        // after the input is already hidden.
                        if (refreshLayout.getBottomText() == null) {
                            return;
                        }
                        if (refreshLayout.getBottomText().equals(getString(R.string.no_more))) {
                            List<PostList> postGroup = new ArrayList<>();
                            postGroup.add(newComment);
                            commentAdapter.getGroups().add(postGroup);
                            commentAdapter.notifyDataSetChanged();
                        }
                    } else {
                        List<PostList> postGroup = new ArrayList<>();
                        postGroup.add(newComment);
                        commentAdapter.getGroups().add(postGroup);
                        commentAdapter.notifyDataSetChanged();
                    }
                } else {
                    // On a non-200 code the result object's text is shown as the error message.
                    ToastUtil.showToast(getActivity(), result.getResult().toString());
                }
            }
        };
        AppManager.getInstance().getHttpHelper().addArticleReply(loginInfo[0],
                DeviceHelper.getUdid(Constant.Global_Context),
                article.getAid(),
                commentInput.getText().toString(),
                listener,
                errorListener2);
    }

    /**
     * Posts commentInput's text as a reply to replyTarget, which onReply must set first. It clears
     * and hides the input on success, as submitComment does.
     */
    private void submitReply() {
        String[] loginInfo = AppManager.getInstance().getLoginInfo();
        if (loginInfo.length == 0) {
            CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
            return;
        }
        if (TextUtils.isEmpty(userInfo.getTruename()) || userInfo.getTruename().equals(userInfo.getUsername())) {
            ToastUtil.showToast(getActivity(), getString(R.string.jump_my_tips));
            CreateFragmentActivity.start(getActivity(), EditDataFragment.class, null);
            return;
        }
        Response.Listener<PostInfo> listener = new Response.Listener<PostInfo>() {
            @Override
            public void onResponse(PostInfo result) {
                if (isInvalid())
                    return;
                if (result.getResultCode() == 200) {
                    ToastUtil.showToast(getActivity(), getString(R.string.comment_reply_success));
                    commentInput.setText("");
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(commentInput.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    commentLayout.setVisibility(View.GONE);
                    clickHideLayout.setClickToHide(false);
                    PostList reply = result.getResult();
                    if (replyPosition != -1) {
                        // The group at replyPosition is taken as a list of PostList. The reply is
                        // appended only when the group holds one or two entries, so this path
                        // never grows a group beyond three. The list is refreshed even when
                        // nothing was added.
                        List<PostList> replyList = (List<PostList>) commentAdapter.getGroups().get(replyPosition);
                        if (replyList.size() == 1 || replyList.size() == 2) {
                            replyList.add(reply);
                        }
                        commentAdapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtil.showToast(getActivity(), result.getResult().toString());
                }
            }
        };
        // Sends the target comment's aid and rid along with its author's username, so the server
        // links the reply to that comment.
        AppManager.getInstance().getHttpHelper().addArticleReplyRs(loginInfo[0],
                DeviceHelper.getUdid(Constant.Global_Context),
                replyTarget.getAid(),
                replyTarget.getRid(),
                commentInput.getText().toString(),
                replyTarget.getUsername(),
                listener,
                errorListener2);
    }

    /**
     * Fetches one page of comments for the current article, using the inherited page counter and a
     * fixed page size of 7, which submitComment's modulo check relies on.
     */
    private void loadComments() {
        String[] loginInfo = AppManager.getInstance().getLoginInfo();
        // Without a login the request is sent with an empty username, so comments also load for
        // signed-out users.
        String username = loginInfo.length > 0 ? loginInfo[0] : "";
        Response.Listener<PostInfo> listener = new Response.Listener<PostInfo>() {
            @Override
            public void onResponse(PostInfo result) {
                if (isInvalid())
                    return;
                if (result.getResultCode() == 200) {
                    // Page 1 means a fresh load, so old groups are cleared before onDataLoaded
                    // hands the new reply list to the base class. Later pages are appended through
                    // onLoadData.
                    if (page == 1) {
                        commentAdapter.clearGroups();
                    }
                    onDataLoaded(result.getReplylist());
                }
            }
        };
        AppManager.getInstance().getHttpHelper().fetchArticleContent(username,
                DeviceHelper.getUdid(Constant.Global_Context),
                article.getAid(),
                String.valueOf(page),
                "7",
                listener,
                errorListener2);
    }

    /**
     * Fetches the sound list for a category id and opens AudioMainFragment with the returned sort
     * data under "videoinfo"; used for banners of type "song".
     */
    private void openAudioList(String ssortFid) {
        Response.Listener<VideoInfosResponse> listener = new Response.Listener<VideoInfosResponse>() {
            @Override
            public void onResponse(VideoInfosResponse result) {
                if (isInvalid())
                    return;
                if (result.getResultCode() == 200) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("videoinfo", result.getResult().getSort());
                    CreateFragmentActivity.start(getActivity(), AudioMainFragment.class, bundle);
                }
            }
        };
        AppManager.getInstance().getHttpHelper().fetchFidVideos(ssortFid, listener, errorListener2);
    }

    /**
     * Fetches a shop entry by id and opens GoodsInfoFragment with the first shop in the result; an
     * empty shop list on code 200 would fail at get(0).
     */
    private void openGoodsDetail(String shopId) {
        Response.Listener<SignResponse> listener = new Response.Listener<SignResponse>() {
            @Override
            public void onResponse(SignResponse result) {
                if (result.getResultCode() == 200) {
                    if (isInvalid())
                        return;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("SignResponse.ShopResult",
                            (Serializable) result.getShop().get(0));
                    CreateFragmentActivity.start(getActivity(), GoodsInfoFragment.class, bundle);
                }
            }
        };
        AppManager.getInstance().getHttpHelper().fetchShopTwo(shopId, listener, errorListener2);
    }

    /**
     * Fetches one notice by id and opens ZiXunActivity at position 0 with the notice as its web
     * data; used for banners of type "ms".
     */
    private void openMsPage(String bid) {
        Response.Listener<FaceOne> listener = new Response.Listener<FaceOne>() {
            @Override
            public void onResponse(FaceOne result) {
                if (result.getResultCode() == 200) {
                    if (isInvalid())
                        return;
                    Intent intent = new Intent(getActivity(), ZiXunActivity.class);
                    intent.putExtra(KEY_WEBDATA, result.getResult());
                    intent.putExtra(KEY_POSITION, 0);
                    getActivity().startActivity(intent);
                }
            }
        };
        AppManager.getInstance().getHttpHelper().fetchNotice1(bid, listener, errorListener2);
    }

    /**
     * Fetches a list for the given id and opens SkyInfoFragment with it under "videoinfo"; used
     * for banners of type "tx".
     */
    private void openTxPage(String fid) {
        Response.Listener<VideoInfoOne> listener = new Response.Listener<VideoInfoOne>() {
            @Override
            public void onResponse(VideoInfoOne result) {
                if (result.getResultCode() == 200) {
                    if (isInvalid())
                        return;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("videoinfo", result.getList());
                    CreateFragmentActivity.start(getActivity(), SkyInfoFragment.class, bundle);
                }
            }
        };
        AppManager.getInstance().getHttpHelper().fetchTxListThree(fid, listener, errorListener2);
    }

    /**
     * Fetches a list for the given id and opens ZiXunFragment at position 0. The literal keys
     * "webdata" and "position" have the same values as KEY_WEBDATA and KEY_POSITION.
     */
    private void openXtPage(String bid) {
        Response.Listener<FaceOne> listener = new Response.Listener<FaceOne>() {
            @Override
            public void onResponse(FaceOne result) {
                if (result.getResultCode() == 200) {
                    if (isInvalid())
                        return;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("webdata", result.getList());
                    bundle.putInt("position", 0);
                    CreateFragmentActivity.start(getActivity(), ZiXunFragment.class, bundle);
                }
            }
        };
        AppManager.getInstance().getHttpHelper().fetchXtListThree(bid, listener, errorListener2);
    }

    /**
     * Returns the top edge of the first visible row in pixels, which is 0 or negative as it
     * scrolls up. Returns 0 when the list or its first child is missing.
     */
    private int getListTopOffset() {
        if (listView == null || listView.getChildAt(0) == null)
            return 0;
        return listView.getChildAt(0).getTop();
    }

    /**
     * True when the first visible position is the same as at the previous scroll event, letting
     * the scroll listener compare pixel offsets within one row.
     */
    private boolean isHeaderPosition(int position) {
        return position == lastHeaderPosition;
    }

    /**
     * Builds an instance whose arguments carry the article under KEY_WEBDATA and the position
     * under KEY_POSITION; initContent reads only the article back.
     */
    public static NewZixunFragment newInstance(ZixunClassResult.ZixunList article, int position) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_WEBDATA, article);
        args.putInt(KEY_POSITION, position);
        NewZixunFragment fragment = new NewZixunFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in, and that needs no CALL_PHONE
     * permission. currentUrl must hold a tel: URI at this point.
     */
    private void dialPhone() {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse(currentUrl);
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * Adds the fragment on top of this one in the activity's R.id.content container, so this page
     * stays underneath and back returns to it. With 2 back stack entries the tag is "3" and the
     * fragment tag is "fragment_3".
     */
    public void addFragmentToBackStack(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        String tag = String.valueOf(getActivity().getSupportFragmentManager().getBackStackEntryCount() + 1);
        ft.add(R.id.content, fragment, "fragment_" + tag);
        ft.addToBackStack(tag);
        ft.commit();
    }

    /**
     * Drives what happens around page loads: fetches comments and injects the bridge script when a
     * page finishes, and routes link taps to the dialer or to a nested article fragment.
     */
    private class ArticlePageClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Comments are fetched on every finished page load, including the reload started by
            // refreshData.
            loadComments();
            // From here on, link taps open new fragments in shouldOverrideUrlLoading instead of
            // loading inside this WebView.
            pageLoaded = false;
            // The injected function looks for the first element with class g-subtitle. If it is
            // found, it sends that element's top and bottom, plus the text of the first b element,
            // to setlocation, and sends the src of a matching image to setImgUrl. If it is not
            // found, it retries every 100 ms.
            String js = "javascript:a(); function a(){if(document.getElementsByClassName(\'g-subtitle\')[0]!=null){window.AndroidWebView.setlocation(document.getElementsByClassName(\'g-subtitle\')[0].getBoundingClientRect().top,document.getElementsByClassName(\'g-subtitle\')[0].getBoundingClientRect().bottom,document.getElementsByTagName(\'b\')[0].innerText);window.AndroidWebView.setImgUrl(document.getElementsByClassName(\'img js-open-newsapp js-tid\')[0].src);}else{setTimeout(\'a()\',100);}}";
            view.loadUrl(js);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            error.toString();
            super.onReceivedError(view, request, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            currentUrl = url;
            if (url.startsWith("tel:")) {
                dialPhone();
                return true;
            }
            // After the first load, a URL without "aid=" is blocked and does nothing. A URL with
            // it opens a new fragment for that article.
            if (pageLoaded == false) {
                ZixunClassResult zixunClassResult = new ZixunClassResult();
                ZixunClassResult.ZixunList zixunList = zixunClassResult.new ZixunList();
                int index = url.indexOf("aid=");
                if (index < 0)
                    return true;
                // Splitting on ? and & isolates the query pairs. For "page?x=1&aid=42" the parts
                // are "page", "x=1" and "aid=42", so aid becomes "42". If "aid=" only appears
                // inside a longer name such as "said=5", no part starts with it and aid stays
                // empty.
                String[] params = url.split("[?&]");
                String aid = "";
                for (String s : params) {
                    if (s.startsWith("aid=")) {
                        aid = s.replace("aid=", "");
                        break;
                    }
                }
                // The new article carries only the URL and aid; its title stays unset, which
                // affects sharing from the nested page.
                zixunList.setUrl(url);
                zixunList.setAid(aid);
                NewZixunFragment fragment = NewZixunFragment.newInstance(zixunList, 0);
                addFragmentToBackStack(fragment);
                return true;
            }
            return false;
        }
    }

    private class ConsoleLogChromeClient extends WebChromeClient {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            switch (consoleMessage.messageLevel()) {
                case ERROR:
                    String data = consoleMessage.message() + " level=" + consoleMessage.messageLevel();
                    break;
            }
            return super.onConsoleMessage(consoleMessage);
        }
    }

    /**
     * Methods exposed to page scripts as window.AndroidWebView. They run on a WebView background
     * thread, and each checks isInvalid() before acting on the fragment.
     */
    private class ArticleJsBridge {
        private Context appContext;

        public ArticleJsBridge(Context context) {
            this.appContext = context;
        }

        /**
         * The page passes its banner list as a JSON array string, which Gson parses into Banners
         * objects. position must be a valid index into that list.
         */
        @JavascriptInterface
        public void bannerClick(String bnStr, int position) {
            Gson gson = new Gson();
            Type listType = new TypeToken<List<Banners>>() {
            }.getType();
            List<Banners> dataList = gson.fromJson(bnStr, listType);
            if (isInvalid())
                return;
            handleBannerClick(dataList, position);
        }

        /**
         * Opens the in-app search with the keyword from the page as a nested fragment on the back
         * stack.
         */
        @JavascriptInterface
        public void searchInApp(String keyword) {
            if (isInvalid())
                return;
            Fragment fragment = ZixunSearchFragment.newInstance(keyword);
            addFragmentToBackStack(fragment);
        }

        /**
         * Maps type codes 0, 1 and 2 to three share platforms and shares the current article
         * directly, without the share board; any other code is ignored.
         */
        @JavascriptInterface
        public void shareInApp(int type) {
            if (isInvalid())
                return;
            switch (type) {
                case 0:
                    shareToPlatform(SHARE_MEDIA.DINGTALK);
                    break;
                case 1:
                    shareToPlatform(SHARE_MEDIA.WEIXIN);
                    break;
                case 2:
                    shareToPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
                    break;
            }

        }

        /**
         * getBoundingClientRect returns CSS pixels, which are converted from dp to device pixels
         * for the scroll listener. For example, top 200 and bottom 240 at density 3 give 600 and
         * 720. The title is handed to uiHandler because views must be changed on the UI thread.
         */
        @JavascriptInterface
        public void setlocation(int top, int bottom, String name) {
            if (isInvalid())
                return;
            headerMinOffset = DeviceHelper.dpToPxIfActive(getActivity(), top);
            headerMaxOffset = DeviceHelper.dpToPxIfActive(getActivity(), bottom);
            Message msg = new Message();
            msg.what = 2;
            Bundle data = new Bundle();
            data.putString("name", name);
            msg.setData(data);
            uiHandler.sendMessage(msg);
        }

        /**
         * Posts the image URL to uiHandler, which loads it into the avatar view on the UI thread.
         */
        @JavascriptInterface
        public void setImgUrl(String url) {
            if (isInvalid())
                return;
            Message msg = new Message();
            msg.what = 1;
            Bundle data = new Bundle();
            data.putString("url", url);
            msg.setData(data);
            uiHandler.sendMessage(msg);
        }
    }

    /**
     * Code 14 is the one requestCallPhonePermission uses. The call is dialed only when the first
     * result is a grant, and an empty result array, as on an interrupted request, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 14) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                dialPhone();
            }
        }
    }

    private void requestCallPhonePermission() {
        requestPermissions(
                new String[]{Manifest.permission.CALL_PHONE},
                14
        );
    }

    /**
     * Left empty; loading starts from onPageFinished and from the refresh and paging hooks below.
     */
    @Override
    protected void loadData() {

    }

    /**
     * Routes a banner tap by its tkey. The tid field means something different for each type: a
     * category id, a sub-feature id for "bk", a page address for "url", or an id passed on to a
     * server fetch. Unknown types do nothing.
     */
    public void handleBannerClick(List<Banners> dataList, int position) {
        String type = dataList.get(position).getTkey();
        if (type.equals("kc")) {
            VideoInfo videoInfo = new VideoInfo();
            // The course id is stored as "fid|" plus the tid, and the tid is also the fid, for
            // example "fid|12" with fid "12".
            videoInfo.setAid("fid|" + dataList.get(position).getTid());
            videoInfo.setFid(dataList.get(position).getTid());
            videoInfo.setName(dataList.get(position).getTitle());
            Intent intent = new Intent(getActivity(), ViewPagerParallax.class);
            intent.putExtra("videoinfo", videoInfo);
            getActivity().startActivity(intent);
        } else if (type.equals("bk")) {
            String bkID = dataList.get(position).getTid();
            if (bkID.equals("1")) {       //签到
                // A stored login_id of "1" is treated as signed in; any other value sends the user
                // to log in first.
                if (prefs.getStringValue("login_id").equals("1")) {
                    CreateFragmentActivity.start(getActivity(), SignedFragment.class, null);
                } else {
                    CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
                }
            } else if (bkID.equals("2")) {
            } else if (bkID.equals("3")) {    //邀请朋友
                CreateFragmentActivity.start(getActivity(), InviteFragment.class, null);
            } else if (bkID.equals("4")) {    //积分
                CreateFragmentActivity.start(getActivity(), JifenFragment.class, null);
            } else if (bkID.equals("5")) {
                if (prefs.getStringValue("login_id").equals("1")) {
                    UserInfo user = AppManager.getInstance().getUserInfo();
                    Bundle bundle = new Bundle();
                    // Builds a page address that carries the user's true name, or the username
                    // when the true name is empty, plus the icon path and group id as query
                    // parameters. That address is passed to ZiXunInforFragment as its web data.
                    String udid = "https://wapi.edu-app.example/Webapp/Get-vip-test.html?username=" + (!user.getTruename().equals("") ? user.getTruename() : user.getUsername()) +
                            "&icon=https://wapi.edu-app.example/zy/" + user.getIcon() +
                            "&groupid=" + user.getGroupid();
                    bundle.putSerializable("webdata", udid);
                    CreateFragmentActivity.start(getActivity(), ZiXunInforFragment.class, bundle);
                } else {
                    CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
                }
            } else if (bkID.equals("6")) {
                startActivity(new Intent(getContext(), BianqueShopActivity.class));
            } else if (bkID.equals("7")) {   //社区
                // Sent as a broadcast rather than started directly, so a receiver registered
                // elsewhere in the app handles switching to that section.
                Intent intent = new Intent();
                intent.setAction("ACTION_SHEQU");
                getActivity().sendBroadcast(intent);
            } else if (bkID.equals("8")) {
                CreateFragmentActivity.start(getContext(), FangHomePageFragment.class , null);
            }else if (bkID.equals("9")){
                // Starts MainActivity with a custom action so it can open the matching tab.
                Intent intent = new Intent();
                intent.setAction("ACTION_TWO_STUDY_CENTER");
                intent.setClass(getContext(), MainActivity.class);
                startActivity(intent);
            }
        } else if (type.equals("url")) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("webdata", dataList.get(position).getTid());
            CreateFragmentActivity.start(getActivity(), ZiXunInforFragment.class, bundle);
        } else if (type.equals("ms")) {
            openMsPage(dataList.get(position).getTid());
        } else if (type.equals("sort")) {
            VideoInfo videoInfo = new VideoInfo();
            videoInfo.setFid(dataList.get(position).getTid());
            videoInfo.setName("课程");
            videoInfo.setClassListType("video");
            Bundle bundle = new Bundle();
            bundle.putSerializable("videoinfo", videoInfo);
            CreateFragmentActivity.start(getActivity(), ClassListFragment.class, bundle);
        } else if (type.equals("song")) {
            openAudioList(dataList.get(position).getTid());
        } else if (type.equals("ssort")) {
            VideoInfo videoInfo = new VideoInfo();
            videoInfo.setFid(dataList.get(position).getTid());
            videoInfo.setName("课程");
            Bundle bundle = new Bundle();
            bundle.putSerializable("videoinfo", videoInfo);
            CreateFragmentActivity.start(getActivity(), AudioClassListFragment.class, bundle);
        } else if (type.equals("xt")) {
            openXtPage(dataList.get(position).getTid());
        } else if (type.equals("tx")) {
            openTxPage(dataList.get(position).getTid());
        } else if (type.equals("shop")) {
            GoodsDetailActivity.startById(getContext(), dataList.get(position).getTid());
        }
    }

    /**
     * Opens the share board for six platforms with the share icon drawable as the thumbnail and
     * the title as both title and description. Tapping a platform starts a second ShareAction that
     * sends the prepared web media there, with shareListener reporting the outcome.
     */
    public void shareArticle(String url, final String title, String icon, String desc) {
        UMImage image = new UMImage(getActivity(), R.drawable.share_icon);
        final UMWeb web = new UMWeb(url);
        web.setTitle(title);//标题
        web.setThumb(image);  //缩略图
        web.setDescription(title);//描述
        ShareBoardConfig config = new ShareBoardConfig();
        config.setShareboardBackgroundColor(getResources().getColor(R.color.color_search));
        config.setTitleVisibility(false);
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);
        config.setCancelButtonText(getString(R.string.cancel));
        new ShareAction(getActivity())
                .setDisplayList(SHARE_MEDIA.SINA,
                        SHARE_MEDIA.QQ,
                        SHARE_MEDIA.QZONE,
                        SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.WEIXIN_CIRCLE,
                        SHARE_MEDIA.DINGTALK)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        new ShareAction(getActivity()).withMedia(web)
                                .setPlatform(share_media)
                                .setCallback(shareListener)
                                .share();
                    }
                })
                .open(config);
    }

    /**
     * Shares straight to one platform without the board. Since "&share=1" begins with &, the
     * article URL is expected to already carry a query string.
     */
    public void shareToPlatform(SHARE_MEDIA platform) {
        UMImage image = new UMImage(getActivity(), R.drawable.share_icon);
        final UMWeb web = new UMWeb(article.getUrl() + "&share=1");
        web.setTitle(article.getTitle());//标题
        web.setThumb(image);  //缩略图
        web.setDescription(article.getTitle());//描述
        new ShareAction(getActivity()).withMedia(web)
                .setPlatform(platform)
                .setCallback(shareListener)
                .share();
    }

    @Override
    public void onReply(PostList replyTo, int position) {
        commentMode = 2;
        commentLayout.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        commentInput.requestFocus();
        replyTarget = replyTo;
        replyPosition = position;
        clickHideLayout.setClickToHide(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_newzixun;
    }

    @Override
    protected String getTitleText() {
        return "";
    }

    @Override
    protected void onLoadData(List dataList) {
        commentAdapter.addGroups(dataList);
    }

    @Override
    protected void initContent(LayoutInflater inflater, View content) {
        // The progress button belongs to the host activity's layout, not this fragment's view, so
        // it is looked up through getActivity().
        progressBar = (RoundProgressBar) getActivity().findViewById(R.id.fab);
        avatarView = content.findViewById(R.id.icon);
        titleView = content.findViewById(R.id.tv_name);
        topLayout = content.findViewById(R.id.rl_top);
        topTitleBar = content.findViewById(R.id.ll_top);
        collectText = content.findViewById(R.id.tv_shoucang);
        collectButtonLayout = content.findViewById(R.id.rl_shoucang);
        iconSizePx = DeviceHelper.dpToPxIfActive(getActivity(), 18.0F);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) collectButtonLayout.getLayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            topMarginPx = DeviceHelper.dpToPxIfActive(getActivity(), 9.0F);
            int statusBarHeight = DeviceHelper.getStatusBarHeightIfPresent(getActivity());
            // On KitKat and later the collect button is pushed down by the status bar height so it
            // clears the status bar area. The layout params are written back on every version.
            layoutParams.topMargin = topMarginPx + statusBarHeight;
        }
        collectButtonLayout.setLayoutParams(layoutParams);
        listView = content.findViewById(R.id.listView);
        emptyView2 = content.findViewById(R.id.empty_view);
        emptyView2.setVisibility(View.VISIBLE);
        commentButton = content.findViewById(R.id.comment);
        shareLayout = content.findViewById(R.id.img_share);
        commentEntryLayout = content.findViewById(R.id.img_comment);
        collectLayout = content.findViewById(R.id.img_collect);
        hitLayout = content.findViewById(R.id.img_hit);
        collectIcon = content.findViewById(R.id.collect);
        hitIcon = content.findViewById(R.id.hit);
        commentLayout = content.findViewById(R.id.ll_comment);
        commentInput = content.findViewById(R.id.et_comment);
        commitButton = content.findViewById(R.id.commit);
        clickHideLayout = content.findViewById(R.id.myrl);
        // The header is inflated without a parent so the ListView can attach it as a header row.
        // addHeaderView runs before setAdapter, which older Android versions require.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_webview, null, false);
        webView = headerView.findViewById(R.id.webviews);
        commentAdapter = new CommentGroupAdapter(getActivity());
        commentAdapter.setReplyListener(this);
        commentAdapter.setErrorListener(errorListener2);
        listView.addHeaderView(headerView);
        listView.setAdapter(commentAdapter);
        if (!progressBar.isVisible()) {
            progressBar.show();
        }
        // Handles each scroll step in two parts: it fades the title bar against the subtitle
        // offsets, then shows or hides the progress button by scroll direction.
        refreshLayout.setLayoutScrollListener(new VerticalSwipeRefreshLayout.ScrollListener() {
            @Override
            public void onScrolled(View view, int position, int totalCount, int dy) {
                if (dy == 0)
                    return;
                // Before setlocation reports, both offsets are 0, so this return also skips the
                // progress button logic below.
                if (headerMaxOffset - headerMinOffset == 0)
                    return;
                // abs(getTop()) is how far the header row has scrolled up. Once the header leaves
                // the screen, this value is no longer updated from it.
                int headerTop = Math.abs(headerView.getTop());
                // 标题栏背景随网页副标题的位置渐变
                if (headerTop >= headerMinOffset && headerTop <= headerMaxOffset) {
                    // Example with min 100 and max 300: a headerTop of 200 gives alpha 0.5, so the
                    // white bar is half transparent. A headerTop of 100 gives a fully opaque bar
                    // and 300 a fully transparent one, so the bar fades out while the subtitle
                    // scrolls past.
                    float alpha = (headerTop - headerMinOffset) * 1.0f / (headerMaxOffset - headerMinOffset);
                    float ri = 0;
                    if (alpha > 1) {
                        ri = 1;
                    } else {
                        ri = 1 - alpha;
                    }
                    topTitleBar.setBackgroundColor(applyAlpha(getResources()
                            .getColor(R.color.white),ri));
                    collectText.setTextColor(
                            getResources().getColor(R.color.white)
                    );
                    collectButtonLayout.setBackground(getResources().getDrawable(R.drawable.corners_logining));
                } else if (headerTop < headerMinOffset) {
                    topTitleBar.setBackgroundColor(applyAlpha(getResources()
                            .getColor(R.color.white),1));
                    collectButtonLayout.setBackground(getResources().getDrawable(R.drawable.corners_unlogin));
                    collectText.setTextColor(getResources().getColor(R.color.title));
                } else if (headerTop > headerMaxOffset) {
                    topTitleBar.setBackgroundColor(applyAlpha(getResources()
                            .getColor(R.color.white),0));
                    collectText.setTextColor(
                            getResources().getColor(R.color.white)
                    );
                    collectButtonLayout.setBackground(getResources().getDrawable(R.drawable.corners_logining));
                }
                // Within the same first row, the button toggles only when the offset moved by more
                // than the progress bar's threshold. A shrinking top means the content moved up,
                // so the button hides; a growing top shows it.
                if (isHeaderPosition(position)) {
                    int scrollTop = getListTopOffset();
                    boolean isScrolledEnough = Math.abs(lastScrollTop - scrollTop) >
                            progressBar.getMScrollThreshold();
                    boolean isScrollingDown = lastScrollTop > scrollTop;
                    if (isScrolledEnough) {
                        if (isScrollingDown) {
                            progressBar.hide();
                        } else {
                            progressBar.show();
                        }
                    }
                    lastScrollTop = scrollTop;
                } else {
                    // When the first visible row changes, a higher position means scrolling down,
                    // which hides the button. The baseline is then reset to the new row and
                    // offset.
                    if (position > lastHeaderPosition) {
                        progressBar.hide();
                    } else {
                        progressBar.show();
                    }
                    lastScrollTop = getListTopOffset();
                    lastHeaderPosition = position;
                }
            }

            @Override
            public void onScrollStateChanged2(View recyclerView, int newState) {
            }
        });
        webView.setWebViewClient(new ArticlePageClient());
        webView.setWebChromeClient(new ConsoleLogChromeClient());
        DeviceHelper.configureWebView(webView);

        // Registered under the name the injected script calls, window.AndroidWebView.
        webView.addJavascriptInterface(new ArticleJsBridge(getActivity()), "AndroidWebView");

        // Without an article argument the method stops here, so no page loads and the back key
        // handler below is never set.
        article = (ZixunClassResult.ZixunList) getArguments().getSerializable(NewZixunFragment.KEY_WEBDATA);
        if (article == null)
            return;
        if (article == null)
            return;
        webView.loadUrl(article.getUrl());
        // While the comment bar is shown, back closes it and discards the text instead of leaving
        // the screen.
        setKeyListener(new BaseFragment.BackKeyListener() {
            @Override
            public boolean onKey(int keyCode, KeyEvent event) {
                if (commentLayout.getVisibility() == View.VISIBLE) {
                    commentInput.setText("");
                    commentLayout.setVisibility(View.GONE);
                    clickHideLayout.setClickToHide(false);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Scales only the alpha channel and keeps RGB. For opaque white with a factor of 0.5, alpha
     * becomes (int) 127.5, which is 127.
     */
    public int applyAlpha(int color, float alphaFactor) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        int alpha = Color.alpha(color);
        return Color.argb((int) (alpha * alphaFactor), red, green, blue);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        enableToolbar();
        KeyboardHeightFixer.attach(getActivity().findViewById(android.R.id.content));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void initData() {
        super.initData();
        commentButton.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        commentEntryLayout.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        hitLayout.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        collectButtonLayout.setOnClickListener(this);
        clickHideLayout.setOnClickListener(new MyRelativeLayout.HideListener() {
            @Override
            public void onHide() {
                if (commentLayout.getVisibility() == View.VISIBLE) {
                    commentInput.setText("");
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(commentInput.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    commentLayout.setVisibility(View.GONE);
                    clickHideLayout.setClickToHide(false);
                }
            }
        });
        commentInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting on ACTION_UP only keeps one back press from closing the bar twice, once
                // for the down event and once for the up.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (commentLayout.getVisibility() == View.VISIBLE) {
                        commentInput.setText("");
                        commentLayout.setVisibility(View.GONE);
                        clickHideLayout.setClickToHide(false);
                        return true;
                    }
                }
                return false;
            }
        });
        initListeners();
    }

    /**
     * Both methods only delegate to the refresh layout's custom start flag.
     */
    public boolean isCustomStartEnabled() {
        return refreshLayout.getMUsingCustomStart();
    }

    public void enableCustomStart() {
        refreshLayout.setMUsingCustomStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        userInfo = (UserInfo) prefs.readObject2(getActivity(), "userinfos");
    }

    @Override
    protected void refreshData() {
        if (isInvalid())
            return;
        webView.loadUrl(article.getUrl());
        loadComments();
    }

    @Override
    protected void requestNextPage() {
        loadComments();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_share:
                // Shares the article URL with "&share=1" appended, the same form shareToPlatform
                // builds.
                shareArticle(article.getUrl() + "&share=1", article.getTitle(),
                        "http://f1.sharesdk.cn/imgs/2014/02/26/owWpLZo_638x960.jpg",
                        article.getTitle());
                break;
            case R.id.comment:
                commentMode = 1;
                commentLayout.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                commentInput.requestFocus();
                clickHideLayout.setClickToHide(true);
                break;
            case R.id.img_comment:
                if (commentAdapter.getCount() > 0) {
                    // Position 0 is the WebView header row, so selecting 1 jumps to the first
                    // comment.
                    listView.setSelection(1);
                } else {
                    ToastUtil.showToast(getActivity(), getString(R.string.no_comment));
                }
                break;
            case R.id.commit:
                // Only ordinary spaces are stripped before the emptiness check, so input made only
                // of spaces is rejected.
                if (TextUtils.isEmpty(commentInput.getText().toString().replaceAll(" ", ""))) {
                    ToastUtil.showToast(getActivity(), getString(R.string.input_comment));
                    return;
                }
                if (commentMode == 1) {
                    submitComment();
                } else if (commentMode == 2) {
                    submitReply();
                }
                break;
            case R.id.img_collect:
            case R.id.rl_shoucang:
                collectArticle();
                break;
            case R.id.img_hit:
                // Only the icon changes; no request is sent and the state is not kept.
                hitIcon.setImageResource(R.mipmap.zixun_liked);
                break;
        }
    }

    @Override
    public void onPermissionsGranted() {
        super.onPermissionsGranted();
        shareArticle(article.getUrl() + "&share=1", article.getTitle(),
                "http://f1.sharesdk.cn/imgs/2014/02/26/owWpLZo_638x960.jpg",
                article.getTitle());
    }
}
