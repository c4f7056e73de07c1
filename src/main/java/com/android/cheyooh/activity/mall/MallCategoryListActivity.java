/*
 * Shows a pull-to-refresh list of mall stores or mall products, switched by the left and right
 * tabs of the title bar, and narrowed by a category column and a sort column in the filter bar. A
 * header refresh resets pageIndex to 1 and a footer refresh advances it. Both go through
 * requestList, which starts a NetTask on a new thread for the active tab, using cateId and
 * smartSort as the query. Replies arrive in onTaskRunSuccessful, which replaces the rows on a
 * header refresh or appends them on a footer refresh, then clears the refresh flags through
 * hideLoadingView. The category list comes from the static MallCategorysActivity.categoryResult,
 * and is fetched first when that is still null.
 */
package com.android.cheyooh.activity.mall;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.cheyooh.Models.FilterItemModel;
import com.android.cheyooh.Models.mall.MallHTML5Model;
import com.android.cheyooh.Models.mall.ProductModel;
import com.android.cheyooh.Models.mall.StoreModel;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.ActivitiesActivity;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.mall.ProductListAdapter;
import com.android.cheyooh.mall.StoreAdapter;
import com.android.cheyooh.interfaces.pull.RefreshingListener;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.request.mall.AllCategory;
import com.android.cheyooh.request.mall.ProductList;
import com.android.cheyooh.request.mall.StoreList;
import com.android.cheyooh.f.b.mall.MallCategoryResult;
import com.android.cheyooh.f.b.mall.ProductListResult;
import com.android.cheyooh.f.b.mall.StoreListResult;
import com.android.cheyooh.task.NetTask;
import com.android.cheyooh.service.LocationService;
import com.android.cheyooh.view.PullToRefreshListView;
import com.android.cheyooh.view.filter.FilterTabView;
import com.android.cheyooh.view.filter.FilterViewOneColumn;
import com.android.cheyooh.view.filter.FilterViewTwoColumn;
import com.android.cheyooh.view.filter.OnFilterItemClickListener;
import com.android.cheyooh.view.titlebar.TabTitleBarLayout;

import java.util.ArrayList;

/**
 *
 * 商城 筛选列表
 */
