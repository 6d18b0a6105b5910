/*
 * Builds the study home page: a pull-to-refresh scroll view holding five shortcut tiles, a banner
 * carousel made of a paired ImageSwitcher and TextSwitcher, several feature cards and a course
 * list fed by HomePageStudyAdapter. initViews binds and sizes the views and wires both switchers.
 * initData2 and refreshData both call loadHomeData, whose response fills the shared banners list
 * and the adapter and then ends the refresh. The banners list, textIndex and imageIndex are shared
 * by the carousel runnable and the switcher tap handlers; mRunnable3 reposts itself every 3000 ms
 * through handler3 while carouselRunning is set, and the lifecycle callbacks start and stop it.
 * Taps go through onClick or the banner listeners to other screens, most of them only after
 * checking that the stored login_id is "1".
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.Nullable;

import com.dorrevio.zhongyuzhongyi.widget.ImageLoadHelper.ImageLoadCallback;

import com.android.volley.Response;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.activity.KnowledgeActivity;
import com.dorrevio.zhongyuzhongyi.activity.MainActivity;
import com.dorrevio.zhongyuzhongyi.activity.ZiXunActivity;
import com.dorrevio.zhongyuzhongyi.adapter.HomePageStudyAdapter;
import com.dorrevio.zhongyuzhongyi.model.Banners;
import com.dorrevio.zhongyuzhongyi.model.ClassTypeInfo;
import com.dorrevio.zhongyuzhongyi.model.FaceOne;
import com.dorrevio.zhongyuzhongyi.model.FaceResponse;
import com.dorrevio.zhongyuzhongyi.model.KcResponse;
import com.dorrevio.zhongyuzhongyi.model.SignResponse;
import com.dorrevio.zhongyuzhongyi.model.UserInfo;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;
import com.dorrevio.zhongyuzhongyi.model.VideoInfoOne;
import com.dorrevio.zhongyuzhongyi.model.VideoInfosResponse;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.widget.ListViewForScrollView;
import com.dorrevio.zhongyuzhongyi.widget.ShadowGroup;
import com.dorrevio.zhongyuzhongyi.widget.ImageUtils;
import com.dorrevio.zhongyuzhongyi.widget.floatingActionButton.FloatingButtonHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * scrollView, prefs, context, errorListener, isDetachedOrNoActivity and stopRefreshing are used
 * here but not declared in this class, so they come from its superclass chain.
 */
public class HomePageStudyNewFragment917 extends BasePullToRefreshFragment implements View.OnClickListener
{
    /**
     * Tile containers and their icons for the five shortcut entries; initViews gives the icons one
     * square size, and setupListeners sends the containers' taps to onClick.
     */
    private LinearLayout mfzqLayout;
    private ImageView mfzqIcon;
    private LinearLayout ypkcLayout;
    private ImageView ypkcIcon;
    private LinearLayout kcdhLayout;
    private ImageView kcdhIcon;
    private LinearLayout zsdzLayout;
    private ImageView zsdzIcon;
    private LinearLayout czhyLayout;
    private ImageView czhyIcon;

    private ImageView rmkcIcon;
    private ImageSwitcher imageSwitcher;
    private RelativeLayout xtssLayout;
    private RelativeLayout txscLayout;
    private RelativeLayout libraryLayout;
    private RelativeLayout hdbmLayout;
    /**
     * Sits inside the pull-to-refresh scroll view and shows the sections that loadHomeData hands
     * to studyAdapter.
     */
    private ListViewForScrollView listView3;

    private HomePageStudyAdapter studyAdapter;

    /**
     * Carousel positions into banners. mRunnable3 increments and wraps both together and
     * showBanners resets both to 0, so they always hold the same value; tap handlers reduce them
     * modulo banners.size() before use.
     */
    private int textIndex=0;
    private int imageIndex=0;
    private RelativeLayout container;
    private RelativeLayout shadowLayout;
    private LinearLayout shadowView;
    private TextSwitcher textSwitcher;
    /**
     * Built during construction, so it posts to the looper of the thread that created the
     * fragment; mRunnable3 updates views, so that has to be the UI thread.
     */
    private Handler handler3 = new Handler();//实例化Handler
    /**
     * Gate for mRunnable3: a run that starts after stopCarousel cleared this flag returns without
     * advancing or reposting, and onPause and onResume read it to avoid repeating a stop or start.
     */
    private boolean carouselRunning = false;
    //图片、标题、url
    private List<Banners> banners = new ArrayList<>();

