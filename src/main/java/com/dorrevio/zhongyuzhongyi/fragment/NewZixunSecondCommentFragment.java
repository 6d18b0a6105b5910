/*
 * Shows one comment as a list header, with a paged list of its child replies below it, and lets
 * the user reply to the header or to any listed reply. The comment arrives as the serialized
 * "postlist" argument. loadComments fetches replies by that comment's rid; on page 1 it clears the
 * adapter and sets the header again before passing the rows to onDataLoaded. The reply bar is
 * opened either by onReply or by the answer button, and each of these sets replyTarget. commit
 * checks the text, and submitReply posts it against replyTarget, then appends the reply the server
 * returns. The back key, the outer-layout hide listener and a successful post all close the bar
 * the same way: clear the text, hide the layout and turn off click-to-hide.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.volley.Response;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.adapter.CommentAdapter;
import com.dorrevio.zhongyuzhongyi.constant.Constant;
import com.dorrevio.zhongyuzhongyi.model.PostInfo;
import com.dorrevio.zhongyuzhongyi.model.PostList;
import com.dorrevio.zhongyuzhongyi.model.UserInfo;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.util.KeyboardHeightFixer;
import com.dorrevio.zhongyuzhongyi.util.ToastUtil;
import com.dorrevio.zhongyuzhongyi.widget.FontTextView;
import com.dorrevio.zhongyuzhongyi.widget.MyRelativeLayout;

import java.util.List;

/**
 * This is the second comment fragment.
 */
