/*
 * Shows one level of a province, city and county picker, and the TAG_KEY argument chooses the
 * level. getTitleText both returns the heading and loads the level's data into fields. At the
 * province level it parses city.json from assets with Gson; at the city and county levels it takes
 * the parent and area names from the arguments. initViews then builds AreaSelectAdapter from those
 * fields, so it relies on getTitleText having run first.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.adapter.AreaSelectAdapter;
import com.dorrevio.zhongyuzhongyi.model.Province;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 地址选择页面
 */
public class AreaSelectFragment extends BaseFragment {

  /**
   * TAG_KEY holds one of the three TAG_ values; DATA_KEY carries the parent Province or City, and
   * AREA_DATA_KEY carries the names passed along with it.
   */
  public static final String
    FRAGMENT_TAG = "AreaSelectFragment",
    AREA_DATA_KEY = "AREADATA",
    DATA_KEY = "DATA",
    TAG_KEY = "TAG",
    TAG_PROVINCE = "TAG1",
    TAG_CITY = "TAG2",
    TAG_COUNTY = "TAG3";

  private ListView listView;
  private List<Province> provinces;
  private Province selectedProvince;
  private Province.City selectedCity;
  private AreaSelectAdapter areaAdapter;
  private String[] areaNames;

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_areaselect;
  }

  @Override
  protected String getTitleText() {
    // Without arguments the title stays empty and no data is loaded.
    String title = "";
    if (getArguments() != null) {
      String tag = getArguments().getString(TAG_KEY);
      Gson gson;
      String json;
      // The tag must be present, because a switch on a null String throws NullPointerException.
      switch (tag) {
        case TAG_PROVINCE:
          json = DeviceHelper.readAssetFile("city.json", getActivity());
          // The anonymous TypeToken subclass keeps the generic List<Province> type, so Gson builds
          // Province objects instead of maps.
          Type listType = new TypeToken<List<Province>>() {
          }.getType();

          gson = new Gson();
          provinces = gson.fromJson(json, listType);
          title = getActivity().getString(R.string.choose_province);
          break;
        case TAG_CITY:
          selectedProvince = (Province) getArguments().getSerializable(DATA_KEY);
          areaNames = getArguments().getStringArray(AREA_DATA_KEY);
          title = selectedProvince.getName();
          break;
        case TAG_COUNTY:
          selectedCity = (Province.City) getArguments().getSerializable(DATA_KEY);
          areaNames = getArguments().getStringArray(AREA_DATA_KEY);
          title = selectedCity.getName();
          break;
      }
    }
    return title;
  }

  @Override
  protected void initViews() {
    // Reads fields filled by getTitleText; a tag matching no case leaves areaAdapter unset.
    String tag = getArguments().getString(TAG_KEY);
    switch (tag) {
      case TAG_PROVINCE:
        areaAdapter = new AreaSelectAdapter(getActivity(), provinces);
        break;
      case TAG_CITY:
        areaAdapter = new AreaSelectAdapter(getActivity(), selectedProvince, areaNames);
        break;
      case TAG_COUNTY:
        areaAdapter = new AreaSelectAdapter(getActivity(), selectedCity, areaNames);
        break;
    }
    listView.setAdapter(areaAdapter);
  }

  @Override
  protected void bindViews(LayoutInflater inflater, View view) {
    // Binds listView, which initViews needs before it can attach the adapter.
    listView = (ListView) view.findViewById(R.id.listView);
  }

  @Override
  protected void initListeners() {

  }

  @Override
  protected void initData() {

  }
}
