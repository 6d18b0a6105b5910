/*
 * Turns the app's server calls into instance methods. Each builds a parameter map, picks an
 * endpoint and enqueues one request, returning nothing to the caller. Most endpoints are apiRoot,
 * a slash and one of the path constants. Some constants already carry an a= or type= query; others
 * end in a= so a value from the caller completes it. Results and failures reach the caller only
 * through the Volley Response.Listener and Response.ErrorListener it passes in, typed by the
 * response class given to JsonObjectPostRequest, or to MultipartPostRequest in the one multipart
 * call. Many methods fill username or udid themselves from AppManager or DeviceHelper. The class
 * has no instance fields, so its calls need no set order.
 */
package com.dorrevio.zhongyuzhongyi.http;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.android.volley.Response;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.Zhongyi;
import com.dorrevio.zhongyuzhongyi.constant.Constant;
import com.dorrevio.zhongyuzhongyi.model.AcupointsResponse;
import com.dorrevio.zhongyuzhongyi.model.AddressResponse;
import com.dorrevio.zhongyuzhongyi.model.BeginResponse;
import com.dorrevio.zhongyuzhongyi.model.CheckUpdate;
import com.dorrevio.zhongyuzhongyi.model.ClassCustomNavigationResponse;
import com.dorrevio.zhongyuzhongyi.model.ClassSortResponse;
import com.dorrevio.zhongyuzhongyi.model.ClassTypeInfo;
import com.dorrevio.zhongyuzhongyi.model.ClassTypeInfo241220;
import com.dorrevio.zhongyuzhongyi.model.CustomResponse;
import com.dorrevio.zhongyuzhongyi.model.DelUserResult;
import com.dorrevio.zhongyuzhongyi.model.ErrorResult;
import com.dorrevio.zhongyuzhongyi.model.FaceOne;
import com.dorrevio.zhongyuzhongyi.model.FaceResponse;
import com.dorrevio.zhongyuzhongyi.model.FangResponse;
import com.dorrevio.zhongyuzhongyi.model.FollowResult;
import com.dorrevio.zhongyuzhongyi.model.HistoryReponse;
import com.dorrevio.zhongyuzhongyi.model.HomePageClass;
import com.dorrevio.zhongyuzhongyi.model.HomePageResponse;
import com.dorrevio.zhongyuzhongyi.model.HongBaoResponse;
import com.dorrevio.zhongyuzhongyi.model.KcResponse;
import com.dorrevio.zhongyuzhongyi.model.LiveListResponse;
import com.dorrevio.zhongyuzhongyi.model.LiveResponse;
import com.dorrevio.zhongyuzhongyi.model.LoginResult;
import com.dorrevio.zhongyuzhongyi.model.OrderListResponse;
import com.dorrevio.zhongyuzhongyi.model.OrderResponse;
import com.dorrevio.zhongyuzhongyi.model.PopCheckModel;
import com.dorrevio.zhongyuzhongyi.model.PostInfo;
import com.dorrevio.zhongyuzhongyi.model.QuanziHomepage;
import com.dorrevio.zhongyuzhongyi.model.QuanziListTop;
import com.dorrevio.zhongyuzhongyi.model.RankingResponse;
import com.dorrevio.zhongyuzhongyi.model.Result;
import com.dorrevio.zhongyuzhongyi.model.ScoreResponse;
import com.dorrevio.zhongyuzhongyi.model.SearchResponse;
import com.dorrevio.zhongyuzhongyi.model.ShopListResponse;
import com.dorrevio.zhongyuzhongyi.model.ShopResponse;
import com.dorrevio.zhongyuzhongyi.model.SignResponse;
import com.dorrevio.zhongyuzhongyi.model.SmsResult;
import com.dorrevio.zhongyuzhongyi.model.StringResult;
import com.dorrevio.zhongyuzhongyi.model.StudenResponse;
import com.dorrevio.zhongyuzhongyi.model.TeacherInfo;
import com.dorrevio.zhongyuzhongyi.model.ToolListModel;
import com.dorrevio.zhongyuzhongyi.model.VideoInfoOne;
import com.dorrevio.zhongyuzhongyi.model.VideoInfosResponse;
import com.dorrevio.zhongyuzhongyi.model.VideoListResponse;
import com.dorrevio.zhongyuzhongyi.model.VideoResult20230302;
import com.dorrevio.zhongyuzhongyi.model.VipInfoResponse;
import com.dorrevio.zhongyuzhongyi.model.WendaListTop;
import com.dorrevio.zhongyuzhongyi.model.WxPayInfoResponse;
import com.dorrevio.zhongyuzhongyi.model.ZixunClassResult;
import com.dorrevio.zhongyuzhongyi.model.ZixunHomepageResult;
import com.dorrevio.zhongyuzhongyi.model.shop.CouponRes;
import com.dorrevio.zhongyuzhongyi.model.shop.GoodsCategory;
import com.dorrevio.zhongyuzhongyi.model.shop.GoodsDetail;
import com.dorrevio.zhongyuzhongyi.model.shop.GoodsStartPageRes;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The annotation covers the whole class, not one method. It silences the unchecked warnings from
 * the raw Map and HashMap in fetchHomepage20211220 and fetchVip, and it would also hide such
 * warnings in any method added later.
 */
@SuppressWarnings("unchecked")
public class ServerApi {
    private static final String serverApiTag = "ServerApi";

    /**
     * This field is public, static and not final, so every ServerApi instance shares one value and
     * any class can overwrite it. It starts out as the empty string.
     */
    public static String sessionToken = "";
    /**
     * This base ends with a slash. The request methods below build on apiRoot instead, which lacks
     * the slash, and insert "/" themselves before each path.
     */
    public static final String apiBase = "https://backend.example/zy/";
    public static final String measurementBase = "http://backend.example/zyw/Measurement/";

    public static final String appAndroidBase = "https://backend.example/app/android/";

    public static final String uploadFilesBase = "http://learning.example/upload_files/";
    /**
     * Almost every method forms its URL as apiRoot + "/" + path. Adding a slash here would produce
     * a double slash in all of those URLs.
     */
    public static final String apiRoot = "https://backend.example/zy";
    public static final String zhouyiCdnBase = "http://static.example/tg/HxQuery/zhouyi/";
    public static final String baziCdnUrl = "http://static.example/bazi";

    /**
     * This is a complete URL, used as it stands by checkUpdate without any base in front.
     */
    private static final String checkUpdateUrl = "https://backend.example/app/android/php/zhongyuzhongyi.php";
    /**
     * This is a complete URL that reportAppError posts to directly instead of joining a path onto
     * apiRoot.
     */
    public static final String postAppErrorUrl = "https://backend.example/app/android/PostAppError.php";

    /**
     * The path constants from here on are relative to apiRoot. Some include a fixed query such as
     * a=1, and some end in a= and are completed by a value appended in the calling method.
     */
    public static final String homepage20211220Path = "Homepage_20211220.php";
    public static final String checkPath = "check.php";
    private static final String findMyOrderPath = "find_myorder.php";
    private static final String findSOrderPath = "find_sorder.php";
    /**
     * This constant ends in a= with no value. fetchMyClassVideos, fetchMyClassByKey and
     * fetchMyClassLive append their fid argument, so fid travels in the query string and is not
     * posted in the body.
     */
    private static final String findMyClassPath = "find_myclass.php?a=";
    private static final String delMyOrderSPath = "del_myorder_s.php";
    private static final String wxpayPath = "wxpay_s.php";
    private static final String alipayPath = "alipay_s.php";
    /**
     * Both submitBuildOrder and submitBuildOrderYears post to this script. The first fixes btype
     * to s and sends an id; the second sends years and a btype chosen by the caller.
     */
    private static final String buildOrderSPath = "build_order_s.php";
    public static final String beginPath = "begin.php";
    private static final String searchPath = "search.php";
    private static final String delMyOrderPath = "del_myorder.php";
    /**
     * classNavOnePath and classNavTwoPath call the same script and differ only in a=1 or a=2.
     * fetchClassNavOne and fetchClassNavTwo send the same empty body, so the query alone sets them
     * apart.
     */
    public static final String classNavOnePath = "class_nav.php?a=1";
    public static final String classNavTwoPath = "class_nav.php?a=2";
    public static final String classNavIdPath = "class_nav_id.php";
    private static final String changePwdPath = "change_pwd.php";
    private static final String useCodePath = "usecode.php";
    /**
     * fetchVideoByFid appends either 4 or 5 to this constant. fetchFidVideos builds the a=5 form
     * from a literal instead.
     */
    private static final String videoListPath = "video_list.php?a=";
    private static final String videoListOnePath = "video_list.php?a=1";
    private static final String videoListTwoPath = "video_list.php?a=2";
    public static final String videoPath = "video.php";

    /**
     * fetchHistoryVideo appends ?a=video to this path, while fetchHistoryList posts to it with no
     * query. Both send the same four fields.
     */
    private static final String historyListPath = "history_list.php";
    private static final String historyPath = "history.php";
    /**
     * This path carries no query of its own. fetchFollowByName, fetchFollowByType,
     * fetchFollowVideos, fetchFollowTeacher and followAction each add ?a= plus a value.
     */
    private static final String followPath = "follow.php";
    private static final String inviteCodePath = "invite_code.php";

    private static final String Homepage1Path = "Homepage1.php";
    private static final String newsPath = "news.php";
    private static final String scorePath = "score.php";
    public static final String rankingPath = "ranking.php";
    private static final String dropPath = "drop.php";
    public static final String zczqPath = "zczq.php";
    private static final String registerPath = "register.php";
    private static final String loginPath = "login.php";
    private static final String loginYzPath = "login_yz.php";
    private static final String sendSmsPath = "sms.php";
    private static final String delUserPath = "del_user.php";
    private static final String noticePath = "notice.php";
    private static final String zyNoticePath = "zy_notice.php";
    public static final String oneNoticePath = "1_notice.php";
    /**
     * The zl variant is posted as a normal form by updateMemberProfile. The tx variant is sent by
     * updateMemberAttach through MultipartPostRequest with a separate file map.
     */
    public static final String memberDataZlPath = "memberdata.php?a=zl";
    public static final String memberDataTxPath = "memberdata.php?a=tx";
    public static final String vipPath = "vip.php";
    public static final String statusPath = "status.php";
    /**
     * The bbs_* constants reuse one script per action and differ only in the a= letter. In the
     * content and drop calls below, p is paired with an aid field, q with qid, r with rid and a
     * with anid.
     */
    public static final String bbsListNqPath = "bbs_list.php?a=nq";
    public static final String bbsListMPath = "bbs_list.php?a=m";
    public static final String bbsListTqPath = "bbs_list.php?a=tq";
    public static final String bbsListNPath = "bbs_list.php?a=n";
    public static final String bbsListJPath = "bbs_list.php?a=j";
    public static final String bbsListHomepageQPath = "bbs_list_homepage.php?a=q";
    public static final String bbsListHomepagePPath = "bbs_list_homepage.php?a=p";
    public static final String bbsHomepagePPath = "bbs_homepage.php?a=p";
    public static final String bbsHomepageQPath = "bbs_homepage.php?a=q";
    public static final String bbsContentPPath = "bbs_content.php?a=p";
    public static final String bbsContentQPath = "bbs_content.php?a=q";
    public static final String bbsContentRPath = "bbs_content.php?a=r";
    public static final String bbsContentAPath = "bbs_content.php?a=a";
    public static final String bbsDropPPath = "bbs_drop.php?a=p";
    public static final String bbsDropRPath = "bbs_drop.php?a=r";
    public static final String bbsDropQPath = "bbs_drop.php?a=q";
    public static final String bbsDropAPath = "bbs_drop.php?a=a";
    public static final String bbsBjPPath = "bbs_bj.php?a=p";
    public static final String bbsBjRPath = "bbs_bj.php?a=r";
    public static final String bbsBjRsPath = "bbs_bj.php?a=rs";
    public static final String bbsBjQPath = "bbs_bj.php?a=q";
    public static final String bbsBjAPath = "bbs_bj.php?a=a";
    public static final String bbsBjAsPath = "bbs_bj.php?a=as";
    public static final String bbsPersonListPPath = "bbs_person_list.php?a=p";
    public static final String bbsPersonListQPath = "bbs_person_list.php?a=q";
    public static final String bbsPersonDelPPath = "bbs_person_del.php?a=p";
    public static final String bbsPersonDelQPath = "bbs_person_del.php?a=q";
    public static final String bbsSearchPPath = "bbs_search.php?a=p";
    public static final String bbsSearchQPath = "bbs_search.php?a=q";
    /**
     * In these four constants the script name is spelled aticle. The strings must match the
     * server's file names exactly to reach an endpoint.
     */
    public static final String articleContentPPath = "aticle_content.php?a=p";
    public static final String articleContentRPath = "aticle_content.php?a=r";
    public static final String aticleBjRPath = "aticle_bj.php?a=r";
    public static final String aticleBjRsPath = "aticle_bj.php?a=rs";
    private static final String newsSPath = "news_s.php";
    private static final String newsWPath = "news_w.php";
    public static final String newsTgPath = "news_tg.php";
    public static final String newsTg93Path = "news_tg93.php?a=2";
    public static final String followZxOnePath = "follow_zx.php?a=1";
    public static final String followZxFourPath = "follow_zx.php?a=4";
    /**
     * This is a complete URL, not a path relative to apiRoot, so it must not be joined onto
     * apiRoot.
     */
    public static final String vipTestUrl = "https://backend.example/Webapp/Get-vip-test.html";
    public static final String kcPath = "kc.php";
    public static final String homepage823Path = "Homepage_823.php";
    public static final String homepage917Path = "Homepage_917.php";
    public static final String homepage929Path = "Homepage_929.php";
    public static final String homepageKcPath = "Homepage_kc.php";
    public static final String homepageAiPath = "Homepage_ai.php";
    /**
     * These constants hold the a=1 and a=2 forms. fetchAiCustomNav, fetchAi2, fetchAiCustom and
     * fetchLiveAi instead append ?a=1 to ?a=4 to homepageAiPath themselves.
     */
    public static final String homepageAiOnePath = "Homepage_ai.php?a=1";
    public static final String homepageAiTwoPath = "Homepage_ai.php?a=2";

    private static final String homepageTgPath = "Homepage_tg.php";
    private static final String homepageLivePath = "Homepage_live.php";
    public static final String homepageSongPath = "Homepage_song.php";
    private static final String homepageNoticePath = "Homepage_notice.php";
    public static final String homepageFreePath = "Homepage_free.php";
    public static final String homepageTechPath = "Homepage_tech.php";
    private static final String homepageVideoPath = "Homepage_video.php";
    public static final String homepageZyPath = "Homepage_zy.php";

    public static final String homepageNewPath = "Homepage_new.php";
    /**
     * This constant selects its variant through type= rather than a=. fetchToolList posts to it
     * with a fixed page and page size.
     */
    public static final String toolListPath = "tool_list.php?type=list";
    public static final String popCheckPath = "pop_check.php";
    /**
     * This constant ends in a= so fetchHomepageMore can append its first argument. For example, a
     * = "3" gives Homepage_more.php?a=3.
     */
    public static final String homepageMorePath = "Homepage_more.php?a=";
    public static final String shopOnePath = "shop.php?a=1";
    public static final String shopTwoPath = "shop.php?a=2";
    public static final String findShopPath = "find_shop.php";
    public static final String searchShopPath = "search_shop.php";
    public static final String addressOnePath = "address.php?a=1";
    public static final String addressTwoPath = "address.php?a=2";
    public static final String addressThreePath = "address.php?a=3";
    public static final String addressFourPath = "address.php?a=4";
    public static final String addressFivePath = "address.php?a=5";
    public static final String xtListOnePath = "xt_list.php?a=1";
    public static final String xtListTwoPath = "xt_list.php?a=2";
    public static final String xtListThreePath = "xt_list.php?a=3";
    public static final String txListOnePath = "tx_list.php?a=1";
    public static final String txListTwoPath = "tx_list.php?a=2";
    public static final String txListThreePath = "tx_list.php?a=3";
    public static final String jingfangOnePath = "jingfang.php?a=1";
    public static final String jingfangTwoPath = "jingfang.php?a=2";
    public static final String keepOnePath = "keep.php?a=1";
    public static final String keepTwoPath = "keep.php?a=2";
    public static final String scoreShopOnePath = "score_shop.php?a=1";
    public static final String scoreShopTwoPath = "score_shop.php?a=2";
    public static final String scoreShopThreePath = "score_shop.php?a=3";
    private static final String liveListOnePath = "live_list.php?a=1";
    private static final String liveListTwoPath = "live_list.php?a=2";

