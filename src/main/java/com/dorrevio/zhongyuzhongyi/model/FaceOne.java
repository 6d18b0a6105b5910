/*
 * Wraps one FaceResponse.Face entry in two independent slots, list and result, next to an integer
 * result code; setting one slot leaves the other null.
 */
package com.dorrevio.zhongyuzhongyi.model;

import java.io.Serializable;

public class FaceOne implements Serializable {
    private FaceResponse.Face list;
    private int resultCode;

    public FaceResponse.Face getList() {
        return list;
    }

    public FaceResponse.Face getResult() {
        return result;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setList(FaceResponse.Face list) {
        this.list = list;
    }

    public void setResult(FaceResponse.Face result) {
        this.result = result;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    private FaceResponse.Face result;
}
