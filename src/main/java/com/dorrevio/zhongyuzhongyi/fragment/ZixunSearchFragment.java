/*
 * Runs a paged keyword search through the app's HTTP helper and lists the results in a ListView
 * backed by ZixunAdapter. initContent builds the views and, when a name argument is present, runs
 * a search at once and adds a scroll listener that hides or shows the activity's floating
 * RoundProgressBar. initData wires the SearchView and the item clicks. refreshData,
 * requestNextPage and query submission all go through searchResults, which reads the shared page
 * and pageSize fields and the query.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Response;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.activity.ZiXunBackFragmentActivity;
import com.dorrevio.zhongyuzhongyi.activity.ZiXunVideoActivity;
import com.dorrevio.zhongyuzhongyi.adapter.ZixunAdapter;
import com.dorrevio.zhongyuzhongyi.model.ZixunClassResult;
import com.dorrevio.zhongyuzhongyi.widget.RoundProgressBar;
import com.dorrevio.zhongyuzhongyi.widget.VerticalSwipeRefreshLayout;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

/**
 * Search screen for Zixun items: the query comes either from the ZIXUNNAME argument or from the
 * SearchView, and results are paged through the refresh layout with page and pageSize.
 */
public class ZixunSearchFragment extends BaseRefreshFragment {

    private ZixunAdapter adapter;
    private ListView listView;
    private SearchView searchView;

    /**
     * An empty query means there is nothing to search, so refreshData clears the list instead of
     * sending a request.
     */
    private String query = "";
    public static final String ZIXUN_NAME_KEY = "ZIXUNNAME";
    private RoundProgressBar roundProgressBar;
    /**
     * scrollPosition holds the pixel top of the first visible child, and lastFirstVisibleItem
     * holds its adapter index, both from the last scroll event; the scroll listener compares them
     * to find the direction.
     */
    private int scrollPosition;private int lastFirstVisibleItem;

    @Override
    protected int getLayoutId() {
        return R.layout.zixunsearch_fragment;
    }
    /**
     * Sends no request when the login info array is empty and calls requireLogin instead.
     * Otherwise it fetches whatever page the page field holds, so callers set page to 1 before
     * starting a new search.
     */
    private void searchResults(String query) {
    	
    	String count = String.valueOf(getActivity().getSupportFragmentManager().getBackStackEntryCount());
		if(AppManager.getInstance().getLoginInfo().length == 0){
			requireLogin();
			return;
		}
        Response.Listener<ZixunClassResult> listener = new Response.Listener<ZixunClassResult>() {
            @Override
            public void onResponse(ZixunClassResult response) {
                // A response that arrives after isInvalid() reports true is dropped, so the
                // adapter is not touched.
                if (isInvalid()) {
                    return;
                }
               
    			// Only result code 200 changes the list. Page 1 clears the old items so a new
    			// search replaces them, and later pages append to them.
    			if(response.getResultCode() ==200){

                		if(page==1){
                			adapter.clearItems();

                		

            			}
                    onDataLoaded(response.getList());
                }
            }
		};
		AppManager.getInstance().getHttpHelper().fetchNewsTgThree(query,String.valueOf(page), pageSize +"", listener, errorListener2);
    }

    @Override
	protected void onLoadData(List list) {
		// Appends each loaded page to the adapter's existing items.
		adapter.addItems(list);
	}

	@Override
	protected String getTitleText() { 
		return "";
	}

	@Override
	protected void refreshData() {
		// Pull-to-refresh with no query stops the spinner, empties the list and turns off
		// load-more.
		if(TextUtils.isEmpty(query)){
			refreshLayout.setRefreshing (false);
			adapter.clearItems();
			refreshLayout.setNoMore();
		}else{
			// Load-more is reset before page goes back to 1 so paging can start again for
			// the new search.
			refreshLayout.showLoadMore();
			page = 1;
			searchResults(query);
		}
		
	}

	@Override
	protected void loadData() {
		// Makes no request for the initial load, so the list stays empty until a query exists.
		refreshLayout.setNoMore();
	}