    public static final String newsTgThreePath = "news_tg.php?a=3";
    public static final String newsTgFourPath = "news_tg.php?a=4";

    public static final String bookdownPath = "bookdown.php?a=1";
    public static final String playerGPath = "player_g.php";

    public static final String historySListPath = "history_s_list.php";
    public static final String historySPath = "history_s.php";
    public static final String searchSPath = "search_s.php";

    public static final String thirtyGPath = "30g.php";
    public static final String thirtyMPath = "30m.php";
    private static final String scoreBuyPath = "score_buy.php";
    /**
     * These constants end in a= and need a value appended before use. fetchUrlWithFid and
     * fetchUrlWithKey accept exactly that shape through their separate host and path arguments.
     */
    public static final String dsqxPath =  "dsqx.php?a=";
    public static final String scysPath =  "scys.php?a=";
    public static final String jlsxPath =  "jlsx.php?a=";
    public static final String szPath =  "sz.php?a=";
    public static final String yaoPath =  "yao.php?a=";
    public static final String zyaoPath =  "zyao.php?a=";
    public static final String bookPath =  "book.php?a=";
    public static final String jingfangPath =  "jingfang.php?a=";
    public static final String djKfPath =  "dj_kf.php";
    public static final String djBuyPath =  "dj_buy.php";
    public static final String djInfoPath =  "dj_info.php";
    public static final String collectOnePath =  "collect.php?a=1";
    public static final String collectTwoPath =  "collect.php?a=2";
    public static final String wzAdPath = "wz_ad.php";
    public static final String yangshiPath = "yangshi.php";
    /**
     * The constants from here down are complete page URLs, not paths under apiRoot. Several use
     * plain http while others use https.
     */
    public static final String meridianPageUrl = "http://learning.example/xuewei/#/pages/index/meridan";
    public static final String needleUrl = "http://learning.example/xuewei/needle/#/";
    public static final String bencandyUrl = "http://learning.example/bencandy.php";
    public static final String agreementUrl = "http://backend.example/app/android/bianquezhongyixieyi.html";

    public static final String agreementsAndroidUrl = "https://backend.example/down/bqzyagreements_android.html";
    public static final String privacyPolicyUrl = "https://backend.example/down/bqzyPrivacypolicy_android.html";
    public static final String memberAndroidUrl = "https://backend.example/down/bqzy_member_android.html";

    public static final String threeFangSdkUrl = "https://webapp.example/down/bq_3fangSDK.html";
    public static final String feedbackUrl = "https://webapp.example/Webapp/Feedback.html";
    public static final String feedbackRecordUrl = "https://backend.example/Webapp/feedback-record.html";

    public static final String buildShopOrderPath = "build_shop_order.php";
    /**
     * These two hold the same strings as alipayPath and wxpayPath. A request built from either
     * name reaches the same script.
     */
    public static final String alipayShopPath = "alipay_s.php";
    public static final String wxpayShopPath = "wxpay_s.php";
    public static final String shopInfoIndexPath = "shop_info.php?type=index"; // 商城首页
    public static final String shopInfoListPath = "shop_info.php?type=list"; // 商品分类列表
    public static final String shopInfoInfoPath = "shop_info.php?type=info"; // 商品详情
    public static final String shopInfoSearchPath = "shop_info.php?type=search"; // 商品搜索
    public static final String shopInfoSalePath = "shop_info.php?type=sale"; // 优惠券
    public static final String shopInfoBuildPath = "shop_info.php?type=build"; // 生成订单
    /**
     * Like the other shop_info constants, this picks its variant with type=. In the code shown,
     * only index, list, info, search, sale and build have request methods.
     */
    public static final String shopInfoSelAddressPath = "shop_info.php?type=seladdress";

    /**
     * This is a format string. Passing it to String.format with a username replaces %s, so "abc"
     * gives a URL ending in username=abc. The value is not URL-encoded by this pattern.
     */
    public static final String punchCardUrl = "https://backend.example/app/appPunchCard?username=%s";
    public static final String zhongzhuanyeIndexUrl = "https://backend.example/app/zhongzhuanye/index.html";

    /**
     * Despite the Path suffix this is a full URL. fetchVideoById posts to it directly instead of
     * prefixing apiRoot.
     */
    public static final String getVideoPath = "https://backend.example/vendor/Getvideo.php";

