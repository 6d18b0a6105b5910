/*
 * Wraps a WxPayInfoResult with an integer code. Its field is spelled lowercase resultcode, unlike
 * the resultCode spelling in most sibling responses.
 */
package com.dorrevio.zhongyuzhongyi.model;

import java.io.Serializable;

public class WxPayInfoResponse implements Serializable{

    private WxPayInfoResult result;
    private int resultcode;

    public WxPayInfoResult getResult() {
        return result;
    }

    public int getResultcode() {
        return resultcode;
    }

    public void setResult(WxPayInfoResult result) {
        this.result = result;
    }

    public void setResultcode(int resultcode) {
        this.resultcode = resultcode;
    }
}
