/*
 * Holds a status code and a list of SignResponse.ShopResult elements. Since that type is a
 * non-static inner class, each element needs an enclosing SignResponse instance to be constructed.
 */
package com.dorrevio.zhongyuzhongyi.model;

import java.io.Serializable;
import java.util.List;

public class ShopListResponse implements Serializable {

    private int resultCode;

    private List<SignResponse.ShopResult> list;

    public List<SignResponse.ShopResult> getList() {
        return list;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setList(List<SignResponse.ShopResult> list) {
        this.list = list;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    
}
