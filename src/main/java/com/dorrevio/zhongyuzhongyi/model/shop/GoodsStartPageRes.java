/*
 * Start-page response: a result code, a message with default text, banners, sort entries and a
 * goods list. All of it is Serializable for Java serialization.
 */
package com.dorrevio.zhongyuzhongyi.model.shop;

import com.dorrevio.zhongyuzhongyi.model.Banners;

import java.io.Serializable;
import java.util.List;

public class GoodsStartPageRes implements Serializable {

    public String msg = "状态错误,请联系管理员";
    public int resultCode;
    public List<Banners> banners;
    public List<SortDTO> sort;
    public List<ShopDataDTO> shopData;

    /**
     * A sort entry carries only an id, a display name and an icon.
     */
    public static class SortDTO implements Serializable {

        public String id;
        public String name;
        public String icon;
    }

}
