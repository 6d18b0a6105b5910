/*
 * Wraps a status code and a list of OrderInfo entries behind plain accessors. resultCode defaults
 * to 0 and result to null until set, so callers should null-check the list before iterating.
 */
package com.dorrevio.zhongyuzhongyi.model;

import java.io.Serializable;
import java.util.List;

public class OrderListResponse implements Serializable {

    private int resultCode;

    private List<OrderInfo> result;

    public List<OrderInfo> getResult() {
        return result;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResult(List<OrderInfo> result) {
        this.result = result;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

}
