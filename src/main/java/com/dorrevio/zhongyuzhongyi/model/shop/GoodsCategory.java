/*
 * Category response: a result code, a message that starts with fixed text, and a list of goods.
 */
package com.dorrevio.zhongyuzhongyi.model.shop;

import java.util.List;

public class GoodsCategory {

    public String msg = "状态错误,请联系管理员";
    public int resultCode;
    public List<ShopDataDTO> shopData;


}
