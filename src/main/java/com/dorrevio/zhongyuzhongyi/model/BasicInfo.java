/*
 * Describes one course item with a classification id and name, descriptive text, timing values, a
 * size, cover and source URLs, and status and type strings, all reached through plain getters and
 * setters. The timestamps and size are longs that start at 0 and the strings start null, so an
 * unset value looks the same as a zero one. No method derives one field from another.
 */
package com.dorrevio.zhongyuzhongyi.model;

import java.io.Serializable;

public class BasicInfo implements Serializable{

    private int classificationId;
    private String classificationName; //课堂
    /**
     * createTime, expireTime and updateTime are longs with no unit fixed here; callers comparing
     * them must agree on a unit and on whether 0 means unset.
     */
    private long createTime;
    private String description; //描述
    private long expireTime;  //到期时间
    private String name; //课程名称
    private int playerId;
    /**
     * A long, so sizes past 2147483647 fit; its unit is not stated in this class.
     */
    private long size;
    private String coverUrl;
    private String sourceVideoUrl;
    /**
     * status and type are free Strings, so any value passes through unchecked.
     */
    private String status;
    private String type;
    private long updateTime;

    public int getClassificationId() {
        return classificationId;
    }

    public String getClassificationName() {
        return classificationName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getDescription() {
        return description;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public String getName() {
        return name;
    }


    public int getPlayerId() {
        return playerId;
    }

    public long getSize() {
        return size;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getSourceVideoUrl() {
        return sourceVideoUrl;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setClassificationId(int classificationId) {
        this.classificationId = classificationId;
    }

    public void setClassificationName(String classificationName) {
        this.classificationName = classificationName;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setName(String name) {
        this.name = name;
    }


    public void setPlayerId(int playerId) {
        this.playerId = playerId;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setSourceVideoUrl(String sourceVideoUrl) {
        this.sourceVideoUrl = sourceVideoUrl;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
