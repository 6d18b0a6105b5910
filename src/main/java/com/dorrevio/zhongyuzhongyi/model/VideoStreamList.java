/*
 * Holds one video stream's bitrate, codec, frame rate and frame size through plain getters and
 * setters.
 */
package com.dorrevio.zhongyuzhongyi.model;

import java.io.Serializable;

public class VideoStreamList implements Serializable{
    /**
     * These primitive fields read as 0 or 0.0 when never set, unlike the boxed fields in
     * VideoResult20230302. An absent value therefore cannot be told apart from a real zero.
     */
    private long bitrate;
    private String codec;
    private double fps;
    private int height;
    private int width;

    public long getBitrate() {
        return bitrate;
    }

    public String getCodec() {
        return codec;
    }

    public double getFps() {
        return fps;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public void setBitrate(long bitrate) {
        this.bitrate = bitrate;
    }

    public void setCodec(String codec) {
        this.codec = codec;
    }

    public void setFps(double fps) {
        this.fps = fps;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
