/*
 * Carries a ranking reply: the current user's own row in info and every row in list. Both share
 * the same fields because ListBean adds nothing to InfoBean. All values, rank and count included,
 * are strings.
 */
package com.dorrevio.zhongyuzhongyi.model;

import java.io.Serializable;
import java.util.List;

/**
 * Sign-in ranking: the user's own row and the list.
 */
public class RankingResponse implements Serializable {
    private int resultCode;
    private InfoBean info;
    private List<ListBean> list;

    public int getResultCode() {
        return resultCode;
    }

    public InfoBean getInfo() {
        return info;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class InfoBean implements Serializable {
        /**
         * Numbers arrive as text, so sorting or arithmetic needs parsing first; compared as
         * strings, "10" sorts before "9".
         */
        private String rownum;
        private String icon;
        private String truename;
        private String username;
        private String count;

        public String getRownum() {
            return rownum;
        }

        public String getIcon() {
            return icon;
        }

        public String getTruename() {
            return truename;
        }

        public String getUsername() {
            return username;
        }

        public String getCount() {
            return count;
        }
    }

    public static class ListBean extends InfoBean {
    }
}
