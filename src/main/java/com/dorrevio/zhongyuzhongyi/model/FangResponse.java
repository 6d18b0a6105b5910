/*
 * Holds a list reply of MedicalInfo entries with an integer result code; the list stays null until
 * set, so callers must check it before iterating.
 */
package com.dorrevio.zhongyuzhongyi.model;

import java.io.Serializable;
import java.util.List;

public class FangResponse implements Serializable {
    private int resultCode;
    private List<MedicalInfo> list;

    public List<MedicalInfo> getList() {
        return list;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setList(List<MedicalInfo> list) {
        this.list = list;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
}
