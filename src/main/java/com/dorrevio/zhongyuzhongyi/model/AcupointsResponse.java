/*
 * Wraps a list of AcupointsInfo records with an integer result code; the list stays null and the
 * code 0 until their setters run.
 */
package com.dorrevio.zhongyuzhongyi.model;

import java.io.Serializable;
import java.util.List;

public class AcupointsResponse implements Serializable {
    private  List<AcupointsInfo> list;
    private int resultCode;

    public List<AcupointsInfo> getList() {
        return list;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setList(List<AcupointsInfo> list) {
        this.list = list;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
}
