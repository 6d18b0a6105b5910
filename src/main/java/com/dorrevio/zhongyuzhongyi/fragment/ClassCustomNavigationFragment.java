/*
 * Lets the user pick a custom class selection: it sizes the header image to the screen, binds a
 * NavigationAdapter list, and on loadData fetches the navigation entries with the logged-in user's
 * first login value. A 200 response sets the tips text and hands the list and status to the
 * adapter. When that status is "0", a follow-up fetchAi2 request runs, and its 200 result
 * broadcasts ACTION_UPDATE_SELECT so ClassCustomFragment reloads its tabs.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.Response;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.Zhongyi;
import com.dorrevio.zhongyuzhongyi.adapter.NavigationAdapter;
import com.dorrevio.zhongyuzhongyi.model.ClassCustomNavigationResponse;
import com.dorrevio.zhongyuzhongyi.model.Result;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.widget.FontTextView;
import com.dorrevio.zhongyuzhongyi.widget.ListViewForScrollView;

public class ClassCustomNavigationFragment extends NewBaseFragment {
    private ImageView background;
    private FontTextView tipsView;
    private ListViewForScrollView listView;
    private NavigationAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_class_custom_navigation;
    }

    @Override
    protected String getTitleString() {
        return "";
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void initViews(LayoutInflater inflater, View view) {
        background = (ImageView) view.findViewById(R.id.background);
        int w = DeviceHelper.getScreenWidth(getActivity());
        // Height keeps a 430:749 ratio to the screen width; for width 1080 it is 1080 * 430 / 749
        // = 620 after integer division.
        int h = w * 430 / 749;
        ViewGroup.LayoutParams params = background.getLayoutParams();
        params.width = w;
        params.height = h;
        background.setLayoutParams(params);
        tipsView = (FontTextView) view.findViewById(R.id.tips);
        listView = (ListViewForScrollView) view.findViewById(R.id.listView);
        adapter = new NavigationAdapter(getActivity());
        // The adapter reports its own request errors through this fragment's errorListener.
        adapter.setErrorListener(errorListener);
        listView.setAdapter(adapter);
    }

    private void loadNavigation() {
        String[] params = AppManager.getInstance().getLoginInfo();
        // Without login info the user is sent to login and no request is made.
        if (params.length == 0) {
            redirectToLogin();
            return;
        }
        Response.Listener<ClassCustomNavigationResponse> listener = new Response.Listener<ClassCustomNavigationResponse>() {
            @Override
            public void onResponse(ClassCustomNavigationResponse response) {
                // Skips all view updates if the fragment has been detached before the response
                // arrived.
                if (isNotAttached()) {
                    return;
                }
                if (response.getResultCode() == 200) {
                    tipsView.setText(response.getMes());
                    // The status string goes to the adapter together with the list.
                    adapter.addNavigationInfos(response.getList(), response.getStatus());
                    // Only status "0" triggers the follow-up request; other values just show the
                    // list.
                    if (response.getStatus().equals("0")) {
                        // Login info is read again here, shadowing the outer params.
                        String[] params = AppManager.getInstance().getLoginInfo();
                        Response.Listener<Result> listener1 = new Response.Listener<Result>() {
                            @Override
                            public void onResponse(Result result) {
                                // Only a 200 result sends the update broadcast; nothing else
                                // happens on other codes.
                                if (result.getResultCode() == 200) {
                                    Intent intent = new Intent();
                                    intent.setAction(ClassCustomFragment.ACTION_UPDATE_SELECT);
                                    // ClassCustomFragment picks up this broadcast and reloads its
                                    // tabs; the application sends it, as this screen may be gone.
                                    Zhongyi.getInstance().sendBroadcast(intent);
                                }
                            }
                        };
                        // Passes the first login value and the literal "1"; failures go to the
                        // same errorListener.
                        AppManager.getInstance().getHttpHelper().fetchAi2(params[0], "1", listener1, errorListener);
                    }
                }
            }
        };
        AppManager.getInstance().getHttpHelper().fetchAiCustomNav(params[0], listener, errorListener);
    }

    @Override
    protected void loadData() {
        // loadData is the only caller of loadNavigation in this class.
        loadNavigation();
    }

    @Override
    protected void afterCreate() {

    }
}
