/*
 * Holds a video list response: banners, four separate VideoInfo lists and an integer result code.
 * Only getList adds any logic.
 */
package com.dorrevio.zhongyuzhongyi.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoListResponse implements Serializable{
    private List<Banners> banners; //轮播广告
    private List<VideoInfo> list; //列表
    private List<VideoInfo> result;
    private int resultCode;
    private List<VideoInfo> sort;
    private List<VideoInfo> vlist;

    public List<Banners> getBanners() {
        return banners;
    }

    /**
     * Returns a fresh empty ArrayList when list is null, so callers can iterate without a null
     * check. Items added to that fallback are lost, because the field stays null and the next call
     * builds another list.
     */
    public List<VideoInfo> getList() {
        return list == null?new ArrayList<>():list;
    }

    /**
     * Unlike getList, this and the other list getters return null when their field is unset.
     */
    public List<VideoInfo> getResult() {
        return result;
    }

    public int getResultCode() {
        return resultCode;
    }

    public List<VideoInfo> getSort() {
        return sort;
    }

    public List<VideoInfo> getVlist() {
        return vlist;
    }

    public void setBanners(List<Banners> banners) {
        this.banners = banners;
    }

    public void setList(List<VideoInfo> list) {
        this.list = list;
    }

    public void setResult(List<VideoInfo> result) {
        this.result = result;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setSort(List<VideoInfo> sort) {
        this.sort = sort;
    }

    public void setVlist(List<VideoInfo> vlist) {
        this.vlist = vlist;
    }



}
