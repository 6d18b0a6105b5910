/*
 * Pairs a result code with one VideoInfo.
 */
package com.dorrevio.zhongyuzhongyi.model;

import java.io.Serializable;

/**
 * Single-item reply carrying one VideoInfo.
 */
public class VideoInfoOne implements Serializable {
    /**
     * Despite its name, holds a single item, not a collection.
     */
    private VideoInfo list;
    private int resultCode;

    public VideoInfo getList() {
        return list;
    }

    public int getResultCode() {
        return resultCode;
    }
}
