package com.dorrevio.zhongyuzhongyi.widget.citypicker;

/**
 * What the picker offers: province and city, or province, city and district (the default).
 */
public class CityConfig {
    /**
     * Default offers the district wheel as well.
     */
    private ShowType showType = ShowType.PRO_CITY_DIS;

    public enum ShowType {
        PRO_CITY, PRO_CITY_DIS
    }

    public ShowType getShowType() {
        return showType;
    }

    public void setShowType(ShowType showType) {
        this.showType = showType;
    }

    public static class Builder {
        /**
         * Takes no settings and always returns the default PRO_CITY_DIS config.
         */
        public CityConfig build() {
            return new CityConfig();
        }
    }
}
