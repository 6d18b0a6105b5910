/*
 * Pairs an integer result code with a list of AddressInfo entries, each a set of String fields
 * behind plain accessors. The list starts null and the code starts at 0 until the setters run.
 */
package com.dorrevio.zhongyuzhongyi.model;

import java.io.Serializable;
import java.util.List;

public class AddressResponse implements Serializable {

    private int resultCode;
    private List<AddressInfo> result;

    public List<AddressInfo> getResult() {
        return result;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResult(List<AddressInfo> result) {
        this.result = result;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * AddressInfo is an inner, non-static class, so each instance is tied to an enclosing
     * AddressResponse: creating one needs that outer object, and Java serialization writes the
     * outer object along with it.
     */
    public class AddressInfo implements Serializable{

        private String address;
        private String id;
        private String mobnum;
        /**
         * Held as a String rather than an enum, so any value is accepted unchecked.
         */
        private String status;
        private String truename;
        private String username;

        public String getAddress() {
            return address;
        }

        public String getId() {
            return id;
        }

        public String getMobnum() {
            return mobnum;
        }

        public String getStatus() {
            return status;
        }

        public String getTruename() {
            return truename;
        }

        public String getUsername() {
            return username;
        }


        public void setAddress(String address) {
            this.address = address;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setMobnum(String mobnum) {
            this.mobnum = mobnum;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTruename(String truename) {
            this.truename = truename;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }
}
