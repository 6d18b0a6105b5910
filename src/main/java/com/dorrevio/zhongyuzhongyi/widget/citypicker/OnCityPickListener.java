package com.dorrevio.zhongyuzhongyi.widget.citypicker;

import com.dorrevio.zhongyuzhongyi.widget.citypicker.bean.CityBean;
import com.dorrevio.zhongyuzhongyi.widget.citypicker.bean.DistrictBean;
import com.dorrevio.zhongyuzhongyi.widget.citypicker.bean.ProvinceBean;

/**
 * The picker's result; district is null when the picker shows province and city only.
 */
public abstract class OnCityPickListener {

    /**
     * Both callbacks default to no-ops, so a listener overrides only the one it needs.
     */
    public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
    }

    public void onCancel() {
    }
}