    /**
     * Fetches the videos for tid and, on result code 200, opens AudioMainFragment with the
     * result's sort value under "videoinfo"; other codes do nothing, and network failures go to
     * the inherited errorListener.
     */
    private void openAudioCourse(String tid)
    {
        Response.Listener<VideoInfosResponse> listener = new Response.Listener<VideoInfosResponse>()
        {
            @Override
            public void onResponse(VideoInfosResponse response)
            {
                // The response can arrive after the fragment has left its activity, so the
                // listener stops here before it uses getActivity().
                if (isDetachedOrNoActivity()) return;

                if (response.getResultCode() == 200)
                {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("videoinfo", response.getResult().getSort());
                    CreateFragmentActivity.start(getActivity(), AudioMainFragment.class, bundle);
                }
            }
        };

        AppManager.getInstance().getHttpHelper().fetchFidVideos(tid, listener, errorListener);
    }

    /**
     * Requests the home payload; its listener replaces banners and the adapter's data and then
     * ends the pull-to-refresh state.
     */
    private void loadHomeData()
    {
        Response.Listener<ClassTypeInfo> listener = new Response.Listener<ClassTypeInfo>()
        {
            @Override
            public void onResponse(ClassTypeInfo response)
            {
                if (isDetachedOrNoActivity()) return;

                if (response.getResultCode() == 200)
                {
                    // Banners are replaced only when the response has at least one, so an empty or
                    // missing list leaves the carousel on the previous set.
                    if(response.getBanners()!=null&&response.getBanners().size()>0)
                    {
                        banners.clear();
                        banners.addAll(response.getBanners());
                        // Clearing and refilling the same list object keeps the carousel and the
                        // tap handlers, which read banners at run time, in step with the new data.
                        showBanners();
                    }

                    if (response.getShop() != null)
                    {
                        // Status "0" turns the shop section on. When its result has items, they
                        // are wrapped in a made-up section titled "抢购" of type "qj" that carries
                        // the server's nowtime and goes ahead of the regular videos. For example,
                        // 2 shop items and 3 video sections give the adapter 4 sections, with the
                        // shop one first.
                        if (response.getShop().getStatus().equals("0"))
                        {
                            List<VideoInfo> vi = response.getShop().getResult();
                            List<ClassTypeInfo.Video> videos = new ArrayList<>();
                            if (vi != null && vi.size() > 0)
                            {
                                ClassTypeInfo.Video video = new ClassTypeInfo.Video();
                                video.setTitle("抢购");
                                video.setNowtime(response.getShop().getNowtime());
                                video.setType("qj");
                                video.setVideoInfos(vi);
                                videos.add(video);
                            }

                            if(response.getVideo().size()>0)
                                videos.addAll(response.getVideo());
                            // In this branch setData runs even when both lists are empty, which
                            // clears the list; in the two branches below, an empty video list
                            // leaves the adapter as it was.
                            studyAdapter.setData(videos);
                        } else
                        {
                            if(response.getVideo().size()>0)
                                studyAdapter.setData(response.getVideo());
                        }
                    } else
                    {
                        if(response.getVideo().size()>0)
                            studyAdapter.setData(response.getVideo());
                    }
                }
                // Runs for every parsed response whatever its result code, but not after the early
                // return for a detached fragment; transport errors go to errorListener instead.
                stopRefreshing();
            }
        };

        AppManager.getInstance().getHttpHelper().fetchHomepage917(listener, errorListener);
    }

