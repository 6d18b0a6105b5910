/*
 * Pairs one OrderInfo with an integer status that defaults to 0. The status property is spelled
 * resultcode, so name-based mapping treats it as different from resultCode in sibling responses.
 */
package com.dorrevio.zhongyuzhongyi.model;

import java.io.Serializable;

public class OrderResponse implements Serializable {

    private OrderInfo result;
    private int resultcode;

    public OrderInfo getResult() {
        return result;
    }

    public int getResultcode() {
        return resultcode;
    }

    public void setResult(OrderInfo result) {
        this.result = result;
    }

    public void setResultcode(int resultcode) {
        this.resultcode = resultcode;
    }

  }
