/*
 * Maps each content category in Classic to UI settings and to the server query used to fetch its
 * data. The static helpers decide whether a list shows a header view or extra controls, which hint
 * and title string resource to use, and a per-category number. getResponse and getBookList turn a
 * category and paging arguments into a request on the shared HTTP helper from AppManager, and they
 * hand the parsed AcupointsResponse back through a CallBack. Categories without a case of their
 * own get 0, false, true or an empty path from the default branches.
 */
package com.dorrevio.zhongyuzhongyi.model;

import com.android.volley.Response;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;

import java.io.Serializable;

public class FangSelect implements Serializable {
    /**
     * Every method below switches on these constants by name, so a new constant either needs a
     * case in each switch or falls to that switch's default.
     */
    public enum Classic {
        MEDICINE,//中药
        MERIDIANS,//针灸 穴位
        CPMERIDIANS,//中成药
        FIVESIX,//五运六气
        DONGSDEN,//董氏奇穴
        ATDIAGNOSIS,//舌诊
        MTDIAGNOSIS,//舌诊
        FANG,//方剂
        INGREDIENTS,//食材
        MEDICATED,//药膳
        YANGSHIZHENJIU,//杨氏针灸
        BAZIPAIPAN,//八字排盘
        CONVERTALL,//全部转换
        JINGLUOXUNXING,//经络循行
        ZHENFANG,//针方
        MFOOD,//食药
        TDIAGNOSIS,//舌诊
        BOOKFIRST,
        BOOKSECOND,
        ZHOUYIZHANBU,//周易占卜
        FROM_WEB;
    }