    /**
     * Loads one notice by id and opens ZiXunActivity on its result at position 0.
     */
    private void openZiXunWeb(final String id)
    {
        Response.Listener<FaceOne> zxListener = new Response.Listener<FaceOne>()
        {
            @Override
            public void onResponse(FaceOne response)
            {
                if (response.getResultCode() == 200)
                {
                    // Here the detach check follows the result-code check, unlike in loadHomeData;
                    // either order stops before getActivity() is used.
                    if (isDetachedOrNoActivity()) return;
                    final Intent intent = new Intent(getActivity(), ZiXunActivity.class);
                    intent.putExtra("webdata",response.getResult());
                    intent.putExtra("position",0);
                    getActivity().startActivity(intent);
                }
            }
        };

        AppManager.getInstance().getHttpHelper().fetchNotice1(id, zxListener, errorListener);
    }

    /**
     * Fetches shop data for id and opens GoodsInfoFragment with the first shop entry, cast to
     * Serializable so it can go into the Bundle.
     */
    private void openGoodsDetail(String id)
    {
        Response.Listener<SignResponse> listener = new Response.Listener<SignResponse>()
        {
            @Override
            public void onResponse(SignResponse response)
            {
                if (response.getResultCode() == 200)
                {
                    if (isDetachedOrNoActivity()) return;

                    Bundle bundle = new Bundle();
                    // Expects getShop() to hold at least one entry whenever the result code is
                    // 200.
                    bundle.putSerializable("SignResponse.ShopResult", (Serializable) response.getShop().get(0));

                    CreateFragmentActivity.start(getActivity(), GoodsInfoFragment.class, bundle);
                }
            }
        };

        AppManager.getInstance().getHttpHelper().fetchShopTwo(id, listener, errorListener);
    }

    /**
     * Fetches a list for tid and opens ZiXunFragment on it at position 0, passing the list under
     * "webdata".
     */
    private void openZiXunFragment(String tid)
    {
        Response.Listener<FaceOne> zxListener = new Response.Listener<FaceOne>()
        {
            @Override
            public void onResponse(FaceOne response)
            {
                if (response.getResultCode() == 200)
                {
                    if (isDetachedOrNoActivity()) return;

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("webdata", response.getList());
                    bundle.putInt("position", 0);
                    CreateFragmentActivity.start(getActivity(), ZiXunFragment.class, bundle);
                }
            }
        };

        AppManager.getInstance().getHttpHelper().fetchXtListThree(tid, zxListener, errorListener);
    }

    /**
     * Fetches the list for mid and opens SkyInfoFragment with it under "videoinfo"; non-200 codes
     * open nothing.
     */
    private void openSkyInfo(String mid)
    {
        Response.Listener<VideoInfoOne> listener = new Response.Listener<VideoInfoOne>()
        {
            @Override
            public void onResponse(VideoInfoOne response)
            {
                if (response.getResultCode() == 200)
                {
                    if (isDetachedOrNoActivity()) return;

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("videoinfo", response.getList());
                    CreateFragmentActivity.start(getActivity(), SkyInfoFragment.class, bundle);
                }
            }
        };

        AppManager.getInstance().getHttpHelper().fetchTxListThree(mid, listener, errorListener);
    }
    /**
     * Pull-to-refresh hook: a refresh reloads the whole page, and loadHomeData's listener ends the
     * refreshing state.
     */
    @Override
    protected void refreshData()
    {
        loadHomeData();
    }

    /**
     * Left empty, so the page loads in a single request with no paging.
     */
    @Override
    protected void loadMore()
    {

    }

