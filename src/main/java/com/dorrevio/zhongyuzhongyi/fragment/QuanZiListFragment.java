/*
 * Pages through a list of posts or questions. The list type comes from the ARG_TAGS argument: one
 * circle's lists, the user's own posts and questions, or a keyword search. Refresh, the first
 * request, load-more and setKeyword all call loadList. loadList sends the HttpHelper request that
 * matches the list type, with the current pageIndex. On a 200 result it clears the adapter when on
 * page 1 and passes the rows to handleData. appendData adds the rows and sets up the click
 * handlers: tapping a row opens the detail screen as a post (type 2) or a question (type 5). In
 * the user's own lists it also wires delete, which runs confirmDelete, then deletePost, and
 * removes the row after the server accepts.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.activity.PostQuestionDetailsActivity;
import com.dorrevio.zhongyuzhongyi.adapter.BaseRecyclerAdapter;
import com.dorrevio.zhongyuzhongyi.adapter.BaseRecyclerHolder;
import com.dorrevio.zhongyuzhongyi.adapter.DefaultAdapter;
import com.dorrevio.zhongyuzhongyi.adapter.QuanZiListAdapter;
import com.dorrevio.zhongyuzhongyi.adapter.WendaListAdapter;
import com.dorrevio.zhongyuzhongyi.http.ErrorRespone;
import com.dorrevio.zhongyuzhongyi.model.PostList;
import com.dorrevio.zhongyuzhongyi.model.QuanziHomepage;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.widget.floatingActionButton.FloatingActionButton;

import java.util.List;

/**
 * 圈子/问答列表界面
 */
public class QuanZiListFragment extends BaseRecyclerFragment {

    /**
     * Argument key for the list type string that selects the request, the detail type and whether
     * delete is offered.
     */
    private static final String ARG_TAGS = "tags";
    private FloatingActionButton floatingButton;
    private BaseRecyclerAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Read from the QUANZICLASS argument; its type picks the adapter, and its fid scopes the
     * circle list requests.
     */
    private QuanziHomepage.Quanzi quanzi;
    private String listType;
    /**
     * Starts empty, and the two search types send nothing while it is empty.
     */
    private String keyword = "";

