/*
 * Groups a titled list of VideoInfo items with a type and a time string, all read through getters.
 */
package com.dorrevio.zhongyuzhongyi.model;

import java.io.Serializable;
import java.util.List;

/**
 * A titled group of courses.
 */
public class Video implements Serializable {
    private String type;
    private String title;
    private String nowtime;
    /**
     * Nothing initialises it, so it may be null.
     */
    private List<VideoInfo> videoInfos;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getNowtime() {
        return nowtime;
    }

    public List<VideoInfo> getVideoInfos() {
        return videoInfos;
    }
}
