/*
 * Carries one server reply: an integer result code, a nested Mes record of id, text and name
 * strings, and VideoInfo lists. Every field starts as null or 0 until its setter is called, and
 * the getters return the stored values unchanged.
 */
package com.dorrevio.zhongyuzhongyi.model;

import java.io.Serializable;
import java.util.List;

public class CustomResponse implements Serializable {
    private Mes mes;
    private int resultCode;
    private List<VideoInfo> tab;
    private List<VideoInfo> list;

    public Mes getMes() {
        return mes;
    }

    public int getResultCode() {
        return resultCode;
    }

    public List<VideoInfo> getTab() {
        return tab;
    }

    public void setMes(Mes mes) {
        this.mes = mes;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setTab(List<VideoInfo> tab) {
        this.tab = tab;
    }

    /**
     * Mes is a non-static inner class, so each instance belongs to an enclosing CustomResponse
     * object and cannot be created without one.
     */
    public class Mes implements Serializable {
        private String id;
        private String mes;
        private String name;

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
