package com.dorrevio.zhongyuzhongyi.model;

import java.util.List;

/**
 * Reply of the VIP information request: the membership plans (btype "v" or "v2", years, price).
 */
public class VipInfoResponse {
    private int resultCode;
    private List<Plan> result;

    public int getResultCode() {
        return resultCode;
    }

    public List<Plan> getResult() {
        return result;
    }

    public static class Plan {
        private String btype;
        private String years;
        private String price;

        public String getBtype() {
            return btype;
        }

        public String getYears() {
            return years;
        }

        public String getPrice() {
            return price;
        }
    }
}
