/*
 * Serializable root of the province, city and district tree: a fixed name plus a city list that
 * starts empty.
 */
package com.dorrevio.zhongyuzhongyi.widget.citypicker.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProvinceBean implements Serializable {
    private final String name;
    private final List<CityBean> cityList = new ArrayList<>();

    public ProvinceBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<CityBean> getCityList() {
        // Hands out the live list; callers add cities to it directly.
        return cityList;
    }
}
