/*
 * A named city and its districts: the name is fixed when built, and the district list starts empty
 * and is filled by callers.
 */
package com.dorrevio.zhongyuzhongyi.widget.citypicker.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CityBean implements Serializable {
    private final String name;
    private final List<DistrictBean> districtList = new ArrayList<>();

    public CityBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<DistrictBean> getDistrictList() {
        // Returns the live list, so additions change this city.
        return districtList;
    }
}
