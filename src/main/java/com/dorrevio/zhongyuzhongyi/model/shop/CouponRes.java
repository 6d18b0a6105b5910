/*
 * Holds a coupon list response: a numeric result code and a list of coupon records. Both the outer
 * class and the record class are Serializable, so the whole object can go through Java
 * serialization.
 */
package com.dorrevio.zhongyuzhongyi.model.shop;

import java.io.Serializable;
import java.util.List;

public class CouponRes implements Serializable {

    public int resultCode;

    public List<ResultDTO> result;

    public static class ResultDTO implements Serializable {

        public String id;
        public String title;
        public String line_price;
        public String shopid;
        public String shop_title;
        public String grant_time;
        /**
         * Typed as Object, unlike the other fields, so any value type is accepted here.
         */
        public Object use_time;
        public String username;
        public String status;
        public String money;

    }
}
