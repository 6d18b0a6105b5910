/*
 * Combines a status code with three lists of Quanzi, PostList and Banners entries, each null until
 * its setter runs. The nested Quanzi class describes one entry with String properties plus an int
 * lacalUrl.
 */
package com.dorrevio.zhongyuzhongyi.model;

import java.io.Serializable;
import java.util.List;

public class QuanziHomepage implements Serializable {

    private List<Quanzi> list;
    private List<PostList> postlist;
    private List<Banners> banners;
    private int resultCode;

    public List<Banners> getBanners() {
        return banners;
    }

    public List<Quanzi> getList() {
        return list;
    }

    public List<PostList> getPostlist() {
        return postlist;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setBanners(List<Banners> banners) {
        this.banners = banners;
    }

    public void setList(List<Quanzi> list) {
        this.list = list;
    }

    public void setPostlist(List<PostList> postlist) {
        this.postlist = postlist;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * Declared static, so new QuanziHomepage.Quanzi() works without any QuanziHomepage instance,
     * unlike the non-static inner classes in ScoreResponse and SignResponse.
     */
    public static class Quanzi implements Serializable {

        private String fid;
        private String fname;
        private String icon;
        private String type;

        public String getFid() {
            return fid;
        }

        public String getFname() {
            return fname;
        }

        public String getIcon() {
            return icon;
        }

        public int getLacalUrl() {
            return lacalUrl;
        }

        public String getType() {
            return type;
        }

        public void setFid(String fid) {
            this.fid = fid;
        }

        public void setFname(String fname) {
            this.fname = fname;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setLacalUrl(int lacalUrl) {
            this.lacalUrl = lacalUrl;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * Because it is an int, it reads 0 rather than null when never set, so callers cannot tell
         * an unset value from an explicit 0.
         */
        private int lacalUrl;
    }
}
