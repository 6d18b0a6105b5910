/*
 * Holds one order's data as plain String properties, each with a getter and setter that store and
 * return the value unchanged, with no validation, conversion or default. Every field starts as
 * null until its setter runs, so any getter can return null. The class is the single-order payload
 * of OrderResponse and the element type of OrderListResponse's list. Because it is Serializable,
 * it can be written out with Java serialization.
 */
package com.dorrevio.zhongyuzhongyi.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization computes one from the class shape.
 * Adding, removing or retyping a field changes that value and stops older serialized copies from
 * being read back.
 */
public class OrderInfo implements Serializable {

    private String username;
    private String shopid;
    private String shopname;
    private String classname;
    private String bdate;
    private String vdate;
    private String vyears;
    /**
     * num, score and totalmoney are kept as text like every other field here, so a caller that
     * needs arithmetic must parse them and handle null or non-numeric values itself.
     */
    private String num;
    /**
     * desc and decs are two independent fields with their own accessors. Setting one leaves the
     * other untouched, so code must read the same one it wrote.
     */
    private String desc;
    private String decs;
    private String score;
    private String btype;
    private String status;
    private String kdid;
    /**
     * adress and address, which is declared further down, are also separate properties. getAdress
     * never falls back to address, and getAddress never falls back to adress.
     */
    private String adress;
    private String mobnum;
    private String truename;
    private String totalmoney;
    private String orderid;
    private String paystatus;
    private String paytype;
    private String payid;
    private String id;
    private String address;
    private String builddate;
    private String spec;

    public String getAddress() {
        return address;
    }

    public String getAdress() {
        return adress;
    }

    public String getBdate() {
        return bdate;
    }

    public String getBtype() {
        return btype;
    }

    public String getBuilddate() {
        return builddate;
    }

    public String getClassname() {
        return classname;
    }

    public String getDecs() {
        return decs;
    }

    public String getDesc() {
        return desc;
    }

    public String getId() {
        return id;
    }

    public String getKdid() {
        return kdid;
    }

    public String getMobnum() {
        return mobnum;
    }

    public String getNum() {
        return num;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getPayid() {
        return payid;
    }

    public String getPaystatus() {
        return paystatus;
    }

    public String getPaytype() {
        return paytype;
    }

    public String getScore() {
        return score;
    }

    public String getShopid() {
        return shopid;
    }

    public String getShopname() {
        return shopname;
    }

    public String getSpec() {
        return spec;
    }

    public String getStatus() {
        return status;
    }

    public String getTotalmoney() {
        return totalmoney;
    }

    public String getTruename() {
        return truename;
    }

    public String getUsername() {
        return username;
    }

    public String getVdate() {
        return vdate;
    }

    public String getVyears() {
        return vyears;
    }

    /**
     * Writes only address, never adress, so a caller that needs both filled must call both
     * setters.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public void setAdress(String adress) {
        this.adress = adress;
    }

    public void setBdate(String bdate) {
        this.bdate = bdate;
    }

    public void setBtype(String btype) {
        this.btype = btype;
    }

    public void setBuilddate(String builddate) {
        this.builddate = builddate;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public void setDecs(String decs) {
        this.decs = decs;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setKdid(String kdid) {
        this.kdid = kdid;
    }

    public void setMobnum(String mobnum) {
        this.mobnum = mobnum;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setPayid(String payid) {
        this.payid = payid;
    }

    public void setPaystatus(String paystatus) {
        this.paystatus = paystatus;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setShopid(String shopid) {
        this.shopid = shopid;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTotalmoney(String totalmoney) {
        this.totalmoney = totalmoney;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setVdate(String vdate) {
        this.vdate = vdate;
    }

    public void setVyears(String vyears) {
        this.vyears = vyears;
    }
}
