/*
 * Holds the signed parameters a WeChat payment request needs, filled by Gson from the server reply
 * and read through getters.
 */
package com.dorrevio.zhongyuzhongyi.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * The WeChat pay parameters of an order.
 */
public class WxPayInfoResult implements Serializable {
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    private String sign;
    /**
     * package is a Java keyword and cannot name a field, so Gson maps the JSON key "package" onto
     * mpackage.
     */
    @SerializedName("package")
    private String mpackage;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    public String getMpackage() {
        return mpackage;
    }

    /**
     * Overloads rather than overrides Object.toString, so it prints the fields of the argument r,
     * not of this object; sign is not included.
     */
    public String toString(WxPayInfoResult r) {
        return "WxPayInfoResult{appid=" + r.appid + ", partnerid=" + r.partnerid + ", prepayid=" + r.prepayid
                + ", noncestr=" + r.noncestr + ", timestamp=" + r.timestamp + ", package=" + r.mpackage + "}";
    }
}
