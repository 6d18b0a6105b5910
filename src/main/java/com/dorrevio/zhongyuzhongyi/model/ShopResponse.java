/*
 * Returns a status code with two String values, orderid and result. Here result is plain text
 * rather than an object or list as in most sibling responses. Fields start null or 0.
 */
package com.dorrevio.zhongyuzhongyi.model;

import java.io.Serializable;

public class ShopResponse implements Serializable {

    private String orderid;
    private String result;
    private int resultCode;

    public String getOrderid() {
        return orderid;
    }

    public String getResult() {
        return result;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
}
