/*
 * Holds one record as plain String fields plus a list of records of the same type, so instances
 * can form a tree of any depth. Each field is read and written only through its getter and setter,
 * with no checks or conversions. Because the class is Serializable, Java serialization can write
 * out a whole tree, children included, as long as each list placed here is itself serializable.
 */
package com.dorrevio.zhongyuzhongyi.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AcupointsInfo implements Serializable {


    private String aid;
    private String btitle;
    private String downurl;
    private String fid;
    /**
     * Kept as a String, not a number, so a caller that compares or sums it must parse it first.
     */
    private String hits;
    private String img;
    private String imgurl;
    private String ltitle;
    /**
     * Starts as an empty ArrayList, so getList on a fresh object returns a usable empty list; only
     * setList can make it null or swap in another list.
     */
    private List<AcupointsInfo> list = new ArrayList<>();
    /**
     * Kept as text as received; no date parsing happens in this class.
     */
    private String posttime;
    private String title;
    private String url;

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getBtitle() {
        return btitle;
    }

    public void setBtitle(String btitle) {
        this.btitle = btitle;
    }

    public String getDownurl() {
        return downurl;
    }

    public void setDownurl(String downurl) {
        this.downurl = downurl;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getHits() {
        return hits;
    }

    public void setHits(String hits) {
        this.hits = hits;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public List<AcupointsInfo> getList() {
        return list;
    }

    /**
     * Replaces the reference rather than copying the entries, so later changes to the passed list
     * show through getList.
     */
    public void setList(List<AcupointsInfo> list) {
        this.list = list;
    }

    public String getLtitle() {
        return ltitle;
    }

    public void setLtitle(String ltitle) {
        this.ltitle = ltitle;
    }

    public String getPosttime() {
        return posttime;
    }

    public void setPosttime(String posttime) {
        this.posttime = posttime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
