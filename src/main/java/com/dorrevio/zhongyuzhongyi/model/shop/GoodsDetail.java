/*
 * Single-goods response: a result code, a message with default text, and one goods record.
 */
package com.dorrevio.zhongyuzhongyi.model.shop;

public class GoodsDetail {

    public String msg = "状态错误,请联系管理员";
    public int resultCode;
    public ShopDataDTO shopData;
}
