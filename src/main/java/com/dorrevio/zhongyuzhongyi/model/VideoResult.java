/*
 * Wraps one Video result with a result code kept as a String, not the int used by the other
 * response wrappers.
 */
package com.dorrevio.zhongyuzhongyi.model;

import java.io.Serializable;

public class VideoResult implements Serializable{
    private Video result;
    private String resultcode;

    public Video getResult() {
        return result;
    }

    public String getResultcode() {
        return resultcode;
    }

    public void setResult(Video result) {
        this.result = result;
    }

    public void setResultcode(String resultcode) {
        this.resultcode = resultcode;
    }
}
