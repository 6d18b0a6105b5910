/*
 * Shows one circle passed in the required "QUANZICLASS" intent extra, which every later step
 * reads, so it is taken first. The header gets the circle's name and icon, and the pager gets
 * three QuanZiListFragment tabs, one per list type, all given the same floating button. loadTop
 * then asks the backend for the post count and banner, unless no one is logged in; in that case it
 * opens the PIN login and finishes this screen. The floating button leads to writing a post only
 * when the stored user has a real name.
 */
package com.dorrevio.zhongyuzhongyi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.adapter.HomapageAdapter;
import com.dorrevio.zhongyuzhongyi.fragment.EditDataFragment;
import com.dorrevio.zhongyuzhongyi.fragment.LoginPinFragment;
import com.dorrevio.zhongyuzhongyi.fragment.QuanZiListFragment;
import com.dorrevio.zhongyuzhongyi.fragment.ZiXunInforFragment;
import com.dorrevio.zhongyuzhongyi.http.ErrorRespone;
import com.dorrevio.zhongyuzhongyi.model.QuanziHomepage;
import com.dorrevio.zhongyuzhongyi.model.QuanziListTop;
import com.dorrevio.zhongyuzhongyi.model.UserInfo;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.util.ToastUtil;
import com.dorrevio.zhongyuzhongyi.widget.floatingActionButton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子帖子列表: one circle ("QUANZICLASS") with its post count and banner, its posts (all, new,
 * essence) and a button to write a post; the post counterpart of WendaListActivity.
 */
public class QuanziListActivity extends BaseActivity {

    /**
     * Parallel to listTypes: the tab labelled titles[i] loads listTypes[i], so both arrays must
     * keep the same length and order (e.g. the third tab, titles[2], loads "ESSENCELIST").
     */
    private String[] titles = {"全部", "最新", "精华"};
    private String[] listTypes = {"ALLLIST", "NEWLIST", "ESSENCELIST"};
    /**
     * Set once in onCreate and used by the header, the tab fragments, the top request and
     * writePost.
     */
    private QuanziHomepage.Quanzi quanzi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quanzi_list);
        // If the extra is missing this is null, and the getFname call two lines below throws.
        quanzi = (QuanziHomepage.Quanzi) getIntent().getSerializableExtra("QUANZICLASS");
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(quanzi.getFname());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.name)).setText(quanzi.getFname());
        // The icon is a server-relative path, so it is loaded only when non-empty and prefixed
        // with the app's base address; a failed load shows R.drawable.error.
        if (!TextUtils.isEmpty(quanzi.getIcon())) {
            Glide.with(this).load("https://api.example/app/" + quanzi.getIcon()).error(R.drawable.error)
                    .into((ImageView) findViewById(R.id.icon));
        }

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(v -> writePost());
        // Builds one fragment per list type, in listTypes order, so pager position i matches
        // titles[i].
        List<Fragment> fragments = new ArrayList<>();
        for (String listType : listTypes) {
            QuanZiListFragment fragment = QuanZiListFragment.newInstance(quanzi, listType);
            fragment.setFloatingButton(fab);
            fragments.add(fragment);
        }
        ViewPager pager = findViewById(R.id.viewpager);
        pager.setAdapter(new HomapageAdapter<>(getSupportFragmentManager(), fragments, titles));
        ((TabLayout) findViewById(R.id.tab)).setupWithViewPager(pager);
        // Runs after the pager is built; it may start the login screen and finish this one, and
        // then it sends no request.
        loadTop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen; the super result is still returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadTop() {
        String[] loginInfo = AppManager.getInstance().getLoginInfo();
        // An empty array means no session; the request needs loginInfo[0], so without it the user
        // is sent to log in.
        if (loginInfo.length == 0) {
            CreateFragmentActivity.start(this, LoginPinFragment.class, null);
            finish();
            return;
        }
        Response.Listener<QuanziListTop> listener = top -> {
            // The reply can arrive after the user has left. The isDestroyed check keeps
            // findViewById and Glide.with, which rejects a destroyed activity, off a dead screen;
            // a non-200 code leaves the header unchanged.
            if (top.getResultCode() != 200 || isDestroyed()) {
                return;
            }
            ((TextView) findViewById(R.id.tv_num)).setText(top.getCount() + getString(R.string.quanzi_posts));
            // Unlike the icon, the banner image URL is used as given, and the banner stays unset
            // when there is no banner or its URL is empty.
            if (top.getBanners() != null && !TextUtils.isEmpty(top.getBanners().getImageURL())) {
                ImageView banner = findViewById(R.id.img_banner);
                Glide.with(this).load(top.getBanners().getImageURL()).error(R.drawable.error).into(banner);
                // A tap opens ZiXunInforFragment with the banner's content URL under "webdata".
                banner.setOnClickListener(v -> {
                    Bundle webData = new Bundle();
                    webData.putSerializable("webdata", top.getBanners().getContentURL());
                    CreateFragmentActivity.start(this, ZiXunInforFragment.class, webData);
                });
            }
        };
        // Sends the login id, the device id and the circle's fid. On failure it shows the server's
        // own message from an ErrorRespone, or the generic http_error text otherwise.
        AppManager.getInstance().getHttpHelper().fetchQuanziListTop(loginInfo[0], DeviceHelper.getUdid(this),
                quanzi.getFid(), listener, error -> ToastUtil.showToast(this, error instanceof ErrorRespone
                        ? ((ErrorRespone) error).getResult() : getString(R.string.http_error)));
    }

    /**
     * Like asking in WendaListActivity, posting needs a real name; without one the profile opens.
     */
    private void writePost() {
        // Reads the user saved under "userinfos"; a null user or an empty real name opens the
        // profile editor instead of the post screen.
        UserInfo userInfo = (UserInfo) AppManager.getInstance().getPreferences().readObject2(this, "userinfos");
        if (userInfo == null || TextUtils.isEmpty(userInfo.getTruename())) {
            ToastUtil.showToast(this, getString(R.string.jump_my_tips));
            CreateFragmentActivity.start(this, EditDataFragment.class, null);
            return;
        }
        // Opens PostQuestionActivity with type 1 and this circle's fid as "post_fid".
        Intent intent = new Intent(this, PostQuestionActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("post_fid", quanzi.getFid());
        startActivity(intent);
    }
}
