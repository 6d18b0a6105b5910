/*
 * Each time show runs, the asset JSON is parsed into a fresh province list, then the dialog is
 * built: a cancel/OK bar above two or three WheelViews side by side. The wheels are chained: the
 * province wheel's listener refills the cities, and fillCities refills the districts. setItems
 * resets the refilled wheel to its first entry without firing its listener. OK turns the selected
 * indices back into beans for the listener; cancelling fires onCancel. attachActivity must be
 * called before show, and setConfig takes effect at the next show.
 */
package com.dorrevio.zhongyuzhongyi.widget.citypicker;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.widget.WheelView;
import com.dorrevio.zhongyuzhongyi.widget.citypicker.bean.CityBean;
import com.dorrevio.zhongyuzhongyi.widget.citypicker.bean.DistrictBean;
import com.dorrevio.zhongyuzhongyi.widget.citypicker.bean.ProvinceBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog with a province wheel, a city wheel and (PRO_CITY_DIS) a district wheel, filled
 * from assets/city.json ([{name, city: [{name, area: [district names]}]}]). Turning the province
 * wheel refills the cities, turning the city wheel refills the districts; OK reports the three.
 */
public class CityPicker {
    private Activity activity;
    private CityConfig config = new CityConfig.Builder().build();
    private OnCityPickListener listener;
    private final List<ProvinceBean> provinces = new ArrayList<>();
    Dialog dialog;
    WheelView provinceWheel, cityWheel, districtWheel;
    TextView okButton;

    public void attachActivity(Activity activity) {
        this.activity = activity;
    }

    public void setConfig(CityConfig config) {
        this.config = config;
    }

    public void setOnCityPickListener(OnCityPickListener listener) {
        this.listener = listener;
    }

    public void show() {
        try {
            // The list is cleared first so repeated show calls don't add the provinces twice.
            provinces.clear();
            JSONArray ps = new JSONArray(DeviceHelper.readAssetFile("city.json", activity));
            for (int i = 0; i < ps.length(); i++) {
                JSONObject p = ps.getJSONObject(i);
                ProvinceBean province = new ProvinceBean(p.getString("name"));
                JSONArray cs = p.getJSONArray("city");
                for (int j = 0; j < cs.length(); j++) {
                    CityBean city = new CityBean(cs.getJSONObject(j).getString("name"));
                    JSONArray ds = cs.getJSONObject(j).getJSONArray("area");
                    // "area" is a plain array of district name strings.
                    for (int k = 0; k < ds.length(); k++) city.getDistrictList().add(new DistrictBean(ds.getString(k)));
                    province.getCityList().add(city);
                }
                provinces.add(province);
            }
        } catch (JSONException e) {
            // On a parse error, the stack trace is printed and show returns before any view is
            // built, so no dialog appears.
            e.printStackTrace();
            return;
        }
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        LinearLayout bar = new LinearLayout(activity);
        TextView cancel = button(android.R.string.cancel, Gravity.START);
        okButton = button(android.R.string.ok, Gravity.END);
        // Zero width with weight 1 gives each button half the bar.
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(okButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar);
        LinearLayout wheels = new LinearLayout(activity);
        provinceWheel = wheel(wheels);
        cityWheel = wheel(wheels);
        // The district wheel is only built for PRO_CITY_DIS. fillDistricts and the OK handler
        // treat a null districtWheel as having no district level.
        if (config.getShowType() == CityConfig.ShowType.PRO_CITY_DIS) districtWheel = wheel(wheels);
        root.addView(wheels);

        List<String> names = new ArrayList<>();
        for (ProvinceBean p : provinces) names.add(p.getName());
        provinceWheel.setItems(names);
        // This fills the cities and districts for the first province. setItems does not call
        // listeners, so the order relative to the listener setup below doesn't matter.
        fillCities();
        provinceWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // A new province resets the city wheel to its first city, and fillCities also
                // refills the districts.
                fillCities();
            }
        });
        cityWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                fillDistricts();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CityBean city = city();
                // With only province and city wheels, the district passed to the listener is null.
                DistrictBean district = districtWheel == null ? null : city.getDistrictList().get(districtWheel.getSeletedIndex());
                // dismiss, unlike cancel, does not fire the cancel listener, so OK never reports
                // onCancel.
                dialog.dismiss();
                if (listener != null) listener.onSelected(provinces.get(provinceWheel.getSeletedIndex()), city, district);
            }
        });

        dialog = new Dialog(activity);
        dialog.setContentView(root);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                // This runs for the cancel button and for any other cancel of the dialog, such as
                // the back key.
                if (listener != null) listener.onCancel();
            }
        });
        // Bottom gravity plus full width places the dialog along the bottom of the screen.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    private CityBean city() {
        // The indices come from the wheels and match the current lists, because each province
        // change resets the city wheel through fillCities.
        return provinces.get(provinceWheel.getSeletedIndex()).getCityList().get(cityWheel.getSeletedIndex());
    }

    private void fillCities() {
        List<String> names = new ArrayList<>();
        // This reads the province wheel's current index. WheelView.select updates it before
        // calling the listener, so the new province is used.
        for (CityBean c : provinces.get(provinceWheel.getSeletedIndex()).getCityList()) names.add(c.getName());
        cityWheel.setItems(names);
        fillDistricts();
    }

    private void fillDistricts() {
        if (districtWheel == null) return;
        List<String> names = new ArrayList<>();
        for (DistrictBean d : city().getDistrictList()) names.add(d.getName());
        districtWheel.setItems(names);
    }

    private TextView button(int text, int gravity) {
        TextView b = new TextView(activity);
        b.setText(text);
        b.setGravity(gravity);
        // 12 dp of padding, converted to pixels.
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        b.setPadding(pad, pad, pad, pad);
        return b;
    }

    private WheelView wheel(LinearLayout parent) {
        WheelView w = new WheelView(activity);
        // Equal weights split the width evenly among the wheels. WheelView.onMeasure fixes the
        // height.
        parent.addView(w, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return w;
    }
}
