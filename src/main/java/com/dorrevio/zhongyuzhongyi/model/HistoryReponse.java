/*
 * Wraps a play-history reply: a result code and a list of MyHistory rows, each a flat set of
 * strings. Both classes are Serializable, so the whole list can be passed or saved at once.
 */
package com.dorrevio.zhongyuzhongyi.model;

import java.io.Serializable;
import java.util.List;

/**
 * Play history list.
 */
public class HistoryReponse implements Serializable {
    private int resultCode;
    private List<MyHistory> list;

    public int getResultCode() {
        return resultCode;
    }

    /**
     * Nothing initialises the list, so it is null when the reply carried none.
     */
    public List<MyHistory> getList() {
        return list;
    }

    public static class MyHistory implements Serializable {
        private String aid;
        private String fid;
        private String name;
        private String title;
        private String imgurl;
        private String bdate;

        public String getAid() {
            return aid;
        }

        public String getFid() {
            return fid;
        }

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }

        public String getImgurl() {
            return imgurl;
        }

        public String getBdate() {
            return bdate;
        }
    }
}
