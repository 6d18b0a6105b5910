/*
 * Holds a status code plus ints bup, score, type and type2, a String scores, one SignResult and a
 * list of ShopResult. Both nested types are non-static inner classes, so creating either needs an
 * existing SignResponse, as in response.new ShopResult(). ShopListResponse reuses ShopResult and
 * shares that requirement. Accessors store and return values unchanged, with ints defaulting to 0
 * and objects to null.
 */
package com.dorrevio.zhongyuzhongyi.model;

import java.io.Serializable;
import java.util.List;

public class SignResponse implements Serializable {

    private int bup;
    private SignResult result;
    private int resultCode;
    /**
     * score is an int and scores a String. They are independent fields, so setting one does not
     * update the other.
     */
    private int score;
    private String scores;

    private List<ShopResult> shop;
    /**
     * type and type2 default to 0, so a caller cannot tell an unset value from an explicit 0.
     */
    private int type;
    private int type2;

    public int getBup() {
        return bup;
    }

    public SignResult getResult() {
        return result;
    }

    public int getResultCode() {
        return resultCode;
    }

    public int getScore() {
        return score;
    }

    public String getScores() {
        return scores;
    }

    public List<ShopResult> getShop() {
        return shop;
    }

    public int getType() {
        return type;
    }

    public int getType2() {
        return type2;
    }

    public void setBup(int bup) {
        this.bup = bup;
    }

    public void setResult(SignResult result) {
        this.result = result;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setScores(String scores) {
        this.scores = scores;
    }

    public void setShop(List<ShopResult> shop) {
        this.shop = shop;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setType2(int type2) {
        this.type2 = type2;
    }

    
    /**
     * Non-static, so each instance keeps a hidden reference to its enclosing SignResponse, and
     * serializing it serializes that outer object too. count and lastdate are held as text without
     * parsing.
     */
    public class SignResult implements Serializable {

        private String count;
        private String id;
        private String lastdate;
        private String username;

        public String getCount() {
            return count;
        }

        public String getId() { return id; }

        public String getLastdate() {
            return lastdate;
        }

        public String getUsername() { return username; }

        public void setCount(String count) {
            this.count = count;
        }

        public void setId(String id) { this.id = id; }

        public void setLastdate(String lastdate) {
            this.lastdate = lastdate;
        }

        public void setUsername(String username) { this.username = username; }

    }

    /**
     * Also non-static, with the same hidden outer reference. price, sprice, stock and buynumber
     * stay text, so comparisons or sums need parsing by the caller.
     */
    public class ShopResult implements Serializable {

        private String buynumber;
        private String durl;
        private String mob;
        private String price;
        private String shopname;
        private String sid;
        private String spec;
        private String sprice;
        private String stock;
        /**
         * The only list-typed field here. It starts null, so callers must check it before indexing
         * into it.
         */
        private List<String> photourl;

        public String getBuynumber() {
            return buynumber;
        }

        public String getDurl() {
            return durl;
        }

        public String getMob() {
            return mob;
        }

        /**
         * Returns the stored list itself, so changes a caller makes to it are visible through this
         * object.
         */
        public List<String> getPhotourl() {
            return photourl;
        }

        public String getPrice() {
            return price;
        }

        public String getShopname() {
            return shopname;
        }

        public String getSid() {
            return sid;
        }

        public String getSpec() {
            return spec;
        }

        public String getSprice() {
            return sprice;
        }

        public String getStock() {
            return stock;
        }

        public void setBuynumber(String buynumber) {
            this.buynumber = buynumber;
        }

        public void setDurl(String durl) {
            this.durl = durl;
        }

        public void setMob(String mob) {
            this.mob = mob;
        }

        public void setPhotourl(List<String> photourl) {
            this.photourl = photourl;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setShopname(String shopname) {
            this.shopname = shopname;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }

        public void setSpec(String spec) {
            this.spec = spec;
        }

        public void setSprice(String sprice) {
            this.sprice = sprice;
        }

        public void setStock(String stock) {
            this.stock = stock;
        }
    }
}
