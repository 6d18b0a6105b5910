package com.dorrevio.zhongyuzhongyi.model;

import java.util.List;

/**
 * Reply of the tool list request; read through its public fields.
 */
public class ToolListModel {
    /**
     * Fields are public and read directly; there are no getters.
     */
    public int resultCode;
    public String msg;
    public List<ResultDTO> result;

    public static class ResultDTO {
        public String title;
        public String logo;
        public String apiurl;
    }
}
