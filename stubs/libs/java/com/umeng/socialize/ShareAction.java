// Stand-in for Umeng share's ShareAction (com.umeng.socialize). open() shows a share board (a
// list dialog of the display list); picking a platform calls the board callback, or shares to
// it. No sharing client (WeChat, QQ, Weibo, DingTalk) can be reached here, so share() calls the
// listener's onStart and then onError with "client not installed".
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private ShareBoardlistener boardListener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    /** Nothing is sent anywhere, so the page itself is not kept. */
    public ShareAction withMedia(UMWeb web) {
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        callback = listener;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardListener = listener;
        return this;
    }

    public void share() {
        if (callback != null) {
            callback.onStart(platform);
            callback.onError(platform, new Throwable("client not installed"));
        }
    }

    public void open() {
        open(new ShareBoardConfig());
    }

    public void open(ShareBoardConfig config) {
        String[] names = new String[displayList.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = displayList[i].getName();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (boardListener != null) {
                            // This SnsPlatform is empty, unlike Umeng's, which describes the
                            // picked entry. Only the SHARE_MEDIA argument is set.
                            boardListener.onclick(new SnsPlatform(), displayList[which]);
                        } else {
                            platform = displayList[which];
                            share();
                        }
                    }
                })
                .setNegativeButton(config.cancelText, null);
        if (config.titleVisible) {
            builder.setTitle("分享到");
        }
        AlertDialog board = builder.show();
        if (config.backgroundColor != null) {
            board.getWindow().setBackgroundDrawable(new ColorDrawable(config.backgroundColor));
        }
    }
}
