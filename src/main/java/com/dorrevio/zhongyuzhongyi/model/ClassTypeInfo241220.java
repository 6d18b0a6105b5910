/*
 * Collects the blocks of one screen response: a result code, banners, a Wz wrapper around a
 * VideoInfo list, a single Video section, a Shop block, a second Banners entry, a gongj list and a
 * public int status. The nested Video, Wz, Gongj and Shop classes are static and carry the same
 * fields as those in ClassTypeInfo, but they are separate types, so an object of one cannot be
 * assigned to the other. toString shows the Wz block only as an item count.
 */
package com.dorrevio.zhongyuzhongyi.model;

import java.io.Serializable;
import java.util.List;

public class ClassTypeInfo241220 implements Serializable{

    private int resultCode;
    private List<Banners> banners;
    private Wz list;
    /**
     * A single Video section here, where ClassTypeInfo keeps a list of sections.
     */
    private Video video;
    private Shop shop; //商店模块
    private Banners banners2;
    private List<Gongj> gongj;
    /**
     * Public and set to 0 at construction, so callers can read or write it directly as well as
     * through getStatus and setStatus; it reads 0 until something changes it.
     */
    public int status = 0;

    /**
     * Prints the item count of the Wz block in place of its entries; with no Wz set it prints
     * list=0.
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
     * Counts the Wz items, giving 0 when the Wz reference is null.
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

    public List<Gongj> getGongj() {
        return gongj;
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

    public int getStatus() {
        return status;
    }

    public Video getVideo() {
        return video;
    }

    public void setBanners(List<Banners> banners) {
        this.banners = banners;
    }

    public void setBanners2(Banners banners2) {
        this.banners2 = banners2;
    }

    public void setGongj(List<Gongj> gongj) {
        this.gongj = gongj;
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

    public void setStatus(int status) {
        this.status = status;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    /**
     * 课程
     */
    public static class Video implements Serializable{
        private String type;
        private String title;
        /**
         * nowtime is kept as a String, so no time parsing happens here.
         */
        private String nowtime;
        /**
         * The items of this one section, reached from the outer object through
         * getVideo().getVideoInfos().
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
     * Wraps the item list that the outer list field exposes through getList().getWz().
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
     * Name and path strings kept as given, with no checks.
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
     * Holds a status string, a nowtime string and its items under result; status here is a String,
     * unlike the outer int status.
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
