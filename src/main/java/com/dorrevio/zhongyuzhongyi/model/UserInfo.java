/*
 * Holds the logged-in user's profile as strings plus a student flag. Every field but status has a
 * setter, so the cached object can be edited in place and stored again. Being Serializable lets it
 * be written whole.
 */
package com.dorrevio.zhongyuzhongyi.model;

import java.io.Serializable;

/**
 * The logged-in user, cached under "userinfos".
 */
public class UserInfo implements Serializable {
    private String username;
    private String truename;
    private String groupid;
    private String icon;
    private String pwd;
    private String sex;
    private String bday;
    /**
     * No setter, so status keeps whatever value the object was filled with.
     */
    private String status;
    /**
     * A primitive boolean, so an object that never had it set reads as not a student.
     */
    private boolean studen;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getTruename() {
        return truename;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBday() {
        return bday;
    }

    public void setBday(String bday) {
        this.bday = bday;
    }

    public String getStatus() {
        return status;
    }

    public boolean isStuden() {
        return studen;
    }

    public void setStuden(boolean studen) {
        this.studen = studen;
    }
}
