/*
 * Describes one content item as a flat set of server strings plus client-side state, with optional
 * nesting. lists can hold child items and videoInfo one linked item, so an item can act as a group
 * or wrap another. The string fields aid through metakeywords have setters, so code can build or
 * relabel an item locally; the rest are read-only. Every getter returns its own field as is, with
 * no fallback between similar fields such as imageurl, imgurl and picurl. Because it is
 * Serializable and references further VideoInfo objects, serializing one item writes the whole
 * reachable graph.
 */
package com.dorrevio.zhongyuzhongyi.model;

import java.io.Serializable;
import java.util.List;

/**
 * A course, article or audio item as the server sends it; current, currentPosition, position,
 * show, lacalUrl (a local drawable id), lists and videoInfo are kept by the client.
 */
public class VideoInfo implements Serializable {
    /**
     * Identifiers are strings, so equality checks need equals rather than ==.
     */
    private String aid;
    private String fid;
    private String name;
    private String title;
    private String classListType;
    private String jumpurl;
    /**
     * lowprice and price are text, so arithmetic needs parsing, which fails on empty or
     * non-numeric values.
     */
    private String lowprice;
    private String metakeywords;
    private String allowpost;
    private String author;
    private String bdate;
    private String btime;
    private String etime;
    /**
     * bencandy_html and list_html are raw strings; nothing here escapes or parses them.
     */
    private String bencandy_html;
    private String list_html;
    private String desc;
    private String descrip;
    private String description;
    private String domain;
    private String domain_dir;
    /**
     * duration, height and width are text too, so layout or time math needs them parsed first.
     */
    private String duration;
    private String genshi;
    private String height;
    private String width;
    private String id;
    private String imageurl;
    private String imgurl;
    private String picurl;
    private String logo;
    private String live_date;
    private String mobnum;
    private String mvurl;
    /**
     * posttime, bdate, btime, etime, sdate and live_date are plain strings, so comparing or
     * formatting them needs parsing first.
     */
    private String posttime;
    private String price;
    private String sadss;
    private String scity;
    private String scount;
    private String sdate;
    private String shopa;
    private String shoplogo;
    private String shopn;
    private String shopnum;
    private String surl;
    private String ticon;
    private String type;
    private String url;
    private String videoid;
    /**
     * current, currentPosition and position start at 0 and change only through their setters;
     * nothing here keeps them in any range.
     */
    private int current;
    private int currentPosition;
    private int position;
    /**
     * A drawable resource id; the default 0 is never a valid Android resource id, so it marks no
     * local image.
     */
    private int lacalUrl;
    /**
     * False until setShow(true) is called.
     */
    private boolean show;
    /**
     * Null until setLists is called, so it must be checked before iterating.
     */
    private List<VideoInfo> lists;
    /**
     * Null until setVideoInfo is called.
     */
    private VideoInfo videoInfo;

    public String getAid() {
        return aid;
    }

    /**
     * These setters overwrite the field with whatever they are given, null included.
     */
    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getClassListType() {
        return classListType;
    }

    public void setClassListType(String classListType) {
        this.classListType = classListType;
    }

    public String getJumpurl() {
        return jumpurl;
    }

    public void setJumpurl(String jumpurl) {
        this.jumpurl = jumpurl;
    }

    public String getLowprice() {
        return lowprice;
    }

    public void setLowprice(String lowprice) {
        this.lowprice = lowprice;
    }

    public String getMetakeywords() {
        return metakeywords;
    }

    public void setMetakeywords(String metakeywords) {
        this.metakeywords = metakeywords;
    }

    public String getAllowpost() {
        return allowpost;
    }

    public String getAuthor() {
        return author;
    }

    public String getBdate() {
        return bdate;
    }

    public String getBtime() {
        return btime;
    }

    public String getEtime() {
        return etime;
    }

    public String getBencandy_html() {
        return bencandy_html;
    }

    public String getList_html() {
        return list_html;
    }

    public String getDesc() {
        return desc;
    }

    public String getDescrip() {
        return descrip;
    }

    public String getDescription() {
        return description;
    }

    public String getDomain() {
        return domain;
    }

    public String getDomain_dir() {
        return domain_dir;
    }

    public String getDuration() {
        return duration;
    }

    public String getGenshi() {
        return genshi;
    }

    public String getHeight() {
        return height;
    }

    public String getWidth() {
        return width;
    }

    public String getId() {
        return id;
    }

    public String getImageurl() {
        return imageurl;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getPicurl() {
        return picurl;
    }

    public String getLogo() {
        return logo;
    }

    public String getLive_date() {
        return live_date;
    }

    public String getMobnum() {
        return mobnum;
    }

    public String getMvurl() {
        return mvurl;
    }

    public String getPosttime() {
        return posttime;
    }

    public String getPrice() {
        return price;
    }

    public String getSadss() {
        return sadss;
    }

    public String getScity() {
        return scity;
    }

    public String getScount() {
        return scount;
    }

    public String getSdate() {
        return sdate;
    }

    public String getShopa() {
        return shopa;
    }

    public String getShoplogo() {
        return shoplogo;
    }

    public String getShopn() {
        return shopn;
    }

    public String getShopnum() {
        return shopnum;
    }

    public String getSurl() {
        return surl;
    }

    public String getTicon() {
        return ticon;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getVideoid() {
        return videoid;
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Accepts any int, negative included; callers decide which range is meaningful.
     */
    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getLacalUrl() {
        return lacalUrl;
    }

    public void setLacalUrl(int lacalUrl) {
        this.lacalUrl = lacalUrl;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public List<VideoInfo> getLists() {
        return lists;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show up here and in
     * anything serialized afterwards.
     */
    public void setLists(List<VideoInfo> lists) {
        this.lists = lists;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    /**
     * Keeps a reference, not a copy, so edits to the passed item are seen through getVideoInfo.
     */
    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }
}
