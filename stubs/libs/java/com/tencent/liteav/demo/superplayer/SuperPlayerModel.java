// Stand-in for SuperPlayerModel of Tencent's SuperPlayer kit: what to play.
package com.tencent.liteav.demo.superplayer;

import com.tencent.liteav.demo.superplayer.model.entity.DynamicWaterConfig;
import com.tencent.liteav.demo.superplayer.model.entity.VideoQuality;

import java.util.ArrayList;
import java.util.List;

/**
 * The kit's model also carries an app id and a cloud video id, and this one has neither.
 */
public class SuperPlayerModel {

    public String title = "";
    public List<SuperPlayerURL> multiURLs;
    public int playDefaultIndex;
    public DynamicWaterConfig dynamicWaterConfig;
    public List<VideoQuality> videoQualityList = new ArrayList<>();
    public List<SubtitleSourceModel> subtitleSourceModelList;

    public static class SuperPlayerURL {

        public String url;
        public String qualityName;

        public SuperPlayerURL(String url, String qualityName) {
            this.url = url;
            this.qualityName = qualityName;
        }
    }
}
