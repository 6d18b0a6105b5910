/*
 * Serializable leaf of the province, city and district tree: a name fixed when built.
 */
package com.dorrevio.zhongyuzhongyi.widget.citypicker.bean;

import java.io.Serializable;

public class DistrictBean implements Serializable {
    private final String name;

    public DistrictBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
