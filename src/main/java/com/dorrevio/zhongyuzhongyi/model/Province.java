/*
 * Models a three-level region tree of province, cities and area names, read only through getters.
 * Each level is Serializable, so a loaded tree can be passed whole.
 */
package com.dorrevio.zhongyuzhongyi.model;

import java.io.Serializable;
import java.util.List;

/**
 * A province of assets/city.json with its cities and their areas.
 */
public class Province implements Serializable {
    private String name;
    private List<City> city;

    public String getName() {
        return name;
    }

    public List<City> getCity() {
        return city;
    }

    public static class City implements Serializable {
        private String name;
        private List<String> area;

        public String getName() {
            return name;
        }

        public List<String> getArea() {
            return area;
        }
    }
}
