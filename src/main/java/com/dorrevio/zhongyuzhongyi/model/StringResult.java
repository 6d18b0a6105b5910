package com.dorrevio.zhongyuzhongyi.model;


/**
 * Reply whose result is a message string.
 */
public class StringResult {
    private int resultCode;
    /**
     * result is a message string, not a list or an object.
     */
    private String result;

    public int getResultCode() {
        return resultCode;
    }

    public String getResult() {
        return result;
    }
}
