// Stand-in for SubtitleSourceModel of Tencent's SuperPlayer kit: a subtitle track.
package com.tencent.liteav.demo.superplayer;

public class SubtitleSourceModel {

    public String name;
    public String url;
    public String mimeType;
}
