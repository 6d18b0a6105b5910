package com.dorrevio.zhongyuzhongyi.model;


/**
 * Reply of the VIP information request.
 */
public class VipInfoResponse {
    private int resultCode;

    public int getResultCode() {
        return resultCode;
    }
}
