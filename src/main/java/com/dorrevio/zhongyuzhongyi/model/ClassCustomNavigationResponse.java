/*
 * Wraps a result code, a status string, a mes string and a list of NavigationInfos entries, each
 * holding name, mes and id strings. All access goes through plain getters and setters.
 */
package com.dorrevio.zhongyuzhongyi.model;

import java.io.Serializable;
import java.util.List;

/**
 * 自定义导航
 */

public class ClassCustomNavigationResponse implements Serializable {
    private String mes;
    private String status;
    private int resultCode;
    /**
     * Null until setList runs; the getter returns this same list, so edits by the caller change
     * the response.
     */
    private List<NavigationInfos> list;

    public List<NavigationInfos> getList() {
        return list;
    }

    public String getMes() {
        return mes;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getStatus() {
        return status;
    }

    public void setList(List<NavigationInfos> list) {
        this.list = list;
    }

    public void setMes(String mes) {
        this.mes = mes;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Inner, non-static class: instances need an enclosing response to be created, and Java
     * serialization writes that enclosing object too.
     */
    public class NavigationInfos implements Serializable {
        private String name;
        private String mes;
        private String id;

        public String getId() {
            return id;
        }

        public String getMes() {
            return mes;
        }

        public String getName() {
            return name;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setMes(String mes) {
            this.mes = mes;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
