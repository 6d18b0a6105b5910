/*
 * Shows one circle's question list: a header with its icon, name, banner and question count, and a
 * two-tab pager of QuanZiListFragment instances (newest and recommended) that share one floating
 * button. The circle arrives as a serializable intent extra, and the pager and header both depend
 * on it. loadTopData fetches the count and banners over Volley; success updates the header and
 * refills the banner list in place, while failures become Handler messages that show a toast. The
 * floating button opens the question form only for users with a stored real name; otherwise it
 * offers to open profile editing.
 */
package com.dorrevio.zhongyuzhongyi.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.Zhongyi;
import com.dorrevio.zhongyuzhongyi.adapter.HomapageAdapter;
import com.dorrevio.zhongyuzhongyi.fragment.EditDataFragment;
import com.dorrevio.zhongyuzhongyi.fragment.LoginPinFragment;
import com.dorrevio.zhongyuzhongyi.fragment.QuanZiListFragment;
import com.dorrevio.zhongyuzhongyi.fragment.ZiXunInforFragment;
import com.dorrevio.zhongyuzhongyi.http.ErrorRespone;
import com.dorrevio.zhongyuzhongyi.model.Banners;
import com.dorrevio.zhongyuzhongyi.model.QuanziHomepage;
import com.dorrevio.zhongyuzhongyi.model.UserInfo;
import com.dorrevio.zhongyuzhongyi.model.WendaListTop;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.util.ToastUtil;
import com.dorrevio.zhongyuzhongyi.widget.CircleImageView;
import com.dorrevio.zhongyuzhongyi.widget.ShapeTransformation;
import com.dorrevio.zhongyuzhongyi.widget.banners.Banner;
import com.dorrevio.zhongyuzhongyi.widget.banners.BannerBinder;
import com.dorrevio.zhongyuzhongyi.widget.floatingActionButton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：圈子提问列表
 */

