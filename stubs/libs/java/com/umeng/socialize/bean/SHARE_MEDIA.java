// Stand-in for Umeng share's SHARE_MEDIA (com.umeng.socialize.bean): the platforms the app
// offers, each with the name shown to the user.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * Umeng's SHARE_MEDIA has many more platforms, but only these six exist here.
     */
    WEIXIN("微信"), WEIXIN_CIRCLE("微信朋友圈"), SINA("新浪微博"), QQ("QQ"), QZONE("QQ空间"), DINGTALK("钉钉");

    private final String name;

    SHARE_MEDIA(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
