/*
 * Holds one shipping address as plain string fields read through getters. There are no setters or
 * constructor, so values arrive only through reflection-based filling such as deserialization.
 * Being Serializable lets it be passed or stored whole.
 */
package com.dorrevio.zhongyuzhongyi.model;

import java.io.Serializable;

/**
 * A shipping address as AddressDao stores it.
 */
public class AddressInfo implements Serializable {
    private String id;
    private String name;
    private String phone;
    private String address;
    private String region;
    private String defaultFlag;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getRegion() {
        return region;
    }

    public String getDefaultFlag() {
        return defaultFlag;
    }
}