public class MallCategoryListActivity extends BaseActivity implements
		View.OnClickListener, NetTask.TaskListener, RefreshingListener, TabTitleBarLayout.TabTitleBarListener {
	
    /**
     * Ids handed to each NetTask and matched in onTaskRunSuccessful to tell replies apart. They
     * must differ from each other and from MallCategorysActivity.categoryTaskId (3), which reaches
     * the same callbacks.
     */
    private static int storeTaskId = 1;
    private static int productTaskId = 2;
	/**
	 * Only the latest task of each tab is held, so requestList can detach its callback and
	 * onDestroy can cancel it.
	 */
	NetTask storeTask;
	NetTask productTask;
	private PullToRefreshListView listView;
	private LinearLayout waitView;
	private TabTitleBarLayout tabTitleBar;
	private FilterTabView filterTabView;
	/**
	 * The two-column view lists categories, and a pick sets cateId. The one-column view lists sort
	 * options, and a pick sets smartSort. Both sit in the filter bar on either tab.
	 */
	private FilterViewTwoColumn 	storeFilterView;
	private FilterViewOneColumn 	productFilterView;
	private ArrayList<FilterItemModel> filterModels;

	/**
	 * initListeners may set this from the "current_subcategory_tab" extra; otherwise the store tab
	 * is shown.
	 */
	private boolean isStoreTab = true;
	/**
	 * Set by onHeaderRefreshing or onFooterRefreshing and read by onTaskRunSuccessful to choose
	 * between replacing and appending rows. Only hideLoadingView clears them.
	 */
	private boolean headerRefreshing = false;
	private boolean footerRefreshing = false;
	private String fromSource = "";
	

	StoreList 	storeRequest;
	ProductList productRequest;
	
	StoreAdapter 		storeAdapter;
	ProductListAdapter  productAdapter;
	
	StoreListResult 	 storeResult;
	ProductListResult 	productResult;
	
	private ArrayList<View> filterViews = new ArrayList<View>();

	/**
	 * One-based page sent with each request. For example, a header refresh followed by two footer
	 * refreshes requests page 3.
	 */
	private  int pageIndex = 1;
	private String cateId = "1";
	
	/**
	 * Set for both tabs when a category is picked, so a later tab switch refetches instead of
	 * reusing that tab's cached adapter. A tab's own reply clears its flag.
	 */
	private boolean storeNeedsReload = false;
	private boolean productNeedsReload = false;
	
	/**
	 * Sort option id parsed from the sort column, and put back to 1 on every tab switch.
	 */
	private int smartSort = 1;
	
	/**
	 * 显示商城详情HTML5页面.
	 * 
	 * @param model
	 */
	private void openMallDetail(MallHTML5Model model) {
		// The action type and the whole model travel as extras under these keys, so the receiving
		// activity has to read them under the same spelling.
		Intent intent = new Intent();
		intent.setClass(MallCategoryListActivity.this,
				MallActionActivity.class);
		intent.putExtra("atctionType",
				model.getActionType());
		intent.putExtra("store_product_comment_html5",
				model);
		startActivity(intent);
	}
	
	
	/**
	 * 显示没有信息时view.
	 * 
	 */
	private void showEmptyResult(String errorString) {
		
		// A null message means the default no-result text.
		if (errorString == null){
			errorString = getString(R.string.mall_no_result);
		}
		// Any refresh spinner is stopped and both refresh flags are cleared first.
		hideLoadingView();
		// show empty view
		waitView.setVisibility(View.VISIBLE);
		// Detaching the adapter keeps old rows from showing behind the message.
		listView.setAdapter(null);

		TextView message = (TextView) waitView
				.findViewById(R.id.wait_view_layout_textview);
		waitView.findViewById(R.id.wait_view_layout_progress_bar).setVisibility(View.GONE);
		message.setText(errorString);
	}


	/**
	 * 取得filterView的索引值.
	 */
	private int indexOfFilterView(View view) {
		// Matches by identity, not equals. The result is -1 when filterViews has not been filled
		// yet or the view was never added.
		for (int i = 0; i < filterViews.size(); i++) {
			if (filterViews.get(i) == view) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 筛选条件选择项目.
	 * 
	 * @param view
	 * @param item
	 */
	private void onFilterItemSelected(View view, final FilterItemModel item) {
		// Closes the open dropdown before the list reloads.
		filterTabView.onPressBack();
		int index = indexOfFilterView(view);
		if (index >= 0 && !filterTabView.getTitle(index).equals(item.getNum())) {
			filterTabView.setTitle(item.getName(), index);
		}
		
		// Index 0 is the category view and index 1 the sort view, the order setupFilterViews adds
		// them in. For -1, neither value changes.
		switch (index) {
		case 0:
			cateId = item.getId();
			break;
		case 1:
			// An id that is not a whole number throws NumberFormatException here.
			smartSort = Integer.valueOf(item.getId());
			break;
		}
		
		// The new filter is always fetched from page 1, and the wait view covers the list until
		// the reply arrives.
		onHeaderRefreshing();
		showLoading();
	}
	
	
	/**
	 * 列表项目点击响应.
	 */
	public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Stays null when the row has no link, so tapping such a row opens nothing.
			MallHTML5Model mallHTML5Model = null;
			// The adapter is chosen by the current tab, which matches the adapter the list shows.
			if (isStoreTab) {
				if (storeAdapter == null || storeAdapter.getCount() < position){
					return ;
				}
				
				StoreModel storeModel = (StoreModel)storeAdapter.getItem(position);
				
				if (!TextUtils.isEmpty(storeModel.getLink_url())) {
					mallHTML5Model = new MallHTML5Model();
					mallHTML5Model
							.setActionType("detail");
					// A store detail shares the address as its text, while a product detail
					// carries the product id instead.
					mallHTML5Model.setType("store");
					mallHTML5Model.setStoreId(storeModel.getId());
					mallHTML5Model.setUrl(storeModel.getLink_url());
					mallHTML5Model.setShareImageUrl(storeModel.getFrontImg());
					mallHTML5Model.setName(storeModel.getName());
					mallHTML5Model.setShareDetail(storeModel.getAddr());
				}
				
			} else {
				if (productAdapter == null || productAdapter.getCount() < position){
					return ;
				}
				
				ProductModel productModel = (ProductModel)productAdapter.getItem(position);
				
				if (!TextUtils.isEmpty(productModel.getLink_url())) {
					mallHTML5Model = new MallHTML5Model();
					mallHTML5Model.setActionType("detail");
					mallHTML5Model.setType("product");
					mallHTML5Model.setStoreId(productModel.getStoreId());
					mallHTML5Model.setUrl(productModel.getLink_url());
					mallHTML5Model.setProductId(productModel.getId());
					mallHTML5Model.setShareImageUrl(productModel.getFrontImg());
					mallHTML5Model.setName(productModel.getName());
				}
				
			}
			if (mallHTML5Model != null) {
				openMallDetail(mallHTML5Model);
			}
		}
	};
	

	@Override
	protected int getLayoutId() {
		return R.layout.activity_mall_catelist;
	}

	@Override
	public void onBackPressed() {
		// onPressBack returns true when it closed an open dropdown, and then back does only that.
		// Otherwise the screen returns to the origin in fromSource and finishes.
		if (!filterTabView.onPressBack()) {
			ActivitiesActivity.launchByOrigin(context,
				fromSource);
			finish();
		}

	}

	@Override
	public void onBackClick() {
		onBackPressed();
	}

	@Override
	public void onRightBtnClick() {
		// Map
		Intent intent = new Intent(context, MallMapActivity.class);
		// Stores are handed over only on the store tab and only when the last reply had some; the
		// map opens in either case.
		if (isStoreTab) {
			if (storeResult != null && storeResult.getStores() != null && storeResult.getStores().size() > 0) {
				MallMapActivity.setStores(storeResult.getStores());
			}
		} 
		startActivity(intent);
	}

	@Override
	public void onRightOfBtnClick() {
		// search
		Intent intent = new Intent(context, MallSearchActivity.class);
		startActivity(intent);
	}

	@Override
	public void onTabViewLeft() {
		// Nothing happens when the store tab is already shown.
		if (!isStoreTab) {
			isStoreTab = true;
			smartSort = 1;
			// The cached adapter is reused when no category change has flagged a reload, with a
			// zero-row adapter giving the empty message. Otherwise page 1 is fetched anew.
			if (!storeNeedsReload && storeAdapter != null) {
				if (storeAdapter.getCount() > 0){
					listView.setAdapter(storeAdapter);
					hideLoadingView();					
				} else {
					showEmptyResult(null);
				}
			} else {
				showLoading();
				onHeaderRefreshing();
			}
			filterTabView.onPressBack();
			tabTitleBar.showRightView();
			tabTitleBar.setTabLeftSelected();
			applyFilterMode(true);
		}

	}

	@Override
	public void onTabViewRight() {
		if (isStoreTab) {
			isStoreTab = false;
			smartSort = 1;
			// Mirror of the store case, using the product adapter and flag.
			if (!productNeedsReload && productAdapter != null) {
				if (productAdapter.getCount() > 0){
					listView.setAdapter(productAdapter);
					hideLoadingView();					
				} else {
					showEmptyResult(null);
				}
			} else {
				showLoading();
				onHeaderRefreshing();
			}
			
			filterTabView.onPressBack();
			tabTitleBar.setTabRightSelected();
			tabTitleBar.hideRightView();
			applyFilterMode(false);
		}
	}

	/**
	 * Loads the tab's own sort options into the sort column and resets that column's title (index
	 * 1) to the first option.
	 */
	public void applyFilterMode(boolean isStoreTab) {
		String[] filters;
		if (isStoreTab) {
			filters = getResources().getStringArray(
					R.array.mall_intelligent_filter_store);
		} else {
			filters = getResources().getStringArray(
					R.array.mall_intelligent_filter_product);
		}
		filterModels = FilterItemModel.arrayToFilterList(filters);
		// An empty string array would throw ArrayIndexOutOfBoundsException here.
		filterTabView.setTitle(filters[0], 1);
		productFilterView.setModeles(filterModels);
	}

	@Override
	protected void initViews() {
		waitView = (LinearLayout) findViewById(R.id.wait_view_layout);
		filterTabView = (FilterTabView) findViewById(R.id.filter_view);
		storeFilterView = new FilterViewTwoColumn(this);
		productFilterView = new FilterViewOneColumn(this);

		tabTitleBar = (TabTitleBarLayout) findViewById(R.id.tab_title_layout);
		tabTitleBar.setTabTitleBarListener(this);
		
		filterModels = new ArrayList<FilterItemModel>();
		filterModels = FilterItemModel
				.arrayToFilterList(getResources().getStringArray(
						R.array.mall_intelligent_filter_store));
		productFilterView.setModeles(filterModels);

		listView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
		// The footer pull stays off until a reply turns it on through hasMorePages.
		listView.needToRefreshOnHeader(true);
		listView.needToRefreshOnFooter(false);
		
		listView.setRefreshListener(this);
		listView.setOnItemClickListener(itemClickListener);
	    
		// setup tabs
		setupTabs();
		
		LocationService.start(this);
		
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void initListeners() {
		// 1. 取得从首页显示的tab ID
		Bundle data = this.getIntent().getExtras();
		// The from and tab extras are read only when a category id is present. When a caller sends
		// only the id and title, getString gives null for from and the tab defaults to stores.
		if (data != null
				&& data.containsKey("current_subcategory_id")) {
			cateId = data.getString("current_subcategory_id");
			fromSource = data
					.getString("from");
			isStoreTab = data.getBoolean("current_subcategory_tab", true);
		}
	}

	@Override
	protected void initTitleBar() {

	}
	
	/**
	 * Builds the filter bar, or asks for categories first, then starts the page-1 request for the
	 * chosen tab.
	 */
	private void setupTabs() {

		setupFilterViews();
		
		if (isStoreTab) {
			onHeaderRefreshing();
			showLoading();
			tabTitleBar.showRightView();
			tabTitleBar.setTabLeftSelected();
			applyFilterMode(true);
		} else {
			onHeaderRefreshing();
			showLoading();
			tabTitleBar.setTabRightSelected();
			tabTitleBar.hideRightView();
			applyFilterMode(false);
		}

		showLoading();
	}
	
	/**
	 * Setup filter views
	 */
	private void setupFilterViews(){
		// When the category screen has not loaded the shared list, it is fetched here under the
		// same task id. The category branch of onTaskRunSuccessful then stores it and calls this
		// method again.
		if (MallCategorysActivity.categoryResult == null) {
        	// start categoryList request
            AllCategory allCategoryRequest = new AllCategory(context);
            NetTask task = new NetTask(context,
            		allCategoryRequest, MallCategorysActivity.categoryTaskId);
            task.setCallback(this);
            new Thread(task).start();				
		} else {
			// The size check makes the views get registered and listeners attached only once.
			if (filterViews.size() <= 0 && MallCategorysActivity.categoryResult.getCategories() != null){

                storeFilterView.updateResultData(MallCategorysActivity.categoryResult, cateId);
                filterViews.add(storeFilterView);
                filterViews.add(productFilterView);

                ArrayList<String> filters = new ArrayList<String>();
                
                // 筛选条件的显示
                String oldTitle = getIntent().getStringExtra("current_subcategory_title");
                if (TextUtils.isEmpty(oldTitle)){
                	filters.add(MallCategorysActivity.categoryResult.getCategoryTitle(cateId));
                } else {
                	filters.add(oldTitle);
                }
                
                filters.add(getString(R.string.mall_intelligent_default));
                filterTabView.setValue(filters, filterViews);

                storeFilterView.setOnFilterItemClickListener(new OnFilterItemClickListener() {
					
					@Override
					public void OnFilterItemClick(FilterItemModel itemModel) {
						// A category pick invalidates both tabs' caches, while a sort pick
						// invalidates neither and reloads only the current tab.
						storeNeedsReload = true;
						productNeedsReload = true;
						onFilterItemSelected(storeFilterView, itemModel);
					}
				});
                
                productFilterView.setOnFilterItemClickListener(new OnFilterItemClickListener() {
					@Override
					public void OnFilterItemClick(FilterItemModel itemModel) {
						onFilterItemSelected(productFilterView, itemModel);
					}
				});
			}			
		}
	}
	
	/**
	 * 发起请求
	 */
    private void requestList(){
    	// The request captures cateId, smartSort and pageIndex as they are at this call.
    	if (isStoreTab) {
	    	storeRequest = new StoreList(context, cateId, smartSort, pageIndex);
	        // Each request gets a NetTask of its own, since overlapping refreshes run on threads
	        // of their own. A reply still on its way is for an earlier filter or page: dropped.
	        if (storeTask != null) {
	        	storeTask.setCallback(null);
	        }
	        storeTask = new NetTask(MallCategoryListActivity.this, storeRequest, storeTaskId);
	        storeTask.setCallback(MallCategoryListActivity.this);
	        new Thread(storeTask).start();
    	} else {
    		// product
    		productRequest = new ProductList(context, cateId, smartSort, pageIndex);
    		
    		if (productTask != null) {
    			productTask.setCallback(null);
	        }
    		productTask = new NetTask(MallCategoryListActivity.this, productRequest, productTaskId);
    		productTask.setCallback(MallCategoryListActivity.this);
	        new Thread(productTask).start();
    	}
    }
	
	/**
	 * The wait view stays up until hideLoadingView hides it.
	 */
	private void showLoading(){
		waitView.setVisibility(View.VISIBLE);
		TextView message = (TextView) waitView
				.findViewById(R.id.wait_view_layout_textview);
		message.setText(getString(R.string.loading_wait));
	}
	
	/**
	 * The retry button's click arrives in onClick, which fetches page 1 again.
	 */
	private void showRetryView() {
		hideLoadingView();
		// show retry view
		waitView.setVisibility(View.VISIBLE);
		listView.setAdapter(null);

		TextView message = (TextView) waitView
				.findViewById(R.id.wait_view_layout_textview);
		waitView.findViewById(R.id.wait_view_layout_progress_bar).setVisibility(View.GONE);
		ImageView btn = (ImageView) waitView
				.findViewById(R.id.wait_view_layout_button);
		btn.setBackgroundResource(R.drawable.wait_view_retry);
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(this);
		message.setText(getString(R.string.net_error_retry));
	}	
	
	/**
	 * Each spinner is completed only if its flag is set, and clearing the flags here is what later
	 * replies rely on.
	 */
	private void hideLoadingView() {
		if (headerRefreshing) {
			listView.headerRefreshingCompleted();
			headerRefreshing = false;
		}
		if (footerRefreshing){
			listView.footerRefreshingCompleted();
			footerRefreshing = false;
		}
		waitView.setVisibility(View.GONE);
	}

	@Override
	public void onTaskRunCanceled(int taskId) {
		hideLoadingView();
	}

	/**
	 * A failed store or product request replaces the list with the retry view.
	 */
	@Override
	public void onTaskRunError(int taskId) {
		// A failed category request leaves the list and its refresh in flight alone.
		if (taskId != MallCategorysActivity.categoryTaskId) {
			showRetryView();
		}
	}

	@Override
	public void onTaskRunSuccessful(int taskId, BaseNetEngine result) {
		// A reply counts only if its tab is still shown, so a reply for the other tab is dropped
		// and leaves that tab's reload flag unchanged.
		if (taskId == storeTaskId && isStoreTab) {
			if (storeAdapter == null){
				storeAdapter = new StoreAdapter(context);
			}
			
	    	// 显示取得的数据
	    	storeResult = (StoreListResult)result.getResultData();
	    	
	    	storeNeedsReload = false;
	    	
	    	// For example, a header refresh with 20 stores sets 20 rows and a following footer
	    	// page of 20 appends them to make 40. hasMorePages turns the footer pull on or off.
	    	if (storeResult.getStores() != null && storeResult.getStores().size() > 0) {
		    	if (headerRefreshing){
		    		storeAdapter.setItems(storeResult.getStores());
			    	listView.setAdapter(storeAdapter);
		    	}
		    	if (footerRefreshing){
		    		storeAdapter.addItems(storeResult.getStores());
		    	}
		    	listView.needToRefreshOnFooter(storeResult.hasMorePages());
		    	
				hideLoadingView();	    		
	    	} else {
	    		storeAdapter.clear();
		    	showEmptyResult(null);
	    	}
	    	
		} else if (taskId == productTaskId && !isStoreTab) {
			if (productAdapter == null){
				productAdapter = new ProductListAdapter(context);
			}
			
	    	// 显示取得的数据
	    	productResult = (ProductListResult)result.getResultData();
	    	
	    	productNeedsReload = false;
	    	
	    	if (productResult.getProducts() != null && productResult.getProducts().size() > 0) {
		    	if (headerRefreshing){
		    		productAdapter.setItems(productResult.getProducts());
			    	listView.setAdapter(productAdapter);
		    	}
		    	if (footerRefreshing){
		    		productAdapter.addItems(productResult.getProducts());
		    	}
		    	listView.needToRefreshOnFooter(productResult.hasMorePages());
		    	
				hideLoadingView();	    		
	    	} else {
	    		productAdapter.clear();
		    	showEmptyResult(null);
	    	}	    	
	    	
		} else if (taskId == MallCategorysActivity.categoryTaskId) {
			// category
        	MallCategorysActivity.categoryResult = (MallCategoryResult)result.getResultData();
        	setupFilterViews();
		}
				
	}

	@Override
	public void onClick(View v) {
		// Only the retry button is handled.
		switch (v.getId()) {
		case R.id.wait_view_layout_button:
			hideLoadingView();
			onHeaderRefreshing();
			break;

		default:
			break;
		}
	}

	@Override
	public void onHeaderRefreshing() {
		// refreshing
		pageIndex = 1;
		headerRefreshing = true;
		
		requestList();
	}

	@Override
	public void onFooterRefreshing() {
		// next page
        pageIndex++;
        footerRefreshing = true;
        
        requestList();
	}	


	@Override
	protected void onDestroy() {
		// Earlier tasks were already detached in requestList, so cancelling the latest one of each
		// tab covers those still held.
		if (storeTask != null) {
			storeTask.cancel();
		}
		if (productTask != null){
			productTask.cancel();
		}
		super.onDestroy();
	}

}
