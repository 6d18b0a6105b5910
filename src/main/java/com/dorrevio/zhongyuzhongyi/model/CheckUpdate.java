/*
 * Holds the fields of an update check: a remark, an integer version code and minimum code, a
 * version name, a download URL, a showDialog string and an integer result code, each behind a
 * plain accessor. No method compares the codes, so deciding whether to update is left to callers.
 */
package com.dorrevio.zhongyuzhongyi.model;

import java.io.Serializable;

/**
 * 检查更新
 */
public class CheckUpdate implements Serializable {

    private String remark;
    private int versioncode;
    private String versionName; //版本
    private int mincode;
    private String url; //下载地址
    /**
     * A String, not a boolean, so callers must compare its text rather than test it directly.
     */
    private String showDialog;
    private int resultcode;

    public String getRemark() {
        return remark;
    }

    public int getVersioncode() {
        return versioncode;
    }

    /**
     * Bean-style tools derive the property name versionname from this accessor and its setter,
     * while field-based mappers use the field name versionName.
     */
    public String getVersionname() {
        return versionName;
    }

    public int getMincode() {
        return mincode;
    }

    public String getUrl() {
        return url;
    }

    public String getShowDialog() {
        return showDialog;
    }

    public int getResultcode() {
        return resultcode;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setVersioncode(int versioncode) {
        this.versioncode = versioncode;
    }

    public void setVersionname(String versionName) {
        this.versionName = versionName;
    }

    public void setMincode(int mincode) {
        this.mincode = mincode;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setShowDialog(String showDialog) {
        this.showDialog = showDialog;
    }

    public void setResultcode(int resultcode) {
        this.resultcode = resultcode;
    }
}
