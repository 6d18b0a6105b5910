/*
 * Holds a response with an integer result code and a Videoinfos payload, which pairs one VideoInfo
 * called sort with a list of VideoInfo entries. All members are plain getters and setters with no
 * checks or defaults.
 */
package com.dorrevio.zhongyuzhongyi.model;

import java.io.Serializable;
import java.util.List;

public class VideoInfosResponse implements Serializable {
    private Videoinfos result;
    private int resultCode;

    public Videoinfos getResult() {
        return result;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResult(Videoinfos result) {
        this.result = result;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * A non-static inner class, so an instance made with new needs an enclosing
     * VideoInfosResponse.
     */
    public class Videoinfos implements Serializable{
        private VideoInfo sort;
        private List<VideoInfo> videoInfos;

        public VideoInfo getSort() {
            return sort;
        }

        public List<VideoInfo> getVideoInfos() {
            return videoInfos;
        }

        public void setSort(VideoInfo sort) {
            this.sort = sort;
        }

        public void setVideoInfos(List<VideoInfo> videoInfos) {
            this.videoInfos = videoInfos;
        }
    }

}
