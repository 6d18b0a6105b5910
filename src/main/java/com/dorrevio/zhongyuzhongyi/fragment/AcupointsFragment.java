/*
 * Shows one paged, searchable list for a single FangSelect.Classic category. The category is
 * picked from a list in the host activity's intent by the index in the fragment arguments.
 * FangSelect.getNum(classic) chooses the layout: mode 1 uses a single AcupointAdapter, and every
 * other mode uses AcupointsAdapter plus a side index list whose taps scroll the main list.
 * loadData, refreshData and requestNextPage all call loadData2, which fetches the current page,
 * flattens grouped results and fills the index in mode 3. loadData2 then passes the items to
 * onDataLoaded, and onLoadData appends them to the adapter for the current mode. Tapping the
 * search bar opens FangSearchFragment for the same category.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;

import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.CreateFragmentActivity;
import com.dorrevio.zhongyuzhongyi.adapter.AcupointAdapter;
import com.dorrevio.zhongyuzhongyi.adapter.AcupointsAdapter;
import com.dorrevio.zhongyuzhongyi.adapter.BookAdapter;
import com.dorrevio.zhongyuzhongyi.adapter.StringListAdapter;
import com.dorrevio.zhongyuzhongyi.model.AcupointsInfo;
import com.dorrevio.zhongyuzhongyi.model.AcupointsResponse;
import com.dorrevio.zhongyuzhongyi.model.FangSelect;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/*
经方/经典列表
 */
public class AcupointsFragment extends BaseRefreshFragment implements View.OnClickListener {

  /**
   * loadData2 compares page with this value to tell the first page apart; only the first page
   * clears the adapters.
   */
  public static final int INITIAL_PAGE = 1;
  public static final String ACUPOINTS_INFO_KEY = "AcupointsInfo";
  /**
   * Used both to read the category list from the activity intent and to pass the single selected
   * category to the search page.
   */
  public static final String TYPE_KEY = "AcupointsType";
  /**
   * Argument key for the index into the category list.
   */
  public static final String PAGE_KEY = "AcupointsPage";

  private RelativeLayout searchLayout;
  private SearchView searchView;
  private TextView searchHint;
  private ListView listView;
  /**
   * Used only when getNum is not 1, together with indexAdapter.
   */
  private AcupointsAdapter acupointAdapter;
  /**
   * Used only when getNum is 1.
   */
  private AcupointAdapter pageAdapter;//穴位
  private BookAdapter headerAdapter;

  private List<FangSelect.Classic> classicList;
  private FangSelect.Classic classic;
  /**
   * Stays 0 when the fragment has no arguments, so the first category is used.
   */
  private int pageIndex = 0;
  private ListView scrollListView;
  /**
   * Holds one character per loaded entry, in list order, in mode 3.
   */
  private StringListAdapter indexAdapter;

  private void loadData2() {
    // Requests page number page with pageSize items; the second and third arguments are fixed.
    FangSelect.getResponse(classic, "1", "", String.valueOf(page),
        String.valueOf(pageSize), errorListener2, new FangSelect.CallBack() {
          @Override
          public void callback(AcupointsResponse data) {
            // Drops the response once the fragment is invalid, so no adapter is touched after
            // teardown.
            if (isInvalid()) return;
            // Any other result code is ignored, and nothing is added or cleared.
            if (data.getResultCode() == 200) {
              if (page == INITIAL_PAGE) {
                // Clears the same adapters that initContent created for this mode, so a first page
                // replaces the old items and later pages append to them.
                if (FangSelect.getNum(classic) == 1) { //如果是穴位/方剂, 直接去掉adapter里原来的所有内容
                  pageAdapter.clear();
                } else {
                  acupointAdapter.clear();
                  indexAdapter.clearItems();
                }
              }
              //把每组数据都提出来
              List<AcupointsInfo> infoLists = new ArrayList<>();
              if (data.getList().size() > 0) {
                // Only the first element is checked: a non-null btitle there means the response is
                // grouped. For example, groups of 3 and 2 items become 5 entries, each tagged with
                // its group's title.
                if (data.getList().get(0).getBtitle() != null) {
                  for (AcupointsInfo list : data.getList()) {
                    for (AcupointsInfo info : list.getList()) {
                      info.setBtitle(list.getBtitle());
                      infoLists.add(info);
                    }
                  }
                } else {
                  // Ungrouped responses are used as returned.
                  infoLists = data.getList();
                }
              }

              //使用3态目录
              if (FangSelect.getNum(classic) == 3) {
                // Each entry contributes one character of its title, at index 1 for MTDIAGNOSIS
                // and index 0 otherwise. A title "ABC" gives "B" or "A", so every title must have
                // at least k+1 characters.
                int k = classic == FangSelect.Classic.MTDIAGNOSIS ? 1 : 0;
                List<String> strings = new ArrayList<>();
                for (AcupointsInfo btitle : infoLists) {
                  strings.add(btitle.getTitle().substring(k, k + 1));
                }
                // Entries are appended per page, so the index grows in step with the main list.
                indexAdapter.addItems(strings);
                indexAdapter.notifyDataSetChanged();
              }

              onDataLoaded(infoLists);
            }
          }
        });
  }


