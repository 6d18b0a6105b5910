/*
 * Pairs an int status with an untyped Object payload. Readers must check the runtime type and cast
 * before use, since a wrong cast throws ClassCastException.
 */
package com.dorrevio.zhongyuzhongyi.model;

import java.io.Serializable;

public class Result implements Serializable {

    private int resultCode;
    private Object result;

    public Object getResult() {
        return result;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
}
