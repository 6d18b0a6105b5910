/*
 * Shows the signed-in user's collected items as a paged pull-to-refresh list. loadCollects sends
 * the login token with the shared pageIndex and pageSize. A 200 reply clears the adapter on page
 * 1, appends the page and reports its size. Failures and a missing login become handler messages.
 * refreshToTop lets a caller jump to the top and reload page 1, and tapping a row opens one of two
 * viewer activities with that item.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.activity.ZiXunBackFragmentActivity;
import com.dorrevio.zhongyuzhongyi.activity.ZiXunVideoActivity;
import com.dorrevio.zhongyuzhongyi.adapter.ZixunAdapter;
import com.dorrevio.zhongyuzhongyi.http.ErrorRespone;
import com.dorrevio.zhongyuzhongyi.model.ZixunClassResult;

import java.io.Serializable;

public class CollectFragment extends BasePullToRefreshFragment {

    // 收藏的videos
    private ZixunAdapter adapter5;

    @Override
    protected String getTitleText() {
        return getString(R.string.collects);
    }

    @Override
    protected void loadMore() {
        // Returns without a request once the fragment has no activity; loadCollects repeats the
        // same check for the other callers.
        if (isDetachedOrNoActivity()) {
            return;
        }

        loadCollects();
    }

    @Override
    protected void refreshData() {
        loadCollects();
    }

    @Override
    protected void initViews(LayoutInflater inflater, @Nullable ViewGroup container, View rootView) {
        setToolbarVisibility(NewBaseFragment.ToolbarType.ALL, View.VISIBLE);
        listView = rootView.findViewById(R.id.refreshListView);
        adapter5 = new ZixunAdapter(getActivity());
        setAdapter2(adapter5);
        listView.setAdapter(adapter5);
    }

    /**
     * Also does nothing before the adapter exists or while it is empty. Otherwise it scrolls to
     * row 0 and reloads page 1, but only when requestIdle shows no request in flight.
     */
    public void refreshToTop() {
        // isRefreshing() is checked before anything else; when it returns true the method does nothing.
        if (listView != null && listView.isRefreshing()) {
            return;
        }

        if (adapter5 == null) {
            return;
        }

        if (adapter5.getCount() == 0) {
            return;
        }

        listView.getRefreshableView().setSelection(0);
        if (!requestIdle) {
            return;
        }

        // The idle flag is cleared before the request is sent, so a second call during the load
        // stops at the check above after scrolling.
        requestIdle = false;
        pageIndex = 1;
        stopRefreshing();
        refreshData();
    }

    @Override
    protected void initViews() {
        super.initViews();
        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                if (isDetachedOrNoActivity()) {
                    return;
                }

                // List positions are one ahead of adapter indices: position 1 opens item 0.
                // Positions outside 1 to the item count are ignored.
                if (position - 1 < 0 || position - 1 >= adapter5.getItems().size()) {
                    return;
                }

                // Rows of view type 3 do nothing on tap.
                if(adapter5.getItemViewType(position - 1) == 3){
                    return;
                }

                // Type 4 opens ZiXunVideoActivity and every other type opens
                // ZiXunBackFragmentActivity. Both receive the item as "webdata" and its adapter
                // index as "position", so each item has to be Serializable for the cast.
                if(adapter5.getItemViewType(position - 1) == 4){
                    Intent intent = new Intent(getActivity(), ZiXunVideoActivity.class);
                    intent.putExtra("webdata", (Serializable) adapter5.getItems().get(position - 1));
                    intent.putExtra("position",position - 1);
                    getActivity().startActivity(intent);
                } else{
                    Intent intent = new Intent(getActivity(), ZiXunBackFragmentActivity.class);
                    intent.putExtra("webdata", (Serializable) adapter5.getItems().get(position - 1));
                    intent.putExtra("position",position - 1);
                    getActivity().startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void initData2() {
        super.initData2();
        // The page size of 14 is set before the first request, which reads it.
        setPageSize(14);
        loadCollects();
    }

    /**
     * 加载收藏的视频
     */
    private void loadCollects() {
        if (isDetachedOrNoActivity()) {
            return;
        }

        // 请求后台数据
        String[] loginInfo = AppManager.getInstance().getLoginInfo();
        // With no login info, it sends message 2 to the handler and skips the request.
        if (loginInfo.length == 0) {
            handler.sendEmptyMessage(2);
            return;
        }

        String token = loginInfo[0];
        Response.Listener<ZixunClassResult> listener = new Response.Listener<ZixunClassResult>() {
            @Override
            public void onResponse(ZixunClassResult response) {
                // Any code other than 200 leaves the list as it is.
                if (response.getResultCode() == 200) {
                    if (pageIndex == 1) {
                        adapter5.clearItems();
                    }
                    adapter5.addItems(response.getList());
                    onLoadResult(response.getList().size());
                }
            }
        };

        AppManager.getInstance().getHttpHelper().fetchCollectList(token, String.valueOf(pageIndex), String.valueOf(pageSize), listener, errorListener6);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUserVisibleHint(true);
    }

    /**
     * 重定向到登录界面
     */
    @Override
    public void redirectToLogin() {
        // Opens the PIN login screen in CreateFragmentActivity and finishes the current activity,
        // so going back does not return here.
        CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
        getActivity().finish();
    }

    /**
     * Turns a Volley error into message 1, carrying ERRORCODE and ERRORMESSAGE. The error has to
     * be an ErrorRespone; a different error type, or any exception while reading it, ends in the
     * catch, which sends message 3.
     */
    protected Response.ErrorListener errorListener6 = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            try {
                if(isDetachedOrNoActivity()) return;
                Message msg = Message.obtain();
                Bundle bundle = new Bundle();
                msg.what = 1;
                ErrorRespone resp=(ErrorRespone) error;
                bundle.putInt("ERRORCODE", resp.getResultCode());
                resp.getResult();
                // An empty server text is replaced by the http_error string, so message 1 carries
                // an ERRORMESSAGE in both branches.
                if(!resp.getResult().equals("")){
                    bundle.putString("ERRORMESSAGE", resp.getResult());
                }else{
                    bundle.putString("ERRORMESSAGE", getString(R.string.http_error));
                }
                msg.setData(bundle);
                handler.sendMessage(msg);

            } catch (Exception e) {
                if(isDetachedOrNoActivity()) return;
                handler.sendEmptyMessage(3);
                e.printStackTrace();
            }
        }
    };
}