public class NewZixunSecondCommentFragment extends BaseRefreshFragment implements View.OnClickListener,
		CommentAdapter.CommentReplyListener {
	private ListView listView;
	private TextView emptyView3;
	private FontTextView answerView, commitView;
	private EditText commentEdit;
	private MyRelativeLayout clickLayout;
	private RelativeLayout commentLayout;
	private CommentAdapter adapter;
	private PostList postList;
	/**
	 * The comment that the next submitReply answers. It starts as postList, and onReply or the
	 * answer button can change it.
	 */
	private PostList replyTarget;
	/**
	 * onActivityResult needs both this request code and RESULT_REPLY before it reads the returned
	 * "postlist" extra.
	 */
	public static int REQUEST_REPLY = 10000;
	public static int RESULT_REPLY = 10001;
	private int position = -1;
	/**
	 * Read again from preferences in every onResume, so submitReply checks the latest stored
	 * profile.
	 */
	private UserInfo userInfo;
	@Override
	public void onReply(PostList postList) {
		commentLayout.setVisibility(View.VISIBLE);
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(getActivity().INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard's current state, so it opens the keyboard only when
		// it is currently hidden.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		commentEdit.requestFocus();
		// Kept apart from the header comment, so the next submitReply targets
		// the item whose reply button was tapped rather than the header.
		this.replyTarget = postList;
		clickLayout.setClickToHide(true);// 设置布局可点击用于隐藏软键盘
	}

	@Override
	protected void onLoadData(List dataList) {
		// Each loaded page is appended here. Clearing for a fresh first page happens earlier, in
		// the loadComments response.
		adapter.addComments(dataList);
	}

	@Override
	protected void refreshData() {
		// Refresh, the first load and the next page all go through loadComments; the base class's
		// page value decides which page is fetched.
		loadComments();
	}

	@Override
	protected void loadData() {
		loadComments();
	}

	@Override
	protected void requestNextPage() {
		loadComments();
	}

	@Override
	protected int getLayoutId() {
		// The arguments are expected to carry the "postlist" comment. replyTarget starts as that
		// same object, so a reply sent before any item is tapped answers the header comment.
		position = getArguments().getInt("position");
		postList = (PostList) getArguments().getSerializable("postlist") ;
		replyTarget = postList;
		return R.layout.fragment_newzixun_second_comment;
	}

	@Override
	protected String getTitleText() {
		return getString(R.string.comments_all);
	}

	@Override
	protected void initContent(LayoutInflater inflater, View rootView) {
		listView = (ListView) rootView.findViewById(R.id.listView);
		emptyView3 = (TextView) rootView.findViewById(R.id.empty_view);
		listView.setEmptyView(emptyView3);
		// The empty view is forced visible so it shows before the first page arrives; after that,
		// the ListView toggles it from the adapter's row count.
		emptyView3.setVisibility(View.VISIBLE);
		answerView = (FontTextView) rootView.findViewById(R.id.answer);

		clickLayout = (MyRelativeLayout) rootView.findViewById(R.id.myrl);
		commentLayout = (RelativeLayout) rootView
				.findViewById(R.id.ll_comment);
		commentEdit = (EditText) rootView.findViewById(R.id.et_comment); // 回复的编辑框
		commitView = (FontTextView) rootView.findViewById(R.id.commit);

		adapter = new CommentAdapter(getActivity());
		// The adapter reports reply-button taps back through onReply.
		adapter.setReplyListener(this);
		listView.setAdapter(adapter);
		setKeyListener(new BaseFragment.BackKeyListener() {

			@Override
			public boolean onKey(int keyCode, KeyEvent event) {
				// Back is consumed, returning true, only while the reply bar is open, and only to
				// close it. Otherwise false lets the normal back handling run.
				if (commentLayout.getVisibility() == View.VISIBLE) {
					commentEdit.setText("");
					commentLayout.setVisibility(View.GONE);
					clickLayout.setClickToHide(false);
					return true;
				}
				return false;
			}

		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must match. The returned reply is appended to the end of the list and shown
		// without refetching.
		if (resultCode==RESULT_REPLY && requestCode==REQUEST_REPLY){
			PostList postList = (PostList) data.getSerializableExtra("postlist");
			adapter.getComments().add(postList);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.answer: // 回复此条评论
				// Resets the target to the header comment, undoing any earlier choice made through
				// onReply.
				replyTarget = postList;
				commentLayout.setVisibility(View.VISIBLE);
				InputMethodManager imm1 = (InputMethodManager) getActivity()
						.getSystemService(getActivity().INPUT_METHOD_SERVICE);
				imm1.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				commentEdit.requestFocus();
				clickLayout.setClickToHide(true);// 设置布局可点击用于隐藏软键盘
				break;
			case R.id.commit:
				// All spaces are removed only for the emptiness check; submitReply sends the text
				// as typed. For example, "   " becomes "" and shows the input_comment toast
				// instead.
				String comment = commentEdit.getText().toString()
						.replaceAll(" ", "");
				if (TextUtils.isEmpty(comment)) {
					ToastUtil.showToast(getActivity(), getString(R.string.input_comment));
				} else {
					submitReply();
				}
				break;

		}
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
			enableToolbar();
			// The keyboard fixer is attached to the activity's content root, not to this
			// fragment's own view.
			KeyboardHeightFixer.attach(getActivity().findViewById(android.R.id.content));
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onResume(){
		super.onResume();
		userInfo = (UserInfo) prefs.readObject2(getActivity(), "userinfos");
	}
	@Override
	protected void initData() {
		super.initData();

		answerView.setOnClickListener(this);
		commitView.setOnClickListener(this);
		// Tapping the outer layout while the bar is open clears the draft, hides the keyboard and
		// then hides the bar.
		clickLayout.setOnClickListener(new MyRelativeLayout.HideListener() {

			@Override
			public void onHide() {
				// 让edittext失去焦点
				if (commentLayout.getVisibility() == View.VISIBLE) {
					commentEdit.setText("");
					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(
									getActivity().INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(commentEdit.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					commentLayout.setVisibility(View.GONE);
					clickLayout.setClickToHide(false);
				}

			}

		});
		commentEdit.setOnKeyListener(new View.OnKeyListener() { // 点击返回键，隐藏评论栏

					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						// Only ACTION_UP is handled, so one press of back closes the bar once
						// rather than on both down and up.
						if (keyCode == KeyEvent.KEYCODE_BACK
								&& event.getAction() == KeyEvent.ACTION_UP) {
							if (commentLayout.getVisibility() == View.VISIBLE) {
								commentEdit.setText("");
								commentLayout.setVisibility(View.GONE);
								clickLayout.setClickToHide(false);
								return true;
							}
						}
						return false;
					}
				});
		setupLoadMore();
	}

	private void submitReply() {
		// 需设置与用户名不同的真实姓名才能回复
		if (!TextUtils.isEmpty(userInfo.getTruename()) && !userInfo.getTruename().equals(userInfo.getUsername())) {
			String[] loginInfo = AppManager.getInstance().getLoginInfo();
			// An empty login array means no one is signed in. requireLogin is called and nothing
			// is sent.
			if (loginInfo.length == 0) {
				requireLogin();
				return;
			}
	
			Response.Listener<PostInfo> listener = new Response.Listener<PostInfo>() {
				@Override
				public void onResponse(PostInfo response) {
					// If isInvalid reports true, the response is dropped before any view or
					// getActivity call.
					if (isInvalid()) {
						return;
					}
					if (response.getResultCode() == 200) {
						ToastUtil.showToast(getActivity(), getString(R.string.comment_reply_success));
						commentEdit.setText("");
						// 隐藏软键盘
						InputMethodManager imm = (InputMethodManager) getActivity()
								.getSystemService(
										getActivity().INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								commentEdit.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
						commentLayout.setVisibility(View.GONE);
						clickLayout.setClickToHide(false);
						// The new reply returned by the server is appended locally, so the list
						// updates without reloading the page.
						PostList postList = response.getResult() ;
						adapter.getComments().add(postList);
						adapter.notifyDataSetChanged();
					} else {
						// On any other result code, the text of the result object is shown as the
						// message.
						ToastUtil.showToast(getActivity(),response.getResult().toString());
					}
				}
			};
			// Sends the target's aid and rid, the unmodified text and the target's username;
			// request failures go to errorListener2.
			AppManager
					.getInstance()
					.getHttpHelper()
					.addArticleReplyRs(loginInfo[0],
							DeviceHelper.getUdid(Constant.Global_Context),
							replyTarget.getAid(), replyTarget.getRid(), commentEdit.getText().toString(),
							replyTarget.getUsername(), listener, errorListener2);
		}else {
			// A missing real name, or one equal to the username, sends the user to
			// EditDataFragment instead of posting.
			ToastUtil.showToast(getActivity(),getString(R.string.jump_my_tips));
			CreateFragmentActivity.start(getActivity(),EditDataFragment.class,null);
		}
	}

	private void loadComments() {
		String[] loginInfo = AppManager.getInstance().getLoginInfo();
		if (loginInfo.length == 0) {
			requireLogin();
			return;
		}

		Response.Listener<PostInfo> listener = new Response.Listener<PostInfo>() {
			@Override
			public void onResponse(PostInfo response) {
				if (isInvalid()) {
					return;
				}
				if (response.getResultCode() == 200) {
					// On page 1 the list is cleared and the header is set again, so a refresh does
					// not duplicate rows.
					if (page == 1) {
						adapter.clearComments();
						adapter.setHeader(postList);
					}
					onDataLoaded(response.getReply_son_list());
				}
			}
		};
		AppManager
				.getInstance()
				.getHttpHelper()
				.fetchArticleContentR(loginInfo[0],
						DeviceHelper.getUdid(Constant.Global_Context),
						postList.getRid(),
						String.valueOf(page), "7", listener, errorListener2);
	}
}
