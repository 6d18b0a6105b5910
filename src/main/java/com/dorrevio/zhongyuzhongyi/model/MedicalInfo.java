package com.dorrevio.zhongyuzhongyi.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An item of the classic-tools grid, built in the app or from the web tool list; the first
 * classic entry decides where a tap goes.
 */
public class MedicalInfo implements Serializable {
    private String name;
    private String imgUrl;
    private String apiUrl;
    private int localUrl;
    private boolean itemFromWeb;
    /**
     * Starts as an empty list, so addClassic never meets null; getClassic hands out this same
     * list, so changes made through it change the item.
     */
    private List<FangSelect.Classic> classic = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public int getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(int localUrl) {
        this.localUrl = localUrl;
    }

    public void setItemFromWeb(boolean itemFromWeb) {
        this.itemFromWeb = itemFromWeb;
    }

    public void addClassic(FangSelect.Classic c) {
        classic.add(c);
    }

    public List<FangSelect.Classic> getClassic() {
        return classic;
    }
}
