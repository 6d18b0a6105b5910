/*
 * Holds a home page response: an integer result code, a list of Sort items each pairing an fid
 * with a name, and one AdversitingResult in the field w. All members are plain accessors. Sort and
 * AdversitingResult are non-static inner classes, so new instances need an enclosing
 * ZixunHomepageResult.
 */
package com.dorrevio.zhongyuzhongyi.model;

import java.io.Serializable;
import java.util.List;

public class ZixunHomepageResult implements Serializable{
    private int resultCode;
    private List<Sort> sort;
    /**
     * A single object, not a list, so each response holds at most one AdversitingResult. It is
     * null when unset.
     */
    private AdversitingResult w;

    public int getResultCode() {
        return resultCode;
    }

    public List<Sort> getSort() {
        return sort;
    }

    public AdversitingResult getW() {
        return w;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setSort(List<Sort> sort) {
        this.sort = sort;
    }

    public void setW(AdversitingResult w) {
        this.w = w;
    }

    /**
     * This Sort is the class's own inner type, unrelated to the VideoInfo sort fields in the video
     * responses.
     */
    public class Sort implements Serializable{
        private String fid;
        private String name;

        public String getFid() {
            return fid;
        }

        public String getName() {
            return name;
        }

        public void setFid(String fid) {
            this.fid = fid;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public class AdversitingResult implements Serializable{
        private String imgurl;
        private String mes;
        /**
         * status is an int that defaults to 0 when never set, while mes, tid and tkey are strings
         * that stay null.
         */
        private int status;
        private String tid;
        private String tkey;

        public String getImgurl() {
            return imgurl;
        }

        public String getMes() {
            return mes;
        }

        public int getStatus() {
            return status;
        }

        public String getTid() {
            return tid;
        }

        public String getTkey() {
            return tkey;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        public void setMes(String mes) {
            this.mes = mes;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setTid(String tid) {
            this.tid = tid;
        }

        public void setTkey(String tkey) {
            this.tkey = tkey;
        }
    }
}
