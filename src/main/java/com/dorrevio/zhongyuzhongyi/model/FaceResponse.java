/*
 * Models a list reply of Face entries together with a result code and one Banners record.
 * getListSize treats a missing list as empty, and toString uses it so that logging prints the
 * entry count rather than every entry. Each Face keeps its fields as raw strings, and only
 * getPicurl changes its value, turning a stored file name into a full address under a fixed upload
 * directory.
 */
package com.dorrevio.zhongyuzhongyi.model;

import java.io.Serializable;
import java.util.List;

public class FaceResponse implements Serializable {
    private int resultCode;
    private Banners banners;
    private List<Face> list;

    public int getResultCode() {
        return resultCode;
    }

    public List<Face> getList() {
        return list;
    }

    public Banners getBanners() {
        return banners;
    }

    public void setBanners(Banners banners) {
        this.banners = banners;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setList(List<Face> list) {
        this.list = list;
    }

    /**
     * Returns 0 when list is null, so callers and toString need no null check of their own; for
     * example, null gives 0 and a list of three entries gives 3.
     */
    public int getListSize() {
        if (list != null)
            return list.size();
        else
            return 0;
    }

    @Override
    public String toString() {
        return "FaceResponse{" +
                "resultCode=" + resultCode +
                ", list=" + getListSize() +
                '}';
    }

    /**
     * Face is a static nested class, so it can be created and serialized without an enclosing
     * FaceResponse.
     */
    public static class Face implements Serializable {
        /**
         * All fields are kept exactly as set, and no getter except getPicurl converts or checks
         * them.
         */
        private String title, url, fid, picurl, aid, genshi, sadss, sdate, hits,
                posttime, ticon, scount, scity, surl, mobnum;

        public String getAid() {
            return aid;
        }

        public String getGenshi() {
            return genshi;
        }

        public String getFid() {
            return fid;
        }

        public String getHits() {
            return hits;
        }

        /**
         * A null picurl yields an empty string, never null, so callers can pass the result
         * straight on. Otherwise the stored name is appended to a fixed upload base address; for
         * example, a.jpg becomes that base followed by a.jpg. An empty string is still prefixed.
         */
        public String getPicurl() {
            if (picurl == null) {
                return "";
            }
            return "https://wapi.edu-portal.example/app/upload_files/" + picurl;
        }

        public String getPosttime() {
            return posttime;
        }

        public String getSadss() {
            return sadss;
        }

        public String getScity() {
            return scity;
        }

        public String getMobnum() {
            return mobnum;
        }

        public String getScount() {
            return scount;
        }

        public String getSdate() {
            return sdate;
        }

        public String getSurl() {
            return surl;
        }

        public String getTicon() {
            return ticon;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public void setAid(String aid) {
            this.aid = aid;
        }

        public void setGenshi(String genshi) {
            this.genshi = genshi;
        }

        public void setFid(String fid) {
            this.fid = fid;
        }

        public void setHits(String hits) {
            this.hits = hits;
        }

        public void setPicurl(String picurl) {
            this.picurl = picurl;
        }

        public void setPosttime(String posttime) {
            this.posttime = posttime;
        }

        public void setSadss(String sadss) {
            this.sadss = sadss;
        }


        public void setScity(String scity) {
            this.scity = scity;
        }

        public void setScount(String scount) {
            this.scount = scount;
        }

        public void setSdate(String sdate) {
            this.sdate = sdate;
        }

        public void setSurl(String surl) {
            this.surl = surl;
        }

        public void setTicon(String ticon) {
            this.ticon = ticon;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setMobnum(String mobnum) {
            this.mobnum = mobnum;
        }

        @Override
        public String toString() {
            return "Face{" +
                    "title='" + title + '\'' +
                    ", aid='" + aid + '\'' +
                    ", posttime='" + posttime + '\'' +
                    ", url='" + url + '\'' +
                    ", hits='" + hits + '\'' +
                    '}';
        }
    }
}
