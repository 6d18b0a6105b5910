package com.dorrevio.zhongyuzhongyi.model;


/**
 * Reply of the account deletion request.
 */
public class DelUserResult {
    /**
     * resultCode is the status; result holds the reply's text.
     */
    private int resultCode;
    private String result;

    public int getResultCode() {
        return resultCode;
    }

    public String getResult() {
        return result;
    }
}