	@Override
	protected void requestNextPage() {
		// Reuses the stored query with the current page value.
		searchResults(query); 
	}
       

    @Override
    protected void initContent(LayoutInflater inflater, View view) {
        searchView = (SearchView) view.findViewById(R.id.searchView);
        listView = (ListView) view.findViewById(R.id.listView);
        listView.setEmptyView(emptyView);
        searchView.requestFocus();
		if (searchView != null) {

            try {       //--拿到字节码
                // Reflection reaches SearchView's private mSearchPlate view to change its
                // background. If that field is absent, the exception is printed and the default
                // look stays.
                Class<?> argClass = searchView.getClass();
                //--指定某个私有属性,mSearchPlate是搜索框父布局的名字
                Field ownField = argClass.getDeclaredField("mSearchPlate");
                //--私有属性需先设为可访问
                ownField.setAccessible(true);
                View mView = (View) ownField.get(searchView);
                //--设置背景
                mView.setBackgroundResource(R.color.activity_bg_color);
            } catch (Exception e) {
                e.printStackTrace();
            }
         }
		adapter = new ZixunAdapter(getActivity());
	    listView.setAdapter(adapter);
	    refreshLayout.setRefreshing(false);
	 	// getArguments() must be non-null, as newInstance guarantees. setQuery(query, false) fills
	 	// the box without submitting it, so the search is started directly here. The floating bar
	 	// and scroll listener are set up only in this branch.
	 	if(getArguments().getString("ZIXUNNAME")!=null){
	        query = getArguments().getString("ZIXUNNAME");
	        searchView.setQuery(query, false);
	        
	            searchResults(query);
	        searchView.clearFocus();
	    
	        // The bar is looked up in the host activity's layout, so that activity must contain
	        // R.id.fab.
	        roundProgressBar = (RoundProgressBar)getActivity().findViewById(R.id.fab);
	        if (!roundProgressBar.isVisible()) {
	        	roundProgressBar.show();
	        }
	        refreshLayout.setLayoutScrollListener(new VerticalSwipeRefreshLayout.ScrollListener() {
				
				@Override
				public void onScrolled(View view, int firstVisibleItem, int visibleItemCount,
						int totalItemCount) {//firstVisibleItem 当前第一个可见的列表项
	
					 // Same first item: the pixel tops are compared against the bar's threshold.
					 // Example: old 0, new -40, threshold 20 gives a delta of 40, and since 0 >
					 // -40 the content moved up and the bar hides. A changed first index, such as
					 // 2 to 3, hides the bar, and 3 to 2 shows it; both baselines are then reset.
					 if (totalItemCount == 0) {
				            return;
				        }
	
				        if (isSameFirstItem(firstVisibleItem)) {//第一个可见项未变
				            int newScrollY = getFirstChildTop();//获取第一个子视图的顶部坐标
				            boolean isSignificantDelta = Math.abs(scrollPosition - newScrollY) > roundProgressBar.getMScrollThreshold();
				            if (isSignificantDelta) {
				                if (scrollPosition > newScrollY) {//向上滚动
				                	roundProgressBar.hide();
				                    
				                } else {//向下滚动
				                	roundProgressBar.show();
				                   
				                }
				            }
				            scrollPosition = newScrollY;
				        } else  {
				            if (firstVisibleItem > lastFirstVisibleItem) {
				            	roundProgressBar.hide();
				               
				            } else {
				            	roundProgressBar.show();
				               
				            }
				            scrollPosition = getFirstChildTop();
				            lastFirstVisibleItem = firstVisibleItem;
				        }
				}
				
				@Override
				public void onScrollStateChanged2(View view, int scrollState) {
					
				}
			});
        }
    }
    /**
     * Returns 0 when the list has no visible child.
     */
    private int getFirstChildTop() {
        return (null == listView || null == listView.getChildAt(0)) ? 0 : listView.getChildAt(0).getTop();
    }
    private boolean isSameFirstItem(int firstVisibleItem) {
        return firstVisibleItem == lastFirstVisibleItem;
    }
	public static ZixunSearchFragment newInstance(String ZixunName) {
		ZixunSearchFragment fra= new ZixunSearchFragment();
        Bundle args = new Bundle();
        // Stored under the same "ZIXUNNAME" key that initContent and the click handler read.
        args.putString(ZIXUN_NAME_KEY, ZixunName);
        fra.setArguments(args);

        return fra;
        
    }
	public void addFragment(Fragment fragment) {
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		// The tag and back-stack name use the entry count plus one; with 2 entries the tag is
		// "fragment_3" and the name is "3". The fragment is added over R.id.content rather than
		// replacing it.
		String count = String.valueOf(getActivity().getSupportFragmentManager().getBackStackEntryCount()+1);
		ft.add(R.id.content, fragment, "fragment_"+ count);
		ft.addToBackStack(count);
		ft.commit();
	}
		public boolean isUsingCustomStart() {
			return refreshLayout.getMUsingCustomStart();
		}

