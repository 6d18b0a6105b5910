/*
 * Shows one post or question thread as a paged list. The type passed to newInstance (2, 3, 5 or 6)
 * picks the argument key, the title, the button label, which server fetch runs, and whether rows
 * go to the adapter's answers or its replies. Each load needs login tokens and asks for pages of
 * 7; on the first page it clears the adapter and sets the main post before the rows go through
 * onDataLoaded. The answer button opens PostQuestionActivity for a new entry, and onActivityResult
 * puts what comes back into the adapter's lists by hand, using the same page size.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.volley.Response;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.activity.PostQuestionActivity;
import com.dorrevio.zhongyuzhongyi.adapter.AnswerAdapter;
import com.dorrevio.zhongyuzhongyi.constant.Constant;
import com.dorrevio.zhongyuzhongyi.model.PostInfo;
import com.dorrevio.zhongyuzhongyi.model.PostList;
import com.dorrevio.zhongyuzhongyi.model.UserInfo;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PostQuestionDetailsFragment extends BaseRefreshFragment implements View.OnClickListener {

    /**
     * Each request code is handled only when it comes back with a particular result code.
     * REQUEST_ADD_COMMENT, REQUEST_ADD_REPLY and REQUEST_UPDATE_REPLY are read under
     * RESULT_ADD_COMMENT, and REQUEST_ADD_ANSWER, REQUEST_ADD_APPEND and REQUEST_UPDATE_APPEND
     * under RESULT_ADD_ANSWER.
     */
    public static final int REQUEST_ADD_COMMENT = 1000;
    public static final int RESULT_ADD_COMMENT = 10001;

    public static final int REQUEST_ADD_REPLY = 2000;
    public static final int REQUEST_UPDATE_REPLY = 3000;

    public static final int REQUEST_ADD_ANSWER = 4000;
    public static final int RESULT_ADD_ANSWER = 40001;

    public static final int REQUEST_ADD_APPEND = 5000;
    public static final int REQUEST_UPDATE_APPEND = 6000;

    public static final int REQUEST_UPDATE_ANSWER = 7000;
    public static final int RESULT_UPDATE_ANSWER = 70001;

    public static final int REQUEST_UPDATE_COMMENT = 8000;
    public static final int RESULT_UPDATE_COMMENT = 80001;

    /**
     * The thread's main item: it is handed to the adapter as the main post and supplies the id
     * each loader sends (getAid, getRid, getQid or getAnid by type); null until getLayoutId reads
     * the arguments.
     */
    private PostList postList;
    private AnswerAdapter adapter;
    /**
     * Filled only for types 3 and 6 and stays -1 otherwise; after a reply or append is added it is
     * put into the activity result.
     */
    private int position = -1;
    /**
     * Stays 0 until getLayoutId runs. Only 2, 3, 5 and 6 have behaviour; any other value gets an
     * empty title, no button label and no loads.
     */
    private int type = 0;

    private UserInfo userInfo;
    private TextView emptyView4;

    /**
     * Each type stores the object under its own key, and only types 3 and 6 store the position;
     * for any other type the object is dropped. The object must be Serializable or the cast throws
     * ClassCastException, and getLayoutId later casts it back to PostList.
     */
    public static PostQuestionDetailsFragment newInstance(int type, Object o, int position) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        if (type == 2) {
            args.putSerializable("post_postlist", (Serializable) o);
        }
        if (type == 3) {
            args.putInt("position", position);
            args.putSerializable("post_repleylist", (Serializable) o);
        }
        if (type == 5) {
            args.putSerializable("question_questionlist", (Serializable) o);
        }
        if (type == 6) {
            args.putInt("position", position);
            args.putSerializable("question_appendlist", (Serializable) o);
        }
        PostQuestionDetailsFragment fragment = new PostQuestionDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        // Besides naming the layout, this unpacks the arguments written by newInstance into type,
        // position and postList, which getTitleText, initContent and every loader read.
        type = getArguments().getInt("type");
        if (type == 2) {
            postList = (PostList) getArguments().getSerializable("post_postlist");
        }
        if (type == 3) {
            position = getArguments().getInt("position");
            postList = (PostList) getArguments().getSerializable("post_repleylist");
        }
        if (type == 5) {
            postList = (PostList) getArguments().getSerializable("question_questionlist");
        }
        if (type == 6) {
            position = getArguments().getInt("position");
            postList = (PostList) getArguments().getSerializable("question_appendlist");
        }
        return R.layout.fragment_post_question_details;
    }

    @Override
    protected String getTitleText() {
        if (type == 2) {
            return getString(R.string.post_comment);
        } else if (type == 3) {
            return getString(R.string.reply_comment);
        } else if (type == 5) {
            return getString(R.string.answer);
        } else if (type == 6) {
            return getString(R.string.append_answer);
        }
        return "";
    }

    private ListView listView;
    private TextView answerView;

    /**
     * Rows for types 2 and 5 go to the adapter's answers and rows for types 3 and 6 to its
     * replies; for any other type the page is ignored.
     */
    @Override
    protected void onLoadData(List data) {
        if (type == 2 || type == 5) {
            adapter.addAnswers(data);
        } else if (type == 3 || type == 6) {
            adapter.addReplies(data);
        }
    }

    /**
     * refreshData, loadData and requestNextPage all send the same type to the same loader. The
     * loader reads page to tell a first-page reload from a next page.
     */
    @Override
    protected void refreshData() {
        if (isInvalid()) return;
        if (type == 2) {
            loadReplies();
        }
        if (type == 3) {
            loadReplySons();
        }
        if (type == 5) {
            loadAnswers();
        }
        if (type == 6) {
            loadAnswerSons();
        }
    }

    @Override
    protected void loadData() {
        // Unlike refreshData and requestNextPage, this path has no isInvalid check, and it reloads
        // the saved user info before fetching.
        userInfo = (UserInfo) prefs.readObject2(getActivity(), "userinfos");
        if (type == 2) {
            loadReplies();
        }
        if (type == 3) {
            loadReplySons();
        }
        if (type == 5) {
            loadAnswers();
        }
        if (type == 6) {
            loadAnswerSons();
        }
    }

    @Override
    protected void requestNextPage() {
        if (isInvalid()) return;
        if (type == 2) {
            loadReplies();
        }
        if (type == 3) {
            loadReplySons();
        }
        if (type == 5) {
            loadAnswers();
        }
        if (type == 6) {
            loadAnswerSons();
        }
    }

    @Override
    protected void initContent(LayoutInflater inflater, View parentView) {
        // The empty view is made visible from the start; the ListView hides it once the adapter
        // reports rows.
        listView = (ListView) parentView.findViewById(R.id.listView);
        emptyView4 = (TextView)parentView.findViewById(R.id.empty_view);
        listView.setEmptyView(emptyView4);
        emptyView4.setVisibility(View.VISIBLE);
        // Types 2 and 3 label the button as replies and types 5 and 6 as answer; the click handler
        // is attached later in initData.
        answerView = (TextView) parentView.findViewById(R.id.answer);
        if (type == 2 || type == 3) {
            answerView.setText(R.string.replys);
        } else if (type == 5 || type == 6) {
            answerView.setText(R.string.answer);
        }
        adapter = new AnswerAdapter(getActivity(), type);
        // The loaders pass the same errorListener2, so fetch errors and adapter errors end up in
        // one place.
        adapter.setErrorListener(errorListener2);
        listView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_ADD_COMMENT) {
            if (requestCode == REQUEST_ADD_COMMENT) {
                PostList post = (PostList) data.getSerializableExtra("postlist");
                // Loads come in pages of 7, so a count that fills whole pages may still have
                // another page on the server. With 14 answers, 14 % 7 is 0: the new item is
                // appended only if the footer reads no_more, and returns without adding if the
                // footer text is null. With 10 answers, the item is appended at once.
                if (adapter.getAnswers().size() > 0 && adapter.getAnswers().size() % 7 == 0) {
                    if (refreshLayout.getBottomText() == null)
                        return;
                    if (refreshLayout.getBottomText().equals(getString(R.string.no_more))) {
                        List<PostList> aList = new ArrayList<PostList>();
                        aList.add(post);
                        // Called with the count the list will have after the add, e.g. 10 answers
                        // passes 11.
                        adapter.resetLikeState(adapter.getAnswers().size() + 1);
                        // Answers are held as lists: an answer followed by its sub-items, as the
                        // cast in the update branches shows. A new answer is therefore wrapped in
                        // a one-element list.
                        adapter.getAnswers().add(aList);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    List<PostList> aList = new ArrayList<PostList>();
                    aList.add(post);
                    adapter.resetLikeState(adapter.getAnswers().size()+1);
                    adapter.getAnswers().add(aList);
                    adapter.notifyDataSetChanged();
                }
            }
            if (requestCode == REQUEST_UPDATE_REPLY) {
                // The returned position is treated as one-based, so position 3 updates the entry
                // at index 2; -1, the default when the extra is missing, skips the update.
                int position = data.getIntExtra("position", -1);
                PostList post = (PostList) data.getSerializableExtra("postlist");
                if (position != -1) {
                    List<PostList> postswithreplysons = (List<PostList>) adapter.getAnswers().get(position - 1);
                    // Only rows holding 1 or 2 items grow, so a row keeps at most 3 items. A row
                    // already at 3 is left as is, but the list is still refreshed.
                    if (postswithreplysons.size() == 1 || postswithreplysons.size() == 2) {
                        postswithreplysons.add(post);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
            if (requestCode == REQUEST_ADD_REPLY) {
                PostList post = (PostList) data.getSerializableExtra("postlist");
                // The activity result is set before the page-size check, so the caller gets the
                // new reply even when the early return leaves this list unchanged. Its keys match
                // what the RESULT_UPDATE_ANSWER branch below reads.
                Intent intent = new Intent();
                intent.putExtra("position", position);
                intent.putExtra("activitypostlist", post);
                getActivity().setResult(RESULT_UPDATE_ANSWER, intent);
                // Same page-of-7 rule as for answers, applied to the flat replies list; a reply is
                // added directly, not wrapped.
                if (adapter.getReplies().size() > 0 && adapter.getReplies().size() % 7 == 0) {
                    if (refreshLayout.getBottomText() == null) return;
                    if (refreshLayout.getBottomText().equals(getString(R.string.no_more))) {
                        adapter.resetLikeState(adapter.getReplies().size()+1);
                        adapter.getReplies().add(post);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    adapter.resetLikeState(adapter.getReplies().size()+1);
                    adapter.getReplies().add(post);
                    adapter.notifyDataSetChanged();
                }
            }
        }
        // New answers and appends come back under RESULT_ADD_ANSWER and follow the same steps as
        // the comment branches above.
        if (resultCode == RESULT_ADD_ANSWER) {
            if (requestCode == REQUEST_ADD_ANSWER) {
                PostList post = (PostList) data.getSerializableExtra("postlist");
                if (adapter.getAnswers().size() > 0 && adapter.getAnswers().size() % 7 == 0) {
                    if (refreshLayout.getBottomText() == null) return;
                    if (refreshLayout.getBottomText().equals(getString(R.string.no_more))) {
                        List<PostList> aList = new ArrayList<PostList>();
                        aList.add(post);
                        adapter.resetLikeState(adapter.getAnswers().size() + 1);
                        adapter.getAnswers().add(aList);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    List<PostList> aList = new ArrayList<PostList>();
                    aList.add(post);
                    adapter.resetLikeState(adapter.getAnswers().size() + 1);
                    adapter.getAnswers().add(aList);
                    adapter.notifyDataSetChanged();
                }
            }
            // Same one-based position lookup and three-item cap as the REQUEST_UPDATE_REPLY
            // branch.
            if (requestCode == REQUEST_UPDATE_APPEND) {
                int position = data.getIntExtra("position", -1);
                PostList post = (PostList) data.getSerializableExtra("postlist");
                if (position != -1) {
                    List<PostList> postswithreplysons = (List<PostList>) adapter.getAnswers().get(position - 1);
                    if (postswithreplysons.size() == 1 || postswithreplysons.size() == 2) {
                        postswithreplysons.add(post);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
            if (requestCode == REQUEST_ADD_APPEND) {
                PostList post = (PostList) data.getSerializableExtra("postlist");
                Intent intent = new Intent();
                intent.putExtra("position", position);
                intent.putExtra("activitypostlist", post);
                // Reports the append with RESULT_UPDATE_COMMENT under the keys "position" and
                // "activitypostlist", which the RESULT_UPDATE_COMMENT branch below reads.
                getActivity().setResult(RESULT_UPDATE_COMMENT, intent);
                if (adapter.getReplies().size() > 0 && adapter.getReplies().size() % 7 == 0) {
                    if (refreshLayout.getBottomText() == null) return;
                    if (refreshLayout.getBottomText().equals(getString(R.string.no_more))) {
                        adapter.resetLikeState(adapter.getReplies().size()+1);
                        adapter.getReplies().add(post);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    adapter.resetLikeState(adapter.getReplies().size()+1);
                    adapter.getReplies().add(post);
                    adapter.notifyDataSetChanged();
                }
            }
        }
        // Here the new item arrives under "activitypostlist", the key a reply screen puts into its
        // activity result, not "postlist".
        if (resultCode == RESULT_UPDATE_ANSWER) {
            if (requestCode == REQUEST_UPDATE_ANSWER) {
                int position = data.getIntExtra("position", -1);
                PostList post = (PostList) data.getSerializableExtra("activitypostlist");
                if (position != -1) {
                    List<PostList> postswithreplysons = (List<PostList>) adapter.getAnswers().get(position - 1);
                    if (postswithreplysons.size() == 1 || postswithreplysons.size() == 2) {
                        postswithreplysons.add(post);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }
        // Same handling as the RESULT_UPDATE_ANSWER branch, for the result an append screen sets.
        if (resultCode == RESULT_UPDATE_COMMENT) {
            if (requestCode == REQUEST_UPDATE_COMMENT) {
                int position = data.getIntExtra("position", -1);
                PostList post = (PostList) data.getSerializableExtra("activitypostlist");
                if (position != -1) {
                    List<PostList> postswithreplysons = (List<PostList>) adapter.getAnswers().get(position - 1);
                    if (postswithreplysons.size() == 1 || postswithreplysons.size() == 2) {
                        postswithreplysons.add(post);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void loadReplySons() {
        // An empty token array means no login: requireLogin runs and no request is sent. Otherwise
        // tokens[0] is sent with the device id.
        String[] tokens = AppManager.getInstance().getLoginInfo();
        if (tokens.length == 0) {
            requireLogin();
            return;
        }
        Response.Listener<PostInfo> listener = new Response.Listener<PostInfo>() {
            @Override
            public void onResponse(PostInfo postInfo) {
                // A response that arrives after the fragment is invalid is dropped. A result code
                // other than 200 is also dropped without a message, and the list stays as it was.
                if (isInvalid()) return;
                if (postInfo.getResultCode() == 200) {
                    // Page 1 means a fresh load or a pull-to-refresh, so old rows are cleared and
                    // the main post is set again instead of appending after them.
                    if (page == 1) {
                        adapter.clear();
                        adapter.setMainPost(postList);
                    }
                    onDataLoaded(postInfo.getReply_son_list());
                }
            }
        };
        // Fetches one page of 7 items for the reply id; the "7" is the page size the % 7 checks in
        // onActivityResult rely on.
        AppManager.getInstance().getHttpHelper().fetchRidPostContent(tokens[0], DeviceHelper.getUdid(Constant.Global_Context), postList.getRid(), String.valueOf(page), "7",listener, errorListener2);
    }

    private void loadReplies() {
        String[] tokens = AppManager.getInstance().getLoginInfo();
        if (tokens.length == 0) {
            requireLogin();
            return;
        }
        Response.Listener<PostInfo> listener = new Response.Listener<PostInfo>() {
            @Override
            public void onResponse(PostInfo postInfo) {
                if (isInvalid()) return;
                if (postInfo.getResultCode() == 200) {
                    if (page == 1) {
                        adapter.clear();
                        adapter.setMainPost(postList);
                    }
                    onDataLoaded(postInfo.getReplylist());
                }
            }
        };
        // Same flow as loadReplySons, but keyed by the post's aid and reading the reply list.
        AppManager.getInstance().getHttpHelper().fetchPostContent(tokens[0], DeviceHelper.getUdid(Constant.Global_Context), postList.getAid(), String.valueOf(page), "7",listener, errorListener2);
    }

    private void loadAnswerSons() {
        String[] tokens = AppManager.getInstance().getLoginInfo();
        if (tokens.length == 0) {
            requireLogin();
            return;
        }
        Response.Listener<PostInfo> listener = new Response.Listener<PostInfo>() {
            @Override
            public void onResponse(PostInfo postInfo) {
                if (isInvalid()) return;
                if (postInfo.getResultCode() == 200) {
                    if (page == 1) {
                        adapter.clear();
                        adapter.setMainPost(postList);
                    }
                    onDataLoaded(postInfo.getAnswer_son_list());
                }
            }
        };
        // Same flow, keyed by the answer's anid and reading the answer's sub-list.
        AppManager.getInstance().getHttpHelper().fetchAnswerContent(tokens[0], DeviceHelper.getUdid(Constant.Global_Context), postList.getAnid(), String.valueOf(page), "7",listener, errorListener2);
    }

    private void loadAnswers() {
        String[] tokens = AppManager.getInstance().getLoginInfo();
        if (tokens.length == 0) {
            requireLogin();
            return;
        }
        Response.Listener<PostInfo> listener = new Response.Listener<PostInfo>() {
            @Override
            public void onResponse(PostInfo postInfo) {
                if (isInvalid()) return;
                if (postInfo.getResultCode() == 200) {
                    if (page == 1) {
                        adapter.clear();
                        adapter.setMainPost(postList);
                    }
                    onDataLoaded(postInfo.getAnswerlist());
                }
            }
        };
        // Same flow, keyed by the question's qid and reading the answer list.
        AppManager.getInstance().getHttpHelper().fetchQidPostContent(tokens[0], DeviceHelper.getUdid(Constant.Global_Context), postList.getQid(), String.valueOf(page), "7", listener, errorListener2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.answer: {
                // The saved user info is read again on each click, so a profile edited after the
                // screen opened is seen here.
                userInfo = (UserInfo) prefs.readObject2(getActivity(), "userinfos");
                // A user with no true name gets a dialog instead: OK opens EditDataFragment, and
                // Cancel only closes the dialog.
                if (TextUtils.isEmpty(userInfo.getTruename())) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(R.string.jump_my_tips);
                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CreateFragmentActivity.start(getActivity(), EditDataFragment.class, null);
                        }
                    });
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.show();
                } else {
                    // Each type passes postList under the same key newInstance uses and starts
                    // with its own request code. For example, type 5 uses REQUEST_ADD_ANSWER,
                    // which onActivityResult handles only with RESULT_ADD_ANSWER.
                    Intent intent = new Intent(getActivity(), PostQuestionActivity.class);
                    if (type == 2) {
                        intent.putExtra("type", 2);
                        intent.putExtra("post_postlist", postList);
                        startActivityForResult(intent, REQUEST_ADD_COMMENT);
                    }
                    if (type == 3) {
                        intent.putExtra("type", 3);
                        intent.putExtra("post_repleylist", postList);
                        startActivityForResult(intent, REQUEST_ADD_REPLY);
                    }
                    if (type == 5) {
                        intent.putExtra("type", 5);
                        intent.putExtra("question_questionlist", postList);
                        startActivityForResult(intent, REQUEST_ADD_ANSWER);
                    }
                    if (type == 6) {
                        intent.putExtra("type", 6);
                        intent.putExtra("question_appendlist", postList);
                        startActivityForResult(intent, REQUEST_ADD_APPEND);
                    }
                }
                break;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The toolbar is turned on before the base class builds the view.
        enableToolbar();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initData() {
        // The base setup runs first; then the answer button is wired and load-more is set up, and
        // requestNextPage relies on load-more.
        super.initData();
        answerView.setOnClickListener(this);
        setupLoadMore();
    }
}
