/*
 * Carries an integer result code and one Banners object in the field w, with plain accessors and
 * no defaults beyond 0 and null.
 */
package com.dorrevio.zhongyuzhongyi.model;

import java.io.Serializable;

public class BeginResponse implements Serializable {
    private int resultCode;
    private Banners w;

    public int getResultCode() {
        return resultCode;
    }

    public Banners getW() {
        return w;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setW(Banners w) {
        this.w = w;
    }
}
