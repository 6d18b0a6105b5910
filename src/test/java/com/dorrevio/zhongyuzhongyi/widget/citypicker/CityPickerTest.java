/*
 * Checks that the picker's three wheels are chained from province to city to district and that the
 * OK button hands the current choice to the listener. Picking indices 2, 1 and 2 must give 浙江省,
 * 宁波市 and 鄞州区. Changing only the province to index 1 must then give 广东省, 广州市 and 天河区, so the city
 * and district wheels must follow the new province.
 */
package com.dorrevio.zhongyuzhongyi.widget.citypicker;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dorrevio.zhongyuzhongyi.widget.citypicker.bean.CityBean;
import com.dorrevio.zhongyuzhongyi.widget.citypicker.bean.DistrictBean;
import com.dorrevio.zhongyuzhongyi.widget.citypicker.bean.ProvinceBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CityPickerTest {

    @Test
    public void wheelsChainProvinceToCityToDistrict() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CityPicker picker = new CityPicker();
        picker.attachActivity(activity);
        picker.setConfig(new CityConfig.Builder().build());
        // Filled in by the listener with the province, city and district names, in that order.
        final String[] picked = new String[3];
        picker.setOnCityPickListener(new OnCityPickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                picked[0] = province.getName();
                picked[1] = city.getName();
                picked[2] = district.getName();
            }
        });
        picker.show();
        // Runs the work queued on the main looper so the wheels are filled before selections are
        // made.
        shadowOf(Looper.getMainLooper()).idle();

        // The wheels and okButton are read as fields directly, which works because this test is in
        // the picker's package.
        picker.provinceWheel.setSeletion(2);
        picker.cityWheel.setSeletion(1);
        picker.districtWheel.setSeletion(2);
        picker.okButton.performClick();
        assertArrayEquals(new String[]{"浙江省", "宁波市", "鄞州区"}, picked);

        picker.provinceWheel.setSeletion(1);
        picker.okButton.performClick();
        assertArrayEquals(new String[]{"广东省", "广州市", "天河区"}, picked);
    }
}
