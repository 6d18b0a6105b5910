/*
 * Describes one stream entry by bitrate, a String parameter and a sampling rate, with plain
 * accessors and no validation.
 */
package com.dorrevio.zhongyuzhongyi.model;

import java.io.Serializable;

/**
 * 码率列表 StreamList
 */
public class AudioStreamList implements Serializable{

    /**
     * A long, so values above the int limit of 2147483647 fit without overflow.
     */
    private long bitrate; //码流
    private String wmapro; //参数
    private int samplingRate; //音频采样率

    public long getBitrate() {
        return bitrate;
    }

    public String getWmapro() {
        return wmapro;
    }

    public int getSamplingRate() {
        return samplingRate;
    }

    public void setBitrate(long bitrate) {
        this.bitrate = bitrate;
    }

    public void setWmapro(String wmapro) {
        this.wmapro = wmapro;
    }

    public void setSamplingRate(int samplingRate) {
        this.samplingRate = samplingRate;
    }
}
