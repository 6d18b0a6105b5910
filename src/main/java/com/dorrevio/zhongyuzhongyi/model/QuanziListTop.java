/*
 * Holds a status code, an int count, a single Banners object and a list of PostList entries. count
 * is stored as given rather than taken from the list's size, so the two can disagree.
 */
package com.dorrevio.zhongyuzhongyi.model;

import java.io.Serializable;
import java.util.List;

public class QuanziListTop implements Serializable {

    private Banners banners;
    private int count;
    private int resultCode;

    private List<PostList> toplist;

    public Banners getBanners() {
        return banners;
    }

    public int getCount() {
        return count;
    }

    public int getResultCode() {
        return resultCode;
    }

    public List<PostList> getToplist() {
        return toplist;
    }

    public void setBanners(Banners banners) {
        this.banners = banners;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setToplist(List<PostList> toplist) {
        this.toplist = toplist;
    }
}
