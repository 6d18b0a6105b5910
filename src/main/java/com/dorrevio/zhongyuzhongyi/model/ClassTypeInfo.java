/*
 * Collects the blocks of one screen response: a result code, a banners list, a Wz wrapper around a
 * list of VideoInfo items, a Shop block, a second Banners entry, a gongj list and a list of Video
 * sections. The nested classes are static, so each can be built and serialized on its own without
 * an enclosing ClassTypeInfo. toString prints the banners as they are but the Wz block only by its
 * item count, through getWzSize.
 */
package com.dorrevio.zhongyuzhongyi.model;

import java.io.Serializable;
import java.util.List;

public class ClassTypeInfo implements Serializable{

    private int resultCode;
    private List<Banners> banners;
    /**
     * Named list but typed Wz, so getList returns the wrapper and the items come from
     * getList().getWz().
     */
    private Wz list;
    private Shop shop; //商店模块
    /**
     * A single Banners, unlike the banners list above.
     */
    private Banners banners2;
    private List<Gongj> gongj;
    private List<Video> video;

    /**
     * The printed label is HomePageResponse, and the list part shows a count: a Wz holding 3 items
     * prints list=3, and no Wz at all prints list=0.
     */
    @Override
    public String toString() {
        return "HomePageResponse{" +
                "resultCode=" + resultCode +
                ", banners=" + banners +
                ", list=" + getWzSize() +
                '}';
    }

    /**
     * Counts the items in the Wz wrapper, returning 0 when no Wz object has been set.
     */
    private int getWzSize(){
        return list != null ? list.getWz().size() : 0;
    }

    public List<Banners> getBanners() {
        return banners;
    }

    public Banners getBanners2() {
        return banners2;
    }

    public Wz getList() {
        return list;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Shop getShop() {
        return shop;
    }

    public List<Video> getVideo() {
        return video;
    }

    public void setBanners(List<Banners> banners) {
        this.banners = banners;
    }

    public void setBanners2(Banners banners2) {
        this.banners2 = banners2;
    }

    public void setList(Wz list) {
        this.list = list;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setShop(Shop shop) {
        this.shop = shop;
    }

    public void setVideo(List<Video> video) {
        this.video = video;
    }

    /**
     * 课程
     */
    public static class Video implements Serializable{
        private String type;
        private String title;
        /**
         * nowtime is kept as a String, so no time parsing or comparison happens here.
         */
        private String nowtime;
        /**
         * Each section owns its item list; the outer video field holds a list of these sections.
         */
        private List<VideoInfo> videoInfos;

        public String getNowtime() {
            return nowtime;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public List<VideoInfo> getVideoInfos() {
            return videoInfos;
        }

        public void setNowtime(String nowtime) {
            this.nowtime = nowtime;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setVideoInfos(List<VideoInfo> videoInfos) {
            this.videoInfos = videoInfos;
        }
    }

    /**
     * Wz only wraps the item list, so the outer list field reaches the items one level down.
     */
    public static class Wz implements Serializable{
        private List<VideoInfo> wz;

        public List<VideoInfo> getWz() {
            return wz;
        }

        public void setWz(List<VideoInfo> wz) {
            this.wz = wz;
        }
    }

    /**
     * Gongj pairs a name with a path string; nothing here resolves the path.
     */
    public static class Gongj implements Serializable{
        private String name;
        private String path;

        public String getName() {
            return name;
        }

        public String getPath() {
            return path;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }

    /**
     * Shop keeps a status string, a nowtime string and its items under result.
     */
    public static class Shop implements Serializable{
        private String status;
        private String nowtime;
        private List<VideoInfo> result;

        public String getNowtime() {
            return nowtime;
        }

        public List<VideoInfo> getResult() {
            return result;
        }

        public String getStatus() {
            return status;
        }

        public void setNowtime(String nowtime) {
            this.nowtime = nowtime;
        }

        public void setResult(List<VideoInfo> result) {
            this.result = result;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
