/*
 * Carries pop-up data as public mutable fields with no accessors. The int fields start at 0 and
 * msg starts with a preset text.
 */
package com.dorrevio.zhongyuzhongyi.model;

public class PopCheckModel {
    public int resultCode;
    public String popimg;
    public String popurl;
    public String poptitle;
    public int popstatus;
    public int localImg;  //本地图片
    public String msg ="状态错误,请联系管理员";  //错误信息
}
