/*
 * Carries one banner's ids, title, image and link URLs and an int status, read through getters
 * with no setters, while type sits outside that pattern as a public mutable field.
 */
package com.dorrevio.zhongyuzhongyi.model;

import java.io.Serializable;

/**
 * A banner or ad slot; type is read as a public field.
 */
public class Banners implements Serializable {
    private String tid;
    private String tkey;
    private String title;
    private String imageURL;
    private String contentURL;
    private int status;

    public String getTid() {
        return tid;
    }

    public String getTkey() {
        return tkey;
    }

    public String getTitle() {
        return title;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getContentURL() {
        return contentURL;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Reads 0 until something assigns it.
     */
    public int type;
}
