// Stand-in for Umeng share's UMWeb (com.umeng.socialize.media), a web page to share. Nothing is
// sent anywhere, so its parts are not kept.
package com.umeng.socialize.media;

public class UMWeb {

    public UMWeb(String url) {
    }

    public void setTitle(String title) {
    }

    public void setThumb(UMImage thumb) {
    }

    public void setDescription(String description) {
    }
}