    /**
     * Deletes a post or question from the server, then removes the row locally.
     */
    private void deletePost(final PostList postList, final int position) {
        // 删除问答前请先登录
        String[] loginInfo = AppManager.getInstance().getLoginInfo();
        // With no login info the user is sent to login and no request goes out.
        if (loginInfo.length == 0) {
            redirectToLogin();
            return;
        }
        Response.Listener<ErrorRespone> listener = new Response.Listener<ErrorRespone>() {
            @Override
            public void onResponse(ErrorRespone response) {
                // The reply can arrive after the fragment has left its activity, so it is dropped
                // then.
                if (isDetachedOrNoActivity()) {
                    return;
                }
                if (response.getResultCode() == 200) {
                    // Skips the removal if the list has shrunk below the saved position, e.g.
                    // position 3 with only 3 rows.
                    if (adapter.getDatas().size() > position) {
                        // The user confirmed before the request was sent, so the row is removed now.
                        adapter.getDatas().remove(position);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        };
        // Only the two own-list types can delete: posts by aid and questions by qid. For any other
        // type no request is sent and the listener never runs.
        if (listType.equals("myquanzi")) {
            AppManager.getInstance().getHttpHelper().deletePersonPost(loginInfo[0],
                    DeviceHelper.getUdid(getActivity()),
                    postList.getAid(), listener, errorListener4);
        } else if (listType.equals("mywenda")) {
            AppManager.getInstance().getHttpHelper().deletePersonPostQ(loginInfo[0],
                    DeviceHelper.getUdid(getActivity()),
                    postList.getQid(), listener, errorListener4);
        }
    }

    private void loadList(String key) {
        // Every list request needs login info; an empty array sends the user to login instead.
        String[] loginInfo = AppManager.getInstance().getLoginInfo();
        if (loginInfo.length == 0) {
            redirectToLogin();
            return;
        }
        Response.Listener<QuanziHomepage> listener = new Response.Listener<QuanziHomepage>() {
            @Override
            public void onResponse(QuanziHomepage response) {
                if (isDetachedOrNoActivity()) {
                    return;
                }
                // A result code other than 200 leaves the list unchanged.
                if (response.getResultCode() == 200) {
                    // Page 1 means a refresh or a new keyword, so the old rows are cleared before
                    // the new ones are added.
                    if (pageIndex == 1) {
                        adapter.clear();
                    }
                    handleData(response.getPostlist());
                }
            }
        };
        // The circle list types call quanzi.getFid(), so they need a non-null quanzi; a list type
        // not listed here sends no request.
        switch (listType) {
            case "myquanzi":
                AppManager.getInstance().getHttpHelper().fetchPersonPosts(loginInfo[0], DeviceHelper.getUdid(getActivity()),
                        String.valueOf(pageIndex), "7", listener, errorListener4);
                break;
            case "mywenda":
                AppManager.getInstance().getHttpHelper().fetchPersonPostsQ(loginInfo[0], DeviceHelper.getUdid(getActivity()),
                        String.valueOf(pageIndex), "7", listener, errorListener4);
                break;
            case "ALLLIST":
                AppManager.getInstance().getHttpHelper().fetchQuanziListM(loginInfo[0], DeviceHelper.getUdid(getActivity()),
                        quanzi.getFid(), String.valueOf(pageIndex), "7", listener, errorListener4);
                break;
            case "ESSENCELIST":
                AppManager.getInstance().getHttpHelper().fetchQuanziListJ(loginInfo[0], DeviceHelper.getUdid(getActivity()),
                        quanzi.getFid(), String.valueOf(pageIndex), "7", listener, errorListener4);
                break;
            case "NEWLIST":
                AppManager.getInstance().getHttpHelper().fetchQuanziListN(loginInfo[0], DeviceHelper.getUdid(getActivity()),
                        quanzi.getFid(), String.valueOf(pageIndex), "7", listener, errorListener4);
                break;
            case "WENDANEWLIST":
                AppManager.getInstance().getHttpHelper().fetchQuanziListNq(loginInfo[0], DeviceHelper.getUdid(getActivity()),
                        quanzi.getFid(), String.valueOf(pageIndex), "7", listener, errorListener4);
                break;
            case "WENDAESSENCELIST":
                AppManager.getInstance().getHttpHelper().fetchQuanziListTq(loginInfo[0], DeviceHelper.getUdid(getActivity()),
                        quanzi.getFid(), String.valueOf(pageIndex), "7", listener, errorListener4);
                break;
            case "seachquanzi":
                // An empty keyword only stops the refresh spinner and sends no search.
                if (key.equals("")) {
                    swipeLayout.setRefreshing(false);
                    return;
                }
                AppManager.getInstance().getHttpHelper().searchQuanziPosts(loginInfo[0], DeviceHelper.getUdid(getActivity()),
                        key, String.valueOf(pageIndex), "7", listener, errorListener4);
                break;
            case "seachwenda":
                if (key.equals("")) {
                    swipeLayout.setRefreshing(false);
                    return;
                }
                AppManager.getInstance().getHttpHelper().searchQuanziPostsQ(loginInfo[0], DeviceHelper.getUdid(getActivity()),
                        key, String.valueOf(pageIndex), "7", listener, errorListener4);
                break;
        }
    }

    /**
     * Packs the circle and the list type into arguments, and initViews reads them back.
     */
    public static QuanZiListFragment newInstance(QuanziHomepage.Quanzi quanzi, String tags) {
        QuanZiListFragment fragment = new QuanZiListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("QUANZICLASS", quanzi);
        bundle.putString(ARG_TAGS, tags);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 处理列表数据
     */
    @Override
    protected void appendData(List events) {
        // New rows go after the existing ones: with 14 rows shown, the batch is inserted from
        // index 14.
        adapter.insertAll(events, adapter.getItemCount());
        // The click handlers are set again on each append, but only once the list holds at least
        // one row.
        if (adapter.getDatas().size() > 0) {
            adapter.setOnItemClickListener(new DefaultAdapter.OnItemClickListener<PostList>() {
                @Override
                public void onItemClick(View itemView, BaseRecyclerHolder holder, PostList item, int position) {
                    Intent intent = new Intent(getActivity(), PostQuestionDetailsActivity.class);
                    // Post list types open the detail screen with type 2 and the post_postlist
                    // extra, and question list types use type 5 and the question_questionlist
                    // extra.
                    switch (listType) {
                        // 帖子的跳转
                        case "ALLLIST":
                        case "myquanzi":
                        case "seachquanzi":
                        case "ESSENCELIST":
                        case "NEWLIST":
                            intent.putExtra("type", 2); // POST
                            intent.putExtra("post_postlist", item);
                            getActivity().startActivity(intent);
                            break;
                        // 问答的跳转
                        case "WENDANEWLIST":
                        case "WENDAESSENCELIST":
                        case "mywenda":
                        case "seachwenda":
                            intent.putExtra("type", 5); // QUESTION
                            intent.putExtra("question_questionlist", item);
                            getActivity().startActivity(intent);
                            break;
                    }
                }
            });
            // Delete is offered only in the user's own post and question lists.
            if (listType.equals("myquanzi") || listType.equals("mywenda")) {
                adapter.setOnDeleteClickListener(new DefaultAdapter.OnItemChildClickListener<PostList>() {

                    @Override
                    public void onItemChildClick(View itemView, BaseRecyclerHolder holder, PostList item, int position) {
                        // Passes the position the row had when delete was tapped.
                        confirmDelete(position);
                    }
                });
            }
        }
    }

    @Override
    protected void onRefreshData() {
        // Refresh, the first request and load-more all reuse loadList with the current keyword.
        loadList(keyword);
    }

    @Override
    protected void requestData() {
        loadList(keyword);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_quanzilist_bottom;
    }

    @Override
    protected String getTitleText() {
        return "";
    }

    @Override
    protected void loadMoreData() {
        loadList(keyword);
    }

    @Override
    protected void initViews(LayoutInflater mInflater, View parentView) {
        recyclerView = (RecyclerView) parentView.findViewById(R.id.listView);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        quanzi = (QuanziHomepage.Quanzi) getArguments().getSerializable("QUANZICLASS");
        listType = getArguments().getString(ARG_TAGS);
        // An adapter is created only when a circle was passed: type "quanzi" gets
        // QuanZiListAdapter and any other type gets WendaListAdapter.
        if (quanzi != null) {
            if (quanzi.getType().equals("quanzi")) {
                adapter = new QuanZiListAdapter(getActivity(), listType);
            } else {
                adapter = new WendaListAdapter(getActivity(), listType);
            }
            recyclerView.setAdapter(adapter);
        }
        // The button is attached only if setFloatingButton was called before this point.
        if (floatingButton != null) {
            floatingButton.attachToRecyclerView(recyclerView);
        }
        swipeLayout.setRefreshing(false);
    }

    public void confirmDelete(final int position) {
        // Skips the dialog if the fragment is no longer attached to an activity.
        if (isDetachedOrNoActivity()) {
            return;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle(R.string.delete_or_not);
        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The item at the position captured when delete was tapped is deleted on the
                // server, and its row is removed once the server confirms.
                deletePost((PostList) adapter.getDatas().get(position), position);
            }
        });
        dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog.create().show();
    }

    public void setFloatingButton(FloatingActionButton floatingActionButton) {
        this.floatingButton = floatingActionButton;
    }


    public void setKeyword(String key) {
        // Going back to page 1 makes the reply clear the earlier results before the new search
        // rows are shown.
        pageIndex = 1;
        keyword = key;
        loadList(keyword);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Load-more is set up after the base initViews.
        setupLoadMore();
    }
}
