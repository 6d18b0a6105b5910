/*
 * Holds a category page response: banners, two lists of ZixunList entries (titles, text, links,
 * images) under jx and list, a list of ZJ user entries and an integer result code. The inner
 * classes are non-static, so each instance made with new needs an enclosing ZixunClassResult.
 * Every getter returns its field as stored, null when unset, with no copying or defaults.
 */
package com.dorrevio.zhongyuzhongyi.model;

import java.io.Serializable;
import java.util.List;

public class ZixunClassResult implements Serializable {
    private List<Banners> banners;
    /**
     * jx and list share the ZixunList element type, so one class describes the entries of both
     * lists.
     */
    private List<ZixunList> jx;
    private List<ZixunList> list;
    private int resultCode;
    /**
     * zj is a separate list of ZJ items, and no field here links it to the entries in jx or list.
     */
    private List<ZJ> zj;

    public List<Banners> getBanners() {
        return banners;
    }

    public List<ZixunList> getJx() {
        return jx;
    }

    public List<ZixunList> getList() {
        return list;
    }

    public int getResultCode() {
        return resultCode;
    }

    public List<ZJ> getZj() {
        return zj;
    }

    public void setBanners(List<Banners> banners) {
        this.banners = banners;
    }

    /**
     * The setters store the list reference they are given, so later changes the caller makes to
     * that list show up here.
     */
    public void setJx(List<ZixunList> jx) {
        this.jx = jx;
    }

    public void setList(List<ZixunList> list) {
        this.list = list;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setZj(List<ZJ> zj) {
        this.zj = zj;
    }

    /**
     * Pairs a uid and username with an icon and introduce text, all kept as strings.
     */
    public class ZJ implements Serializable{
        private String icon;
        private String introduce;
        private String uid;
        private String username;

        public String getIcon() {
            return icon;
        }

        public String getIntroduce() {
            return introduce;
        }

        public String getUid() {
            return uid;
        }

        public String getUsername() {
            return username;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setIntroduce(String introduce) {
            this.introduce = introduce;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }

    /**
     * Every scalar field is a String, numbers and times included, so values arrive and leave in
     * their text form.
     */
    public class ZixunList implements Serializable {
        private String aid;
        private String description;
        private String fname;
        /**
         * hits is text, so sorting it as a String puts 10 before 9. Parse it to a number before
         * comparing or counting.
         */
        private String hits;
        private String imgtype;
        /**
         * Can hold several image URLs for one entry. getPhotourl returns this same list object, so
         * changes made through it alter this entry.
         */
        private List<String> photourl;
        /**
         * posttime is stored as a raw string, and no date parsing happens here.
         */
        private String posttime;
        private String title;
        private String url;
        private String username;
        private String videoid;

        public String getAid() {
            return aid;
        }

        public String getDescription() {
            return description;
        }

        public String getFname() {
            return fname;
        }

        public String getHits() {
            return hits;
        }

        public String getImgtype() {
            return imgtype;
        }

        public List<String> getPhotourl() {
            return photourl;
        }

        public String getPosttime() {
            return posttime;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getUsername() {
            return username;
        }

        public String getVideoid() {
            return videoid;
        }

        public void setAid(String aid) {
            this.aid = aid;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setFname(String fname) {
            this.fname = fname;
        }

        public void setHits(String hits) {
            this.hits = hits;
        }

        public void setImgtype(String imgtype) {
            this.imgtype = imgtype;
        }

        public void setPhotourl(List<String> photourl) {
            this.photourl = photourl;
        }

        public void setPosttime(String posttime) {
            this.posttime = posttime;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setVideoid(String videoid) {
            this.videoid = videoid;
        }
    }

    public class JX implements Serializable{

    }
}