    /**
     * Requests the video list with a fixed a=5 query for one fid, the same query fetchVideoByFid
     * uses when its argument starts with fid. The username is attached only when AppManager has
     * login info. The appcode and platform pair is attached only when the package lookup succeeds.
     * The server can therefore receive either of these groups, both or neither.
     */
    public void fetchFidVideos(String fid, Response.Listener<VideoInfosResponse> listener, Response.ErrorListener errorListener) {
        // The URL is built from a literal instead of videoListPath, so editing videoListPath does
        // not change this endpoint.
        String url = apiRoot + "/" + "video_list.php?a=" + "5";
        Map<String, String> params = new HashMap<>();
        params.put("fid", fid);
        // The array is indexed only after the length check. An empty array leaves the username key
        // out instead of throwing ArrayIndexOutOfBoundsException.
        String[] info = AppManager.getInstance().getLoginInfo();
        if (info.length > 0) {
            params.put("username", info[0]);
        }

        // 添加版本信息
        try {
            // A missing package entry or a null context ends the try block before either key is
            // put. Because appcode is put before platform, the two keys are added together or not
            // at all. The exception is only printed, and the request is still queued without them.
            Context context = AppManager.getInstance().getAppContext();
            PackageManager manager = context.getPackageManager();
            PackageInfo packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
            // versionCode is the integer build number from the manifest, sent as decimal text. A
            // code of 125 becomes "125".
            params.put("appcode", String.valueOf(packageInfo.versionCode));
            params.put("platform", "Android");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The request is built only after the map is complete. The listener receives a
        // VideoInfosResponse, and any Volley failure goes to errorListener.
        JsonObjectPostRequest<VideoInfosResponse> request = new JsonObjectPostRequest<VideoInfosResponse>(url, VideoInfosResponse.class, listener, errorListener, params);
        // Enqueuing returns at once, and nothing here waits for or cancels the request. The caller
        // learns the outcome only through the two listeners.
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * Pages through the notice script. page and pageSize are posted as strings exactly as given,
     * so the caller formats them, for example "1" and "20". fetchZyNotice and fetchNews use the
     * same two fields and the same FaceResponse type.
     */
    public void fetchNotices(String page,String pageSize ,Response.Listener<FaceResponse> listener, Response.ErrorListener errorListener) {
        String url = apiRoot + "/" + noticePath;
        Map<String, String> params = new HashMap<>();
        params.put("page", page);
        params.put("pageSize", pageSize);

        JsonObjectPostRequest<FaceResponse> request = new JsonObjectPostRequest<FaceResponse>(url, FaceResponse.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * Edits the address identified by sid through the a=4 variant. addAddress posts the same
     * fields without sid to a=1, and deleteAddress sends only sid to a=5.
     */
    public void updateAddress(String username,
                                     String sid,
                                     String truename,
                                     String mobnum,
                                     String address,
                                     String status,
                                     Response.Listener<StringResult> listener,
                                     Response.ErrorListener errorListener) {
        String url = apiRoot + "/" + addressFourPath;
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("sid", sid);
        params.put("truename", truename);
        params.put("mobnum", mobnum);
        params.put("address",address);
        params.put("status", status);

        JsonObjectPostRequest<StringResult> request = new JsonObjectPostRequest<StringResult>(url, StringResult.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * Takes no input and passes null instead of a parameter map. fetchClassNavOne passes an empty
     * map instead; how the request treats null versus an empty map is decided inside
     * JsonObjectPostRequest.
     */
    public void fetchBegin(Response.Listener<BeginResponse> listener, Response.ErrorListener errorListener) {
        String url = apiRoot + "/" + beginPath;
        JsonObjectPostRequest<BeginResponse> request = new JsonObjectPostRequest<BeginResponse>(url, BeginResponse.class, listener, errorListener, null);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * Posts the same field set as createDjInfo, but to score_buy.php. The type argument travels
     * under the key classtype, and paytype is passed through unchanged.
     */
    public void buyScoreItem(String username, String udid, String aid, String title, String type, String paytype, String lowPrice, Response.Listener<ErrorRespone> listener, Response.ErrorListener errorListener) {
        new StringBuilder().append("username：").append(username).append(" udid：").append(udid).append(" aid：")
                .append(aid).append(" title：").append(title).append(" type：").append(type).append(" lowprice:")
                .append(lowPrice);
        // The URL is assembled only after the string-building statement above, so neither
        // statement depends on the other's result.
        String url = apiRoot + "/" + scoreBuyPath;
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("aid", aid);
        params.put("udid", udid);
        params.put("title", title);
        params.put("classtype", type);
        params.put("paytype", paytype);
        // TextUtils.isEmpty is true for both null and "". lowprice is left out in either case and
        // sent only when it has at least one character.
        if (!TextUtils.isEmpty(lowPrice)) {
            params.put("lowprice", lowPrice);
        }
        JsonObjectPostRequest<ErrorRespone> request = new JsonObjectPostRequest<ErrorRespone>(url, ErrorRespone.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * Posts to the a=2 variant of score_shop. fetchScoreShop uses a=1 with sid and num, and
     * fetchScoreShopOrders uses a=3 with paging. The three variants differ both in body and in
     * response type.
     */
    public void submitScoreShopOrder(String username, String udid, String orderid, String address, String trueName, Response.Listener<Result> listener, Response.ErrorListener errorListener) {
        String url = apiRoot + "/" + scoreShopTwoPath;
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("udid", udid);
        params.put("orderid", orderid);
        params.put("adress", address);
        params.put("truename", trueName);
        JsonObjectPostRequest<Result> request = new JsonObjectPostRequest<Result>(url, Result.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * bookdownPath already ends in a=1, so only page and pageSize go in the body. The reply is
     * read as AcupointsResponse, the same type fetchUrlWithFid and fetchUrlWithKey use.
     */
    public void fetchBookDown(String page,String pageSize,Response.Listener<AcupointsResponse> listener, Response.ErrorListener errorListener){
        String url = apiRoot + "/" + bookdownPath;
        Map<String, String> map = new HashMap<>();
        map.put("page",page);
        map.put("pageSize",pageSize);
        JsonObjectPostRequest<AcupointsResponse> request = new JsonObjectPostRequest<AcupointsResponse>(url, AcupointsResponse.class, listener, errorListener, map);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * Sends btype fixed to s along with a score value. payByAlipayBtype posts to the same script
     * with a btype from the caller and no score. payAlipayForClass sends classname instead and no
     * btype.
     */
    public void payByAlipayScore(String score,String orderid,String totalmoney,Response.Listener<ErrorResult> listener, Response.ErrorListener errorListener){
        String url = apiRoot + "/" + alipayPath;
        Map<String, String> map = new HashMap<>();
        map.put("score",score);
        // The fixed s here matches the btype that submitBuildOrder and fetchSOrders also fix to s.
        map.put("btype","s");
        map.put("orderid",orderid);
        map.put("totalmoney",totalmoney);
        JsonObjectPostRequest<ErrorResult> request = new JsonObjectPostRequest<ErrorResult>(url, ErrorResult.class, listener, errorListener, map);
        Zhongyi.getInstance().addToRequestQueue(request);

    }

    /**
     * Sends only the oaid supplied by the caller, with no username or udid. PopCheckModel is
     * handed to the listener as the reply.
     */
    public void checkPopup(String oaid, Response.Listener<PopCheckModel> listener, Response.ErrorListener errorListener) {
        String url = apiRoot + "/" + popCheckPath;
        Map<String, String> map = new HashMap<>();
        map.put("oaid", oaid);
        JsonObjectPostRequest<PopCheckModel> request = new JsonObjectPostRequest<PopCheckModel>(url, PopCheckModel.class, listener, errorListener, map);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * 按fid分页请求 host + path 指定的接口
     * @param host
     * @param path
     * @param fid
     * @param page
     * @param pageSize
     * @param listener
     * @param errorListener
     */
    public void fetchUrlWithFid(String host,String path,String fid,String page,String pageSize,Response.Listener<AcupointsResponse> listener, Response.ErrorListener errorListener){
        // host and path are joined with no separator, so the caller decides where the query
        // starts. For example, host "dsqx.php?a=" with path "2" gives apiRoot plus /dsqx.php?a=2.
        // A null host or path would become the text "null" in the URL.
        String url = apiRoot + "/" + host + path;
        Map<String, String> map = new HashMap<>();
        map.put("fid", fid);
        map.put("page",page);
        map.put("pageSize",pageSize);
        JsonObjectPostRequest<AcupointsResponse> request = new JsonObjectPostRequest<AcupointsResponse>(url, AcupointsResponse.class, listener, errorListener, map);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * 微信支付积分
     * @param score
     * @param orderid
     * @param totalmoney
     * @param listener
     * @param errorListener
     */
    public void payByWeChatScore(String score,String orderid,String totalmoney,Response.Listener<WxPayInfoResponse> listener, Response.ErrorListener errorListener){
        // Mirrors payByAlipayScore field for field, including the fixed btype s. It posts to the
        // WeChat script instead and expects a WxPayInfoResponse.
        String url = apiRoot + "/" + wxpayPath;
        Map<String, String> map = new HashMap<>();
        map.put("score",score);
        map.put("btype","s");
        map.put("orderid",orderid);
        map.put("totalmoney",totalmoney);
        JsonObjectPostRequest<WxPayInfoResponse> request = new JsonObjectPostRequest<WxPayInfoResponse>(url, WxPayInfoResponse.class, listener, errorListener, map);
        Zhongyi.getInstance().addToRequestQueue(request);
    }
    /**
     * 记录浏览
     * @param username
     * @param aid
     * @param title
     * @param listener
     * @param errorListener
     */
    public void postHistorySave(String username,String aid,String title,Response.Listener<Object> listener, Response.ErrorListener errorListener){
        // Unlike saveHistory, which posts to history.php with a duration, this posts to
        // history_s.php with no duration. Both fill udid from DeviceHelper using
        // Constant.Global_Context instead of taking it as an argument.
        String url = apiRoot + "/" + historySPath;
        Map<String, String> map = new HashMap<>();
        map.put("username", username);
        map.put("udid", DeviceHelper.getUdid(Constant.Global_Context));
        map.put("aid",aid);
        map.put("title",title);

        // The response class is Object, so no model type shapes what the listener receives.
        JsonObjectPostRequest<Object> request = new JsonObjectPostRequest<Object>(url, Object.class, listener, errorListener, map);
        Zhongyi.getInstance().addToRequestQueue(request);
    }
    /**
     * 支付宝支付课程
     * @param classname
     * @param orderid
     * @param totalmoney
     * @param listener
     * @param errorListener
     */
    public void payAlipayForClass(String classname,String orderid,String totalmoney,Response.Listener<ErrorResult> listener, Response.ErrorListener errorListener){
        // Posts classname, orderid and totalmoney with no btype. payAlipayForClassCourse sends the
        // same three fields to the same script, so the two calls reach the server the same way.
        String url = apiRoot + "/" + alipayPath;
        Map<String, String> map = new HashMap<>();
        map.put("classname", classname);
        map.put("orderid",orderid);
        map.put("totalmoney",totalmoney);
        JsonObjectPostRequest<ErrorResult> request = new JsonObjectPostRequest<ErrorResult>(url, ErrorResult.class, listener, errorListener, map);
        Zhongyi.getInstance().addToRequestQueue(request);


    }

    /**
     * Reads the follow_zx list with paging from the a=4 variant. followZixun posts to a=1 of the
     * same script to add an entry.
     */
    public void fetchZixunFollowList(String username, String udid, String page, String pageSize, Response.Listener<ZixunClassResult> listener, Response.ErrorListener errorListener) {
        String url = apiRoot + "/" + followZxFourPath;
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("udid", udid);
        params.put("page", page);
        params.put("pageSize", pageSize);
        JsonObjectPostRequest<ZixunClassResult> request = new JsonObjectPostRequest<ZixunClassResult>(url, ZixunClassResult.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * Sends rid to the r variant of bbs_drop. deletePost, deleteQuestion and deleteAnswer use the
     * p, q and a variants with aid, qid and anid.
     */
    public void deleteReply(String username, String udid, String rid, Response.Listener<Result> listener, Response.ErrorListener errorListener) {
        String url = apiRoot + "/" + bbsDropRPath;
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("udid", udid);
        params.put("rid", rid);
        JsonObjectPostRequest<Result> request = new JsonObjectPostRequest<Result>(url, Result.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * 微信支付课程
     *
     * @param classname
     * @param orderid
     * @param totalmoney
     * @param listener
     * @param errorListener
     */
    public void payByWeChatClass(String classname, String orderid, String totalmoney, Response.Listener<WxPayInfoResponse> listener, Response.ErrorListener errorListener) {
        // Posts the same three fields to the same script as payByWeChatForClass, and both expect a
        // WxPayInfoResponse.
        String url = apiRoot + "/" + wxpayPath;
        Map<String, String> map = new HashMap<>();
        map.put("classname", classname);
        map.put("orderid", orderid);
        map.put("totalmoney", totalmoney);
        JsonObjectPostRequest<WxPayInfoResponse> request = new JsonObjectPostRequest<WxPayInfoResponse>(url, WxPayInfoResponse.class, listener, errorListener, map);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * Reads the p variant of bbs_content for one aid, paged by page and pageSize. The q, r and a
     * variants below use the same fields with qid, rid or anid in place of aid.
     */
    public void fetchPostContent(String username, String udid, String aid, String page, String pageSize, Response.Listener<PostInfo> listener, Response.ErrorListener errorListener) {
        String url = apiRoot + "/" + bbsContentPPath;
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("udid", udid);
        params.put("aid", aid);
        params.put("page", page);
        params.put("pageSize", pageSize);

        JsonObjectPostRequest<PostInfo> request = new JsonObjectPostRequest<PostInfo>(url, PostInfo.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * Posts to the absolute postAppErrorUrl, not under apiRoot. The body holds only username and
     * the contents text the caller passes.
     */
    public void reportAppError(String username, String contents, Response.Listener<Object> listener, Response.ErrorListener errorListener) {
        String url = postAppErrorUrl;
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("contents", contents);
        JsonObjectPostRequest<Object> request = new JsonObjectPostRequest<Object>(url, Object.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * Sends an empty map. The a=1 in classNavOnePath is all that sets this call apart from
     * fetchClassNavTwo, which shares the same response type.
     */
    public void fetchClassNavOne(Response.Listener<ClassSortResponse> listener, Response.ErrorListener errorListener) {
        String url = apiRoot + "/" + classNavOnePath;
        Map<String, String> params = new HashMap<>();
        JsonObjectPostRequest<ClassSortResponse> request = new JsonObjectPostRequest<ClassSortResponse>(url, ClassSortResponse.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * Fetches one entry by tid from the a=3 variant. a=1 lists by page and a=2 adds a search key,
     * the same split that tx_list uses in fetchTxListOne, fetchTxListTwo and fetchTxListThree.
     */
    public void fetchXtListThree(String tid, Response.Listener<FaceOne> listener, Response.ErrorListener errorListener) {
        String url = apiRoot + "/" + xtListThreePath;
        Map<String, String> params = new HashMap<>();
        params.put("tid", tid);

        JsonObjectPostRequest<FaceOne> request = new JsonObjectPostRequest<FaceOne>(url, FaceOne.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);

    }

    /**
     * Records history with a duration string taken from the caller. The udid comes from
     * DeviceHelper, so callers cannot supply a different one.
     */
    public void saveHistory(String username, String aid, String title, String duration, Response.Listener<Object> listener, Response.ErrorListener errorListener) {
        String url = apiRoot + "/" + historyPath;
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("udid", DeviceHelper.getUdid(Constant.Global_Context));
        params.put("aid", aid);
        params.put("title", title);
        params.put("duration", duration);

        JsonObjectPostRequest<Object> request = new JsonObjectPostRequest<Object>(url, Object.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * Pages through class_nav_id for one id. Key order in the HashMap has no bearing on the order
     * of the posted fields.
     */
    public void fetchClassNavItems(String id, String page, String pageSize, Response.Listener<VideoListResponse> listener, Response.ErrorListener errorListener) {
        String url = apiRoot + "/" + classNavIdPath;
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("pageSize", pageSize);
        params.put("page", page);
        JsonObjectPostRequest<VideoListResponse> request = new JsonObjectPostRequest<VideoListResponse>(url, VideoListResponse.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * Reads the dj_kf script for one fid. This is the only method whose listener is typed
     * CommonRespone.
     */
    public void fetchDjKf(String username, String udid, String fid, Response.Listener<CommonRespone> listener, Response.ErrorListener errorListener) {

        new StringBuilder().append("username：").append(username).append(" udid：").append(udid);
        // The URL and the map are built after the string-building statement, which does not feed
        // into either.
        String url = apiRoot + "/" + djKfPath;
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("udid", udid);
        params.put("fid", fid);
        JsonObjectPostRequest<CommonRespone> request = new JsonObjectPostRequest<CommonRespone>(url, CommonRespone.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * Sends aid to the p variant of bbs_drop, paired with the caller's username and udid.
     */
    public void deletePost(String username, String udid, String aid, Response.Listener<Result> listener, Response.ErrorListener errorListener) {
        String url = apiRoot + "/" + bbsDropPPath;
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("udid", udid);
        params.put("aid", aid);
        JsonObjectPostRequest<Result> request = new JsonObjectPostRequest<Result>(url, Result.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * 获取关注列表接口
     * @param name 搜索的名称
     * @param page 页数
     * @param pageSize 条数
     * @param listener
     * @param errorListener
     */
    public void fetchFollowByName(String name, String page, String pageSize, Response.Listener<VideoListResponse> listener, Response.ErrorListener errorListener) {
        // Appends ?a=4 to followPath directly. fetchFollowByType, fetchFollowVideos,
        // fetchFollowTeacher and followAction build the same kind of URL with the a value taken
        // from an argument. Only name and paging are posted here.
        String url = apiRoot + "/" + followPath + "?a=4";
        Map<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("pageSize", pageSize);
        params.put("page", page);
        JsonObjectPostRequest<VideoListResponse> request = new JsonObjectPostRequest<VideoListResponse>(url, VideoListResponse.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * Reads the p variant of bbs_list_homepage for one fid as a QuanziListTop. fetchQuanziListTopQ
     * reads the q variant with the same fields as a WendaListTop.
     */
    public void fetchQuanziListTop(String username, String udid, String fid, Response.Listener<QuanziListTop> listener, Response.ErrorListener errorListener) {
        String url = apiRoot + "/" + bbsListHomepagePPath;
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("udid", udid);
        params.put("fid", fid);
        JsonObjectPostRequest<QuanziListTop> request = new JsonObjectPostRequest<QuanziListTop>(url, QuanziListTop.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);

    }

    /**
     * Sends only aid to drop.php, with no username or udid. The reply is read as ErrorRespone.
     */
    public void deleteArticle(String aid, Response.Listener<ErrorRespone> listener, Response.ErrorListener errorListener) {
        String url = apiRoot + "/" + dropPath;
        Map<String, String> params = new HashMap<>();
        params.put("aid", aid);

        JsonObjectPostRequest<ErrorRespone> request = new JsonObjectPostRequest<ErrorRespone>(url, ErrorRespone.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * Sends the same empty map as fetchClassNavOne, but to the a=2 variant.
     */
    public void fetchClassNavTwo(Response.Listener<ClassSortResponse> listener, Response.ErrorListener errorListener) {
        String url = apiRoot + "/" + classNavTwoPath;
        Map<String, String> params = new HashMap<>();
        JsonObjectPostRequest<ClassSortResponse> request = new JsonObjectPostRequest<ClassSortResponse>(url, ClassSortResponse.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * 问答 问题详情
     * @param username
     * @param udid
     * @param qid
     * @param page
     * @param pageSize
     * @param listener
     * @param errorListener
     */
    public void fetchQidPostContent(String username, String udid, String qid, String page, String pageSize, Response.Listener<PostInfo> listener, Response.ErrorListener errorListener) {
        // Same field layout as fetchPostContent, with qid in place of aid and the q variant of
        // bbs_content.
        String url = apiRoot + "/" + bbsContentQPath;
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("udid", udid);
        params.put("qid", qid);
        params.put("page", page);
        params.put("pageSize", pageSize);

        JsonObjectPostRequest<PostInfo> request = new JsonObjectPostRequest<PostInfo>(url, PostInfo.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * Adds a follow_zx entry through a=1, posting uid and name with the caller's username and
     * udid.
     */
    public void followZixun(String username, String udid, String uid, String name, Response.Listener<StringResult> listener, Response.ErrorListener errorListener) {
        String url = apiRoot + "/" + followZxOnePath;
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("uid", uid);
        params.put("udid", udid);
        params.put("name", name);
        JsonObjectPostRequest<StringResult> request = new JsonObjectPostRequest<StringResult>(url, StringResult.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * Posts to check.php with a udid from the caller and reads the reply as ErrorRespone.
     * checkFidWithUdid posts the same keys to the same script, but fills udid from DeviceHelper
     * and reads a StringResult.
     */
    public void checkFid(String username, String udid, String fid, Response.Listener<ErrorRespone> listener, Response.ErrorListener errorListener) {
        String url = apiRoot + "/" + checkPath;
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("udid", udid);
        params.put("fid", fid);
        JsonObjectPostRequest<ErrorRespone> request = new JsonObjectPostRequest<ErrorRespone>(url, ErrorRespone.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * Like fetchBegin, this passes null in place of a parameter map. Only the URL tells the server
     * what is being asked for.
     */
    public void fetchHomepageTg(Response.Listener<HomePageResponse> listener, Response.ErrorListener errorListener) {
        String url = apiRoot + "/" + homepageTgPath;
        JsonObjectPostRequest<HomePageResponse> request = new JsonObjectPostRequest<HomePageResponse>(url, HomePageResponse.class, listener, errorListener, null);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * Pages through the p variant of bbs_homepage. fetchQuanziHomepageQ sends the same four fields
     * to the q variant.
     */
    public void fetchQuanziHomepage(String username, String udid, String page, String pageSize, Response.Listener<QuanziHomepage> listener, Response.ErrorListener errorListener) {
        String url = apiRoot + "/" + bbsHomepagePPath;
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("udid", udid);
        params.put("page", page);
        params.put("pageSize", pageSize);
        JsonObjectPostRequest<QuanziHomepage> request = new JsonObjectPostRequest<QuanziHomepage>(url, QuanziHomepage.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * userInfo must hold at least one element. userInfo[0] is read with no length check, so an
     * empty array throws ArrayIndexOutOfBoundsException and a null array throws
     * NullPointerException before anything is queued. This call posts to a=1, while
     * fetchVideoByFid uses a=4 or a=5.
     */
    public void fetchVideoListWithUser(String page, String pageSize, String userInfo[], String fid, Response.Listener<VideoListResponse> listener, Response.ErrorListener errorListener) {
        String url = apiRoot + "/" + videoListOnePath;
        Map<String, String> params = new HashMap<>();
        params.put("username", userInfo[0]);
        params.put("udid", DeviceHelper.getUdid(Constant.Global_Context));
        params.put("fid", fid);
        params.put("page", page);
        params.put("pageSize", pageSize);

        // 添加版本信息
        try {
            // This is the same version block as in fetchFidVideos. A failure leaves out both
            // appcode and platform but does not stop the request.
            Context context = AppManager.getInstance().getAppContext();
            PackageManager manager = context.getPackageManager();
            PackageInfo packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
            params.put("appcode", String.valueOf(packageInfo.versionCode));
            params.put("platform", "Android");
        } catch (Exception e) {
            e.printStackTrace();
        }
        new StringBuilder().append("username:").append(userInfo[0]).append("fid:").append(fid);
        JsonObjectPostRequest<VideoListResponse> request = new JsonObjectPostRequest<VideoListResponse>(url, VideoListResponse.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }
    /**
     * Same layout as fetchPostContent, with rid in place of aid and the r variant of bbs_content.
     */
    public void fetchRidPostContent(String username, String udid, String rid, String page, String pageSize, Response.Listener<PostInfo> listener, Response.ErrorListener errorListener) {
        String url = apiRoot + "/" + bbsContentRPath;
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("udid", udid);
        params.put("rid", rid);
        params.put("page", page);
        params.put("pageSize", pageSize);

        JsonObjectPostRequest<PostInfo> request = new JsonObjectPostRequest<PostInfo>(url, PostInfo.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }
    /**
     * Sends anid to the a variant of bbs_drop.
     */
    public void deleteAnswer(String username, String udid, String anid, Response.Listener<Result> listener, Response.ErrorListener errorListener) {
        String url = apiRoot + "/" + bbsDropAPath;
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("udid", udid);
        params.put("anid", anid);
        JsonObjectPostRequest<Result> request = new JsonObjectPostRequest<Result>(url, Result.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * Appends ?a=3 to homepageAiPath for one username. The a=1, a=2 and a=4 forms are used by
     * fetchAiCustomNav, fetchAi2 and fetchLiveAi, each with its own response type.
     */
    public void fetchAiCustom(String username, Response.Listener<CustomResponse> listener,Response.ErrorListener errorListener) {
        String url = apiRoot + "/" + homepageAiPath + "?a=3";
        Map<String, String> params = new HashMap<>();
        params.put("username",username);
        JsonObjectPostRequest<CustomResponse> request = new JsonObjectPostRequest<CustomResponse>(url, CustomResponse.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * Posts only username to score.php and reads the reply as ScoreResponse.
     */
    public void fetchScore(String username, Response.Listener<ScoreResponse> listener, Response.ErrorListener errorListener) {
        String url = apiRoot + "/" + scorePath;
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        JsonObjectPostRequest<ScoreResponse> request = new JsonObjectPostRequest<ScoreResponse>(url, ScoreResponse.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * 删除问答接口
     * @param username
     * @param udid
     * @param qid
     * @param listener
     * @param errorListener
     */
    public void deleteQuestion(String username, String udid, String qid, Response.Listener<Result> listener, Response.ErrorListener errorListener) {
        // Sends qid to the q variant of bbs_drop. Like the other bbs_drop calls, it expects a
        // Result.
        String url = apiRoot + "/" + bbsDropQPath;
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("udid", udid);
        params.put("qid", qid);
        JsonObjectPostRequest<Result> request = new JsonObjectPostRequest<Result>(url, Result.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    public void fetchLiveAi(String username,String cid,String page,String pageSize,Response.Listener<LiveListResponse> listener,Response.ErrorListener errorListener) {
        // The cid argument is posted under the key id, as in fetchAi2. Paging fields go alongside
        // it.
        String url = apiRoot + "/" + homepageAiPath + "?a=4";
        Map<String, String> params = new HashMap<>();
        params.put("id",cid);
        params.put("username",username);
        params.put("page",page);
        params.put("pageSize",pageSize);
        JsonObjectPostRequest<LiveListResponse> request = new JsonObjectPostRequest<LiveListResponse>(url, LiveListResponse.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }
    /**
     * Pages through the a=1 variant of shop. fetchShopTwo reads the a=2 variant by tid, and both
     * expect a SignResponse.
     */
    public void fetchShopSign(String page, String pageSize, Response.Listener<SignResponse> listener, Response.ErrorListener errorListener) {
        String url = apiRoot + "/" + shopOnePath;
        Map<String, String> params = new HashMap<>();
        params.put("pageSize", pageSize);
        params.put("page", page);
        JsonObjectPostRequest<SignResponse> request = new JsonObjectPostRequest<SignResponse>(url, SignResponse.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);

    }

    public void register(String username, String password, String code, Response.Listener<Result> listener, Response.ErrorListener errorListener) {
        // The verification code is posted under the key yzm, the same key login, changePassword
        // and deleteUser use. udid is filled from DeviceHelper.
        String url = apiRoot + "/" + registerPath;

        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        params.put("udid", DeviceHelper.getUdid(Constant.Global_Context));
        params.put("yzm", code);

        JsonObjectPostRequest<Result> request = new JsonObjectPostRequest<Result>(url, Result.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * Fetches a single notice by aid from 1_notice.php as a FaceOne.
     */
    public void fetchNotice1(String aid, Response.Listener<FaceOne> listener, Response.ErrorListener errorListener) {
        String url = apiRoot + "/" + oneNoticePath;
        Map<String, String> params = new HashMap<>();
        params.put("aid", aid);

        JsonObjectPostRequest<FaceOne> request = new JsonObjectPostRequest<FaceOne>(url, FaceOne.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * Reads the a=3 variant of score_shop, paged, with udid from DeviceHelper instead of from an
     * argument.
     */
    public void fetchScoreShopOrders(String username, String page, String pageSize, Response.Listener<OrderListResponse> listener, Response.ErrorListener errorListener) {
        String url = apiRoot + "/" + scoreShopThreePath;
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("udid", DeviceHelper.getUdid(Constant.Global_Context));
        params.put("page", page);
        params.put("pageSize", pageSize);

        JsonObjectPostRequest<OrderListResponse> request = new JsonObjectPostRequest<OrderListResponse>(url, OrderListResponse.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * 获取关注列表
     * @param name
     * @param followType
     * @param listener
     * @param errorListener
     */
    public void fetchFollowTeacher(String name, String followType, Response.Listener<TeacherInfo> listener, Response.ErrorListener errorListener) {
        // followType becomes the a= value, so "2" yields follow.php?a=2. The string is appended as
        // given with no encoding.
        String url = apiRoot + "/" + followPath + "?a=" + followType;
        Map<String, String> params = new HashMap<>();
        params.put("name", name);

        // username and udid are added together only when getLoginInfo returns a non-empty array.
        // With an empty array, only name is posted.
        String[] info = AppManager.getInstance().getLoginInfo();
        if (info.length != 0) {
            params.put("username", info[0]);
            params.put("udid", DeviceHelper.getUdid(Constant.Global_Context));
        }

        JsonObjectPostRequest<TeacherInfo> request = new JsonObjectPostRequest<TeacherInfo>(url, TeacherInfo.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * Pages through the a=1 variant of jingfang. fetchJingfangTwo sends a key to a=2, and both
     * expect a FangResponse.
     */
    public void fetchJingfangList(String page, String pageSize, Response.Listener<FangResponse> listener, Response.ErrorListener errorListener) {
        String url = apiRoot + "/" + jingfangOnePath;
        Map<String, String> params = new HashMap<>();
        params.put("page", page);
        params.put("pageSize", pageSize);

        JsonObjectPostRequest<FangResponse> request = new JsonObjectPostRequest<FangResponse>(url, FangResponse.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * 支付宝支付课程
     * @param classname
     * @param orderid
     * @param totalmoney
     * @param listener
     * @param errorListener
     */
    public void payAlipayForClassCourse(String classname,String orderid,String totalmoney,Response.Listener<ErrorResult> listener, Response.ErrorListener errorListener){
        // Sends the same classname, orderid and totalmoney fields to the same script as
        // payAlipayForClass, also without a btype.
        String url = apiRoot + "/" + alipayPath;
        Map<String, String> map = new HashMap<>();
        map.put("classname", classname);
        map.put("orderid",orderid);
        map.put("totalmoney",totalmoney);
        JsonObjectPostRequest<ErrorResult> request = new JsonObjectPostRequest<ErrorResult>(url, ErrorResult.class, listener, errorListener, map);
        Zhongyi.getInstance().addToRequestQueue(request);


    }



    /**
     * Searches the p variant of bbs_search with key and paging. searchQuanziPostsQ sends the same
     * fields to the q variant.
     */
    public void searchQuanziPosts(String username, String udid, String key, String page, String pageSize, Response.Listener<QuanziHomepage> listener, Response.ErrorListener errorListener) {
        String url = apiRoot + "/" + bbsSearchPPath;
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("udid", udid);
        params.put("key", key);
        params.put("page", page);
        params.put("pageSize", pageSize);
        JsonObjectPostRequest<QuanziHomepage> request = new JsonObjectPostRequest<QuanziHomepage>(url, QuanziHomepage.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * 查询关注列表接口
     * @param username
     * @param page
     * @param pageSize
     * @param type
     * @param listener
     * @param errorListener
     */
    public void fetchFollowByType(String username, String page, String pageSize, String type, Response.Listener<FollowResult> listener, Response.ErrorListener errorListener) {
        // type becomes the a= value of follow.php, with udid taken from DeviceHelper. The reply is
        // read as FollowResult.
        String url = apiRoot + "/" + followPath + "?a=" + type;
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("udid", DeviceHelper.getUdid(Constant.Global_Context));
        params.put("pageSize", pageSize);
        params.put("page", page);
        JsonObjectPostRequest<FollowResult> request = new JsonObjectPostRequest<FollowResult>(url, FollowResult.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * 微信支付课程
     *
     * @param classname
     * @param orderid
     * @param totalmoney
     * @param listener
     * @param errorListener
     */
    public void payByWeChatForClass(String classname, String orderid, String totalmoney, Response.Listener<WxPayInfoResponse> listener, Response.ErrorListener errorListener) {
        // Same three fields, script and response type as payByWeChatClass.
        String url = apiRoot + "/" + wxpayPath;
        Map<String, String> map = new HashMap<>();
        map.put("classname", classname);
        map.put("orderid", orderid);
        map.put("totalmoney", totalmoney);
        JsonObjectPostRequest<WxPayInfoResponse> request = new JsonObjectPostRequest<WxPayInfoResponse>(url, WxPayInfoResponse.class, listener, errorListener, map);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * 问答搜索接口
     * @param username
     * @param udid
     * @param key
     * @param page
     * @param pageSize
     * @param listener
     * @param errorListener
     */
    public void searchQuanziPostsQ(String username, String udid, String key, String page, String pageSize, Response.Listener<QuanziHomepage> listener, Response.ErrorListener errorListener) {
        // Sends key with paging to the q variant of bbs_search, and reads the reply as
        // QuanziHomepage like the p variant.
        String url = apiRoot + "/" + bbsSearchQPath;
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("udid", udid);
        params.put("key", key);
        params.put("page", page);
        params.put("pageSize", pageSize);
        JsonObjectPostRequest<QuanziHomepage> request = new JsonObjectPostRequest<QuanziHomepage>(url, QuanziHomepage.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * Differs from fetchFollowByType in adding name and reading a VideoListResponse. type again
     * sets the a= value.
     */
    public void fetchFollowVideos(String username, String name, String page, String pageSize, String type, Response.Listener<VideoListResponse> listener, Response.ErrorListener errorListener) {
        String url = apiRoot + "/" + followPath + "?a=" + type;
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("name", name);
        params.put("udid", DeviceHelper.getUdid(Constant.Global_Context));
        params.put("pageSize", pageSize);
        params.put("page", page);
        JsonObjectPostRequest<VideoListResponse> request = new JsonObjectPostRequest<VideoListResponse>(url, VideoListResponse.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }


    /**
     * Posts username and paging to video.php, with no search key, unlike searchVideos. The reply
     * is read as SearchResponse.
     */
    public void fetchVideoSearch(String username, String page, String pageSize,  Response.Listener<SearchResponse> listener, Response.ErrorListener errorListener) {
        String url = apiRoot + "/" + videoPath;

        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("page", page);
        params.put("pageSize", pageSize);

        new StringBuilder().append("username:").append(username).append(" page:").append(page);

        JsonObjectPostRequest<SearchResponse> request = new JsonObjectPostRequest<SearchResponse>(url, SearchResponse.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    public void searchVideos(String username, String key, String page, String pageSize, Response.Listener<SearchResponse> listener, Response.ErrorListener errorListener) {
        // Posts the key with username and paging to search.php. searchVideosByPage posts to the
        // same script with paging alone.
        String url = apiRoot + "/" + searchPath;
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("key", key);
        params.put("page", page);
        params.put("pageSize", pageSize);
        JsonObjectPostRequest<SearchResponse> request = new JsonObjectPostRequest<SearchResponse>(url, SearchResponse.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * Sends username and fid to player_g.php and reads the reply as ZixunHomepageResult.
     */
    public void fetchPlayerG(String username,String fid, Response.Listener<ZixunHomepageResult> listener, Response.ErrorListener errorListener){
        String url = apiRoot + "/" + playerGPath;
        Map<String, String> params = new HashMap<>();
        params.put("username",username);
        params.put("fid",fid);
        JsonObjectPostRequest<ZixunHomepageResult> request = new JsonObjectPostRequest<ZixunHomepageResult>(url, ZixunHomepageResult.class, listener,errorListener,params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * Reads the a=1 variant of keep as a SignResponse. fetchKeepTwo posts the same two fields to
     * a=2 and expects a Result.
     */
    public void fetchKeepOne(String username,String udid,Response.Listener<SignResponse> listener,Response.ErrorListener errorListener){
        String url = apiRoot + "/" + keepOnePath;
        Map<String, String> params = new HashMap<>();
        params.put("username",username);
        params.put("udid",udid);
        JsonObjectPostRequest<SignResponse> request = new JsonObjectPostRequest<SignResponse>(url, SignResponse.class,listener,errorListener,params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }
    /**
     * Posts only page and pageSize to search.php, with no key.
     */
    public void searchVideosByPage(String username, String page, String pageSize,Response.Listener<SearchResponse> listener, Response.ErrorListener errorListener) {
        String url = apiRoot + "/" + searchPath;
        Map<String, String> params = new HashMap<>();
        params.put("page", page);
        params.put("pageSize", pageSize);
        JsonObjectPostRequest<SearchResponse> request = new JsonObjectPostRequest<SearchResponse>(url, SearchResponse.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }


    /**
     * Pages through Homepage_song.php. fetchHomepageLive, fetchHomepageVideo and fetchHomepageZy
     * share the same body shape and response type.
     */
    public void fetchHomepageSong(String page,String pageSize,Response.Listener<HomePageResponse> listener,Response.ErrorListener errorListener){
        String url = apiRoot + "/" + homepageSongPath;
        Map<String, String> params = new HashMap<>();
        params.put("page",page);
        params.put("pageSize",pageSize);
        JsonObjectPostRequest<HomePageResponse> request = new JsonObjectPostRequest<HomePageResponse>(url, HomePageResponse.class, listener,errorListener,params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    public void fetchSOrders(String username, String page, String pageSize, Response.Listener<OrderListResponse> listener, Response.ErrorListener errorListener) {
        String url = apiRoot + "/" + findSOrderPath;
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("udid", DeviceHelper.getUdid(Constant.Global_Context));
        // The fixed s is the only difference from fetchVorders, which posts v to the same
        // find_sorder script.
        params.put("btype", "s");
        params.put("page", page);
        params.put("pageSize", pageSize);

        JsonObjectPostRequest<OrderListResponse> request = new JsonObjectPostRequest<OrderListResponse>(url, OrderListResponse.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    public void fetchHistoryVideo(String username, String page, String pageSize, Response.Listener<HistoryReponse> listener, Response.ErrorListener errorListener) {
        // The ?a=video query is the only difference from fetchHistoryList. Both send username,
        // udid and paging.
        String url = apiRoot + "/" + historyListPath + "?a=video";
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("udid", DeviceHelper.getUdid(Constant.Global_Context));
        params.put("page", page);
        params.put("pageSize", pageSize);

        JsonObjectPostRequest<HistoryReponse> request = new JsonObjectPostRequest<HistoryReponse>(url, HistoryReponse.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * Passes null for the parameters and reads the reply as HomePageClass, a type no other method
     * here uses.
     */
    public void fetchHomepage1(Response.Listener<HomePageClass> listener, Response.ErrorListener errorListener) {
        String url = apiRoot + "/" + Homepage1Path;
        JsonObjectPostRequest<HomePageClass> request = new JsonObjectPostRequest<HomePageClass>(url, HomePageClass.class, listener, errorListener, null);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * Appends ?a=2 to zczqPath. fetchZczqOne uses a=1 with username only, and fetchZczqThree uses
     * a=3 with fid and paging.
     */
    public void fetchZczqTwo(String username, String page, String pageSize, Response.Listener<StudenResponse> listener, Response.ErrorListener errorListener) {
        String url = apiRoot + "/" + zczqPath + "?a=2";
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("page", page);
        params.put("pageSize", pageSize);

        JsonObjectPostRequest<StudenResponse> request = new JsonObjectPostRequest<StudenResponse>(url, StudenResponse.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    public void fetchHistoryList(String username, String page, String pageSize, Response.Listener<HistoryReponse> listener, Response.ErrorListener errorListener) {
        // Posts the same fields as fetchHistoryVideo to the history_list script, but with no
        // query.
        String url = apiRoot + "/" + historyListPath;
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("udid", DeviceHelper.getUdid(Constant.Global_Context));
        params.put("page", page);
        params.put("pageSize", pageSize);

        JsonObjectPostRequest<HistoryReponse> request = new JsonObjectPostRequest<HistoryReponse>(url, HistoryReponse.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * Passes null parameters and reads a ClassTypeInfo. fetchHomepage823, fetchHomepage917 and
     * fetchHomepage929 do the same with different scripts.
     */
    public void fetchHomepageKc(Response.Listener<ClassTypeInfo> listener, Response.ErrorListener errorListener) {
        String url = apiRoot + "/" + homepageKcPath;
        JsonObjectPostRequest<ClassTypeInfo> request = new JsonObjectPostRequest<ClassTypeInfo>(url, ClassTypeInfo.class, listener, errorListener, null);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    public void fetchZczqThree(String username, String fid, String page, String pageSize, Response.Listener<VideoListResponse> listener, Response.ErrorListener errorListener) {
        // Adds fid to the username and paging, and reads the reply as a VideoListResponse.
        String url = apiRoot + "/" + zczqPath + "?a=3";
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("fid", fid);
        params.put("page", page);
        params.put("pageSize", pageSize);

        new StringBuilder().append(" username").append(username).append(" fid").append(fid).append(" page").append(page)
                .append(" pageSize").append(pageSize);

        JsonObjectPostRequest<VideoListResponse> request = new JsonObjectPostRequest<VideoListResponse>(url, VideoListResponse.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * Sends username and sid to the a=2 variant of address and reads the reply as StringResult.
     */
    public void fetchAddressTwo(String username, String sid, Response.Listener<StringResult> listener, Response.ErrorListener errorListener) {
        String url = apiRoot + "/" + addressTwoPath;
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("sid", sid);

        JsonObjectPostRequest<StringResult> request = new JsonObjectPostRequest<StringResult>(url, StringResult.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * Sends only paging to Homepage_live.php and reads a HomePageResponse.
     */
    public void fetchHomepageLive(String page, String pageSize, Response.Listener<HomePageResponse> listener, Response.ErrorListener errorListener) {
        String url = apiRoot + "/" + homepageLivePath;
        Map<String, String> params = new HashMap<>();
        params.put("page", page);
        params.put("pageSize", pageSize);

        JsonObjectPostRequest<HomePageResponse> request = new JsonObjectPostRequest<HomePageResponse>(url, HomePageResponse.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * 用户直播列表接口
     * @param userInfo
     * @param fid
     * @param page
     * @param pageSize
     * @param listener
     * @param errorListener
     */
    public void fetchLiveListTwo(String[] userInfo, String fid, String page, String pageSize, Response.Listener<LiveListResponse> listener, Response.ErrorListener errorListener) {
        // userInfo[0] is read with no length check, so the array must be non-empty. udid comes
        // from DeviceHelper, not from userInfo.
        String url = apiRoot + "/" + liveListTwoPath;
        Map<String, String> params = new HashMap<>();
        params.put("udid", DeviceHelper.getUdid(Constant.Global_Context));
        params.put("username", userInfo[0]);
        params.put("fid", fid);
        params.put("page", page);
        params.put("pageSize", pageSize);
        JsonObjectPostRequest<LiveListResponse> request = new JsonObjectPostRequest<LiveListResponse>(url, LiveListResponse.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    public void submitBuildOrder(String username, String id, Response.Listener<OrderResponse> listener, Response.ErrorListener errorListener) {
        // Posts an id with btype fixed to s and udid from DeviceHelper. The OrderResponse goes to
        // the listener.
        String url = apiRoot + "/" + buildOrderSPath;

        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("id", id);
        params.put("btype", "s");
        params.put("udid", DeviceHelper.getUdid(Constant.Global_Context));

        JsonObjectPostRequest<OrderResponse> request = new JsonObjectPostRequest<OrderResponse>(url, OrderResponse.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * Same two fields and response type as fetchNotices, but posted to zy_notice.php.
     */
    public void fetchZyNotice(String page, String pageSize, Response.Listener<FaceResponse> listener, Response.ErrorListener errorListener) {
        String url = apiRoot + "/" + zyNoticePath;
        Map<String, String> params = new HashMap<>();
        params.put("page", page);
        params.put("pageSize", pageSize);

        JsonObjectPostRequest<FaceResponse> request = new JsonObjectPostRequest<FaceResponse>(url, FaceResponse.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * Fetches one item by tid from the a=3 variant of tx_list as a VideoInfoOne.
     */
    public void fetchTxListThree(String tid, Response.Listener<VideoInfoOne> listener, Response.ErrorListener errorListener) {
        String url = apiRoot + "/" + txListThreePath;
        Map<String, String> params = new HashMap<>();
        params.put("tid", tid);

        JsonObjectPostRequest<VideoInfoOne> request = new JsonObjectPostRequest<VideoInfoOne>(url, VideoInfoOne.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * Posts key and paging to search_shop.php and reads a ShopListResponse.
     */
    public void searchShops(String key, String page, String pageSize, Response.Listener<ShopListResponse> listener, Response.ErrorListener errorListener) {
        String url = apiRoot + "/" + searchShopPath;
        Map<String, String> params = new HashMap<>();
        params.put("key", key);
        params.put("page", page);
        params.put("pageSize", pageSize);

        JsonObjectPostRequest<ShopListResponse> request = new JsonObjectPostRequest<ShopListResponse>(url, ShopListResponse.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * Passes null parameters and reads a ClassTypeInfo, like fetchHomepageKc.
     */
    public void fetchHomepage823(Response.Listener<ClassTypeInfo> listener, Response.ErrorListener errorListener) {
        String url = apiRoot + "/" + homepage823Path;
        JsonObjectPostRequest<ClassTypeInfo> request = new JsonObjectPostRequest<ClassTypeInfo>(url, ClassTypeInfo.class, listener, errorListener, null);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * Pages through the a=1 variant of tx_list with no search key.
     */
    public void fetchTxListOne(String page, String pageSize, Response.Listener<VideoListResponse> listener, Response.ErrorListener errorListener) {
        String url = apiRoot + "/" + txListOnePath;
        Map<String, String> params = new HashMap<>();
        params.put("page", page);
        params.put("pageSize", pageSize);

        JsonObjectPostRequest<VideoListResponse> request = new JsonObjectPostRequest<VideoListResponse>(url, VideoListResponse.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * Posts the same two fields as fetchKeepOne, to the a=2 variant, and expects a Result.
     */
    public void fetchKeepTwo(String username, String udid, Response.Listener<Result> listener, Response.ErrorListener errorListener) {
        String url = apiRoot + "/" + keepTwoPath;
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("udid", udid);

        JsonObjectPostRequest<Result> request = new JsonObjectPostRequest<Result>(url, Result.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    public void fetchHomepage20211220(Response.Listener<ClassTypeInfo241220> listener, Response.ErrorListener errorListener) {
        // Unlike the other homepage calls that pass null, this sends the logged-in username and a
        // value from getDefaultPreference under the key oaid. The map is raw, so the compiler does
        // not check these entries.
        Map map = new HashMap();
        map.put("username", AppManager.getInstance().getLoginUsername());
        map.put("oaid", AppManager.getInstance().getDefaultPreference());
        String url = apiRoot + "/" + homepage20211220Path;
        JsonObjectPostRequest<ClassTypeInfo241220> request = new JsonObjectPostRequest<ClassTypeInfo241220>(url, ClassTypeInfo241220.class, listener, errorListener, map);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * Adds a search key to the paging fields and posts them to the a=2 variant of tx_list.
     */
    public void fetchTxListTwo(String key, String page, String pageSize, Response.Listener<VideoListResponse> listener, Response.ErrorListener errorListener) {
        String url = apiRoot + "/" + txListTwoPath;
        Map<String, String> params = new HashMap<>();
        params.put("key", key);
        params.put("page", page);
        params.put("pageSize", pageSize);

        JsonObjectPostRequest<VideoListResponse> request = new JsonObjectPostRequest<VideoListResponse>(url, VideoListResponse.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * Posts username and a udid supplied by the caller to ranking.php.
     */
    public void fetchRanking(String username, String udid, Response.Listener<RankingResponse> listener, Response.ErrorListener errorListener) {
        String url = apiRoot + "/" + rankingPath;
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("udid", udid);

        JsonObjectPostRequest<RankingResponse> request = new JsonObjectPostRequest<RankingResponse>(url, RankingResponse.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * Creates an address through the a=1 variant. It sends no sid, which updateAddress needs to
     * pick the record to edit.
     */
    public void addAddress(String username, String truename, String mobnum, String address, String status, Response.Listener<StringResult> listener, Response.ErrorListener errorListener) {
        String url = apiRoot + "/" + addressOnePath;
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("truename", truename);
        params.put("mobnum", mobnum);
        params.put("address", address);
        params.put("status", status);

        JsonObjectPostRequest<StringResult> request = new JsonObjectPostRequest<StringResult>(url, StringResult.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * Passes null parameters and reads a ClassTypeInfo.
     */
    public void fetchHomepage917(Response.Listener<ClassTypeInfo> listener, Response.ErrorListener errorListener) {
        String url = apiRoot + "/" + homepage917Path;
        JsonObjectPostRequest<ClassTypeInfo> request = new JsonObjectPostRequest<ClassTypeInfo>(url, ClassTypeInfo.class, listener, errorListener, null);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * Pages through the tq variant of bbs_list for one fid. The m, j, n and nq variants take the
     * same five fields.
     */
    public void fetchQuanziListTq(String username, String udid, String fid, String page, String pageSize, Response.Listener<QuanziHomepage> listener, Response.ErrorListener errorListener) {
        String url = apiRoot + "/" + bbsListTqPath;
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("udid", udid);
        params.put("fid", fid);
        params.put("page", page);
        params.put("pageSize", pageSize);
        JsonObjectPostRequest<QuanziHomepage> request = new JsonObjectPostRequest<QuanziHomepage>(url, QuanziHomepage.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);

    }

    public void addQuanziAnswer(String username, String udid, String qid, String content, Response.Listener<PostInfo> listener, Response.ErrorListener errorListener) {
        // Posts the answer content against a qid to the a variant of bbs_bj and reads the reply as
        // PostInfo.
        String url = apiRoot + "/" + bbsBjAPath;
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("udid", udid);
        params.put("qid", qid);
        params.put("content", content);

        JsonObjectPostRequest<PostInfo> request = new JsonObjectPostRequest<PostInfo>(url, PostInfo.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * 生成商城订单
     * @param shopId
     * @param saleId
     * @param num
     * @param addressId
     * @param decs
     * @param listener
     * @param errorListener
     */
    public void buildShopInfo(String shopId, String saleId, String num, String addressId,String decs,Response.Listener<OrderResponse> listener, Response.ErrorListener errorListener) {
        // username comes from AppManager.getLoginUsername, not from an argument. shopId, saleId,
        // num, addressId and decs are posted under shopid, saleid, num, addressid and decs to
        // shop_info type=build.
        String url = apiRoot + "/" + shopInfoBuildPath;
        Map<String, String> params = new HashMap<>();
        params.put("username", AppManager.getInstance().getLoginUsername());
        params.put("shopid", shopId);
        params.put("saleid", saleId);
        params.put("num", num);
        params.put("addressid", addressId);
        params.put("decs", decs);
        JsonObjectPostRequest<OrderResponse> request = new JsonObjectPostRequest<OrderResponse>(url, OrderResponse.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * Passes null parameters and reads a ClassTypeInfo.
     */
    public void fetchHomepage929(Response.Listener<ClassTypeInfo> listener, Response.ErrorListener errorListener) {
        String url = apiRoot + "/" + homepage929Path;
        JsonObjectPostRequest<ClassTypeInfo> request = new JsonObjectPostRequest<ClassTypeInfo>(url, ClassTypeInfo.class, listener, errorListener, null);
        Zhongyi.getInstance().addToRequestQueue(request);
    }


    /**
     * Posts the username and the DeviceHelper udid to sms.php and reads an SmsResult.
     */
    public void sendSms(String username, Response.Listener<SmsResult> listener, Response.ErrorListener errorListener) {
        String url = apiRoot + "/" + sendSmsPath;
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("udid", DeviceHelper.getUdid(Constant.Global_Context));

        JsonObjectPostRequest<SmsResult> request = new JsonObjectPostRequest<SmsResult>(url, SmsResult.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    public void addAnswerReply(String username, String udid, String anid, String qid, String content, String to_username,
                                      Response.Listener<PostInfo> listener, Response.ErrorListener errorListener) {
        // Posts to the as variant of bbs_bj with anid and qid, plus to_username naming who is
        // being replied to.
        String url = apiRoot + "/" + bbsBjAsPath;
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("udid", udid);
        params.put("anid", anid);
        params.put("qid", qid);
        params.put("content", content);
        params.put("to_username", to_username);

        JsonObjectPostRequest<PostInfo> request = new JsonObjectPostRequest<PostInfo>(url, PostInfo.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    public void submitShopOrder(String username, String shopid, String sid, String num, String spec, String decs, Response.Listener<OrderResponse> listener, Response.ErrorListener errorListener) {
        // Posts to build_shop_order.php with sid and spec and a udid from DeviceHelper.
        // buildShopInfo instead posts to shop_info type=build with saleid and addressid.
        String url = apiRoot + "/" + buildShopOrderPath;
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("udid", DeviceHelper.getUdid(Constant.Global_Context));
        params.put("shopid", shopid);
        params.put("sid", sid);
        params.put("num", num);
        params.put("spec", spec);
        params.put("decs", decs);

        JsonObjectPostRequest<OrderResponse> request = new JsonObjectPostRequest<OrderResponse>(url, OrderResponse.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    public void fetchHomepageMore(String a,String page,String pageSize, Response.Listener<VideoListResponse> listener, Response.ErrorListener errorListener){
        // a is appended with no separator or encoding. For example, a = "7" gives
        // Homepage_more.php?a=7.
        String url = apiRoot + "/"+ homepageMorePath + a;
        Map<String, String> params = new HashMap<>();
        params.put("page",page);
        params.put("pageSize",pageSize);
        JsonObjectPostRequest<VideoListResponse> request = new JsonObjectPostRequest<VideoListResponse>(url, VideoListResponse.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    public void fetchVideoById(String videoid, Response.Listener<VideoResult20230302> listener, Response.ErrorListener errorListener){
        // The full getVideoPath URL is used as it stands, and only videoid is posted.
        String url = getVideoPath;
        Map<String, String> params = new HashMap<>();
        params.put("videoid",videoid);
        JsonObjectPostRequest<VideoResult20230302> request = new JsonObjectPostRequest<VideoResult20230302>(url, VideoResult20230302.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    public void addArticleReply(String username, String udid, String aid, String content, Response.Listener<PostInfo> listener, Response.ErrorListener errorListener) {
        // Posts an article reply to the r variant of aticle_bj. addArticleReplyRs adds rid and
        // to_username for a reply to a reply.
        String url = apiRoot + "/" + aticleBjRPath;
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("udid", udid);
        params.put("aid", aid);
        params.put("content", content);

        JsonObjectPostRequest<PostInfo> request = new JsonObjectPostRequest<PostInfo>(url, PostInfo.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    public void submitBuildOrderYears(String username, String years,String btype,Response.Listener<OrderResponse> listener, Response.ErrorListener errorListener) {
        // Same script as submitBuildOrder, but btype comes from the caller and years replaces id.
        String url = apiRoot + "/" + buildOrderSPath;

        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("btype", btype);
        params.put("years",years);
        params.put("udid", DeviceHelper.getUdid(Constant.Global_Context));

        JsonObjectPostRequest<OrderResponse> request = new JsonObjectPostRequest<OrderResponse>(url, OrderResponse.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * Sends an empty map, where fetchHomepageTg sends null, and reads a HomePageResponse.
     */
    public void fetchHomepageTech(Response.Listener<HomePageResponse> listener,Response.ErrorListener errorListener){
        String url = apiRoot + "/" + homepageTechPath;
        Map<String, String> params = new HashMap<>();
        JsonObjectPostRequest<HomePageResponse> request = new JsonObjectPostRequest<HomePageResponse>(url, HomePageResponse.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * Pages through the a=2 variant of video_list for one fid. username is added only when
     * getLoginInfo is non-empty, and the version fields only when the package lookup succeeds.
     */
    public void fetchVideoListTwo(String fid,String page, String pageSize, Response.Listener<VideoInfosResponse> listener, Response.ErrorListener errorListener) {
        String url = apiRoot + "/" + videoListTwoPath;
        Map<String, String> params = new HashMap<>();
        String[] info = AppManager.getInstance().getLoginInfo();
        if (info.length > 0) {
            params.put("username", info[0]);
        }
        params.put("fid",fid);
        params.put("page", page);
        params.put("pageSize", pageSize);
        // 添加版本信息
        try {
            Context context = AppManager.getInstance().getAppContext();
            PackageManager manager = context.getPackageManager();
            PackageInfo packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
            params.put("appcode", String.valueOf(packageInfo.versionCode));
            params.put("platform", "Android");
        } catch (Exception e) {
            e.printStackTrace();
        }

        JsonObjectPostRequest<VideoInfosResponse> request = new JsonObjectPostRequest<VideoInfosResponse>(url, VideoInfosResponse.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * Posts a reply to the r variant of bbs_bj against an aid.
     */
    public void addReply(String username, String udid, String aid, String content, Response.Listener<PostInfo> listener, Response.ErrorListener errorListener) {
        String url = apiRoot + "/" + bbsBjRPath;
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("udid", udid);
        params.put("aid", aid);
        params.put("content", content);

        JsonObjectPostRequest<PostInfo> request = new JsonObjectPostRequest<PostInfo>(url, PostInfo.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * Sends the new password with the yzm code for username and reads a Result.
     */
    public void changePassword(String username, String password, String yzm, Response.Listener<Result> listener, Response.ErrorListener errorListener) {
        String url = apiRoot + "/" + changePwdPath;
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        params.put("yzm", yzm);

        JsonObjectPostRequest<Result> request = new JsonObjectPostRequest<Result>(url, Result.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * Sends only paging to Homepage_video.php.
     */
    public void fetchHomepageVideo(String page, String pageSize, Response.Listener<HomePageResponse> listener, Response.ErrorListener errorListener){
        String url = apiRoot + "/" + homepageVideoPath;
        Map<String, String> params = new HashMap<>();
        params.put("page",page);
        params.put("pageSize",pageSize);
        JsonObjectPostRequest<HomePageResponse> request = new JsonObjectPostRequest<HomePageResponse>(url, HomePageResponse.class, listener,errorListener,params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    public void fetchVip(Response.Listener<VipInfoResponse> listener, Response.ErrorListener errorListener) {
        // The map is a raw HashMap left empty, so the request carries no fields.
        String url = apiRoot + "/" + vipPath;
        HashMap params = new HashMap();

        JsonObjectPostRequest<VipInfoResponse> request = new JsonObjectPostRequest<VipInfoResponse>(url, VipInfoResponse.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    public void addReplyToReply(String username, String udid, String aid, String rid, String content, String to_username,
                                       Response.Listener<PostInfo> listener, Response.ErrorListener errorListener) {
        // Posts to the rs variant of bbs_bj with aid and rid, plus to_username for the person
        // being answered.
        String url = apiRoot + "/" + bbsBjRsPath;
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("udid", udid);
        params.put("aid", aid);
        params.put("rid", rid);
        params.put("content", content);
        params.put("to_username", to_username);

        JsonObjectPostRequest<PostInfo> request = new JsonObjectPostRequest<PostInfo>(url, PostInfo.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * Appends ?a=2 and posts cid under the key id, as fetchLiveAi does with a=4.
     */
    public void fetchAi2(String username,String cid,Response.Listener<Result> listener, Response.ErrorListener errorListener){
        String url = apiRoot + "/" + homepageAiPath + "?a=2";
        Map<String, String> params = new HashMap<>();
        params.put("username",username);
        params.put("id",cid);
        JsonObjectPostRequest<Result> response = new JsonObjectPostRequest<>(url,Result.class, listener,errorListener,params);
        Zhongyi.getInstance().addToRequestQueue(response);
    }

    /**
     * Sends only paging to Homepage_zy.php.
     */
    public void fetchHomepageZy(String page, String pageSize, Response.Listener<HomePageResponse> listener, Response.ErrorListener errorListener){
        String url = apiRoot + "/" +homepageZyPath;
        Map<String, String> params = new HashMap<>();
        params.put("page",page);
        params.put("pageSize",pageSize);
        JsonObjectPostRequest<HomePageResponse> request = new JsonObjectPostRequest<HomePageResponse>(url, HomePageResponse.class, listener,errorListener,params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    public void fetchVorders(String username, String page, String pageSize, Response.Listener<OrderListResponse> listener, Response.ErrorListener errorListener) {
        String url = apiRoot + "/" + findSOrderPath;
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("udid", DeviceHelper.getUdid(Constant.Global_Context));
        // The fixed v is the only difference from fetchSOrders, which sends s to the same script.
        params.put("btype", "v");
        params.put("page", page);
        params.put("pageSize", pageSize);

        JsonObjectPostRequest<OrderListResponse> request = new JsonObjectPostRequest<OrderListResponse>(url, OrderListResponse.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * Posts sid and num to the a=1 variant of score_shop and reads a ShopResponse.
     */
    public void fetchScoreShop(String username, String udid, String sid, String num, Response.Listener<ShopResponse> listener, Response.ErrorListener errorListener) {
        String url = apiRoot + "/" + scoreShopOnePath;
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("udid", udid);
        params.put("sid", sid);
        params.put("num", num);

        JsonObjectPostRequest<ShopResponse> request = new JsonObjectPostRequest<ShopResponse>(url, ShopResponse.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);

    }

    /**
     * Same keys and script as checkFid, but udid comes from DeviceHelper and the reply is read as
     * StringResult.
     */
    public void checkFidWithUdid(String username, String fid, Response.Listener<StringResult> listener, Response.ErrorListener errorListener) {
        String url = apiRoot + "/" + checkPath;
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("udid", DeviceHelper.getUdid(Constant.Global_Context));
        params.put("fid", fid);
        JsonObjectPostRequest<StringResult> request = new JsonObjectPostRequest<StringResult>(url, StringResult.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * 根据aid或fid获取视频列表
     * @param IdFid
     * @param page
     * @param pageSize
     * @param listener
     * @param errorListener
     */
    public void fetchVideoByFid(String IdFid, String page, String pageSize, Response.Listener<VideoInfosResponse> listener, Response.ErrorListener errorListener) {
        // This first URL is replaced further down, once type has been chosen, so a=1 is never the
        // endpoint used.
        String url = apiRoot + "/" + videoListOnePath;
        Map<String, String> params = new HashMap<>();
        String type = "4";
        // An argument starting with fid has four characters removed, so "fid:42" posts fid 42 and
        // selects type 5. Any other value, such as "42", posts as aid with type 4. An argument
        // that is exactly "fid" makes substring throw, and a null argument throws
        // NullPointerException.
        if (IdFid.startsWith("fid")) {
            params.put("fid", IdFid.substring(4));
            type = "5";
        }else {
            params.put("aid", IdFid);
        }
        // As in fetchFidVideos, username is sent only when the login info array is non-empty.
        String[] info = AppManager.getInstance().getLoginInfo();
        if (info.length > 0) {
            params.put("username", info[0]);
        }
        params.put("page", page);
        params.put("pageSize", pageSize);

        // 添加版本信息
        try {
            Context context = AppManager.getInstance().getAppContext();
            PackageManager manager = context.getPackageManager();
            PackageInfo packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
            params.put("appcode", String.valueOf(packageInfo.versionCode));
            params.put("platform", "Android");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The URL is rebuilt here with the type chosen above, giving video_list.php?a=4 or
        // video_list.php?a=5.
        url = apiRoot + "/" + videoListPath +type;
        JsonObjectPostRequest<VideoInfosResponse> request = new JsonObjectPostRequest<VideoInfosResponse>(url, VideoInfosResponse.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * 使用支付宝购买
     * @param orderid
     * @param btype
     * @param totalmoney
     * @param listener
     * @param errorListener
     */
    public void payByAlipayBtype(String orderid,String btype,String totalmoney,Response.Listener<ErrorResult> listener, Response.ErrorListener errorListener){
        // btype is taken as given and no score is posted. This makes it the general Alipay form
        // next to the fixed-s score variant.
        String url = apiRoot + "/" + alipayPath;
        Map<String, String> map = new HashMap<>();
        map.put("btype",btype);
        map.put("orderid",orderid);
        map.put("totalmoney",totalmoney);
        JsonObjectPostRequest<ErrorResult> request = new JsonObjectPostRequest<ErrorResult>(url, ErrorResult.class, listener, errorListener, map);
        Zhongyi.getInstance().addToRequestQueue(request);


    }

    public void addPost(String username, String udid, String fid, String title, String content, Response.Listener<Result> listener, Response.ErrorListener errorListener) {
        // Creates a post under a fid through the p variant of bbs_bj, with both title and content.
        String url = apiRoot + "/" + bbsBjPPath;
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("udid", udid);
        params.put("fid", fid);
        params.put("title", title);
        params.put("content", content);

        JsonObjectPostRequest<Result> request = new JsonObjectPostRequest<Result>(url, Result.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * 升级检查
     * @param code
     * @param listener
     * @param errorListener
     */
    public void checkUpdate(int code, Response.Listener<CheckUpdate> listener, Response.ErrorListener errorListener) {
        // checkUpdateUrl is absolute, and the int version code is sent as decimal text, so 125
        // becomes "125".
        String url = checkUpdateUrl;
        Map<String, String> params = new HashMap<>();
        params.put("versioncode", String.valueOf(code));
        JsonObjectPostRequest<CheckUpdate> request = new JsonObjectPostRequest<CheckUpdate>(url, CheckUpdate.class, listener, errorListener, params);
        // This is the only method here that sets a retry timeout. Every other request is queued
        // with whatever JsonObjectPostRequest sets by default.
        request.setRetryTimeout(10);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * 红包领取
     * @param username
     * @param udid
     * @param listener
     * @param errorListener
     */
    public void fetch30g(String username, String udid, Response.Listener<HongBaoResponse> listener, Response.ErrorListener errorListener){
        // Posts username and udid to 30g.php and reads a HongBaoResponse. fetch30m sends the same
        // fields to 30m.php and reads ErrorRespone.
        String url = apiRoot + "/" + thirtyGPath;
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("udid", udid);
        JsonObjectPostRequest<HongBaoResponse> request = new JsonObjectPostRequest<HongBaoResponse>(url, HongBaoResponse.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * 微信支付通用
     * @param orderid
     * @param btype
     * @param totalmoney
     * @param listener
     * @param errorListener
     */
    public void payByWeChatBtype(String orderid, String btype, String totalmoney, Response.Listener<WxPayInfoResponse> listener, Response.ErrorListener errorListener) {
        // Like payByAlipayBtype, this sends btype as given with no score, but to the WeChat
        // script.
        String url = apiRoot + "/" + wxpayPath;
        Map<String, String> map = new HashMap<>();
        map.put("btype", btype);
        map.put("orderid", orderid);
        map.put("totalmoney", totalmoney);
        JsonObjectPostRequest<WxPayInfoResponse> request = new JsonObjectPostRequest<WxPayInfoResponse>(url, WxPayInfoResponse.class, listener, errorListener, map);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    public void addPostQ(String username, String udid, String qid, String content, Response.Listener<Result> listener, Response.ErrorListener errorListener) {
        // Posts to the q variant of bbs_bj and expects a Result. addQuanziAnswer posts to the a
        // variant and expects a PostInfo.
        String url = apiRoot + "/" + bbsBjQPath;
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("udid", udid);
        params.put("fid", qid);
        params.put("content", content);
        JsonObjectPostRequest<Result> request = new JsonObjectPostRequest<Result>(url, Result.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    public void collectItem(String username, String udid, String aid, Response.Listener<ErrorRespone> listener, Response.ErrorListener errorListener){
        // Adds an item by aid through the a=1 variant of collect. fetchCollectList reads the a=2
        // variant.
        String url = apiRoot + "/" + collectOnePath;
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("udid", udid);
        params.put("aid", aid);
        JsonObjectPostRequest<ErrorRespone> request = new JsonObjectPostRequest<ErrorRespone>(url, ErrorRespone.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    public void fetch30m(String username, String udid, Response.Listener<ErrorRespone> listener, Response.ErrorListener errorListener) {
        // Posts the same username and udid as fetch30g, to a different script and with a different
        // response type.
        String url = apiRoot + "/" + thirtyMPath;
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("udid", udid);
        JsonObjectPostRequest<ErrorRespone> request = new JsonObjectPostRequest<ErrorRespone>(url, ErrorRespone.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);

    }

    /**
     * 购买课程请求
     * @param username
     * @param udid
     * @param aid
     * @param title
     * @param type
     * @param paytype
     * @param lowPrice
     * @param listener
     * @param errorListener
     */
    public void createDjInfo(String username, String udid, String aid, String title, String type, String paytype, String lowPrice, Response.Listener<ErrorRespone> listener, Response.ErrorListener errorListener) {
        new StringBuilder().append("username：").append(username).append(" udid：").append(udid).append(" aid：")
                .append(aid).append(" title：").append(title).append(" type：").append(type).append(" lowprice:")
                .append(lowPrice);
        // The body is built exactly as in buyScoreItem, including the optional lowprice, but
        // posted to dj_info.php.
        String url = apiRoot + "/" + djInfoPath;
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("aid", aid);
        params.put("udid", udid);
        params.put("title", title);
        params.put("classtype", type);
        params.put("paytype", paytype);
        if (!TextUtils.isEmpty(lowPrice)) {
            params.put("lowprice", lowPrice);
        }
        JsonObjectPostRequest<ErrorRespone> request = new JsonObjectPostRequest<ErrorRespone>(url, ErrorRespone.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * 回复文章楼层的回复
     * @param username
     * @param udid
     * @param aid
     * @param rid
     * @param content
     * @param to_username 被回复者的username
     * @param listener
     * @param errorListener
     */
    public void addArticleReplyRs(String username, String udid, String aid, String rid, String content, String to_username,
                                         Response.Listener<PostInfo> listener, Response.ErrorListener errorListener) {
        // Posts to the rs variant of aticle_bj with aid, rid and to_username.
        String url = apiRoot + "/" + aticleBjRsPath;
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("udid", udid);
        params.put("aid", aid);
        params.put("rid", rid);
        params.put("content", content);
        params.put("to_username", to_username);

        JsonObjectPostRequest<PostInfo> request = new JsonObjectPostRequest<PostInfo>(url, PostInfo.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    public void fetchCollectList(String username, String page, String pageSize, Response.Listener<ZixunClassResult> listener, Response.ErrorListener errorListener) {
        // Pages through the a=2 variant of collect for one username. It sends no udid.
        String url = apiRoot + "/" + collectTwoPath;
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("page", page);
        params.put("pageSize", pageSize);
        JsonObjectPostRequest<ZixunClassResult> request = new JsonObjectPostRequest<ZixunClassResult>(url, ZixunClassResult.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    public void fetchZczqOne(String username, Response.Listener<Result> listener, Response.ErrorListener errorListener) {
        // Appends ?a=1 and sends only username, reading a plain Result.
        String url = apiRoot + "/" + zczqPath + "?a=1";
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        JsonObjectPostRequest<Result> request = new JsonObjectPostRequest<Result>(url, Result.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * Same fields and type as fetchNotices, posted to news.php.
     */
    public void fetchNews(String page, String pageSize, Response.Listener<FaceResponse> listener, Response.ErrorListener errorListener) {
        String url = apiRoot + "/" + newsPath;
        Map<String, String> params = new HashMap<>();
        params.put("page", page);
        params.put("pageSize", pageSize);

        JsonObjectPostRequest<FaceResponse> request = new JsonObjectPostRequest<FaceResponse>(url, FaceResponse.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * Posts key and paging to the news_tg a=4 variant. fetchNewsTgThree sends the same fields to
     * a=3.
     */
    public void fetchNewsTgFour(String key, String page, String pageSize, Response.Listener<ZixunClassResult> listener, Response.ErrorListener errorListener) {
        String url = apiRoot + "/" + newsTgFourPath;
        Map<String, String> params = new HashMap<>();
        params.put("key", key);
        params.put("page", page);
        params.put("pageSize", pageSize);

        JsonObjectPostRequest<ZixunClassResult> request = new JsonObjectPostRequest<ZixunClassResult>(url, ZixunClassResult.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * Sends username with the yzm code and reads a DelUserResult.
     */
    public void deleteUser(String username, String yzm, Response.Listener<DelUserResult> listener, Response.ErrorListener errorListener) {
        String url = apiRoot + "/" + delUserPath;
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("yzm", yzm);
        JsonObjectPostRequest<DelUserResult> request = new JsonObjectPostRequest<DelUserResult>(url, DelUserResult.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * Posts username and the DeviceHelper udid to invite_code.php.
     */
    public void fetchInviteCode(String username,Response.Listener<ErrorRespone> listener, Response.ErrorListener errorListener) {
        String url = apiRoot + "/" + inviteCodePath;
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("udid", DeviceHelper.getUdid(Constant.Global_Context));

        JsonObjectPostRequest<ErrorRespone> request = new JsonObjectPostRequest<ErrorRespone>(url, ErrorRespone.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    public void fetchQuanziListTopQ(String username, String udid, String fid, Response.Listener<WendaListTop> listener, Response.ErrorListener errorListener) {
        // Same fields as fetchQuanziListTop, but posted to the q variant and read as a
        // WendaListTop.
        String url = apiRoot + "/" + bbsListHomepageQPath;
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("udid", udid);
        params.put("fid", fid);
        JsonObjectPostRequest<WendaListTop> request = new JsonObjectPostRequest<WendaListTop>(url, WendaListTop.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }
    /**
     * 工具包
     */
    public void fetchToolList(Response.Listener<ToolListModel> listener, Response.ErrorListener errorListener) {
        // Requests page 1 with a page size of 10000 in a single call, so the list comes back
        // without further paging. username comes from AppManager.
        String url = apiRoot + "/" + toolListPath;
        Map<String, String> params = new HashMap<>();
        params.put("username", AppManager.getInstance().getLoginUsername());
        params.put("page", "1");
        params.put("pagesize", "10000");
        JsonObjectPostRequest<ToolListModel> request = new JsonObjectPostRequest<ToolListModel>(url, ToolListModel.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    public void deleteAddress(String sid, Response.Listener<StringResult> listener, Response.ErrorListener errorListener) {
        // Only sid is posted, with no username.
        String url = apiRoot + "/" + addressFivePath;
        Map<String, String> params = new HashMap<>();
        params.put("sid", sid);

        JsonObjectPostRequest<StringResult> request = new JsonObjectPostRequest<StringResult>(url, StringResult.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    public void fetchUrlWithKey(String host,String path,String key,String page,String pageSize,Response.Listener<AcupointsResponse> listener, Response.ErrorListener errorListener){
        // Joins host and path exactly as fetchUrlWithFid does, but posts key where that method
        // posts fid.
        String url = apiRoot + "/" + host + path;
        Map<String, String> map = new HashMap<>();
        map.put("key", key);
        map.put("page",page);
        map.put("pageSize",pageSize);
        JsonObjectPostRequest<AcupointsResponse>request = new JsonObjectPostRequest<AcupointsResponse>(url, AcupointsResponse.class, listener, errorListener, map);
        Zhongyi.getInstance().addToRequestQueue(request);

    }


    /**
     * Pages through Homepage_new.php and reads a VideoListResponse.
     */
    public void fetchHomepageNew(String page, String pageSize, Response.Listener<VideoListResponse> listener, Response.ErrorListener errorListener) {
        String url = apiRoot + "/" + homepageNewPath;
        Map<String, String> params = new HashMap<>();
        params.put("page", page);
        params.put("pageSize", pageSize);
        JsonObjectPostRequest<VideoListResponse> request = new JsonObjectPostRequest<VideoListResponse>(url, VideoListResponse.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * The caller passes the full URL and nothing is prefixed, so apiRoot plays no part. Only
     * username is posted.
     */
    public void fetchCustomUrl(String url,String username, Response.Listener<StringResult> listener, Response.ErrorListener errorListener){
        Map<String, String> map = new HashMap<>();
        map.put("username",username);
        JsonObjectPostRequest<StringResult> request = new JsonObjectPostRequest<StringResult>(url, StringResult.class, listener, errorListener, map);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    public void deleteMyOrder(String username,String udid,String orderid,Response.Listener<Result> listener, Response.ErrorListener errorListener){
        // Posts to del_myorder.php. deleteMyOrderS sends the same three fields to
        // del_myorder_s.php.
        String url = apiRoot + "/" + delMyOrderPath;
        Map<String, String> map = new HashMap<>();
        map.put("username",username);
        map.put("udid",udid);
        map.put("orderid",orderid);
        JsonObjectPostRequest<Result> request = new JsonObjectPostRequest<Result>(url, Result.class, listener, errorListener, map);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * Pages through the j variant of bbs_list for one fid.
     */
    public void fetchQuanziListJ(String username, String udid, String fid, String page, String pageSize, Response.Listener<QuanziHomepage> listener, Response.ErrorListener errorListener) {
        String url = apiRoot + "/" + bbsListJPath;
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("udid", udid);
        params.put("fid", fid);
        params.put("page", page);
        params.put("pageSize", pageSize);
        JsonObjectPostRequest<QuanziHomepage> request = new JsonObjectPostRequest<QuanziHomepage>(url, QuanziHomepage.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * Pages through the a=1 variant of xt_list.
     */
    public void fetchXtListOne(String page, String pageSize, Response.Listener<VideoListResponse> listener, Response.ErrorListener errorListener) {
        String url = apiRoot + "/" + xtListOnePath;
        Map<String, String> params = new HashMap<>();
        params.put("page", page);
        params.put("pageSize", pageSize);

        JsonObjectPostRequest<VideoListResponse> request = new JsonObjectPostRequest<VideoListResponse>(url, VideoListResponse.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    public void updateMemberAttach(String username, String attach, Response.Listener<Result> listener, Response.ErrorListener errorListener) {
        // params holds the ordinary fields, while attach goes into a separate map that
        // MultipartPostRequest receives as its file parameters. Moving attach into params would
        // change how it is sent.
        String url = apiRoot + "/" + memberDataTxPath;
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("udid", DeviceHelper.getUdid(Constant.Global_Context));
        Map<String, String> fileParams = new HashMap<>();
        fileParams.put("attach",attach);
        MultipartPostRequest<Result> multipartPostRequest = new MultipartPostRequest<Result>(url, Result.class, listener, errorListener, params, fileParams);
        Zhongyi.getInstance().addToRequestQueue(multipartPostRequest);

    }

    public void deletePersonPost(String username, String udid, String aid, Response.Listener<ErrorRespone> listener, Response.ErrorListener errorListener) {
        String url = apiRoot + "/" + bbsPersonDelPPath;
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("udid", udid);
        params.put("aid", aid);
        JsonObjectPostRequest<ErrorRespone> request = new JsonObjectPostRequest<ErrorRespone>(url, ErrorRespone.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    public void fetchNewsS(String page, String pageSize, Response.Listener<FaceResponse> listener, Response.ErrorListener errorListener) {
        // Same two fields and type as fetchNews, posted to news_s.php.
        String url = apiRoot + "/" + newsSPath;
        Map<String, String> params = new HashMap<>();
        params.put("page", page);
        params.put("pageSize", pageSize);

        // The page and pageSize values filled in above are posted with this request.
        JsonObjectPostRequest<FaceResponse> request = new JsonObjectPostRequest<FaceResponse>(url, FaceResponse.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * Adds a key to the paging fields and posts them to the a=2 variant of xt_list.
     */
    public void fetchXtListTwo(String key, String page, String pageSize, Response.Listener<VideoListResponse> listener, Response.ErrorListener errorListener) {
        String url = apiRoot + "/" + xtListTwoPath;
        Map<String, String> params = new HashMap<>();
        params.put("key", key);
        params.put("page", page);
        params.put("pageSize", pageSize);

        JsonObjectPostRequest<VideoListResponse> request = new JsonObjectPostRequest<VideoListResponse>(url, VideoListResponse.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    public void updateMemberProfile(String username, String nick, String bday, String sex, Response.Listener<Result> listener, Response.ErrorListener errorListener) {
        // Posts nick, bday and sex under username and the DeviceHelper udid to the zl variant of
        // memberdata.
        String url = apiRoot + "/" + memberDataZlPath;

        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("udid", DeviceHelper.getUdid(Constant.Global_Context));
        params.put("nick", nick);
        params.put("bday", bday);
        params.put("sex", sex);
        JsonObjectPostRequest<Result> request;

        request = new JsonObjectPostRequest<Result>(url, Result.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * 删除订单
     * @param username
     * @param udid
     * @param orderid
     * @param listener
     * @param errorListener
     */
    public void deleteMyOrderS(String username, String udid, String orderid, Response.Listener<Result> listener, Response.ErrorListener errorListener) {
        // Posts to del_myorder_s.php with a udid from the caller and reads a Result.
        String url = apiRoot + "/" + delMyOrderSPath;
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("udid", udid);
        params.put("orderid", orderid);

        JsonObjectPostRequest<Result> request;
        request = new JsonObjectPostRequest<Result>(url, Result.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * userInfo[0] is read with no length check, so the array must be non-empty. udid comes from
     * DeviceHelper.
     */
    public void fetchLiveListOne(String[] userInfo, Response.Listener<LiveResponse> listener, Response.ErrorListener errorListener) {
        String url = apiRoot + "/" + liveListOnePath;
        Map<String, String> params = new HashMap<>();
        params.put("username", userInfo[0]);
        params.put("udid", DeviceHelper.getUdid(Constant.Global_Context));
        new StringBuilder().append("username:").append(userInfo[0]).append("udid:").append(userInfo[1]);
        JsonObjectPostRequest<LiveResponse> request = new JsonObjectPostRequest<LiveResponse>(url, LiveResponse.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * Same two fields and type as fetchNews, posted to news_w.php.
     */
    public void fetchNewsW(String page, String pageSize, Response.Listener<FaceResponse> listener, Response.ErrorListener errorListener) {
        String url = apiRoot + "/" + newsWPath;
        Map<String, String> params = new HashMap<>();
        params.put("page", page);
        params.put("pageSize", pageSize);

        JsonObjectPostRequest<FaceResponse> request = new JsonObjectPostRequest<FaceResponse>(url, FaceResponse.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    public void useCode(String username, String code, Response.Listener<ErrorRespone> listener, Response.ErrorListener errorListener) {
        // Posts the code with username to usecode.php and reads ErrorRespone.
        String url = apiRoot + "/" + useCodePath;
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("code", code);

        JsonObjectPostRequest<ErrorRespone> request = new JsonObjectPostRequest<ErrorRespone>(url, ErrorRespone.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * Deletes by qid through the q variant of bbs_person_del. deletePersonPost uses the p variant
     * with aid.
     */
    public void deletePersonPostQ(String username, String udid, String qid, Response.Listener<ErrorRespone> listener, Response.ErrorListener errorListener) {
        String url = apiRoot + "/" + bbsPersonDelQPath;
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("udid", udid);
        params.put("qid", qid);
        JsonObjectPostRequest<ErrorRespone> request = new JsonObjectPostRequest<ErrorRespone>(url, ErrorRespone.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * 免费专题
     * @param page
     * @param pageSize
     * @param listener
     * @param errorListener
     */
    public void fetchHomepageFree(String page, String pageSize, Response.Listener<VideoListResponse> listener, Response.ErrorListener errorListener) {
        // Sends only paging to Homepage_free.php and reads a VideoListResponse.
        String url = apiRoot + "/" + homepageFreePath;
        Map<String, String> params = new HashMap<>();
        params.put("page", page);
        params.put("pageSize", pageSize);

        JsonObjectPostRequest<VideoListResponse> request = new JsonObjectPostRequest<VideoListResponse>(url, VideoListResponse.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    public void fetchNewsTg93(String username, String udid, String page, String pageSize, String fid, Response.Listener<ZixunClassResult> listener, Response.ErrorListener errorListener) {
        // Posts to news_tg93 with a fixed a=2, sending fid with paging and the caller's username
        // and udid.
        String url = apiRoot + "/" + newsTg93Path;
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("udid", udid);
        params.put("page", page);
        params.put("pageSize", pageSize);
        params.put("fid", fid);

        JsonObjectPostRequest<ZixunClassResult> request = new JsonObjectPostRequest<ZixunClassResult>(url, ZixunClassResult.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }
    /**
     * 点击直接购买
     * @param username
     * @param udid
     * @param aid
     * @param title
     * @param listener
     * @param errorListener
     */
    public void buyDj(String username, String udid, String aid, String title, Response.Listener<ErrorRespone> listener, Response.ErrorListener errorListener) {
        new StringBuilder().append("username：").append(username).append(" udid：").append(udid).append(" title：")
                .append(title);
        // Posts to dj_buy.php with the caller's username, udid and title.
        String url = apiRoot + "/" + djBuyPath;
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("udid", udid);
        params.put("title", title);
        params.put("fid", aid);
        JsonObjectPostRequest<ErrorRespone> request = new JsonObjectPostRequest<ErrorRespone>(url, ErrorRespone.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * Adds a key to the paging fields and posts them to the a=2 variant of jingfang.
     */
    public void fetchJingfangTwo(String key, String page, String pageSize, Response.Listener<FangResponse> listener, Response.ErrorListener errorListener) {
        String url = apiRoot + "/" + jingfangTwoPath;
        Map<String, String> params = new HashMap<>();
        params.put("key", key);
        params.put("page", page);
        params.put("pageSize", pageSize);

        JsonObjectPostRequest<FangResponse> request = new JsonObjectPostRequest<FangResponse>(url, FangResponse.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * Posts a tid to the a=2 variant of shop and reads a SignResponse.
     */
    public void fetchShopTwo(String tid, Response.Listener<SignResponse> listener, Response.ErrorListener errorListener) {
        String url = apiRoot + "/" + shopTwoPath;
        Map<String, String> params = new HashMap<>();
        params.put("tid", tid);

        JsonObjectPostRequest<SignResponse> request = new JsonObjectPostRequest<SignResponse>(url, SignResponse.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    public void fetchNewsTgOne(Response.Listener<ZixunHomepageResult> listener, Response.ErrorListener errorListener) {
        // Appends ?a=1 to newsTgPath and passes null parameters.
        String url = apiRoot + "/" + newsTgPath + "?a=1";
        JsonObjectPostRequest<ZixunHomepageResult> request = new JsonObjectPostRequest<ZixunHomepageResult>(url, ZixunHomepageResult.class, listener, errorListener, null);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * Same four fields as fetchQuanziHomepage, sent to the q variant of bbs_homepage.
     */
    public void fetchQuanziHomepageQ(String username, String udid, String page, String pageSize, Response.Listener<QuanziHomepage> listener, Response.ErrorListener errorListener) {
        String url = apiRoot + "/" + bbsHomepageQPath;
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("udid", udid);
        params.put("page", page);
        params.put("pageSize", pageSize);
        JsonObjectPostRequest<QuanziHomepage> request = new JsonObjectPostRequest<QuanziHomepage>(url, QuanziHomepage.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * Posts username, the DeviceHelper udid and paging to find_shop.php and reads an
     * OrderListResponse.
     */
    public void findShop(String username, String page, String pageSize, Response.Listener<OrderListResponse> listener, Response.ErrorListener errorListener) {
        String url = apiRoot + "/" + findShopPath;
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("udid", DeviceHelper.getUdid(Constant.Global_Context));
        params.put("page", page);
        params.put("pageSize", pageSize);

        JsonObjectPostRequest<OrderListResponse> request = new JsonObjectPostRequest<OrderListResponse>(url, OrderListResponse.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    public void fetchMyClassVideos(String fid,String username, String udid, String page, String pageSize, Response.Listener<VideoListResponse> listener, Response.ErrorListener errorListener) {
        // fid completes find_myclass.php?a= in the URL and is not posted in the body. udid comes
        // from the caller.
        String url = apiRoot + "/" + findMyClassPath + fid;
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("udid", udid);
        params.put("page", page);
        params.put("pageSize", pageSize);

        JsonObjectPostRequest<VideoListResponse> request = new JsonObjectPostRequest<VideoListResponse>(url, VideoListResponse.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * 商品分类列表
     *
     * @param fid
     * @param page
     * @param pageSize
     * @param listener
     * @param errorListener
     */
    public void fetchGoodsList(String fid, String page, String pageSize, Response.Listener<GoodsCategory> listener, Response.ErrorListener errorListener) {
        // username comes from AppManager, and fid selects the category on the shop_info type=list
        // variant.
        String url = apiRoot + "/" + shopInfoListPath;
        Map<String, String> params = new HashMap<>();
        params.put("username", AppManager.getInstance().getLoginUsername());
        params.put("fid", fid);
        params.put("page", page);
        params.put("pageSize", pageSize);

        JsonObjectPostRequest<GoodsCategory> request = new JsonObjectPostRequest<GoodsCategory>(url, GoodsCategory.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * Posts only username to yangshi.php and reads a StringResult.
     */
    public void fetchYangshi(String username, Response.Listener<StringResult> listener, Response.ErrorListener errorListener) {
        String url = apiRoot + "/" + yangshiPath;
        Map<String, String> params = new HashMap<>();
        params.put("username", username);

        JsonObjectPostRequest<StringResult> request = new JsonObjectPostRequest<StringResult>(url, StringResult.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    public void followAction(String fid, String username, String action, Response.Listener<ErrorRespone> listener, Response.ErrorListener errorListener) {
        // action becomes the a= value of follow.php, and the followed id is posted as follow_id.
        String url = apiRoot + "/" + followPath + "?a=" + action;
        Map<String, String> params = new HashMap<>();
        params.put("follow_id", fid);
        params.put("username", username);
        params.put("udid", DeviceHelper.getUdid(Constant.Global_Context));

        JsonObjectPostRequest<ErrorRespone> request = new JsonObjectPostRequest<ErrorRespone>(url, ErrorRespone.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    public void fetchMyClassByKey(String fid,String username,String wkey, String page, String pageSize, Response.Listener<VideoListResponse> listener, Response.ErrorListener errorListener) {
        // fid again completes the URL query, and wkey is added to the body. udid is filled from
        // DeviceHelper.
        String url = apiRoot + "/" + findMyClassPath + fid;
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("wkey", wkey);
        params.put("udid", DeviceHelper.getUdid(Constant.Global_Context));
        params.put("page", page);
        params.put("pageSize", pageSize);

        JsonObjectPostRequest<VideoListResponse> request = new JsonObjectPostRequest<VideoListResponse>(url, VideoListResponse.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);

    }

    /**
     * 商品优惠券
     *
     * @param id
     * @param num
     * @param listener
     * @param errorListener
     */
    public void fetchSaleCoupon(String id, String num, Response.Listener<CouponRes> listener, Response.ErrorListener errorListener) {
        // Posts id and num, with the logged-in username from AppManager, to shop_info type=sale.
        String url = apiRoot + "/" + shopInfoSalePath;
        Map<String, String> params = new HashMap<>();
        params.put("username", AppManager.getInstance().getLoginUsername());
        params.put("id", id);
        params.put("num", num);

        JsonObjectPostRequest<CouponRes> request = new JsonObjectPostRequest<CouponRes>(url, CouponRes.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * 搜索
     * @param wkey
     * @param page
     * @param pageSize
     * @param listener
     * @param errorListener
     */
    public void searchS(String wkey, String page, String pageSize, Response.Listener<VideoListResponse> listener, Response.ErrorListener errorListener) {
        // The wkey argument is posted under the key key, along with paging, to search_s.php.
        String url = apiRoot + "/" + searchSPath;
        Map<String, String> params = new HashMap<>();
        params.put("key", wkey);
        params.put("page", page);
        params.put("pageSize", pageSize);

        JsonObjectPostRequest<VideoListResponse> request = new JsonObjectPostRequest<VideoListResponse>(url, VideoListResponse.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * 获取地址列表
     * @param username
     * @param listener
     * @param errorListener
     */
    public void fetchAddressThree(String username, Response.Listener<AddressResponse> listener, Response.ErrorListener errorListener) {
        // Posts only username to the a=3 variant of address and reads an AddressResponse.
        String url = apiRoot + "/" + addressThreePath;
        Map<String, String> params = new HashMap<>();
        params.put("username", username);

        JsonObjectPostRequest<AddressResponse> request = new JsonObjectPostRequest<AddressResponse>(url, AddressResponse.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    public void fetchMyClassLive(String fid,String username, String udid, String page, String pageSize, Response.Listener<LiveListResponse> listener, Response.ErrorListener errorListener) {
        // Same URL and body as fetchMyClassVideos, but the reply is read as a LiveListResponse.
        String url = apiRoot + "/" + findMyClassPath + fid;
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("udid", udid);
        params.put("page", page);
        params.put("pageSize", pageSize);

        JsonObjectPostRequest<LiveListResponse> request = new JsonObjectPostRequest<LiveListResponse>(url, LiveListResponse.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }



    /**
     * 商品详情
     *
     * @param id
     * @param listener
     * @param errorListener
     */
    public void fetchGoodsInfo(String id, Response.Listener<GoodsDetail> listener, Response.ErrorListener errorListener) {
        // Posts id with the logged-in username to shop_info type=info and reads a GoodsDetail.
        String url = apiRoot + "/" + shopInfoInfoPath;
        Map<String, String> params = new HashMap<>();
        params.put("username", AppManager.getInstance().getLoginUsername());
        params.put("id", id);

        JsonObjectPostRequest<GoodsDetail> request = new JsonObjectPostRequest<GoodsDetail>(url, GoodsDetail.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);

    }


    public void fetchNewsTgThree(String key, String page, String pageSize, Response.Listener<ZixunClassResult> listener, Response.ErrorListener errorListener) {
        // Posts key and paging to the a=3 variant of news_tg.
        String url = apiRoot + "/" + newsTgThreePath;
        Map<String, String> params = new HashMap<>();
        params.put("key", key);
        params.put("page", page);
        params.put("pageSize", pageSize);

        JsonObjectPostRequest<ZixunClassResult> request = new JsonObjectPostRequest<ZixunClassResult>(url, ZixunClassResult.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    public void fetchWzAd(Response.Listener<ZixunHomepageResult> listener, Response.ErrorListener errorListener) {
        // Sends an empty map to wz_ad.php and reads a ZixunHomepageResult.
        String url = apiRoot + "/" + wzAdPath;
        Map<String, String> params = new HashMap<>();
        JsonObjectPostRequest<ZixunHomepageResult> request = new JsonObjectPostRequest<ZixunHomepageResult>(url, ZixunHomepageResult.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    public void fetchMyOrders(String username, String page, String pageSize, Response.Listener<OrderListResponse> listener, Response.ErrorListener errorListener) {
        // Posts username, the DeviceHelper udid and paging to find_myorder.php.
        String url = apiRoot + "/" + findMyOrderPath;
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("udid", DeviceHelper.getUdid(Constant.Global_Context));
        params.put("page", page);
        params.put("pageSize", pageSize);

        JsonObjectPostRequest<OrderListResponse> request = new JsonObjectPostRequest<OrderListResponse>(url, OrderListResponse.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * 商品搜索
     *
     * @param wkey
     * @param page
     * @param pageSize
     * @param listener
     * @param errorListener
     */
    public void searchGoods(String wkey, String page, String pageSize, Response.Listener<GoodsCategory> listener, Response.ErrorListener errorListener) {
        // Posts wkey with paging, plus the username from AppManager, to shop_info type=search. It
        // reads the same GoodsCategory type as fetchGoodsList.
        String url = apiRoot + "/" + shopInfoSearchPath;
        Map<String, String> params = new HashMap<>();
        params.put("username", AppManager.getInstance().getLoginUsername());
        params.put("wkey", wkey);
        params.put("page", page);
        params.put("pageSize", pageSize);

        JsonObjectPostRequest<GoodsCategory> request = new JsonObjectPostRequest<GoodsCategory>(url, GoodsCategory.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    public void fetchQuanziListM(String username, String udid, String fid, String page, String pageSize, Response.Listener<QuanziHomepage> listener, Response.ErrorListener errorListener) {
        // Pages through the m variant of bbs_list for one fid.
        String url = apiRoot + "/" + bbsListMPath;
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("udid", udid);
        params.put("fid", fid);
        params.put("page", page);
        params.put("pageSize", pageSize);
        JsonObjectPostRequest<QuanziHomepage> request = new JsonObjectPostRequest<QuanziHomepage>(url, QuanziHomepage.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    public void fetchPersonPosts(String username, String udid, String page, String pageSize, Response.Listener<QuanziHomepage> listener, Response.ErrorListener errorListener) {
        // Pages through the p variant of bbs_person_list. fetchPersonPostsQ uses the q variant.
        String url = apiRoot + "/" + bbsPersonListPPath;
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("udid", udid);
        params.put("page", page);
        params.put("pageSize", pageSize);

        JsonObjectPostRequest<QuanziHomepage> request = new JsonObjectPostRequest<QuanziHomepage>(url, QuanziHomepage.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * 商城首页数据
     *
     * @param page
     * @param pageSize
     * @param listener
     * @param errorListener
     */
    public void fetchShopIndex(String page, String pageSize, Response.Listener<GoodsStartPageRes> listener, Response.ErrorListener errorListener) {
        // Posts paging with the username from AppManager to shop_info type=index and reads a
        // GoodsStartPageRes.
        String url = apiRoot + "/" + shopInfoIndexPath;
        Map<String, String> params = new HashMap<>();
        params.put("username", AppManager.getInstance().getLoginUsername());
        params.put("page", page);
        params.put("pageSize", pageSize);

        JsonObjectPostRequest<GoodsStartPageRes> request = new JsonObjectPostRequest<GoodsStartPageRes>(url, GoodsStartPageRes.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    public void fetchAnswerContent(String username, String udid, String anid, String page, String pageSize, Response.Listener<PostInfo> listener, Response.ErrorListener errorListener) {
        // Reads the a variant of bbs_content for one anid, paged.
        String url = apiRoot + "/" + bbsContentAPath;
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("udid", udid);
        params.put("anid", anid);
        params.put("page", page);
        params.put("pageSize", pageSize);
        JsonObjectPostRequest<PostInfo> request = new JsonObjectPostRequest<PostInfo>(url, PostInfo.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    public void fetchPersonPostsQ(String username, String udid, String page, String pageSize, Response.Listener<QuanziHomepage> listener, Response.ErrorListener errorListener) {
        // Same four fields as fetchPersonPosts, sent to the q variant.
        String url = apiRoot + "/" + bbsPersonListQPath;
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("udid", udid);
        params.put("page", page);
        params.put("pageSize", pageSize);
        JsonObjectPostRequest<QuanziHomepage> request = new JsonObjectPostRequest<QuanziHomepage>(url, QuanziHomepage.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }



    public void fetchKc(String username, String fid, Response.Listener<KcResponse> listener, Response.ErrorListener errorListener) {

        // The map is filled before the URL is built. The order does not matter here, since both
        // are finished before the request is constructed.
        Map
                <String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("fid", fid);

        String url = apiRoot + "/" + kcPath;

        JsonObjectPostRequest<KcResponse> request = new JsonObjectPostRequest<KcResponse>(url, KcResponse.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    public void fetchArticleContent(String username, String udid, String aid, String page, String pageSize, Response.Listener<PostInfo> listener, Response.ErrorListener errorListener) {
        // Reads the p variant of aticle_content. The body carries aid with page and pageSize.
        String url = apiRoot + "/" + articleContentPPath;
        Map<String, String> params = new HashMap<>();
        params.put("aid", aid);
        params.put("page", page);
        params.put("pageSize", pageSize);
        JsonObjectPostRequest<PostInfo> request = new JsonObjectPostRequest<PostInfo>(url, PostInfo.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * 自定义导航栏
     *
     * @param username
     * @param listener
     */
    public void fetchAiCustomNav(String username, Response.Listener<ClassCustomNavigationResponse> listener, Response.ErrorListener errorListener) {
        // Appends ?a=1 to homepageAiPath and reads a ClassCustomNavigationResponse for one
        // username.
        String url = apiRoot + "/" + homepageAiPath + "?a=1";
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        JsonObjectPostRequest<ClassCustomNavigationResponse> request = new JsonObjectPostRequest<ClassCustomNavigationResponse>(url, ClassCustomNavigationResponse.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    public void login(String username, String yzm, Response.Listener<LoginResult> listener, Response.ErrorListener errorListener) {
        // Posts username with the yzm code to login.php. loginWithPassword posts to the same
        // script with password in place of yzm.
        String url = apiRoot + "/" + loginPath;
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("yzm", yzm);
        params.put("udid", DeviceHelper.getUdid(Constant.Global_Context));

        JsonObjectPostRequest<LoginResult> request = new JsonObjectPostRequest<LoginResult>(url, LoginResult.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * 文章回复楼层
     * @param username
     * @param udid
     * @param rid
     * @param page
     * @param pageSize
     * @param listener
     * @param errorListener
     */
    public void fetchArticleContentR(String username, String udid, String rid, String page, String pageSize, Response.Listener<PostInfo> listener, Response.ErrorListener errorListener) {
        // Reads the r variant of aticle_content for one rid, paged.
        String url = apiRoot + "/" + articleContentRPath;
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("udid", udid);
        params.put("rid", rid);
        params.put("page", page);
        params.put("pageSize", pageSize);
        JsonObjectPostRequest<PostInfo> request = new JsonObjectPostRequest<PostInfo>(url, PostInfo.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    public void fetchQuanziListN(String username, String udid, String fid, String page, String pageSize, Response.Listener<QuanziHomepage> listener, Response.ErrorListener errorListener) {
        // Pages through the n variant of bbs_list for one fid.
        String url = apiRoot + "/" + bbsListNPath;
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("udid", udid);
        params.put("fid", fid);
        params.put("page", page);
        params.put("pageSize", pageSize);
        JsonObjectPostRequest<QuanziHomepage> request = new JsonObjectPostRequest<QuanziHomepage>(url, QuanziHomepage.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * 使用账号密码 登录
     *
     * @param username
     * @param password
     * @param listener
     * @param errorListener
     */
    public void loginWithPassword(String username, String password, Response.Listener<LoginResult> listener, Response.ErrorListener errorListener) {
        // Shares login.php with login but sends password instead of yzm. udid is filled from
        // DeviceHelper.
        String url = apiRoot + "/" + loginPath;
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        params.put("udid", DeviceHelper.getUdid(Constant.Global_Context));

        new StringBuilder().append("username: ").append(username).append(" password: ").append(password).append(" udid: ")
                .append(DeviceHelper.getUdid(Constant.Global_Context));
        JsonObjectPostRequest<LoginResult> request = new JsonObjectPostRequest<LoginResult>(url, LoginResult.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    public void fetchHistorySList(String username, String page, String pageSize, Response.Listener<HistoryReponse> listener, Response.ErrorListener errorListener) {
        // Posts username, the DeviceHelper udid and paging to history_s_list.php.
        String url = apiRoot + "/" + historySListPath;
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("udid", DeviceHelper.getUdid(Constant.Global_Context));
        params.put("page", page);
        params.put("pageSize", pageSize);
        JsonObjectPostRequest<HistoryReponse> request = new JsonObjectPostRequest<HistoryReponse>(url, HistoryReponse.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    public void fetchQuanziListNq(String username, String udid, String fid, String page, String pageSize, Response.Listener<QuanziHomepage> listener, Response.ErrorListener errorListener) {
        // Pages through the nq variant of bbs_list for one fid.
        String url = apiRoot + "/" + bbsListNqPath;
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("udid", udid);
        params.put("fid", fid);
        params.put("page", page);
        params.put("pageSize", pageSize);
        JsonObjectPostRequest<QuanziHomepage> request = new JsonObjectPostRequest<QuanziHomepage>(url, QuanziHomepage.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }

    /**
     * 使用 验证码登陆
     * @param username
     * @param listener
     * @param errorListener
     */
    public void loginWithCode(String username,Response.Listener<LoginResult> listener, Response.ErrorListener errorListener){
        // Posts only username and the DeviceHelper udid to login_yz.php. No password or code is
        // sent in this call.
        String url = apiRoot + "/" + loginYzPath;
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("udid", DeviceHelper.getUdid(Constant.Global_Context));

        new StringBuilder().append("username: ").append(username).append(" udid: ").append(DeviceHelper.getUdid(Constant.Global_Context));
        JsonObjectPostRequest<LoginResult> request = new JsonObjectPostRequest<LoginResult>(url, LoginResult.class, listener, errorListener, params);
        Zhongyi.getInstance().addToRequestQueue(request);
    }
}
