/*
 * Wraps a live listing reply made of a result code and a LiveResult holding two VideoInfo lists.
 * The LiveResult getters never return null, so callers can iterate their results directly, but the
 * outer result field itself may still be null.
 */
package com.dorrevio.zhongyuzhongyi.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LiveResponse implements Serializable {
    private int resultCode;
    private LiveResult result;

    public int getResultCode() {
        return resultCode;
    }

    public LiveResult getResult() {
        return result;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setResult(LiveResult result) {
        this.result = result;
    }

    public class LiveResult implements Serializable {
        private List<VideoInfo> list;
        private List<VideoInfo> sort;

        public List<VideoInfo> getList() {
            // A null field yields a new empty ArrayList on each call, and that list is not stored,
            // so adding to it leaves this object unchanged; for example, with list unset,
            // getList().add(x) is lost.
            return list == null ? new ArrayList<VideoInfo>() : list;
        }

        public List<VideoInfo> getSort() {
            return sort == null ? new ArrayList<VideoInfo>() : sort;
        }

        public void setList(List<VideoInfo> list) {
            this.list = list;
        }

        public void setSort(List<VideoInfo> sort) {
            this.sort = sort;
        }
    }
}
