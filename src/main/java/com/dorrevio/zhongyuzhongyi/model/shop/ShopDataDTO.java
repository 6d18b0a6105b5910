/*
 * One goods record with prices, descriptions, ids and banner images. It also carries msg and
 * resultCode, so it can stand alone as a whole response.
 */
package com.dorrevio.zhongyuzhongyi.model.shop;

import java.io.Serializable;
import java.util.List;

public class ShopDataDTO implements Serializable {
    public String msg = "状态错误,请联系管理员";
    public int resultCode;

    public String id;
    public String title;
    public String line_price;
    public String real_price;
    public String des;
    public String vip_price;
    public String imageURL;
    public String details;
    public String fid;
    public String kid;
    public int person_time;

    /**
     * Resolves to the nested ShopDataDTO.Banners class, not model.Banners, because this file does
     * not import the latter.
     */
    public List<Banners> banners;

    public static class Banners implements Serializable {

        public String banner_image;
        public String banner_high;
        public String banner_weight;
    }


}
