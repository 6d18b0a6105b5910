package com.dorrevio.zhongyuzhongyi.model;


/**
 * Reply of the SMS code request; code 200 means sent.
 */
public class SmsResult {
    /**
     * Named code, unlike the resultCode the other replies carry.
     */
    private int code;

    public int getCode() {
        return code;
    }
}
