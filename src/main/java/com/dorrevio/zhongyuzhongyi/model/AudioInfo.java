/*
 * Keeps per-item playback state: an int id, a username, two String identifiers and an int
 * position, each behind a plain getter and setter. Nothing ties the fields together, so callers
 * must keep them consistent themselves.
 */
package com.dorrevio.zhongyuzhongyi.model;

import java.io.Serializable;

/**
 * 音频数据模型 Audio
 */
public class AudioInfo implements Serializable{

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    private int id;
    private String username;
    private String fid;
    private String videoId;
    /**
     * Defaults to 0 until setCurrentPosition runs; its unit is not fixed by this class.
     */
    private int currentPosition;

    public int getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }


    public String getVideoId() {
        return videoId;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUsername(String username) {
        this.username = username;
    }


    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }
}