public class WendaListActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Intent extra key under which callers put the QuanziHomepage.Quanzi this screen shows.
     */
    public static final String QUANZI_CLASS_KEY = "QUANZICLASS";
    /**
     * List keys passed to QuanZiListFragment.newInstance; the first tab gets the new-list key and
     * the second the essence key, matching the order of titles.
     */
    public static final String WENDA_NEW_LIST_KEY = "WENDANEWLIST";
    public static final String WENDA_ESSENCE_LIST_KEY = "WENDAESSENCELIST";

    /**
     * errorListener stores the message text and the error code under these keys; handler reads
     * back only the text.
     */
    private static final String ERROR_MESSAGE_KEY = "ERRORMESSAGE";
    private static final String ERROR_CODE_KEY = "ERRORCODE";


    private ViewPager viewPager;
    private List<Fragment> fragments;
    private Toolbar toolbar;
    private CollapsingToolbarLayout collapsingToolbar;
    private TabLayout tabLayout;
    private LinearLayout linearLayout;
    private CoordinatorLayout coordinatorLayout;
    private AppBarLayout appBarLayout;
    private FloatingActionButton fab;

    /**
     * Tab labels by page index; the adapter pairs them with fragments by position, so this order
     * must match setupPager.
     */
    private String[] titles = {"最新","推荐"};
    private QuanziHomepage.Quanzi quanzi;
    private CircleImageView icon;
    private TextView nameView;//名字
    private TextView numView;//问题数量
    private TextView urlView;
    private Banner banner;
    /**
     * Banner height is screen width divided by bannerRatioDivisor, then multiplied by
     * bannerRatioMultiplier, in integer math: a 1000 px wide screen gives 1000 / 15 = 66, then 66
     * * 6 = 396 px, a little under the exact 400.
     */
    private int bannerRatioDivisor = 15;
    private int bannerRatioMultiplier = 6;
    /**
     * This same list instance is given to the BannerBinder, so loadTopData refreshes banners by
     * clearing and refilling it rather than replacing it; openBannerItem indexes into it by
     * clicked position.
     */
    private List<Banners> banners = new ArrayList<>();


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab:
                // Reads the user object saved under userinfos; a nonblank real name is required
                // before a question can be posted.
                String name = ((UserInfo) AppManager.getInstance().getPreferences().readObject2(this, "userinfos")).getTruename();
                if (!TextUtils.isEmpty(name)) {
                    //跳转到提问
                    Intent intent = new Intent(this, PostQuestionActivity.class);
                    intent.putExtra("type", 4);
                    intent.putExtra("question_fid", quanzi.getFid());
                    startActivity(intent);
                } else {
                    //提示去完善信息
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    // Without a name, a dialog offers to open EditDataFragment; Cancel only
                    // dismisses it.
                    builder.setMessage(R.string.jump_my_tips);
                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //跳转到个人资料页修改
                            CreateFragmentActivity.start(WendaListActivity.this, EditDataFragment.class, null);
                        }
                    });
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.show();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_wenda);
        // quanzi has to be read first, because initPager and bindQuanziHeader at the end of
        // onCreate both use it.
        quanzi = (QuanziHomepage.Quanzi) getIntent().getSerializableExtra(QUANZI_CLASS_KEY);
        icon = findViewById(R.id.icon);
        banner = findViewById(R.id.id_banner);
        android.view.ViewGroup.LayoutParams imgLayoutParams = banner.getLayoutParams();
        // Applies the width-based ratio described at bannerRatioDivisor.
        imgLayoutParams.height = DeviceHelper.getScreenWidth(this) / bannerRatioDivisor * bannerRatioMultiplier;
        banner.setLayoutParams(imgLayoutParams);
        banner.initView();
        banner.setOnBannerItemClickListener(new Banner.BannerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                openBannerItem(position);
            }
        });
        urlView = findViewById(R.id.et_url);
        nameView = findViewById(R.id.name);
        numView = findViewById(R.id.tv_num2);
        // fab and tabLayout are looked up before initPager, which hands fab to both list fragments
        // and links tabLayout to the pager.
        fab = findViewById(R.id.fab);
        fab.setOnClickListener(this);
        tabLayout = findViewById(R.id.tab);
        // Unselected tabs show black text; the selected tab and its indicator use the title color.
        tabLayout.setTabTextColors(getResources().getColor(R.color.black), getResources().getColor(R.color.title));
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.title));

        collapsingToolbar = findViewById(R.id.aaaaa);
        appBarLayout = findViewById(R.id.appbar);
        viewPager = findViewById(R.id.viewpager);

        // 初始化ActionBar
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setBackgroundColor(getResources().getColor(R.color.white));
        // The et_url view shows the circle name as well, the same text as nameView.
        urlView.setText(quanzi.getFname());
        // The toolbar has to become the action bar before getSupportActionBar is called; the up
        // arrow then arrives in onOptionsItemSelected as android.R.id.home.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initPager();
        bindQuanziHeader();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes this screen; super is still called for every item.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void bindQuanziHeader() {
        // Binds the adapter to the still empty shared banners list, so the banner has an adapter
        // before any data arrives.
        setupBanner();
        // The icon is loaded only for a nonempty path, which is appended to a fixed base address;
        // the loading and error drawables cover the wait and any failure.
        if (!quanzi.getIcon().equals("")) {
            Glide.with(this)
                    .load("https://api.example/app/" + quanzi.getIcon())
                    .placeholder(R.drawable.loading)
                    .error(R.drawable.error)
                    .dontAnimate()
                    .into(icon);
        }
        nameView.setText(quanzi.getFname());
        loadTopData();
    }

    private void loadTopData() {
        // With no circle, no request is sent.
        if (quanzi == null) {
            return;
        }
        String[] loginInfo = AppManager.getInstance().getLoginInfo();
        // The request needs the user id from loginInfo[0]; with no stored login, the login page
        // opens and this activity finishes.
        if (loginInfo.length == 0) {
            openLoginPage();
            return;
        }
        Response.Listener<WendaListTop> successListener = new Response.Listener<WendaListTop>() {
            @Override
            public void onResponse(WendaListTop response) {
                // Only result code 200 updates the header; other codes are ignored.
                if (response.getResultCode() == 200) {
                    // Builds HTML so the count shows in red, followed by the question label in
                    // black; a count of 12 renders as a red 12 and then the label.
                    String text = "<font color='red'>" + String.valueOf(response.getCount()) + "</font><font color='black'>" + getString(R.string.wenda_question) + "</font>";
                    numView.setText(Html.fromHtml(text));
                    //设置轮播
                    if (response.getBanners().size() > 0) {
                        // Runs only when the response has banners, so an empty list leaves the
                        // current ones in place; the adapter is rebound, the shared list is
                        // refilled in place, and the banner refreshes and starts auto play.
                        setupBanner();
                        banners.clear();
                        banners.addAll(response.getBanners());
                        banner.refreshData();
                        banner.startAutoPlay();
                    }
                }
            }
        };
        // Sends the user id, the device udid and the circle fid; errorListener is a field, already
        // set when the activity was constructed.
        AppManager.getInstance().getHttpHelper().fetchQuanziListTopQ(
                loginInfo[0], DeviceHelper.getUdid(this), quanzi.getFid(), successListener, errorListener);
    }

    /**
     * Turns Volley failures into handler messages: what 1 carries a server text, or the generic
     * http error text, plus a code; what 2 means the error was not an ErrorRespone.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            try {
                Message message = Message.obtain();
                Bundle bundle = new Bundle();
                message.what = 1;
                // An error of any other type fails this cast and lands in the catch block.
                ErrorRespone errorRespone = (ErrorRespone) error;
                // An empty server result falls back to the generic http error string.
                if (!errorRespone.getResult().equals("")) {
                    bundle.putString(ERROR_MESSAGE_KEY, errorRespone.getResult());
                } else {
                    bundle.putString(ERROR_MESSAGE_KEY, getString(R.string.http_error));
                }
                bundle.putInt(ERROR_CODE_KEY, errorRespone.getResultCode());
                message.setData(bundle);
                handler.sendMessage(message);
            } catch (ClassCastException e) {
                String errorMessage = getString(R.string.http_error);
                // Message 2 carries no data; the handler supplies the generic text itself.
                handler.sendEmptyMessage(2);
                e.printStackTrace();
            }
        }
    };

    /**
     * Shows the error toast on the thread that built the activity; only what codes 1 and 2 are
     * acted on.
     */
    private Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 1:
                    String result = msg.getData().getString(ERROR_MESSAGE_KEY);
                    ToastUtil.showToast(WendaListActivity.this,result);
                    break;
                case 2:
                    ToastUtil.showToast(WendaListActivity.this,getString(R.string.http_error));
                    break;
            }
        }
    };

    private void initPager() {
        setupPager((ViewPager) findViewById(R.id.viewpager));
    }

    private void setupPager(ViewPager pager) {
        // fragments is recreated on each call; with no circle, the pager gets no adapter and no
        // tabs.
        fragments = new ArrayList<>();
        if (quanzi == null) {
            return;
        }
        // The two fragments differ only in their list key, and both receive the shared fab.
        QuanZiListFragment quanZiListFragment = QuanZiListFragment.newInstance(quanzi, WENDA_NEW_LIST_KEY);
        QuanZiListFragment quanZiListFragment2 = QuanZiListFragment.newInstance(quanzi, WENDA_ESSENCE_LIST_KEY);
        fragments.add(quanZiListFragment);
        fragments.add(quanZiListFragment2);
        quanZiListFragment.setFloatingButton(fab);
        quanZiListFragment2.setFloatingButton(fab);
        // HomapageAdapter pairs fragments and titles by index.
        pager.setAdapter(new HomapageAdapter<>(getSupportFragmentManager(), fragments, titles));
        tabLayout.setupWithViewPager(pager);
        // Both fragments share one fab, so selecting either page shows it again if it was hidden.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (!fab.isVisible()) {
                    fab.show();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    //加载轮播图
    public void setupBanner() {
        // The binder reads from the shared banners field, so the later clear and addAll calls
        // change what it shows once refreshData runs.
        BannerBinder bannerBinder = new BannerBinder<Banners>(this.banners) {
            @Override
            public void loadImage(ImageView imageView, Banners banners) {
                // Entries without an image URL leave the imageView untouched; images are center
                // cropped, then passed through ShapeTransformation with 20.
                if (banners.getImageURL() != null && WendaListActivity.this != null) {
                    Glide
                            .with(WendaListActivity.this)
                            .load(banners.getImageURL())
                            .transform(new CenterCrop(Zhongyi.getInstance()), new ShapeTransformation(Zhongyi.getInstance(), 20))
                            .placeholder(R.drawable.loading)
                            .error(R.drawable.error)
                            .into(imageView);
                }
            }

            @Override
            protected void loadText(TextView view, Banners banners) {
                view.setText(banners.getTitle());
            }
        };
        banner.setBannerAdapter(bannerBinder);

    }
    public void openLoginPage() {
        CreateFragmentActivity.start(this, LoginPinFragment.class, null);
        // This screen finishes after opening login, so going back does not return to a list that
        // could not load.
        finish();
    }
    public void openBannerItem(int position) {
        Bundle webData = new Bundle();
        // position comes from the banner click and indexes banners; the content URL is passed to
        // ZiXunInforFragment under webdata.
        webData.putSerializable("webdata", banners.get(position).getContentURL());
        CreateFragmentActivity
                .start(this, ZiXunInforFragment.class, webData);
    }

}
