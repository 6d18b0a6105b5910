/*
 * Plays one course video in a SuperPlayerView, shows the teacher and recommended courses below it,
 * and measures how long the user actually watched. onCreate reads the video and an optional
 * teacher from the intent, and refreshPlayingVideo fetches the transcoded URLs, sorts them into
 * four quality slots and hands them to playVideo, which waits for a player licence if none is
 * loaded yet. The playback observer builds up watched time in viewDuration relative to
 * startPosition, checkpoints it in shared preferences, and posts it to the server through
 * postHistory on stop, on video change and on destroy. Every request reports failures through one
 * of two Volley error listeners into messageHandler, which also runs the weak-network reload
 * prompt. Downloads, subscribing, the ad banner and auto-advance to the next episode all work from
 * the same videoInfo field.
 */
package com.dorrevio.zhongyuzhongyi.widget.TxVideo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.tencent.liteav.demo.superplayer.SubtitleSourceModel;
import com.tencent.liteav.demo.superplayer.SuperPlayerDef;
import com.tencent.liteav.demo.superplayer.SuperPlayerModel;
import com.tencent.liteav.demo.superplayer.SuperPlayerView;
import com.tencent.liteav.demo.superplayer.model.SuperPlayerObserver;
import com.tencent.liteav.demo.superplayer.model.entity.DynamicWaterConfig;
import com.tencent.liteav.demo.superplayer.model.entity.VideoQuality;
import com.tencent.rtmp.TXLiveBase;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.LicenseManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.BaseActivity;
import com.dorrevio.zhongyuzhongyi.activity.BianqueShopActivity;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.activity.GoodsDetailActivity;
import com.dorrevio.zhongyuzhongyi.activity.MainActivity;
import com.dorrevio.zhongyuzhongyi.activity.VideoPlayListActivity;
import com.dorrevio.zhongyuzhongyi.activity.ViewPagerParallax;
import com.dorrevio.zhongyuzhongyi.activity.ZiXunActivity;
import com.dorrevio.zhongyuzhongyi.adapter.ClassListAdapter;
import com.dorrevio.zhongyuzhongyi.db.history.HistoryDatabaseManager;
import com.dorrevio.zhongyuzhongyi.downloader.db.DownloadDao;
import com.dorrevio.zhongyuzhongyi.downloader.db.DownloadSubDao;
import com.dorrevio.zhongyuzhongyi.downloader.service.DownService;
import com.dorrevio.zhongyuzhongyi.fragment.AudioClassListFragment;
import com.dorrevio.zhongyuzhongyi.fragment.AudioMainFragment;
import com.dorrevio.zhongyuzhongyi.fragment.ClassListFragment;
import com.dorrevio.zhongyuzhongyi.fragment.FangHomePageFragment;
import com.dorrevio.zhongyuzhongyi.fragment.GoodsInfoFragment;
import com.dorrevio.zhongyuzhongyi.fragment.InviteFragment;
import com.dorrevio.zhongyuzhongyi.fragment.JifenFragment;
import com.dorrevio.zhongyuzhongyi.fragment.LoginPinFragment;
import com.dorrevio.zhongyuzhongyi.fragment.SignedFragment;
import com.dorrevio.zhongyuzhongyi.fragment.SkyInfoFragment;
import com.dorrevio.zhongyuzhongyi.fragment.ZiXunFragment;
import com.dorrevio.zhongyuzhongyi.fragment.ZiXunInforFragment;
import com.dorrevio.zhongyuzhongyi.http.ErrorRespone;
import com.dorrevio.zhongyuzhongyi.model.FaceOne;
import com.dorrevio.zhongyuzhongyi.model.SignResponse;
import com.dorrevio.zhongyuzhongyi.model.TeacherInfo;
import com.dorrevio.zhongyuzhongyi.model.UserInfo;
import com.dorrevio.zhongyuzhongyi.model.VideoInfo;
import com.dorrevio.zhongyuzhongyi.model.VideoInfoOne;
import com.dorrevio.zhongyuzhongyi.model.VideoInfosResponse;
import com.dorrevio.zhongyuzhongyi.model.VideoListResponse;
import com.dorrevio.zhongyuzhongyi.model.VideoResult20230302;
import com.dorrevio.zhongyuzhongyi.model.ZixunHomepageResult;
import com.dorrevio.zhongyuzhongyi.recevier.NetWorkReceiver;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.util.SharedPrefsHelper;
import com.dorrevio.zhongyuzhongyi.util.StatusBarUtil;
import com.dorrevio.zhongyuzhongyi.util.ToastUtil;
import com.dorrevio.zhongyuzhongyi.widget.FontTextView;
import com.dorrevio.zhongyuzhongyi.widget.ImageUtils;
import com.dorrevio.zhongyuzhongyi.widget.ListViewForScrollView;
import com.dorrevio.zhongyuzhongyi.widget.LoadingView;
import com.dorrevio.zhongyuzhongyi.widget.SymbolTextView;
import com.dorrevio.zhongyuzhongyi.widget.WheelView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SuperPlayerVodActivity extends BaseActivity implements View.OnClickListener, NetWorkReceiver.NetworkChangeListener,
        SuperPlayerView.OnSuperPlayerViewCallback {

    public static final String TAG = "SuperPlayerVodActivity";
    /**
     * Bundle keys the two error listeners use to pass the server's result code and message text to
     * messageHandler.
     */
    private static final String KEY_ERROR_MESSAGE = "ERRORMESSAGE";
    private static final String KEY_ERROR_CODE = "ERRORCODE";


    /**
     * Intent extra key for the optional TeacherInfo. Without it the teacher section is hidden and
     * no recommendations are loaded.
     */
    public static final String EXTRA_TEACHER_INFO = "teacherinfo";

    /**
     * These labels serve as keys of qualityUrls, as the entries of qualityNames shown in the
     * download wheel, and as the names given to the player's URL list. The switch in
     * showQualitySelector compares wheel items against these exact strings, so they must stay
     * identical in all places.
     */
    public static final String QUALITY_ORIGINAL = "原画";
    public static final String QUALITY_HD = "高清";
    public static final String QUALITY_SD = "标清";
    public static final String QUALITY_SMOOTH = "流畅";

    /**
     * Intent extra key for the serialized VideoInfo, read in onCreate and again from the result
     * returned by the playlist screen.
     */
    public static final String EXTRA_VIDEO_INFO = "videoinfo";

    private static final int FLAG_INIT = 0;
    private static final int FLAG_DONE = 1;

    /**
     * Request code for the playlist screen. onActivityResult treats RESULT_VIDEO_CHANGED as a new
     * video to play and RESULT_FINISH as a request to close this screen as well.
     */
    public static final int REQUEST_CODE_VIDEO_LIST = 100;
    public static final int RESULT_VIDEO_CHANGED = 101;
    public static final int RESULT_FINISH = 102;

    private ProgressBar progressBar;
    private SuperPlayerView videoPlayer;
    private RelativeLayout contentView;
    private LinearLayout contentLayout;
    private LinearLayout subscribeLayout;
    private LinearLayout teacherLayout;

    private FontTextView authorName;

    private ImageView headerImage;
    private FontTextView subscribeText, subscribeCollectText;
    private ImageView subscribeImage;
    private FontTextView videoTitleTextView;
    private FontTextView videoAuthorTextView;

    private FontTextView recommendationTextView;

    private SymbolTextView videoDescriptionEditText;

    private ImageView downloadImageView;
    private ImageView playlistImageView;
    private ListViewForScrollView recommendationListView;
    /**
     * Created only in onCreate when teacher info is present, which is also the only path that
     * calls loadRelatedVideos, so the adapter exists whenever recommendations arrive.
     */
    private ClassListAdapter adapter;

    /**
     * Used by downloadVideo to refuse a second download with the same URL and file name.
     */
    private DownloadDao db;
    /**
     * Null when no teacher was passed. In that case subscribing only shows a toast and the
     * description expand and collapse taps do nothing.
     */
    private TeacherInfo info;
    private NetWorkReceiver receiver;
    /**
     * Mobile-data warning dialog. It stays non-null while showing, so repeated connectivity
     * broadcasts do not stack dialogs, and each button and cancel set it back to null.
     */
    private AlertDialog alertDialog;
    /**
     * Loading overlay. loadVideoUrls shows it, and it is hidden once playback is requested or when
     * loading fails.
     */
    private LoadingView lv;

    private Switch autoPlaySwitch;

    /**
     * The video now playing. It carries its parent course, the episode list used for auto-advance
     * and a saved resume position. playNextVideo and onActivityResult replace it.
     */
    private VideoInfo videoInfo;
    private int playedTime = 0;
    /**
     * Watched amount since startPosition, in the units of the player's progress callback. It is
     * kept as a high-water mark of current minus startPosition and reset to zero after each
     * history post.
     */
    private long viewDuration = 0L;
    /**
     * The last quality picked in the download wheel. It is kept in fields so
     * onRequestPermissionsResult can start the same download once the storage permission is
     * granted.
     */
    private String selectedUrl;
    private String selectedQilityName;
    /**
     * Latest playback position from onPlayProgress, or -1 before the first callback. onPause
     * stores it as the resume point.
     */
    private int secProgress = -1;
    /**
     * Set true just before playVideo starts the player and cleared by every onPlayStop. It decides
     * whether onPlayBegin re-bases startPosition and whether a stop may auto-advance.
     */
    private boolean isPlaying = false;
    private ImageView topImageView;

    /**
     * One-shot timer that posts message 5000 five seconds after playback is requested. onDestroy
     * cancels it.
     */
    private Timer timer;
    /**
     * Target of the most recent seek. onPlayBegin consumes it so counting starts from the seek
     * point even if the player reports a smaller position.
     */
    private int seekFlag = 0;
    /**
     * Position from which watched time is counted. It moves forward after each history post so the
     * same stretch is not reported twice.
     */
    private long startPosition = 0L;
    /**
     * Wall-clock milliseconds of the last checkpoint tick, used to keep preference writes at least
     * 10 seconds apart.
     */
    private long lastSaveTime = 0;

    /**
     * The only place that counts watched time and triggers auto-advance. It reads videoInfo, so
     * videoInfo must be set before any playback event arrives.
     */
    private final SuperPlayerObserver playEventObserver = new SuperPlayerObserver() {
        @Override
        public void onPlayBegin(String name) {
            super.onPlayBegin(name);
            // Re-bases counting only for a begin that follows playVideo. For example, if the
            // player reports progress 5 right after a seek to 90, startPosition becomes 90 and the
            // pending seek is cleared.
            if (isPlaying) {
                startPosition = videoPlayer.getProgress();
                if (startPosition < seekFlag) {
                    startPosition = seekFlag;
                    seekFlag = 0;
                }
            }
            new StringBuilder().append("onPlayBegin: ").append(String.format("duration:%s progress:%s start:%s", viewDuration, videoPlayer.getProgress(), startPosition));
        }

        @Override
        public void onPlayPrepare() {
            super.onPlayPrepare();
            // Hides the progress bar that refreshPlayingVideo made visible.
            progressBar.setVisibility(View.GONE);
            new StringBuilder().append("onPlayPrepare: ").append(startPosition).append("---").append(videoPlayer.getProgress());
        }

        @Override
        public void onRealPrepared() {
            // Resumes at the position saved by onPause or passed in with the video, then zeroes it
            // so the seek happens only once per video.
            if(videoInfo != null) {
                int pgs = videoInfo.getCurrent();
                new StringBuilder().append("onPlayPrepared: current:").append(pgs);
                if (pgs > 0) {
                    videoPlayer.seek(pgs);
                    videoInfo.setCurrent(0);
                }
            }
            new StringBuilder().append("onRealPrepared: ").append(videoPlayer.getProgress());
        }

        @Override
        public void onPlayLoading() {
            super.onPlayLoading();
        }

        @Override
        public void onPlayPause() {
            super.onPlayPause();
        }

        @Override
        public void onPlayProgress(long current, long duration, long playable) {
            secProgress = (int) current;
            // Keeps the largest distance played from startPosition, so scrubbing backwards does
            // not shrink the total. With startPosition 100 and progress 160 the value is 60.
            // Seeking back to 130 leaves it at 60 until progress passes 160.
            if (current - startPosition > viewDuration) {
                viewDuration = current - startPosition;
            }

            // Checkpoints on positions divisible by 60, such as 60, 120 and 180, once some time
            // has been watched. The record is aid, title and duration joined by '#', which
            // checkPostHistory splits on a later launch. The 10-second gap stops repeated
            // callbacks at the same position from writing again.
            if (secProgress % 60 == 0 && viewDuration > 0) {
                long nowTs = System.currentTimeMillis();
                if (nowTs - lastSaveTime > 10 * 1000L) { //间隔超过10s
                    String str = String.format("%s#%s#%s", videoInfo.getAid(), videoInfo.getTitle(), viewDuration);
                    SharedPrefsHelper.getInstance().putStringApply("video_play_duration_str", str);
                    new StringBuilder().append("onPlayProgress: ").append(String.format("current:%s duration:%s record:%s", current, duration, viewDuration));
                }
                // This advances even when the write was skipped, so ticks arriving less than 10
                // seconds apart keep pushing the next write back.
                lastSaveTime = nowTs;
            }

            new StringBuilder().append("onPlayProgress: ").append(String.format("current:%s duration:%s viewDuration:%s", current, duration, viewDuration));
        }

        @Override
        public void onPlayStop() {
            super.onPlayStop();
            new StringBuilder().append("onPlayStop: ").append(String.format("duration:%s progress:%s start:%s", viewDuration, videoPlayer.getProgress(), startPosition));
            // Posts the watched time using a fresh VideoInfo that holds only aid and title, then
            // restarts counting from the current position.
            if (viewDuration > 0) {
                VideoInfo vi = new VideoInfo();
                vi.setAid(videoInfo.getAid());
                vi.setTitle(videoInfo.getTitle());
                postHistory(vi, viewDuration);
                viewDuration = 0L;
                startPosition = videoPlayer.getProgress();
            }
            // Auto-advance runs only when isPlaying is already false, so never on the first stop
            // after playVideo set it. It also never runs once isExiting is set by back, the close
            // buttons or onDestroy. Clearing isPlaying afterwards lets the next stop advance, and
            // playNextVideo still checks the switch.
            if (!isPlaying && !isExiting) {
                playNextVideo();
            }
            isPlaying = false;
            new StringBuilder().append("onPlayStop: ").append(videoPlayer.getProgress());
        }

        @Override
        public void onSeek(int position) {
            super.onSeek(position);
            // Recorded for onPlayBegin, which compares it with the reported progress.
            seekFlag = position;
            new StringBuilder().append("onSeek: ").append(String.format("duration:%s progress:%s start:%s seek:%s", viewDuration, videoPlayer.getProgress(), startPosition, position));
        }
    };
    /**
     * Set once the user leaves, so stop events produced while the player is torn down do not start
     * the next episode.
     */
    private boolean isExiting = false;

    /**
     * Sends watched time that onPlayProgress checkpointed in an earlier session without a
     * successful history post; postHistory's success callback clears the record. For example,
     * "A1#Intro#75" posts aid A1, title Intro and 75. A title containing '#' splits into more than
     * three parts and the record is skipped, and a non-numeric third part throws
     * NumberFormatException.
     */
    private void checkPostHistory() {
        String rec = SharedPrefsHelper.getInstance().getStringValue("video_play_duration_str");
        new StringBuilder().append("checkPostHis: ").append(rec);
        if (TextUtils.isEmpty(rec)) {
            return;
        }
        String[] ss = rec.split("#");
        if (ss.length == 3) {
            VideoInfo videoInfo = new VideoInfo();
            videoInfo.setAid(ss[0]);
            videoInfo.setTitle(ss[1]);
            postHistory(videoInfo, Long.parseLong(ss[2]));
        }
    }

    /**
     * Sends a follow action for the teacher and redraws the subscribe button from the reply. It
     * uses the subscribed look only when the result text equals the followed string, and the
     * unsubscribed look otherwise. A non-200 code leaves the button unchanged.
     */
    private void toggleSubscribe() {
        String[] login = AppManager.getInstance().getLoginInfo();
        // An empty login array is treated as logged out. Otherwise element 0 is the user id sent
        // with the request.
        if (login.length == 0) {
            goToLogin();
            return;
        }
        if (info == null) {
            ToastUtil.showToast(this, getString(R.string.noteacher));
            return;
        }
        Response.Listener<ErrorRespone> callback = new Response.Listener<ErrorRespone>() {
            @Override
            public void onResponse(ErrorRespone response) {
                if (response.getResultCode() == 200) {
                    if (!response.getResult().equals(getString(R.string.followed))) {
                        subscribeText.setText(getString(R.string.subscribe));
                        subscribeText.setTextColor(getResources().getColor(R.color.title));
                        subscribeImage.setVisibility(View.VISIBLE);
                        subscribeLayout.setBackgroundResource(R.drawable.btn_videoinfo_dingyue);
                    } else {
                        subscribeText.setText(getString(R.string.subscribed));
                        subscribeText.setTextColor(getResources().getColor(R.color.colorTextG1));
                        subscribeImage.setVisibility(View.GONE);
                        subscribeLayout.setBackgroundResource(R.drawable.btn_videoinfo_yidingyue);
                    }
                }
            }
        };
        AppManager.getInstance().getHttpHelper().followAction(info.getTeacher().getId(), login[0], "1", callback, httpErrorListener);
    }



    /**
     * Fetches the media list for a face id and opens AudioMainFragment with its sort data. Only
     * result code 200 opens anything; other codes are ignored without a message.
     */
    private void openSongList(String faceid) {
        //导航至音乐歌单
        Response.Listener<VideoInfosResponse> callback = new Response.Listener<VideoInfosResponse>() {
            @Override
            public void onResponse(VideoInfosResponse response) {
                if (response.getResultCode() == 200) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("videoinfo",response.getResult().getSort());
                    CreateFragmentActivity.start(SuperPlayerVodActivity.this,AudioMainFragment.class,bundle);
                }
            }
        };
        AppManager.getInstance().getHttpHelper().fetchFidVideos(faceid, callback, httpErrorListener);
    }

    /**
     * Fetches one notice for the face id and opens ZiXunActivity on it at position 0 when the
     * result code is 200.
     */
    private void openZixunDetail(String faceid) {
        Response.Listener<com.dorrevio.zhongyuzhongyi.model.FaceOne> callback = new Response.Listener<FaceOne>() {
            @Override
            public void onResponse(FaceOne response) {
                if (response.getResultCode() == 200) {
                    Intent intent = new Intent(SuperPlayerVodActivity.this, ZiXunActivity.class);
                    intent.putExtra("webdata", response.getResult());
                    intent.putExtra("position", 0);
                    startActivity(intent);
                }
            }
        };
        AppManager.getInstance().getHttpHelper().fetchNotice1(faceid, callback, httpErrorListener);
    }

    /**
     * Loads the banner for the current course fid. When its status is 1, it draws the banner
     * rounded, as wide as the screen minus 30 dp, and routes taps to handleAdClick. An anonymous
     * user is sent as an empty id. It reads videoInfo, so it runs after the intent extras are
     * read.
     */
    private void loadAdBanner() {
        String[] login = AppManager.getInstance().getLoginInfo();
        String userid = login.length != 0? login[0]: "";

        Response.Listener<ZixunHomepageResult> callback = new Response.Listener<ZixunHomepageResult>() {
            @Override
            public void onResponse(ZixunHomepageResult response) {
                if (response.getResultCode() == 200) {
                    final ZixunHomepageResult result = response;
                    if (result.getW().getStatus() == 1) {

                        ImageUtils.loadRoundedImage(SuperPlayerVodActivity.this,
                                result.getW().getImgurl(), topImageView,
                                DeviceHelper.getScreenWidth(SuperPlayerVodActivity.this) - DeviceHelper.dpToPxIfActive(SuperPlayerVodActivity.this, 30.0F), 12);

                        topImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                handleAdClick(result);
                            }
                        });
                    }
                }
            }
        };

        AppManager.getInstance().getHttpHelper().fetchPlayerG(userid, videoInfo.getFid(), callback, httpErrorListener);
    }

    //购买商品
    private void openShopGoods(String id) {

        // Opens the goods info fragment with the first shop entry of a 200 reply. The entry is
        // cast to Serializable for the bundle.
        Response.Listener<SignResponse> callback = new Response.Listener<SignResponse>() {
            @Override
            public void onResponse(SignResponse response) {
                if (response.getResultCode() == 200) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("SignResponse.ShopResult", (Serializable) response.getShop().get(0));
                    CreateFragmentActivity.start(SuperPlayerVodActivity.this, GoodsInfoFragment.class, bundle);
                }
            }
        };

        AppManager.getInstance().getHttpHelper().fetchShopTwo(id, callback, httpErrorListener);
    }

    /**
     * Starts the download once storage access allows it. On Android M and later a missing write
     * permission leads to a request with code 10, preceded by an explanation dialog when the
     * system advises a rationale for reading storage. onRequestPermissionsResult then resumes from
     * selectedUrl, so the caller must set those fields first. Below M the download starts
     * directly.
     */
    private void checkAndDownload(final String url, final String quality_name) {
        if (ContextCompat.checkSelfPermission(SuperPlayerVodActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    AlertDialog alertDialog = new AlertDialog.Builder(this)
                            .setMessage(getString(R.string.phone_state_permission_not_write))
                            .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {

                                    requestStoragePermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
                                }
                            })
                            .setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).show();
                } else {
                    requestStoragePermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
                }
            } else {
                downloadVideo(url, quality_name);
            }
        } else {
            //如果已经有了权限。直接调用下载任务
            downloadVideo(url, quality_name);
        }
    }

    private void requestStoragePermission(String[] permissions, int requestCode) {

        ActivityCompat.requestPermissions(SuperPlayerVodActivity.this, permissions, requestCode);
    }

    /**
     * Fetches the article list for a face id and opens ZiXunFragment at position 0 on a 200 reply.
     */
    private void openZixunList(String faceid) {
        //获取栏目文章列表之导航至ZiXunFragment页面
        Response.Listener<FaceOne> callback = new Response.Listener<FaceOne>() {
            @Override
            public void onResponse(FaceOne response) {
                if (response.getResultCode() == 200) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("webdata", response.getList());
                    bundle.putInt("position", 0);
                    CreateFragmentActivity.start(SuperPlayerVodActivity.this, ZiXunFragment.class, bundle);
                }
            }
        };
        AppManager.getInstance().getHttpHelper().fetchXtListThree(faceid, callback, httpErrorListener);
    }

    /**
     * Fetches a list for a face id and opens SkyInfoFragment with it on a 200 reply.
     */
    private void openSkyInfo(String faceid) {
        Response.Listener<VideoInfoOne> callback = new Response.Listener<VideoInfoOne>() {
            @Override
            public void onResponse(VideoInfoOne response) {
                if (response.getResultCode() == 200) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("videoinfo", response.getList());
                    CreateFragmentActivity.start(SuperPlayerVodActivity.this, SkyInfoFragment.class, bundle);
                }
            }
        };
        AppManager.getInstance().getHttpHelper().fetchTxListThree(faceid, callback, httpErrorListener);
    }

    //加载推荐课程列表
    private void loadRelatedVideos() {
        // Anonymous users are sent to login instead. The request asks for the teacher's videos,
        // found by teacher name, and the reply is appended to the adapter. It dereferences info,
        // so it must only run when teacher info is present.
        String[] login = AppManager.getInstance().getLoginInfo();
        if (login.length == 0) {
            goToLogin();
            return;
        }

        Response.Listener<VideoListResponse> callback = new Response.Listener<VideoListResponse>() {
            @Override
            public void onResponse(VideoListResponse response) {
                // Drops the reply if the screen was destroyed while the request was in flight, so
                // no views of a dead activity are touched.
                if (isDestroyed()) {
                    return;
                }
                // The recommendation heading is shown only for a non-empty list, and it stays
                // hidden otherwise.
                if (response.getList().size() > 0) {
                    recommendationTextView.setVisibility(View.VISIBLE);
                }
                adapter.addItems(response.getList());
            }
        };
        AppManager.getInstance().getHttpHelper().fetchFollowVideos(login[0], info.getTeacher().getName(), String.valueOf(1),
                String.valueOf(1000000), "4", callback, httpErrorListener);
    }

    /**
     * Maps each quality label to its URL for the current video and is rebuilt by every
     * loadVideoUrls. qualityNames lists the labels found, lowest first (smooth, SD, HD, original),
     * for the download wheel.
     */
    private final Map<String, String> qualityUrls = new HashMap<>();
    private final List<String> qualityNames = new ArrayList<>();

    /**
     * Fetches the transcode set by video id and sorts URLs into quality slots by file suffix:
     * 40.mp4, 30.mp4, 20.mp4 and 10.mp4. Other suffixes are dropped, and a later URL with the same
     * suffix overwrites an earlier one. Only the first media info entry is read. Failures go to
     * networkErrorListener, which shows a dialog rather than a toast.
     */
    private void loadVideoUrls(final VideoInfo videoInfo) {
        new StringBuilder().append("getVideoData exe").append(AppManager.getCounter());
        lv.show();
        // Both collections are cleared before the request, so a reload or a new episode never
        // keeps URLs of the previous video.
        qualityUrls.clear();
        qualityNames.clear();

        Response.Listener<VideoResult20230302> callback = new Response.Listener<VideoResult20230302>() {
            @Override
            public void onResponse(VideoResult20230302 response) {
                if (response != null) {
                    if (null != response.mediaInfoSet && response.mediaInfoSet.size() > 0) {
                        VideoResult20230302.MediaInfoSetDTO m = response.mediaInfoSet.get(0);
                        // A source narrower than it is tall makes the player fill its parent in
                        // both directions instead of keeping its layout size.
                        if (m.metaData.width < m.metaData.height) {
                            ViewGroup.LayoutParams params = videoPlayer.getLayoutParams();
                            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                            videoPlayer.setLayoutParams(params);
                        }

                        if (m.transcodeInfo.transcodeSet != null) {
                            for (VideoResult20230302.MediaInfoSetDTO.TranscodeInfoDTO.TranscodeSetDTO i : m.transcodeInfo.transcodeSet) {
                                if (i.getUrl().endsWith("40.mp4")) { //原画
                                    qualityUrls.put(QUALITY_ORIGINAL, i.getUrl());
                                } else if (i.getUrl().endsWith("30.mp4")) { //高清
                                    qualityUrls.put(QUALITY_HD, i.getUrl());
                                } else if (i.getUrl().endsWith("20.mp4")) { //标准
                                    qualityUrls.put(QUALITY_SD, i.getUrl());
                                } else if (i.getUrl().endsWith("10.mp4")) { //流畅
                                    qualityUrls.put(QUALITY_SMOOTH, i.getUrl());
                                }
                            }

                            // The order of these calls sets the order of qualityNames, so the
                            // download wheel lists the lowest quality first.
                            addAvailableQuality(QUALITY_SMOOTH);
                            addAvailableQuality(QUALITY_SD);
                            addAvailableQuality(QUALITY_HD);
                            addAvailableQuality(QUALITY_ORIGINAL);
                        }
                    }

                    // If no suffix matched, a no-video toast replaces playback and the overlay is
                    // hidden.
                    if (qualityUrls.size() > 0) {
                        playVideo(qualityUrls, videoInfo.getTitle());
                    } else {
                        ToastUtil.showToast(SuperPlayerVodActivity.this, getString(R.string.no_video));
                        if (lv != null) {
                            lv.hide();
                        }
                    }

                } else {
                    ToastUtil.showToast(SuperPlayerVodActivity.this, "未获取到视频信息");
                    if (lv != null) {
                        lv.hide();
                    }
                }
            }
        };

        AppManager.getInstance().getHttpHelper().fetchVideoById(videoInfo.getVideoid(), callback, networkErrorListener);
    }

    /**
     * Used only by loadVideoUrls. A server error cast to ErrorRespone becomes message 1 with its
     * code and text, and an empty text is replaced by the generic http error string. Any
     * exception, such as a plain VolleyError failing the cast, becomes message 4. Both paths hide
     * the overlay and show a dialog.
     */
    protected Response.ErrorListener networkErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            try {
                Message msg = Message.obtain();
                Bundle data = new Bundle();
                msg.what = FLAG_DONE;
                ErrorRespone respone = (ErrorRespone) error;
                data.putInt(KEY_ERROR_CODE, respone.getResultCode());
                if (!respone.getResult().equals("")) {
                    String ret = respone.getResult();
                    data.putString(KEY_ERROR_MESSAGE, respone.getResult());
                } else {
                    data.putString(KEY_ERROR_MESSAGE, getString(R.string.http_error));
                }
                msg.setData(data);
                messageHandler.sendMessage(msg);
            } catch (Exception e) {
                messageHandler.sendEmptyMessage(4);
                e.printStackTrace();
            }
        }
    };

    /**
     * Shared by every other request. It unpacks the error the same way as networkErrorListener,
     * but message 3 shows a toast, and a failed cast becomes message 2 with a generic toast.
     */
    protected Response.ErrorListener httpErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            try {
                Message msg = Message.obtain();
                Bundle data = new Bundle();
                msg.what = 3;
                ErrorRespone respone = (ErrorRespone) error;
                data.putInt(KEY_ERROR_CODE, respone.getResultCode());
                if (!respone.getResult().equals("")) {
                    String ret = respone.getResult();
                    data.putString(KEY_ERROR_MESSAGE, respone.getResult());
                } else {
                    data.putString(KEY_ERROR_MESSAGE, getString(R.string.http_error));
                }
                msg.setData(data);
                messageHandler.sendMessage(msg);
            } catch (Exception e) {
                messageHandler.sendEmptyMessage(2);
                e.printStackTrace();
            }
        }
    };

    /**
     * Created during field setup, so it is bound to the main looper and its dialogs and toasts run
     * on the UI thread. Codes 1 and 4 come from networkErrorListener, 2 and 3 from
     * httpErrorListener, and 5000 from the playback timer.
     */
    @SuppressLint("HandlerLeak")
    protected Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    Toast.makeText(SuperPlayerVodActivity.this, getString(R.string.http_error), Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    if (lv != null) {
                        lv.hide();
                    }
                    showErrorDialog(msg.getData().getString(KEY_ERROR_MESSAGE));
                    // Besides the dialog, result code 3 sets login_id to "0", opens the login
                    // fragment and closes this screen.
                    if (msg.getData().getInt(KEY_ERROR_CODE) == 3) { //处理退出登录
                        AppManager.getInstance().getPreferences().putStringApply("login_id", "0");
                        CreateFragmentActivity.start(SuperPlayerVodActivity.this, LoginPinFragment.class, null);
                        finish();
                    }
                    break;
                case 3:
                    Toast.makeText(SuperPlayerVodActivity.this, msg.getData().getString(KEY_ERROR_MESSAGE), Toast.LENGTH_SHORT).show();
                    if (msg.getData().getInt(KEY_ERROR_CODE) == 3) { //处理退出登录
                        AppManager.getInstance().getPreferences().putStringApply("login_id", "0");
                        CreateFragmentActivity.start(SuperPlayerVodActivity.this, LoginPinFragment.class, null);
                        finish();
                        return;
                    }
                    break;
                case 4:
                    if (lv != null) {
                        lv.hide();
                    }
                    showErrorDialog(getString(R.string.http_error));
                    break;
                // Five seconds after playback is requested, if the player is still LOADING, the
                // user may reset the player and refetch URLs for the same videoInfo. The dialog
                // cannot be dismissed by tapping outside it.
                case 5000:
                    if (videoPlayer.getPlayerState() == SuperPlayerDef.PlayerState.LOADING) {
                        AlertDialog alertDialog = new AlertDialog.Builder(SuperPlayerVodActivity.this)
                                .setMessage("网络信号较差，是否重新加载")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        videoPlayer.resetPlayer();
                                        loadVideoUrls(videoInfo);
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        //点击取消，关闭对话框
                                        dialog.dismiss();
                                    }
                                }).setCancelable(false).create();
                        alertDialog.show();
                    }
                    break;
            }
        }
    };

    /**
     * Routes a banner tap by its tkey, using tid as the target: a course, a numbered built-in
     * page, a web URL, a notice, video or audio class lists, a song list, an article list, a tx
     * list or a product. Unknown keys do nothing.
     */
    private void handleAdClick(ZixunHomepageResult faceOne) {
        final ZixunHomepageResult result = faceOne;
        String keyString = result.getW().getTkey();
        if (keyString.equals("kc")) {
            // For kc, a VideoInfo whose aid is "fid|" followed by the tid, and whose fid is the
            // tid, opens ViewPagerParallax.
            VideoInfo videoInfo = new VideoInfo();
            videoInfo.setAid("fid|" + result.getW().getTid());
            videoInfo.setFid(result.getW().getTid());
            Intent intent = new Intent(SuperPlayerVodActivity.this, ViewPagerParallax.class);
            intent.putExtra("videoinfo", videoInfo);
            startActivity(intent);
        } else if (keyString.equals("bk")) {
            String tid = result.getW().getTid();
            // For bk, tid selects a screen. Tids "1" and "5" need a logged-in user and send
            // anonymous users to login. Tid "2" and any unlisted tid do nothing.
            if (tid.equals("1")) {
                String[] login = AppManager.getInstance().getLoginInfo();
                if (login.length == 0) {
                    CreateFragmentActivity.start(SuperPlayerVodActivity.this, LoginPinFragment.class, null);
                    return;
                }
                CreateFragmentActivity.start(SuperPlayerVodActivity.this, SignedFragment.class, null);
            } else if (tid.equals("2")) {

            } else if (tid.equals("3")) {
                CreateFragmentActivity.start(SuperPlayerVodActivity.this, InviteFragment.class, null);
            } else if (tid.equals("4")) {
                CreateFragmentActivity.start(SuperPlayerVodActivity.this, JifenFragment.class, null);
            } else if (tid.equals("5")) {
                String[] login = AppManager.getInstance().getLoginInfo();
                if (login.length == 0) {
                    CreateFragmentActivity.start(SuperPlayerVodActivity.this, LoginPinFragment.class, null);
                    return;
                }
                UserInfo userInfo = AppManager.getInstance().getUserInfo();
                Bundle bundle = new Bundle();
                String username = userInfo.getUsername();
                String onemeUrl = "https://portal.example/Webapp/Get-vip-test.html?username=";
                // The display name falls back to the username when truename is empty. Icon and
                // group id follow it in the query string.
                String truename = !userInfo.getTruename().equals("")?userInfo.getTruename():username;
                onemeUrl = onemeUrl + truename+"&icon=https://portal.example/files/" + userInfo.getIcon() + "&groupid=" + userInfo.getGroupid();

                bundle.putSerializable("webdata", onemeUrl);
                CreateFragmentActivity.start(SuperPlayerVodActivity.this, ZiXunInforFragment.class, bundle);
            } else if (tid.equals("6")) {
                //商城
                Intent intent = new Intent(this, BianqueShopActivity.class);
                startActivity(intent);
            } else if (tid.equals("7")) {
                Intent intent = new Intent();
                // Only sends a broadcast with action ACTION_SHEQU. No screen is opened here.
                intent.setAction("ACTION_SHEQU");
                sendBroadcast(intent);
            } else if (tid.equals("8")) {
                CreateFragmentActivity.start(SuperPlayerVodActivity.this, FangHomePageFragment.class, null);
            } else if (tid.equals("9")) {
                // Opens MainActivity with the action ACTION_TWO_STUDY_CENTER set on the intent.
                Intent intent = new Intent();
                intent.setAction("ACTION_TWO_STUDY_CENTER");
                intent.setClass(this, MainActivity.class);
                startActivity(intent);
            }
        } else if (keyString.equals("url")) {
            // For url, the tid itself is the web address shown in ZiXunInforFragment.
            Bundle bundle = new Bundle();
            bundle.putSerializable("webdata", result.getW().getTid());
            CreateFragmentActivity.start(SuperPlayerVodActivity.this, ZiXunInforFragment.class, bundle);
        } else if (keyString.equals("ms")) {
            openZixunDetail(result.getW().getTid());
        } else if (keyString.equals("sort")) {
            // Both sort and ssort build a VideoInfo with fid set to tid and a fixed name. Only
            // sort sets the list type to video and opens ClassListFragment, while ssort opens
            // AudioClassListFragment.
            VideoInfo videoinfo = new VideoInfo();
            videoinfo.setFid(result.getW().getTid());

            videoinfo.setName("课程");
            videoinfo.setClassListType("video");
            Bundle bundle = new Bundle();
            bundle.putSerializable("videoinfo", videoinfo);
            CreateFragmentActivity.start(SuperPlayerVodActivity.this, ClassListFragment.class, bundle);
        } else if (keyString.equals("song")) {
            openSongList(result.getW().getTid());
        } else if (keyString.equals("ssort")) {
            VideoInfo videoinfo = new VideoInfo();
            videoinfo.setFid(result.getW().getTid());

            videoinfo.setName("课程");
            Bundle bundle = new Bundle();
            bundle.putSerializable("videoinfo", videoinfo);
            CreateFragmentActivity.start(SuperPlayerVodActivity.this, AudioClassListFragment.class, bundle);
        } else if (keyString.equals("xt")) {
            openZixunList(result.getW().getTid());
        } else if (keyString.equals("tx")) {
            openSkyInfo(result.getW().getTid());
        } else if (keyString.equals("shop")) {
            GoodsDetailActivity.startById(SuperPlayerVodActivity.this, result.getW().getTid());
        }

    }

    /**
     * Finds the player and the detail views, wires clicks and attaches playEventObserver. It must
     * run after onCreate has assigned subscribeCollectText, because its click listener is set
     * here.
     */
    private void initViews() {

        videoPlayer = (SuperPlayerView) findViewById(R.id.video_player_item_1);
        videoPlayer.setPlayerViewCallback(this);
        headerImage = (ImageView) findViewById(R.id.img);
        subscribeLayout = (LinearLayout) findViewById(R.id.ll_dingyue);
        subscribeText = (FontTextView) findViewById(R.id.tv_dingyue);
        subscribeImage = (ImageView) findViewById(R.id.img_dingyue);
        videoTitleTextView = (FontTextView) findViewById(R.id.title);
        videoAuthorTextView = (FontTextView) findViewById(R.id.name);
        videoDescriptionEditText = (SymbolTextView) findViewById(R.id.jieshao);
        downloadImageView = (ImageView) findViewById(R.id.download);
        playlistImageView = (ImageView) findViewById(R.id.videodispaly_list);
        teacherLayout = (LinearLayout) findViewById(R.id.ll_teacher);

        videoDescriptionEditText.setOnClickListener(this);
        subscribeCollectText.setOnClickListener(this);
        downloadImageView.setOnClickListener(this);
        playlistImageView.setOnClickListener(this);
        videoPlayer.setSuperPlayerObserver(playEventObserver);
    }

    /**
     * Queues a download for a logged-in user only. The file name is title + user id +
     * "(quality).mp4", so "Lesson 1" for user 42 becomes "Lesson 142(Q).mp4", where Q is the
     * quality name passed in. A matching URL and name already in DownloadDao stops with a toast.
     * The task id is the video id followed by the quality name.
     */
    private void downloadVideo(String url, String quality_name) {
        String[] login = AppManager.getInstance().getLoginInfo();
        if (login.length > 0) {
            if (db.findByUrlAndName(url, videoInfo.getTitle() + login[0] + "(" + quality_name + ").mp4") != null) {
                ToastUtil.showToast(SuperPlayerVodActivity.this, getString(R.string.video_downloaded));
                return;
            }

            ToastUtil.showToast(SuperPlayerVodActivity.this, getString(R.string.start_down));
            DownloadSubDao subDao = DownloadSubDao.getInstance(SuperPlayerVodActivity.this);
            // Records the parent course in the sub-download table before the service starts.
            subDao.insertSub(videoInfo.getVideoInfo());
            com.dorrevio.zhongyuzhongyi.downloader.model.VideoInfo info = new com.dorrevio.zhongyuzhongyi.downloader.model.VideoInfo(
                    videoInfo.getFid(), url, videoInfo.getTitle() + login[0] + "(" + quality_name + ").mp4",
                    videoInfo.getVideoid() + quality_name, 0, 0, videoInfo.getImageurl());
            Intent intent = new Intent(this, DownService.class);
            intent.setAction("ACTION_START");
            intent.putExtra("VIDEOINFO", info);
            // From Android O the service is started as a foreground service, because background
            // service starts are restricted there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        }
    }

    /**
     * Builds the player model: a user-id watermark when logged in, URLs and quality entries from
     * highest to lowest, and one subtitle track named after the video. It then starts playback at
     * once or after licence setup. On both paths isPlaying is set before playback and the
     * five-second weak-network check is armed.
     */
    private void playVideo(Map<String, String> urls, String videoName) {
        videoPlayer.setQualityVisible(true);

        final SuperPlayerModel a = new SuperPlayerModel();
        String[] userLogin = AppManager.getInstance().getLoginInfo();
        if (userLogin.length > 0) {
            // 显示文字水印
            DynamicWaterConfig dynamicWaterText = new DynamicWaterConfig(
                    userLogin[0], // 固定水印内容
                    30,
                    Color.parseColor("#80FFFFFF") // 调整其颜色
            );
            a.dynamicWaterConfig = dynamicWaterText;
        }

        a.title = videoName;
        a.multiURLs = new ArrayList<>();

        a.videoQualityList.clear();
        // Numbers quality entries from 0 in the order added. The last entry uses i without
        // incrementing because nothing follows it.
        int i = 0;
        if (null != urls) {
            if (urls.get(QUALITY_ORIGINAL) != null) {
                a.multiURLs.add(new SuperPlayerModel.SuperPlayerURL(urls.get(QUALITY_ORIGINAL), QUALITY_ORIGINAL)); //原画
                a.videoQualityList.add(new VideoQuality(i++, QUALITY_ORIGINAL, urls.get(QUALITY_ORIGINAL)));
            }
            if (urls.get(QUALITY_HD) != null) {
                a.multiURLs.add(new SuperPlayerModel.SuperPlayerURL(urls.get(QUALITY_HD), QUALITY_HD)); //高清
                a.videoQualityList.add(new VideoQuality(i++, QUALITY_HD, urls.get(QUALITY_HD)));
            }
            if (urls.get(QUALITY_SD) != null) {
                a.multiURLs.add(new SuperPlayerModel.SuperPlayerURL(urls.get(QUALITY_SD), QUALITY_SD)); //标清
                a.videoQualityList.add(new VideoQuality(i++, QUALITY_SD, urls.get(QUALITY_SD)));
            }
            if (urls.get(QUALITY_SMOOTH) != null) {
                a.multiURLs.add(new SuperPlayerModel.SuperPlayerURL(urls.get(QUALITY_SMOOTH), QUALITY_SMOOTH)); //流畅
                a.videoQualityList.add(new VideoQuality(i, QUALITY_SMOOTH, urls.get(QUALITY_SMOOTH)));
            }
        }

        // With more than two URLs the default is the second-lowest. All four give index 2 (SD);
        // HD, SD and smooth give index 1 (SD); original, HD and SD give index 1 (HD). With one or
        // two URLs the model's own default stays.
        if (a.multiURLs.size() > 2) {
            a.playDefaultIndex = a.multiURLs.size() - 2;
        }

        // The list is created only if the model has none, and then gets one SubRip track whose URL
        // is built from the video id with Locale.CHINA formatting.
        if (a.subtitleSourceModelList == null) {
            a.subtitleSourceModelList = new ArrayList<>();
        }
        SubtitleSourceModel subtitle = new SubtitleSourceModel();
        subtitle.name = videoName;
        subtitle.url = String.format(Locale.CHINA, "https://media.example/files/zimu/%s.srt", videoInfo.getVideoid());
        subtitle.mimeType = "text/x-subrip";
        a.subtitleSourceModelList.add(subtitle);

        // An empty licence info means no licence is loaded. The callback is registered before
        // setupLicence is called, and posting to messageHandler moves the playback start onto the
        // main thread. The callback clears the static field before playing, so it fires for this
        // video only once.
        if (TextUtils.isEmpty(TXLiveBase.getInstance().getLicenceInfo(this))) {
            LicenseManager.licenseCallback = new LicenseManager.LicenseCallback() {
                @Override
                public void onLicenseReady() {
                    messageHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            LicenseManager.licenseCallback = null;
                            isPlaying = true;
                            videoPlayer.playWithModelNeedLicence(a);
                            if (lv != null) {
                                lv.hide();
                            }

                            // Fires once after 5000 ms. Message 5000 asks to reload only if the
                            // player is still loading at that moment.
                            timer = new Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    messageHandler.sendEmptyMessage(5000);
                                }
                            }, 5000);
                        }
                    });
                }
            };
            LicenseManager.setupLicence(this);
        } else {
            isPlaying = true;
            videoPlayer.playWithModelNeedLicence(a);
            if (lv != null) {
                lv.hide();
            }
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    messageHandler.sendEmptyMessage(5000);
                }
            }, 5000);
        }
    }



    /**
     * Runs only with the auto-play switch on. It finds the current video id in videoInfo's list.
     * If the id is not found, a manual-change toast shows; if it is the last entry, a completion
     * toast shows. Otherwise the next entry inherits the list, parent course and show flag, starts
     * from 0 and becomes videoInfo before refreshPlayingVideo loads it. With five entries and the
     * current at index 2, index 3 plays.
     */
    private void playNextVideo() {
        new StringBuilder().append("playNextEpisode: ").append(videoPlayer.getProgress());
        if (!autoPlaySwitch.isChecked()) {
            return;
        }
        List<VideoInfo> vs = videoInfo.getLists();
        int size = vs.size();
        int pos = -1;
        for(int i=0; i<size; i++) {
            if (TextUtils.equals(videoInfo.getVideoid(), vs.get(i).getVideoid())) {
                pos = i;
                break;
            }
        }
        if (pos < 0) {
            ToastUtil.showToast(this, "请手动更换视频");
        } else if(pos == size-1) {
            ToastUtil.showToast(this, "恭喜您已完成学习");
        } else if (pos < size-1){
            VideoInfo vi = vs.get(pos+1);
            vi.setLists(videoInfo.getLists());
            vi.setVideoInfo(videoInfo.getVideoInfo());
            vi.setShow(videoInfo.isShow());
            vi.setCurrent(0);
            videoInfo = vi;
            refreshPlayingVideo();
        }
    }

    /**
     * 保存播放记录
     */
    private void postHistory(final VideoInfo data, long timeDuration) {
        new StringBuilder().append("postHis: ").append(String.format("%s %s", data.getAid(), data.getTitle()));
        // Does nothing for anonymous users. On success it broadcasts REFRESH, clears the stored
        // checkpoint, zeroes viewDuration and moves startPosition to the current progress. A
        // failure leaves any checkpoint in preferences for checkPostHistory on the next launch.
        // The duration is sent as a decimal string.
        String[] login = AppManager.getInstance().getLoginInfo();
        if (login.length == 0) {
            return;
        }

        Response.Listener<Object> callback = new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                Intent intent = new Intent();
                intent.setAction("REFRESH");
                sendBroadcast(intent);
                SharedPrefsHelper.getInstance().putStringApply("video_play_duration_str", "");
                viewDuration = 0L;
                startPosition = videoPlayer.getProgress();
            }
        };
        AppManager.getInstance().getHttpHelper().saveHistory(login[0], data.getAid(),
                data.getTitle(), String.valueOf(timeDuration), callback, httpErrorListener);
    }

    /**
     * Opens the login fragment without closing this screen.
     */
    public void goToLogin() {
        CreateFragmentActivity.start(SuperPlayerVodActivity.this, LoginPinFragment.class, null);
    }

    /**
     * Listens for connectivity-change broadcasts, which call onNetworkChanged. onDestroy
     * unregisters the receiver.
     */
    private void registerNetworkReceiver() {
        receiver = new NetWorkReceiver();
        IntentFilter intentF = new IntentFilter();
        intentF.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(receiver, intentF);
        receiver.setNetworkChangeListener(this);
    }

    /**
     * Adds the label only if loadVideoUrls found a URL for it, so the wheel never offers a missing
     * quality.
     */
    public void addAvailableQuality(String qualityName) {
        if (qualityUrls.get(qualityName) != null) {
            qualityNames.add(qualityName);
        }
    }

    /**
     * Shows a wheel of the available qualities starting at the first, the lowest. OK maps the
     * chosen item to a localized name and its URL and passes both to checkAndDownload. The
     * selection listener is empty because the choice is read from the wheel when OK is tapped.
     */
    private void showQualitySelector() {

        if (qualityUrls.size() == 0) {
            ToastUtil.showToast(this, getString(R.string.no_video_return));
            return;
        }

        if (qualityNames.size() > 0) {
            View outerView = LayoutInflater.from(this).inflate(R.layout.wheel_view, null);
            TextView title = (TextView) outerView.findViewById(R.id.dialog_title);
            title.setText(R.string.select_clarity);
            final WheelView wv = (WheelView) outerView.findViewById(R.id.wheel_view_wv);
            wv.setOffset(1);
            wv.setItems(qualityNames);
            wv.setSeletion(0);
            wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                }
            });
            AlertDialog.Builder builder = new AlertDialog.Builder(SuperPlayerVodActivity.this)
                    .setView(outerView)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (wv.getSeletedItem()) {
                                case QUALITY_ORIGINAL:
                                    selectedQilityName = getString(R.string.original_painting);
                                    selectedUrl = qualityUrls.get(QUALITY_ORIGINAL);
                                    break;
                                case QUALITY_HD:
                                    selectedQilityName = getString(R.string.hd);
                                    selectedUrl = qualityUrls.get(QUALITY_HD);
                                    break;
                                case QUALITY_SD:
                                    selectedQilityName = getString(R.string.sd);
                                    selectedUrl = qualityUrls.get(QUALITY_SD);
                                    break;
                                case QUALITY_SMOOTH:
                                    selectedQilityName = getString(R.string.smooth);
                                    selectedUrl = qualityUrls.get(QUALITY_SMOOTH);
                                    break;
                            }

                            checkAndDownload(selectedUrl, selectedQilityName);
                        }
                    });
            builder.show();
        }
    }



    /**
     * The description expand and collapse work only when teacher info exists, and expanding
     * reveals the collapse control. For a missing teacher the return simply leaves the method.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jieshao:
                if (info != null) {
                    if (!videoDescriptionEditText.isShow()) {
                        videoDescriptionEditText.setShow(true);
                        subscribeCollectText.setVisibility(View.VISIBLE);
                    }
                    break;
                } else {
                    return;
                }
            case R.id.shouqi:
                if (info != null) {
                    if (videoDescriptionEditText.isShow()) {
                        videoDescriptionEditText.setShow(false);
                        subscribeCollectText.setVisibility(View.GONE);
                    }
                    break;
                } else {
                    return;
                }
            case R.id.download: {
                showQualitySelector();
                break;
            }
            case R.id.ll_dingyue: {
                toggleSubscribe();
                break;
            }

            // Opens the playlist for a result with the current videoInfo. onActivityResult handles
            // the picked video or the finish request.
            case R.id.videodispaly_list: {
                Intent intent = new Intent(this, VideoPlayListActivity.class);
                intent.putExtra("videoinfo", videoInfo);
                videoInfo.setJumpurl("0");
                startActivityForResult(intent, REQUEST_CODE_VIDEO_LIST);
                overridePendingTransition(R.anim.amin_activity_in, R.anim.amin_activity_out);
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Marks the window secure, which blocks screenshots and screen recording, whenever the
        // stored screen_capture value is 0.
        int preventCaptureStatus = SharedPrefsHelper.getInstance().getIntValue("screen_capture");
        if (preventCaptureStatus == 0) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.toobarlcolor));

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_superplayer_vod);

        progressBar = (ProgressBar) findViewById(R.id.pb_play_activity_super_player_vod);

        contentView = (RelativeLayout) findViewById(R.id.rootRl);
        contentLayout = (LinearLayout) findViewById(R.id.ll);

        subscribeCollectText = (FontTextView) findViewById(R.id.shouqi);
        recommendationListView = (ListViewForScrollView) findViewById(R.id.listview);
        topImageView = (ImageView) findViewById(R.id.img_guanggao);
        recommendationTextView = (FontTextView) findViewById(R.id.tuijian);
        authorName = (FontTextView) findViewById(R.id.tv_author);
        autoPlaySwitch = (Switch) findViewById(R.id.switch_play_next);

        // The overlay is attached to the root layout and starts hidden until loadVideoUrls shows
        // it.
        lv = new LoadingView(contentView, this, getString(R.string.dialog_wait), true);
        lv.hide();

        initViews();

        // Keeps the display awake for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        registerNetworkReceiver();

        db = new DownloadDao(this);

        // Without a video extra nothing is loaded, and the teacher section is hidden further down.
        if (getIntent() != null && getIntent().getSerializableExtra(EXTRA_VIDEO_INFO) != null) {
            videoInfo = (VideoInfo) getIntent().getSerializableExtra(EXTRA_VIDEO_INFO);
            refreshPlayingVideo();

            if (getIntent().getSerializableExtra(EXTRA_TEACHER_INFO) != null) {
                info = (TeacherInfo) getIntent().getSerializableExtra(EXTRA_TEACHER_INFO);
                if (null != info) {
                    authorName.setText(info.getTeacher().getName());
                    Glide.with(this).load(info.getTeacher().getIcon()).placeholder(R.drawable.loading).error(R.drawable.error).dontAnimate().into(headerImage);
                    String des = info.getTeacher().getMes();
                    if (!TextUtils.isEmpty(des)) {
                        videoDescriptionEditText.setLastChar("...更多>");
                        videoDescriptionEditText.setLineNum(2);
                        videoDescriptionEditText.setText(des);
                    }
                    // A user value of 0 shows the unsubscribed button; any other value shows the
                    // subscribed one.
                    if (info.getUser() == 0) {
                        subscribeText.setText(getString(R.string.subscribe));
                        subscribeText.setTextColor(getResources().getColor(R.color.title));
                        subscribeImage.setVisibility(View.VISIBLE);
                        subscribeLayout.setBackgroundResource(R.drawable.btn_videoinfo_dingyue);
                    } else {
                        subscribeText.setText(getString(R.string.subscribed));
                        subscribeText.setTextColor(getResources().getColor(R.color.colorTextG1));
                        subscribeImage.setVisibility(View.GONE);
                        subscribeLayout.setBackgroundResource(R.drawable.btn_videoinfo_yidingyue);
                    }

                    // The adapter is set up before loadRelatedVideos so its reply has somewhere to
                    // go.
                    adapter = new ClassListAdapter(this, "");
                    recommendationListView.setAdapter(adapter);
                    //获取推荐课程
                    loadRelatedVideos();
                }
            }
        }

        subscribeLayout.setOnClickListener(this);

        if (info == null) {
            teacherLayout.setVisibility(View.GONE);
        }

        // Runs unconditionally and reads videoInfo's fid, so it relies on the video extra having
        // been present.
        loadAdBanner();

        // The switch starts from the stored auto_play_next value (false by default), and each
        // toggle writes the value back.
        boolean isAutoPlay = SharedPrefsHelper.getInstance().getBooleanOrDefault("auto_play_next", false);
        autoPlaySwitch.setChecked(isAutoPlay);
        autoPlaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SharedPrefsHelper.getInstance().putBoolean("auto_play_next", b);
            }
        });

        // Runs last so a checkpoint left by an earlier session is sent once the screen is set up.
        checkPostHistory();
    }

    /**
     * In fullscreen, back only returns to window mode and the screen stays open. In window mode,
     * isExiting is set first so the stop event during teardown does not start the next episode.
     */
    @Override
    public void onBackPressed() {
        if (videoPlayer.getPlayerMode() == SuperPlayerDef.PlayerMode.FULLSCREEN) {
            //全屏
            videoPlayer.switchPlayMode(SuperPlayerDef.PlayerMode.WINDOW);
            return;
        } else if (videoPlayer.getPlayerMode() == SuperPlayerDef.PlayerMode.WINDOW) {
            isExiting = true;
        }
        super.onBackPressed();
    }

    /**
     * The floating window's close button resets the player and closes the screen without
     * auto-advance.
     */
    @Override
    public void onClickFloatCloseBtn() {
        videoPlayer.resetPlayer();
        isExiting = true;
        finish();
    }

    @Override
    public void onClickSmallReturnBtn() {
        isExiting = true;
        finish();
    }

    /**
     * Hides the details so the player has the whole screen, and onStopFullScreenPlay shows them
     * again.
     */
    @Override
    public void onStartFullScreenPlay() {
        if (null != contentLayout) {
            contentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStopFullScreenPlay() {
        if (null != contentLayout) {
            contentLayout.setVisibility(View.VISIBLE);
        }
        DeviceHelper.resetStatusBar(this);
        // On KitKat and later the content is padded by the status bar height so it does not sit
        // under the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //获取系统状态栏高度
            int statusHeigh = DeviceHelper.getStatusBarHeightIfPresent(this);
            DeviceHelper.setStatusBarPadding(this, contentLayout, statusHeigh);
        }

    }

    /**
     * Goes to the home screen without finishing this activity, leaving the player in floating
     * mode.
     */
    @Override
    public void onStartFloatWindowPlay() {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        home.addCategory(Intent.CATEGORY_HOME);
        startActivity(home);
    }

    /**
     * These callbacks need no handling here; playback events are handled through playEventObserver
     * instead.
     */
    @Override
    public void onShowCacheListClick() {
    }

    @Override
    public void onError(int errorCode) {
    }

    @Override
    public void onPlayEnd() {
    }

    @Override
    public void onPlaying() {
    }

    /**
     * Sets isExiting so stop events during teardown do not advance, then unregisters the receiver,
     * cancels the timer and releases the player. It resets the player unless it is floating, and
     * posts any watched time not yet sent.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isExiting = true;
        if (null != receiver) {
            unregisterReceiver(receiver);
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        videoPlayer.release();
        if (videoPlayer.getPlayerMode() != SuperPlayerDef.PlayerMode.FLOAT) {
            videoPlayer.resetPlayer();
        }

        if (viewDuration > 0) {
            VideoInfo vi = new VideoInfo();
            vi.setAid(videoInfo.getAid());
            vi.setTitle(videoInfo.getTitle());
            postHistory(vi, viewDuration);
        }
    }

    /**
     * Pauses unless floating. For a logged-in user it stores secProgress as the resume point (-1
     * if no progress arrived yet) and copies the parent course name into the video. It then saves
     * the object under VIDEO_HISTORY plus the user id, broadcasts REFRESH and records fid, aid and
     * position in the local history database.
     */
    @Override
    protected void onPause() {
        super.onPause();
        new StringBuilder().append("onPause state :").append(videoPlayer.getPlayerState());
        if (videoPlayer.getPlayerMode() != SuperPlayerDef.PlayerMode.FLOAT) {
            videoPlayer.onPause();
        }
        String[] userLogin = AppManager.getInstance().getLoginInfo();
        if (userLogin.length > 0) {
            videoInfo.setCurrent((int) secProgress); // 保存播放进度

            String name = videoInfo.getVideoInfo().getName();
            videoInfo.setName(name); //记录父章内名字

            AppManager.getInstance().getPreferences().writeObject2(this, "VIDEO_HISTORY" + userLogin[0], videoInfo);
            Intent intent = new Intent();
            intent.setAction("REFRESH");
            sendBroadcast(intent);

            HistoryDatabaseManager.getInstance().saveHistory(videoInfo.getFid(), videoInfo.getAid(), secProgress);
        }
    }

    /**
     * Handles only request code 10 from checkAndDownload, and checks only the first result, the
     * read permission. On denial it offers the app's system settings page, and if the explicit
     * settings component is not found it retries with the component cleared.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 10: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    downloadVideo(selectedUrl, selectedQilityName);
                } else {
                    new AlertDialog.Builder(this)
                            .setTitle("权限提示")
                            .setMessage("是否打开设置界面手动设置权限？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(
                                            "android.settings.APPLICATION_DETAILS_SETTINGS");
                                    intent.setComponent(new ComponentName("com.android.settings",
                                            "com.android.settings.applications.InstalledAppDetails"));
                                    intent.setData(Uri.parse("package:" + getPackageName()));
                                    try {
                                        startActivity(intent);
                                    } catch (ActivityNotFoundException e) {
                                        intent.setComponent(null);
                                        startActivity(intent);
                                    }
                                }
                            })
                            .setNegativeButton("取消", null).show();
                    return;
                }
            }
        }

    }

    /**
     * Acts only if the player was PLAYING. It resumes playback, returns a floating player to
     * window mode and re-applies fullscreen with the details hidden.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (videoPlayer.getPlayerState() == SuperPlayerDef.PlayerState.PLAYING) {
            new StringBuilder().append("onResume state :").append(videoPlayer.getPlayerState());
            videoPlayer.onResume();
            if (videoPlayer.getPlayerMode() == SuperPlayerDef.PlayerMode.FLOAT) {
                videoPlayer.switchPlayMode(SuperPlayerDef.PlayerMode.WINDOW);
            } else if (videoPlayer.getPlayerMode() == SuperPlayerDef.PlayerMode.FULLSCREEN && null != contentLayout) {
                videoPlayer.switchPlayMode(SuperPlayerDef.PlayerMode.FULLSCREEN);
                contentLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * With no ConnectivityManager a no-network dialog shows, and with no active network info
     * nothing happens. When connected over mobile data, playback pauses unless floating and the
     * user is asked once whether to continue on mobile data.
     */
    @Override
    public void onNetworkChanged() {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (mConnectivityManager == null) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.tips)
                    .setMessage(R.string.no_network_check)
                    .show();
            return;
        }
        NetworkInfo mNetworkInfo = mConnectivityManager.getNetworkInfo(mConnectivityManager.getActiveNetwork());
        if (mNetworkInfo == null) return;
        if (mNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
            if (mNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                new StringBuilder().append("onPause state :").append(videoPlayer.getPlayerState());
                if (videoPlayer.getPlayerMode() != SuperPlayerDef.PlayerMode.FLOAT) {
                    videoPlayer.onPause();
                }
                if (alertDialog == null) {
                    alertDialog = new AlertDialog.Builder(this)
                            .setTitle(R.string.warm_prompt)
                            .setMessage(R.string.use_datatraffic_continue_or_not)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    videoPlayer.onResume();
                                    alertDialog = null;
                                }
                            })
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (videoPlayer.getPlayerMode() != SuperPlayerDef.PlayerMode.FLOAT) {
                                        videoPlayer.onPause();
                                    }
                                    alertDialog = null;
                                }
                            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    alertDialog = null;
                                }
                            }).create();
                    alertDialog.setCancelable(true);
                    alertDialog.show();
                }
            }
        }
    }

    /**
     * Non-cancelable message dialog with a single OK button that dismisses it.
     */
    private void showErrorDialog(String msg) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(SuperPlayerVodActivity.this);
        alertDialog.setMessage(msg);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.create().show();
    }

    /**
     * For a changed video, time watched on the outgoing video is posted and counting is re-based
     * before videoInfo is replaced. The result intent must carry EXTRA_VIDEO_INFO.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_VIDEO_LIST:
                switch (resultCode) {
                    case RESULT_VIDEO_CHANGED: {
                        // retrieve selected video
                        if (viewDuration > 0) {
                            VideoInfo vi = new VideoInfo();
                            vi.setAid(videoInfo.getAid());
                            vi.setTitle(videoInfo.getTitle());
                            postHistory(vi, viewDuration);
                            viewDuration = 0L;
                            startPosition = videoPlayer.getProgress();
                        }
                        videoInfo = (VideoInfo) data.getSerializableExtra(EXTRA_VIDEO_INFO);
                        refreshPlayingVideo();
                        break;
                    }

                    case RESULT_FINISH: {
                        finish();
                        break;
                    }
                }
        }
    }

    /**
     * Shows the progress bar, which onPlayPrepare hides, and starts the asynchronous URL fetch. It
     * sets the title from the video and the author line from the parent course name.
     */
    private void refreshPlayingVideo() {
        progressBar.setVisibility(View.VISIBLE);
        loadVideoUrls(videoInfo);
        videoTitleTextView.setText(videoInfo.getTitle());
        videoAuthorTextView.setText(videoInfo.getVideoInfo().getName());
    }

    private void logPlayProgress(){
        new StringBuilder().append("test: ").append(videoPlayer.getProgress());
    }

}
