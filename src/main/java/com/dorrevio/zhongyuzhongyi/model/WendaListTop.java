/*
 * Holds banners, a count and a result code through plain accessors. The list getter returns null
 * when unset, and both ints default to 0.
 */
package com.dorrevio.zhongyuzhongyi.model;

import java.io.Serializable;
import java.util.List;

public class WendaListTop implements Serializable {
    private List<Banners> banners;
    private int count;
    private int resultCode;

    public List<Banners> getBanners() {
        return banners;
    }

    public int getCount() {
        return count;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setBanners(List<Banners> banners) {
        this.banners = banners;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
}