	@Override  
    protected void initData() {  
        super.initData();
        // Load-more is set up before the listeners that trigger paging.
        setupLoadMore();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                ZixunSearchFragment.this.query = query;
                refreshLayout.showLoadMore();
                page = 1;
                searchResults(query);
                searchView.clearFocus();
                // Returning false lets SearchView run its default submit handling after page 1 is
                // requested.
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
            	// Clearing the text only resets query; the shown results stay until the next
            	// refresh empties them.
            	if(TextUtils.isEmpty(newText)){
            		query = "";
            	}
                return false;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isInvalid()) {
                    return;
                }
                // 数据检查
                if (adapter.getItems().size() == 0) {
                    return;
                }
                if (adapter.getCount() <= position ) {
                    return;
                }
                // Type 3 does nothing and type 4 opens the video screen. Other types open a
                // fragment when a name argument exists, or an activity when it does not.
                if(adapter.getItemViewType(position)==3){
				
	    			
				}
	    		else if(adapter.getItemViewType(position)==4){//视频

                    Intent intent = new Intent(getActivity(),ZiXunVideoActivity.class);

                    intent.putExtra("webdata",(Serializable) adapter.getItems().get(position));
                    intent.putExtra("position", position);
                    getActivity().startActivity(intent);
	    		}else{
	    			if(getArguments().getString("ZIXUNNAME")!=null){
	    				ZixunClassResult.ZixunList fa = new ZixunClassResult().new ZixunList();
	    				// The aid is taken from "aid=" to the end of the URL with the prefix kept,
	    				// so "x?aid=5" gives "aid=5". A URL without "aid=" opens nothing.
	    				int c = ((ZixunClassResult.ZixunList) adapter.getItems().get(position)).getUrl().indexOf("aid=");
						if (c < 0) { //表示找不到aid
							return;
						}
						String aid =((ZixunClassResult.ZixunList) adapter.getItems().get(position)).getUrl().substring(
								((ZixunClassResult.ZixunList) adapter.getItems().get(position)).getUrl().indexOf("aid="), ((ZixunClassResult.ZixunList) adapter.getItems().get(position)).getUrl().length());
	    				fa.setUrl(((ZixunClassResult.ZixunList) adapter.getItems().get(position)).getUrl());
	    				fa.setAid(aid);
	    				addFragment(NewZixunFragment.newInstance(fa,0));
	    			}else{
	    	    		// Marks the item as read under its aid and redraws the list so the read
	    	    		// state shows, then passes the item as a Serializable extra.
	    	    		adapter.getReadStatus().put(((ZixunClassResult.ZixunList) adapter.getItems().get(position)).getAid(), true);
	    				adapter.notifyDataSetChanged();
	    				Intent intent = new Intent(getActivity(),ZiXunBackFragmentActivity.class);
	    				
	    				intent.putExtra("webdata",(Serializable) adapter.getItems().get(position));
	    				intent.putExtra("position", position);
	    				getActivity().startActivity(intent);
	    			}
	    				
	    		}
            }
        });
    }

 
}