    /**
     * Gives the image switcher fade animations and a factory for its child ImageViews. Every child
     * gets the same tap handler, so the handler reads imageIndex at tap time instead of being tied
     * to one banner.
     */
    private void setupImageSwitcher()
    {
        imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in));
        imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out));
        imageSwitcher.setFactory(new ViewSwitcher.ViewFactory()
        {
            @Override
            public View makeView()
            {
                ImageView imageView = new ImageView(getActivity());
                // FIT_XY stretches the bitmap to fill the view, ignoring its aspect ratio.
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setLayoutParams(new ImageSwitcher.LayoutParams(ImageSwitcher.LayoutParams.MATCH_PARENT,
                        ImageSwitcher.LayoutParams.MATCH_PARENT));
                imageView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // A stored login_id of "1" counts as logged in; any other value sends the
                        // user to LoginPinFragment.
                        if(prefs.getStringValue("login_id").equals("1"))
                        {
                            // ke_cheng records an earlier successful course check, so once it is
                            // set a tap opens the course list without a request.
                            if (AppManager.getInstance().getPreferences().getBooleanOrDefault("ke_cheng", false))
                            {
                                // The size check guards the modulo, because imageIndex % 0 would
                                // throw ArithmeticException when there are no banners.
                                if(banners.size()>0)openClassList(imageIndex%banners.size());
                            }
                            else
                            {
                                Response.Listener<KcResponse> listener = new Response.Listener<KcResponse>()
                                {
                                    @Override
                                    public void onResponse(KcResponse response)
                                    {
                                        if (isDetachedOrNoActivity()) return;
                                        if (response.getResultCode() == 200)
                                        {
                                            // Saves the flag so later taps take the cached branch
                                            // above.
                                            AppManager.getInstance().getPreferences().putBoolean("ke_cheng", true);
                                            if(banners.size()>0)openClassList(imageIndex%banners.size());
                                        } else
                                        {
                                            // Any other result code opens an introduction page
                                            // instead. bmURL goes to surl and kcURL is the page
                                            // URL, with a fixed page used when kcURL is null or
                                            // empty (TextUtils.isEmpty covers both).
                                            FaceResponse.Face face = new FaceResponse.Face();
                                            face.setSurl(response.getBmURL());
                                            String kcurl=response.getKcURL();
                                            if(TextUtils.isEmpty(kcurl))
                                                face.setUrl("https://api.courses.example/app/zhongzhuanye/index.html");
                                            else  face.setUrl(kcurl);

                                            face.setTitle("产品介绍");
                                            final Intent intent = new Intent(getActivity(), ZiXunActivity.class);
                                            intent.putExtra("webdata",face);
                                            intent.putExtra("position",0);
                                            intent.putExtra("back_to_list", false);
                                            getActivity().startActivity(intent);
                                        }
                                    }
                                };

                                // Checks the banner now on screen: with 3 banners and imageIndex
                                // 4, the tid of banners.get(1) is sent along with the first entry
                                // of getLoginInfo(). With no banners the request is not sent.
                                if(banners.size()>0)AppManager.getInstance().getHttpHelper().fetchKc(AppManager.getInstance().getLoginInfo()[0], banners.get(imageIndex%banners.size()).getTid(), listener, errorListener);
                            }
                        }
                        else CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
                    }
                });
                return imageView;
            }
        });
    }
    /**
     * Shows the first banner at once and resets both indexes to 0. Only with two or more banners
     * does it set the slide and fade animations and start the timer, so a single banner stays
     * still and an empty list changes nothing.
     */
    private void showBanners()
    {
        if (banners.size() == 1)
        {
            textSwitcher.setText(banners.get(0).getTitle());
            // The bitmap arrives later through the callback; a failed load leaves whatever image
            // the switcher already shows.
            ImageUtils.loadBlurredThumbnail(getActivity(), banners.get(0).getImageURL(),new ImageLoadCallback(){

                @Override
                public void onLoadFailed()
                {

                }

                @Override
                public void onBitmapLoaded(String imageURL, Bitmap bitmap)
                {
                    imageSwitcher.setImageDrawable(new BitmapDrawable(null,bitmap));
                }
            });

            textIndex=0;
            imageIndex=0;
        }

        if (banners.size() > 1)
        {
            // The first caption and image are set before the carousel starts, so the first
            // automatic step, 3000 ms later, moves to banner 1.
            textSwitcher.setText(banners.get(0).getTitle());

            ImageUtils.loadBlurredThumbnail(getActivity(), banners.get(0).getImageURL(),new ImageLoadCallback(){

                @Override
                public void onLoadFailed()
                {

                }

                @Override
                public void onBitmapLoaded(String imageURL, Bitmap bitmap)
                {
                    imageSwitcher.setImageDrawable(new BitmapDrawable(null,bitmap));
                }
            });

            textIndex=0;
            imageIndex=0;

            textSwitcher.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_bottom));
            textSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_top));

            imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in));
            imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out));

            // startCarousel removes any pending run before it posts, so calling showBanners again
            // on each refresh does not stack timers.
            startCarousel();
        }
    }
    /**
     * Builds the caption views, which use white text, at most two lines ending in an ellipsis, and
     * the same login and course-check tap flow as the image views.
     */
    private void setupTextSwitcher()
    {
        textSwitcher.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_bottom));
        textSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_top));
        textSwitcher.setFactory(new ViewSwitcher.ViewFactory()
        {
            @Override
            public View makeView()
            {
                TextView textView = new TextView(getActivity());

                // The 12 is in scaled pixels, the default unit of setTextSize(float); the padding
                // below is in raw pixels.
                textView.setTextSize(12);
                textView.setTextColor(Color.WHITE);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setMaxLines(2);
                textView.setGravity(Gravity.CENTER_VERTICAL);

                textView.setLayoutParams(new ImageSwitcher.LayoutParams(ImageSwitcher.LayoutParams.MATCH_PARENT,
                        ImageSwitcher.LayoutParams.MATCH_PARENT));
                textView.setPadding(20, 5, 20, 5);

                textView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if(prefs.getStringValue("login_id").equals("1"))
                        {
                            if (AppManager.getInstance().getPreferences().getBooleanOrDefault("ke_cheng", false))
                            {
                                // Opens by textIndex, while the request below sends the tid of the
                                // banner at imageIndex; since the two indexes move together, both
                                // refer to the same banner.
                                if(banners.size()>0)openClassList(textIndex%banners.size());
                            } else
                            {
                                Response.Listener<KcResponse> listener = new Response.Listener<KcResponse>()
                                {
                                    @Override
                                    public void onResponse(KcResponse response)
                                    {
                                        if (isDetachedOrNoActivity()) return;
                                        if (response.getResultCode() == 200)
                                        {
                                            AppManager.getInstance().getPreferences().putBoolean("ke_cheng", true);
                                            if(banners.size()>0)openClassList(textIndex%banners.size());
                                        } else
                                        {
                                            FaceResponse.Face face = new FaceResponse.Face();
                                            face.setSurl(response.getBmURL());
                                            String kcurl=response.getKcURL();
                                            if(TextUtils.isEmpty(kcurl))
                                                face.setUrl("https://api.courses.example/app/zhongzhuanye/index.html");
                                            else  face.setUrl(kcurl);

                                            face.setTitle("产品介绍");
                                            final Intent intent = new Intent(getActivity(), ZiXunActivity.class);
                                            intent.putExtra("webdata",face);
                                            intent.putExtra("position",0);
                                            intent.putExtra("back_to_list", false);
                                            getActivity().startActivity(intent);
                                        }
                                    }
                                };

                                if(banners.size()>0)AppManager.getInstance().getHttpHelper().fetchKc(AppManager.getInstance().getLoginInfo()[0], banners.get(imageIndex%banners.size()).getTid(), listener, errorListener);
                            }
                        }
                        else CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
                    }
                });
                return textView;
            }
        });
    }

    /**
     * One carousel step: it advances both indexes, shows the caption and starts loading the image
     * for the new position, wraps the indexes, then schedules the next step.
     */
    private Runnable mRunnable3 = new Runnable()
    {
        public void run()
        {

            // Returns without reposting, so a stop takes effect even for a run that was already
            // queued.
            if(!carouselRunning)
                return;

            // Guards the modulo below against a size of zero.
            if(banners.size()==0)
                return;

            textIndex++;
            imageIndex++;

            // With 3 banners and textIndex at 2, the increment gives 3, 3 % 3 shows banner 0, and
            // the check below resets the index to 0; the modulo keeps the lookup in range even
            // before that reset.
            textSwitcher.setText(banners.get(textIndex%banners.size()).getTitle());
            ImageUtils.loadBlurredThumbnail(getActivity(), banners.get(imageIndex%banners.size()).getImageURL(),new ImageLoadCallback(){

                @Override
                public void onLoadFailed()
                {

                }

                @Override
                public void onBitmapLoaded(String imageURL, Bitmap bitmap)
                {
                    imageSwitcher.setImageDrawable(new BitmapDrawable(null,bitmap));
                }
            });
            // Wrapping on equality keeps both indexes in 0..size-1 between steps; it relies on
            // each step adding exactly one and on showBanners resetting them when the list is
            // replaced.
            if(textIndex==banners.size())
            {
                textIndex=0;
            }

            if(imageIndex==banners.size())
            {
                imageIndex=0;
            }

            // Re-arms through startCarousel, which needs more than one banner, so the loop stops
            // by itself if a refresh left a single banner.
            startCarousel();
        }
    };

    /**
     * Does nothing with fewer than two banners. Removing mRunnable3 first keeps at most one step
     * pending, so repeated calls from onResume, onHiddenChanged, showBanners and the runnable
     * itself only restart the 3000 ms delay.
     */
    public void startCarousel()
    {
        if(banners.size()>1)
        {
            handler3.removeCallbacks(mRunnable3);
            carouselRunning = true;
            handler3.postDelayed(mRunnable3, 3000);//延时器Handler (循环获取index)
        }
    }

    /**
     * With fewer than two banners, neither the flag nor the handler queue is touched.
     */
    public void stopCarousel()
    {
        if(banners.size()>1)
        {
            carouselRunning = false;
            handler3.removeCallbacks(mRunnable3);
        }
    }
    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_homepage_study917;
    }

    @Override
    protected String getTitleText()
    {
        return "";
    }
    /**
     * Binds the views, sizes the tile icons, attaches the adapter, sets up both switchers and the
     * floating button, and leaves shadow drawing until layout has given sizes. setupListeners,
     * showBanners and the tap handlers use the fields set here, so these must be bound first.
     */
    @Override
    protected void initViews(LayoutInflater inflater, @Nullable ViewGroup parent, View view)
    {
        // Assigns the inherited scrollView field; the floating button helper below reads its inner
        // scroll view.
        scrollView = (PullToRefreshScrollView) view.findViewById(R.id.scrollView);

        mfzqLayout = (LinearLayout) view.findViewById(R.id.study_mfzq);
        mfzqIcon = view.findViewById(R.id.study_mfzq_icon);
        ypkcLayout = (LinearLayout) view.findViewById(R.id.study_ypkc);
        ypkcIcon = view.findViewById(R.id.study_ypkc_icon);
        kcdhLayout = (LinearLayout) view.findViewById(R.id.study_kcdh);
        kcdhIcon = view.findViewById(R.id.study_kcdh_icon);
        zsdzLayout = (LinearLayout) view.findViewById(R.id.study_zsdz);
        zsdzIcon = view.findViewById(R.id.study_zsdz_icon);
        czhyLayout = (LinearLayout) view.findViewById(R.id.study_czhy);
        czhyIcon = view.findViewById(R.id.study_czhy_icon);


        ViewGroup.LayoutParams params = mfzqIcon.getLayoutParams();
        // The screen width minus the value DeviceHelper.dpToPxIfActive returns for 132 is split
        // five ways: for a 1080 px screen and a returned 396, (1080 - 396) / 5 = 136 px after
        // integer division, used as both width and height.
        params.width=params.height=(DeviceHelper.getScreenWidth(getActivity())- DeviceHelper.dpToPxIfActive(getActivity(),44+44+44))/5;
        mfzqIcon.setLayoutParams(params);
        // All five icons share this one LayoutParams object, so they always end up the same square
        // size.
        ypkcIcon.setLayoutParams(params);
        kcdhIcon.setLayoutParams(params);
        zsdzIcon.setLayoutParams(params);
        czhyIcon.setLayoutParams(params);

        rmkcIcon = view.findViewById(R.id.study_rmkc);
        imageSwitcher = (ImageSwitcher) view.findViewById(R.id.image_switcher);
        textSwitcher = (TextSwitcher) view.findViewById(R.id.text_switcher);
        xtssLayout = (RelativeLayout) view.findViewById(R.id.study_xtss);
        txscLayout = (RelativeLayout) view.findViewById(R.id.study_txsc);
        libraryLayout = (RelativeLayout) view.findViewById(R.id.study_library);
        hdbmLayout = (RelativeLayout) view.findViewById(R.id.study_hdbm);
        listView3 = (ListViewForScrollView) view.findViewById(R.id.listView);

        studyAdapter = new HomePageStudyAdapter(getActivity());
        listView3.setAdapter(studyAdapter);

        // The factories must be set before showBanners calls setText or setImageDrawable, because
        // both switchers take their child views from them.
        setupTextSwitcher();
        setupImageSwitcher();

        FloatingButtonHelper helper2 = new FloatingButtonHelper();
        helper2.setScrollView(scrollView.getRefreshableView());
        // The cast needs the host activity to be a MainActivity; any other host throws
        // ClassCastException here.
        helper2.attachToActivity(getActivity(), ((MainActivity) getActivity()).getHistoryLayoutIfLoggedIn());

        container = (RelativeLayout) view.findViewById(R.id.container);
        shadowLayout = (RelativeLayout) view.findViewById(R.id.shadowLayout);
        shadowView = (LinearLayout) view.findViewById(R.id.shadowView1);

        // The post runs after the views are laid out, so container.getHeight() gives the measured
        // height rather than 0.
        container.post(new Runnable()
        {
            @Override
            public void run()
            {
                RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) shadowLayout.getLayoutParams();
                // Makes the shadow layer as tall as the container so shadows can be drawn behind
                // all of its contents.
                p.height = container.getHeight();
                shadowLayout.setLayoutParams(p);

                // A second post lets shadowLayout's new height take effect before the ShadowGroup
                // is built on it.
                shadowLayout.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        ShadowGroup shadowGroup = new ShadowGroup(getActivity(), shadowLayout);
                        // Each call registers one view with a shadow color taken from resources;
                        // refresh() runs once after all four are added.
                        shadowGroup.addShadow(shadowView, 90, 20, 10, 44, getResources().getColor(R.color.study_1FCD2425));
                        shadowGroup.addShadow(xtssLayout, 90, 5, 8, 20, getResources().getColor(R.color.study_291965F0));
                        shadowGroup.addShadow(libraryLayout, 90, 20, 0, 48, getResources().getColor(R.color.study_24CD2425));
                        shadowGroup.addShadow(hdbmLayout, 90, 20, 0, 48, getResources().getColor(R.color.study_24CD2425));

                        shadowGroup.refresh();
                    }
                });
            }
        });
    }

    /**
     * First load after the base setup; pull-to-refresh runs the same request again.
     */
    @Override
    protected void initData2()
    {
        super.initData2();
        loadHomeData();
    }

    /**
     * Every tile and card shares this fragment's onClick, which tells them apart by view id.
     */
    @Override
    protected void setupListeners()
    {
        super.setupListeners();
        mfzqLayout.setOnClickListener(this);
        ypkcLayout.setOnClickListener(this);
        kcdhLayout.setOnClickListener(this);
        zsdzLayout.setOnClickListener(this);
        czhyLayout.setOnClickListener(this);

        xtssLayout.setOnClickListener(this);
        txscLayout.setOnClickListener(this);
        libraryLayout.setOnClickListener(this);
        hdbmLayout.setOnClickListener(this);

        shadowView.setOnClickListener(this);
    }
    @Override
    public void onClick(View v)
    {
        // Every branch starts a screen from getActivity() or context, so the handler stops once
        // the fragment is detached.
        if (isDetachedOrNoActivity()) return;

        Bundle bundle;
        VideoInfo video = new VideoInfo();

        switch (v.getId())
        {
            // The top shadow card opens the premium course list without a login check, unlike the
            // banner taps.
            case R.id.shadowView1:
                openClassList(0);
                break;
            case R.id.study_mfzq:
                video.setClassListType("免费推荐");
                video.setName("免费专区");
                bundle = new Bundle();
                bundle.putSerializable("videoinfo", video);
                CreateFragmentActivity.start(getActivity(), ClassListFragment.class, bundle);
                break;
            case R.id.study_ypkc:
                // This tile and the library card both open KnowledgeActivity with the same title
                // string.
                KnowledgeActivity.start(context, getResources().getString(R.string.knowledge), null);
                break;
            case R.id.study_kcdh:
                CreateFragmentActivity.start(getActivity(), ClassSortFragment.class, null);
                break;
            case R.id.study_zsdz:
                if(prefs.getStringValue("login_id").equals("1"))
                CreateFragmentActivity.start(getActivity(), ClassCustomFragment.class, null);
                else CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
                break;
            case R.id.study_czhy:
                if(prefs.getStringValue("login_id").equals("1"))
                {
                    // Builds the member page URL by adding query values: truename replaces
                    // username when it is not empty, and the icon name is appended to a fixed
                    // path. For username "user1", an empty truename, icon "a.png" and groupid 3,
                    // the query reads username=user1&icon=<fixed path>a.png&groupid=3.
                    UserInfo userInfo = AppManager.getInstance().getUserInfo();
                    Bundle bundle1 = new Bundle();
                    String myurl = "https://api.courses.example/Webapp/Get-vip-test.html?username=";
                    String truename = userInfo.getUsername();
                    if (!userInfo.getTruename().equals("")) truename = userInfo.getTruename();
                    myurl = myurl + truename + "&icon=https://api.courses.example/zy/" + userInfo.getIcon() + "&groupid=" + userInfo.getGroupid();
                    // The URL string itself goes into the Bundle under "webdata"; String is
                    // Serializable.
                    bundle1.putSerializable("webdata", myurl);
                    CreateFragmentActivity.start(getActivity(), ZiXunInforFragment.class, bundle1);
                }
                else CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
                break;
            case R.id.study_xtss:
                CreateFragmentActivity.start(getActivity(), PrivateSchoolFragment.class, null);
                break;
            case R.id.study_txsc:
                if(prefs.getStringValue("login_id").equals("1"))
                {
                    Bundle args= new Bundle();
                    // This card passes default_select 1, while the hdbm card opens the same
                    // fragment with no arguments.
                    args.putInt("default_select",1);
                    CreateFragmentActivity.start(getActivity(), SkyDoctorHomePageFragment.class,args);
                }
                else CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
                break;
            case R.id.study_library:
                KnowledgeActivity.start(context, getResources().getString(R.string.knowledge), null);
                break;
            case R.id.study_hdbm:
                if(prefs.getStringValue("login_id").equals("1"))
                CreateFragmentActivity.start(getActivity(), SkyDoctorHomePageFragment.class, null);
                else CreateFragmentActivity.start(getActivity(), LoginPinFragment.class, null);
                break;
        }
    }


    /**
     * Asks the adapter to cancel its countdown and its timer when the fragment is destroyed.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();

        studyAdapter.cancelCountdown();
        studyAdapter.cancelTimer();
    }

    /**
     * Hiding or showing a fragment through a transaction does not call onPause or onResume, so the
     * carousel is stopped and restarted here as well.
     */
    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);

        if(hidden)
            stopCarousel();
        else
            startCarousel();
    }

    /**
     * Stops the carousel while the page is not in the foreground, so no image loads are started
     * for a screen nobody sees.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        if(carouselRunning)
            stopCarousel();
    }

    /**
     * Restarts the carousel on return unless it is already running; startCarousel does nothing
     * when there are fewer than two banners.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        if(!carouselRunning)
            startCarousel();
    }
    /**
     * Opens ClassListFragment with a VideoInfo whose list type and name are both "精品课程", using the
     * inherited context rather than getActivity().
     */
    public void openClassList(int position)
    {
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.setClassListType("精品课程");
        videoInfo.setName("精品课程");
        Bundle bundle = new Bundle();
        bundle.putSerializable("videoinfo", videoInfo);
        CreateFragmentActivity.start(context, ClassListFragment.class, bundle);
    }

}