  private List<String> createEmptyTitles() {
    return new ArrayList<>();
  }

  public static AcupointsFragment newInstance(int pageIndex) {
    Bundle args = new Bundle();
    args.putInt(PAGE_KEY, pageIndex);
    AcupointsFragment fragment = new AcupointsFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  protected String getTitleText() {
    // FangSelect.getTitle returns a string resource id for the category.
    return getString(FangSelect.getTitle(classic));
  }

  @Override
  protected void onLoadData(List data) {
    if (FangSelect.getNum(classic) == 1) {
      // The raw list is appended to whichever adapter matches the mode chosen in initContent.
      pageAdapter.addItems(data);
    } else {
      acupointAdapter.addItems(data);
    }
  }

  @Override
  protected void refreshData() {
    loadData2();
  }

  @Override
  protected void loadData() {
    loadData2();
  }

  @Override
  protected void requestNextPage() {
    loadData2();
  }

  @Override
  protected void initContent(LayoutInflater inflater, View view) {
    if (!FangSelect.isShow(classic)) {
      hideToolbar();
    } else {
      showToolbar();
    }

    // Each request asks for 15 items, the pageSize sent by loadData2.
    setPageSize(15);
    searchLayout = (RelativeLayout) view.findViewById(R.id.rl);
    searchView = (SearchView) view.findViewById(R.id.searchView);
    searchHint = (TextView) view.findViewById(R.id.searchHint);
    listView = (ListView) view.findViewById(R.id.listView);
    scrollListView = (ListView) view.findViewById(R.id.scroll_listview);
    if(searchView != null) {
      try {
        // Reaches SearchView's private mSearchPlate field by reflection to recolor its background;
        // on any failure the error is only logged and the default background stays.
        Field mSearchPlateField = searchView.getClass().getDeclaredField("mSearchPlate");
        mSearchPlateField.setAccessible(true);
        View mSearchPlateView = (View) mSearchPlateField.get(searchView);
        mSearchPlateView.setBackgroundResource(R.color.activity_bg_color);
      }catch (Exception e) {
        e.printStackTrace();
      }
    }
    // Empties the query and drops focus; the bar is a tap target (R.id.rl) that opens a separate
    // search page.
    searchView.setQuery("", false);
    searchView.clearFocus();
    searchHint.setText(getString(FangSelect.queryHintText(classic)));

    if (FangSelect.getNum(classic) == 1) {//如果是穴位/方剂
      pageAdapter = new AcupointAdapter(getActivity(), 1);
      listView.setAdapter(pageAdapter);
    } else {
      // Pads the list's right edge by 30dp, converted to pixels by DeviceHelper.
      listView.setPadding(0, 0, DeviceHelper.dpToPxIfActive(getActivity(), 30.0F), 0);
      acupointAdapter = new AcupointsAdapter(getActivity(), classic);
      listView.setAdapter(acupointAdapter);
      indexAdapter = new StringListAdapter(getActivity());
      scrollListView.setAdapter(indexAdapter);

      scrollListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          // The tapped index position is used directly as the list position.
          listView.smoothScrollToPosition(position); //快速滑动
        }
      });
    }

    if (FangSelect.isAddHeaderView(classic)) {
      View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.headview_fang, null);
      listView.addHeaderView(headerView);
    }
  }

  @Override
  public void onClick(View view) {
    switch(view.getId()) {
      case R.id.rl:
        Bundle args = new Bundle();
        // Passes the current category so the search page searches the same one.
        args.putSerializable(TYPE_KEY, classic);//要有key,就可以传过去
        CreateFragmentActivity.start(getActivity(), FangSearchFragment.class, args);//搜索界面

        break;
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    // The activity extras must hold the category list under TYPE_KEY. The category is resolved
    // before super.onCreate so that it is set when the base class's onCreate runs.
    classicList = (List<FangSelect.Classic>)getActivity().getIntent().getExtras()
        .getSerializable(TYPE_KEY);

    if (getArguments() != null) {
      pageIndex = getArguments().getInt(PAGE_KEY);
    }
    // pageIndex must be a valid position in classicList.
    classic = classicList.get(pageIndex);

    super.onCreate(savedInstanceState);
    enableToolbar();
  }

  @Override
  protected void initData() {
    super.initData();
    // searchLayout is bound in initContent, so this wiring relies on that having run first.
    searchLayout.setOnClickListener(this);
    setupLoadMore();
  }

  @Override
  protected void initListeners() {
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_acupoints;
  }
}
