/*
 * Models a home page reply with a result code, a Banners list, a separate second Banners record,
 * and three wrapper records holding VideoInfo lists for live, video and article-style entries. The
 * private size helpers follow a null-gives-zero rule for each wrapper. toString prints every field
 * as it is stored; the wrappers define no toString, so they print as class name and hash code.
 */
package com.dorrevio.zhongyuzhongyi.model;

import java.io.Serializable;
import java.util.List;

public class HomePageResponse implements Serializable {
    private int resultCode;

    private List<Banners> banners;

    private Live live;

    private Video video;

    /**
     * The field is named list but holds the Wz wrapper, whose own list is reached through getWz;
     * setList takes that wrapper.
     */
    private Wz list;

    private Banners banners2;

    public Banners getBanners2() {
        return banners2;
    }

    public void setBanners2(Banners banners2) {
        this.banners2 = banners2;
    }

    public int getResultCode() {

        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public List<Banners> getBanners() {
        return banners;
    }

    public void setBanners(List<Banners> banners) {
        this.banners = banners;
    }

    public Live getLive() {
        return live;
    }

    public void setLive(Live live) {
        this.live = live;
    }

    public Video getVideo() {
        return video;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    public Wz getList() {
        return list;
    }

    public void setList(Wz wz) {
        this.list = wz;
    }

    /**
     * Returns 0 when the wrapper is null, otherwise the size of its inner list, so a wrapper that
     * is set must also have its inner list set.
     */
    private int getLiveSize() {
        return (live != null) ? live.getLiveInfos().size() : 0;
    }

    private int getVideoSize() {
        return (video != null) ? video.getVideoInfos().size() : 0;
    }

    private int getWzSize() {
        return (list != null) ? list.getWz().size() : 0;
    }

    @Override
    public String toString() {
        return "HomePageResponse{" +
                "resultCode=" + resultCode +
                ", banners=" + banners +
                ", banners2=" + banners2 +
                ", live=" + live +
                ", video=" + video +
                ", list=" + list +
                '}';
    }

    /**
     * Live, Video and Wz are non-static inner classes, so each instance belongs to an enclosing
     * HomePageResponse object.
     */
    public class Live implements Serializable {
        private List<VideoInfo> liveInfos;

        public List<VideoInfo> getLiveInfos() {
            return liveInfos;
        }

        public void setLiveInfos(List<VideoInfo> liveInfos) {
            this.liveInfos = liveInfos;
        }


    }

    public class Video implements Serializable {
        private List<VideoInfo> videoInfos;

        public List<VideoInfo> getVideoInfos() {
            return videoInfos;
        }

        public void setVideoInfos(List<VideoInfo> videoInfos) {
            this.videoInfos = videoInfos;
        }
    }

    public class Wz implements Serializable {
        private List<VideoInfo> wz;

        public List<VideoInfo> getWz() {
            return wz;
        }

        public void setWz(List<VideoInfo> wz) {
            this.wz = wz;
        }
    }
}
