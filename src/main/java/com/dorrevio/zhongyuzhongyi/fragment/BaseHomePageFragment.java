/*
 * Adds three titled grid rows and an auto-scrolling image banner on top of
 * BaseRefreshHomepageFragment. initContent binds the views and sizes the banner from the screen
 * width and the aspect fields. initData2 calls the subclass's loadBanners. setupBanner builds the
 * banner from the banners list, so the list must be filled before it is called. Looping starts on
 * resume and when the fragment is shown, and stops on pause, when hidden, and after a permission
 * grant.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.Zhongyi;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.model.Banners;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.widget.GridViewForScrollView;
import com.dorrevio.zhongyuzhongyi.widget.bannerview.BannerView;
import com.dorrevio.zhongyuzhongyi.widget.bannerview.BannerAdapter2;
import com.dorrevio.zhongyuzhongyi.widget.bannerview.BannerIndicator;
import com.dorrevio.zhongyuzhongyi.widget.ShapeTransformation;

import java.util.ArrayList;
import java.util.List;

public abstract  class BaseHomePageFragment extends BaseRefreshHomepageFragment{

    protected   LinearLayout row1Layout,row2Layout,row3Layout;
    protected  GridViewForScrollView firstGrid, secondGrid, thirdGrid;

    protected TextView tvTitle1,tvTitle2,tvTitle3,tvTitle4;

    protected  BannerView bannerView;

    private  String category="";

    /**
     * Banner width-to-height ratio; it is read in initContent, so changes must be made before that
     * runs.
     */
    protected  int aspectWidth=16;
    protected   int aspectHeight=9;

    /**
     * Banner data; setupBanner sizes the indicator from it and onBannerClick indexes into it by
     * page position.
     */
    protected List<Banners> banners=new ArrayList<>();

    /**
     * 绑定要初始化的View
     * @param inflater LayoutInflater Inflates an XML layout resource into View objects
     * @param view     View
     */
    @Override
    protected void initContent(LayoutInflater inflater, @Nullable ViewGroup container, View view)
    {
        row1Layout=view.findViewById(R.id.ll1);
        row2Layout=view.findViewById(R.id.ll2);
        row3Layout=view.findViewById(R.id.ll3);
        firstGrid=view.findViewById(R.id.gridView1);
        secondGrid=view.findViewById(R.id.gridView2);
        thirdGrid=view.findViewById(R.id.gridView3);
        tvTitle1=view.findViewById(R.id.tv1);
        tvTitle2=view.findViewById(R.id.tv2);
        tvTitle3=view.findViewById(R.id.tv3);
        tvTitle4=view.findViewById(R.id.tv4);
        bannerView=view.findViewById(R.id.id_banner);
        ViewGroup.LayoutParams viewLayout= bannerView.getLayoutParams();
        // Height is the screen width minus 30dp, divided by aspectWidth and then multiplied by
        // aspectHeight, in integer arithmetic. For example, width 1080 and 90px gives 990 / 16 =
        // 61, times 9 = 549px; the division truncates before the multiplication.
        viewLayout.height=(DeviceHelper.getScreenWidth(getActivity())-DeviceHelper.dpToPxIfActive(getActivity(),30))/aspectWidth*aspectHeight;
        bannerView.setLayoutParams(viewLayout);
        bannerView.setIndicator(new BannerIndicator());
    }

    /**
     * 重新启动轮播图
     */
    public void resumeBanner(){
        // The null check lets lifecycle callbacks call this before initContent has bound the
        // banner.
        if(bannerView!=null)
        {
            bannerView.startLoop();
        }
    }

    /**
     * 设置轮播图
     */
    public  void  setupBanner(){
        // Indicator count and adapter data both come from banners, so calling this with an empty
        // list gives an empty banner.
        this.bannerView.setAdapters();
        bannerView.setNesting(true, 20);
        //设置个数
        ((BannerIndicator) this.bannerView.getIndicator()).setCount(banners.size(), getActivity());
        //设置数据传递过来
        this.bannerView.setData(banners,new BannerAdapter2<Banners>(){
            @Override
            public View createView()
            {
                return  LayoutInflater.from(getActivity()).inflate(R.layout.item_banner, null, false);
            }
            @Override
            public void bindView(View view, int i, Banners banners)
            {
                //异步加载图片
                RequestManager requests = Glide.with(getActivity());
                // Each page loads its image URL asynchronously, applies a center crop followed by
                // ShapeTransformation, and shows the loading or error drawable meanwhile.
                requests.load(banners.getImageURL())
                        .transform(new CenterCrop(Zhongyi.getInstance()), new ShapeTransformation(Zhongyi.getInstance(), 6)).placeholder(R.drawable.loading).error(R.drawable.error)
                        .into((ImageView) view.findViewById(R.id.iv_banner));
            }
        });
        //轮播图被点击时会被调用
        this.bannerView.setOnPageClickListener(new BannerView.OnPageClickListener(){
           @Override
           public void onPageClick(int pos) {
                //轮播图点击事件
               onBannerClick(pos);
           }
        });
        bannerView.setLoop(true);
        bannerView.startLoop();

    }

    /**
     * 轮播图被点击时会调用
     * @param pos 当前的坐标
     */
    public void onBannerClick(int pos)
    {
        Bundle bundle = new Bundle();
        // pos must be a valid index into banners; the content URL of that banner is handed to
        // ZiXunInforFragment under the key "webdata".
        bundle.putSerializable("webdata", banners.get(pos).getContentURL());
        CreateFragmentActivity.start(getActivity(), ZiXunInforFragment.class, bundle);
    }

    /**
     * 暂停轮播图
     */
    public void pauseBanner(){
        if(bannerView!=null)
        {
            bannerView.stopLoop();
        }
    }

    /**
     * 设置分类
     * @param category 分类
     */
    public void setCategory(String category)
    {
        this.category=category;
    }
    @Override
    protected void initData2()
    {
        // Loads the banners after the base class's own data load.
        super.initData2();
        loadBanners();
    }

    /**
     * 执行主页隐藏与显示的改变时，执行该方法。
     * @param hidden 是否被隐藏了
     */
    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        if(hidden)
        {
            pauseBanner();
        }
        else
        {
            resumeBanner();
        }

    }

    /**
     * 执行fragment休眠状态
     */
    @Override
    public void onPause()
    {
        super.onPause();
        pauseBanner();
    }

    /**
     * 执行fragment唤醒状态
     */
    @Override
    public void onResume()
    {
        super.onResume();
        resumeBanner();
    }

    @Override
    protected void initViews()
    {
        // Starts the loop once the views exist; resumeBanner does nothing if the banner is not
        // bound.
        super.initViews();
        resumeBanner();
    }

    @Override
    public void onPermissionGranted(String message) {
        super.onPermissionGranted(message);
        // Stops the banner after the base class has handled the granted permission.
        pauseBanner();
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_homepage;
    }

    @Override
    protected String getTitleText() {
        return "";
    }

    /**
     * Paging callbacks of the refresh base do nothing on this page.
     */
    @Override
    protected void onLoadData(List list)
    {

    }

    @Override
    protected void requestNextPage()
    {

    }

    /**
     * 获取轮播图片
     */
    protected abstract void loadBanners();
}