    /**
     * True only for FANG, MEDICINE, CPMERIDIANS, INGREDIENTS and MEDICATED; every other category
     * returns false.
     */
    public static boolean isAddHeaderView(Classic classic) {
        switch (classic) {
            case FANG:
            case MEDICINE:
            case CPMERIDIANS:
            case INGREDIENTS:
            case MEDICATED:
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns a string resource id for the search box hint, or 0 for categories without one, such
     * as FIVESIX or FROM_WEB; callers should treat 0 as no hint, since Android never assigns 0 as
     * a resource id.
     */
    public static int queryHintText(Classic classic) {
        int hintText;
        switch (classic) {
            case MEDICINE:
            case CPMERIDIANS:
                hintText = R.string.search_drug;
                break;
            case FANG:
                hintText = R.string.search_symptoms;
                break;
            case ATDIAGNOSIS:
            case MTDIAGNOSIS:
            case TDIAGNOSIS:
                hintText = R.string.search_diagnosis;
                break;
            case MERIDIANS:
            case DONGSDEN:
                hintText = R.string.search_acupoint;
                break;
            case INGREDIENTS:
                hintText = R.string.search_food;
                break;
            case MEDICATED:
                hintText = R.string.search_medicinal;
                break;
            case MFOOD:
                hintText = R.string.search_food_medicinal;
                break;
            default:
                hintText = 0;
        }
        return hintText;
    }

    /**
     * 药材食材等查询操作，按类别选择接口
     */
    public static void getResponse(Classic classic, String type, String attribute, String title, String page,
                                   Response.ErrorListener errorListener, final CallBack callBack) {
        // classicType is the server path prefix and then is the value sent after it; then starts
        // empty, but every branch assigns it.
        String classicType, then = "";
        switch (classic) {
            case INGREDIENTS://食材
                classicType = "scys.php?a=";
                then = type;
                break;
            case MEDICATED://药膳，标题为空时固定为 3
                // attribute.equals is called directly, so a null attribute throws
                // NullPointerException here. An empty attribute forces then to 3 instead of type;
                // for example, attribute "" with type "1" sends 3.
                if (!attribute.equals("")) {
                    then = type;
                } else {
                    then = "3";
                }
                classicType = "scys.php?a=";
                break;
            case MERIDIANS://穴位
                classicType = "jlsx.php?a=";
                then = type;
                break;
            case ATDIAGNOSIS://舌诊
                classicType = "sz.php?a=";
                then = type;
                break;
            // As with MEDICATED, the value sent depends on attribute: an empty attribute gives 3
            // and anything else gives type.
            case MTDIAGNOSIS://舌诊，标题为空时固定为 3
                if (!attribute.equals("")) {
                    then = type;
                } else {
                    then = "3";
                }
                classicType = "sz.php?a=";
                break;
            case CPMERIDIANS://中成药
                classicType = "zyao.php?a=";
                then = type;
                break;
            case MEDICINE://中药
                classicType = "yao.php?a=";
                then = type;
                break;
            case FANG://方剂
                classicType = "jingfang.php?a=";
                then = type;
                break;
            case DONGSDEN://董氏奇穴
                classicType = "dsqx.php?a=";
                then = type;
                break;
            case YANGSHIZHENJIU://杨氏针灸
                classicType = "yangshi.php";
                then = type;
                break;
            case BOOKFIRST:
                classicType = "book.php?a=";
                then = type;
                break;
            // Shares the book path with BOOKFIRST but always sends 2, whatever type is.
            case BOOKSECOND:
                classicType = "book.php?a=";
                then = "2";
                break;
            // Unlike the other branches, which give a relative script name, this branch passes a
            // full absolute address as the prefix.
            case CONVERTALL:
                classicType = "http://wapi.edu-portal.example/app/Measurement/";
                then = type;
                break;
            // Categories not listed, such as FIVESIX or MFOOD, send an empty path together with
            // type.
            default:
                classicType = "";
                then = type;
        }

        // Wraps callBack so that the network layer sees only a Volley listener, and passes the
        // response through unchanged; failures go to errorListener and never reach callBack.
        Response.Listener<AcupointsResponse> listener = new Response
                .Listener<AcupointsResponse>() {
            @Override
            public void onResponse(AcupointsResponse response) {
                callBack.callback(response);
            }
        };
        // getResponse returns nothing itself; the result arrives only through the listener once
        // the helper delivers it.
        AppManager.getInstance().getHttpHelper().fetchUrlWithKey(classicType, then, attribute, title,
                page, listener, errorListener);
    }

    /**
     * Fetches one page of a book by id through fetchBookDown, using the same listener wrapping as
     * getResponse.
     */
    public static void getBookList(String id, String page, Response.ErrorListener errorListener, final CallBack callBack) {
        Response.Listener<AcupointsResponse> listener = new Response
                .Listener<AcupointsResponse>() {
            @Override
            public void onResponse(AcupointsResponse response) {
                callBack.callback(response);
            }
        };
        AppManager.getInstance().getHttpHelper().fetchBookDown(id, page, listener, errorListener);
    }

    /**
     * Receives the parsed AcupointsResponse of each successful request made through getResponse or
     * getBookList.
     */
    public interface CallBack {
        void callback(AcupointsResponse acupointsResponse);
    }

    /**
     * Returns 1 for the five list categories and for BOOKSECOND, 3 for MERIDIANS, DONGSDEN and
     * both tongue categories, 2 for BOOKFIRST, and 0 by default; YANGSHIZHENJIU and CONVERTALL
     * return string resource ids instead.
     */
    public static int getNum(Classic classic) {
        switch (classic) {
            case INGREDIENTS:
            case MEDICATED:
            case MEDICINE:
            case CPMERIDIANS:
            case FANG:
                return 1;
            case MERIDIANS:
            case DONGSDEN:
            case MTDIAGNOSIS:
            case ATDIAGNOSIS:
                return 3;
            case YANGSHIZHENJIU:
                return R.string.yangshizhenjiu;
            case CONVERTALL:
                return R.string.convertall;
            case BOOKFIRST:
                return 2;
            case BOOKSECOND:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Returns the title string resource id for the category, or 0 for those without one, such as
     * FROM_WEB, ZHENFANG or BAZIPAIPAN.
     */
    public static int getTitle(Classic classic) {
        int title;
        switch (classic) {
            case MEDICINE:
                title = R.string.medicine;
                break;
            case MERIDIANS:
                title = R.string.meridians;
                break;
            case CPMERIDIANS:
                title = R.string.chinese_patent_medicine;
                break;
            case FIVESIX:
                title = R.string.five_movements_six_climates;
                break;
            case DONGSDEN:
                title = R.string.dongs_den;
                break;
            case ATDIAGNOSIS:
                title = R.string.tongue_adiagnosis;
                break;
            case MTDIAGNOSIS:
                title = R.string.tongue_mdiagnosis;
                break;
            case FANG:
                title = R.string.fang;
                break;
            case INGREDIENTS:
                title = R.string.ingredients;
                break;
            case MEDICATED:
                title = R.string.medicinal;
                break;
            case YANGSHIZHENJIU:
                title = R.string.yangshizhenjiu;
                break;
            case MFOOD:
                title = R.string.medicinal_food;
                break;
            case CONVERTALL:
                title = R.string.convertall;
                break;
            case TDIAGNOSIS:
                title = R.string.tongue_diagnosis;
                break;
            case BOOKFIRST:
                title = R.string.book_first;
                break;
            case BOOKSECOND:
                title = R.string.book_second;
                break;
            case ZHOUYIZHANBU:
                title = R.string.zhouyizhanbu;
                break;
            default:
                title = 0;
        }
        return title;
    }


    /**
     * False for ATDIAGNOSIS, MTDIAGNOSIS, TDIAGNOSIS, INGREDIENTS, MEDICATED and MFOOD; true for
     * every other category, including FROM_WEB.
     */
    public static boolean isShow(Classic classic) {
        switch (classic) {
            case ATDIAGNOSIS:
            case MTDIAGNOSIS:
            case INGREDIENTS:
            case MEDICATED:
            case TDIAGNOSIS:
            case MFOOD:
                return false;
            default:
                return true;
        }
    }
}
