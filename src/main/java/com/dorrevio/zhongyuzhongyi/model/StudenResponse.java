/*
 * Describes one entry with String id, sort, fid and type plus a status code. Its list holds
 * StudenResponse elements again, so instances can nest to any depth.
 */
package com.dorrevio.zhongyuzhongyi.model;

import java.io.Serializable;
import java.util.List;

public class StudenResponse implements Serializable {

    private String id;
    private String sort;
    private String fid;
    private String type;
    private int resultCode;

    /**
     * Each nested element carries its own resultCode, which stays 0 unless set, and its own
     * possibly null list. Recursive code walking the tree must stop on a null list.
     */
    private List<StudenResponse> list;

    public String getFid() {
        return fid;
    }

    public String getId() {
        return id;
    }

    public List<StudenResponse> getList() {
        return list;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getSort() {
        return sort;
    }

    public String getType() {
        return type;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setList(List<StudenResponse> list) {
        this.list = list;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setType(String type) {
        this.type = type;
    }
}
