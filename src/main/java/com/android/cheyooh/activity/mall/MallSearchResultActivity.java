/*
 * Shows the store search results for a keyword taken from the launching intent, with
 * pull-to-refresh paging and two filter tabs (service category and smart sort). Searches and the
 * category list are fetched on NetTask threads under request types 1 and 2, and both report back
 * to onTaskRunSuccessful and onTaskRunError, which branch on that type. The chosen filters are
 * kept in subCategory and smartSort and are added to every later search. A response for page 1 or
 * lower replaces the list, while later pages are appended. The category data is cached in a static
 * field of MallCategorysActivity, and the store list is handed to MallMapActivity through a static
 * setter.
 */
package com.android.cheyooh.activity.mall;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.cheyooh.CheyoohApp;
import com.android.cheyooh.Models.FilterItemModel;
import com.android.cheyooh.Models.mall.MallHTML5Model;
import com.android.cheyooh.Models.mall.ProductModel;
import com.android.cheyooh.Models.mall.StoreModel;
import com.android.cheyooh.R;
import com.android.cheyooh.mall.StoreListAdapter;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.f.b.mall.MallCategoryResult;
import com.android.cheyooh.f.b.mall.PoiSearchResult;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.request.mall.AllCategory;
import com.android.cheyooh.request.mall.PoiSearch2;
import com.android.cheyooh.task.NetTask;
import com.android.cheyooh.interfaces.pull.RefreshingListener;
import com.android.cheyooh.view.LoadingDataView;
import com.android.cheyooh.view.PullToRefreshListView;
import com.android.cheyooh.view.filter.FilterTabView;
import com.android.cheyooh.view.filter.FilterViewOneColumn;
import com.android.cheyooh.view.filter.FilterViewTwoColumn;
import com.android.cheyooh.view.filter.OnFilterItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MallSearchResultActivity extends BaseActivity implements View.OnClickListener, StoreListAdapter.OnStoreClickListener,
        NetTask.TaskListener, RefreshingListener, LoadingDataView.OnLoadingDataListener {
    /**
     * Read from the "searhValue" intent extra in initListeners. It is shown in the search box, and
     * when it is empty no search request is ever sent.
     */
    private String keyword;

    /**
     * Holds the most recent search task so that onDestroy can detach and cancel it; each new
     * search overwrites this reference.
     */
    private NetTask searchTask;

    private PullToRefreshListView resultListView;
    private StoreListAdapter storeAdapter;
    /**
     * Set only from responses whose current page is 1 or lower, so appended pages never change it.
     * The error handlers use it to decide whether anything is on screen.
     */
    private List<StoreModel> stores;
    private PoiSearchResult searchResult;

    /**
     * The last page number reported by the server, not the page that was requested. For example,
     * after the server reports page 2, a footer pull asks for page 3.
     */
    private int pageIndex = 0;
    /**
     * These mark which pull gesture is waiting for a response, so completeRefreshing can close the
     * matching indicator; both can be set at once.
     */
    private boolean headerRefreshing = false;
    private boolean footerRefreshing = false;

    private View emptyView;
    private LoadingDataView loadingView;

    private FilterTabView filterTabView;
    private FilterViewTwoColumn categoryFilter;
    private FilterViewOneColumn sortFilter;

    /**
     * Current filter choices. They are null until the user picks one, and then they are sent as
     * "sub_cateId" and "smart_sort" with each search.
     */
    private FilterItemModel subCategory;
    private FilterItemModel smartSort;

    @Override
    protected int getLayoutId() {
        return R.layout.mall_search_result_activity;
    }

    /**
     * Wires the list to this activity for both pull directions and for store clicks, with the
     * adapter starting on a null list. It then builds the filters and sends the first search.
     */
    @Override
    protected void initViews() {
        loadingView = (LoadingDataView) findViewById(R.id.loading_data_view);

        emptyView = findViewById(R.id.mall_search_result_empty_view);
        resultListView = (PullToRefreshListView) findViewById(R.id.mall_search_result_listview);
        resultListView.setRefreshListener(this);
        resultListView.needToRefreshOnFooter(true);
        resultListView.needToRefreshOnHeader(true);
        storeAdapter = new StoreListAdapter(this, null);
        storeAdapter.setOnStoreClickListener(this);
        resultListView.setAdapter(storeAdapter);

        TextView searchView = (TextView) findViewById(R.id.mall_search_result_text);
        if (!TextUtils.isEmpty(keyword)) {
            searchView.setText(keyword);
        }
        // Tapping the keyword text closes this screen instead of editing in place, which returns
        // the user to the previous screen.
        searchView.setOnClickListener(this);

        ((ImageView) findViewById(R.id.mall_search_result_map_btn)).setOnClickListener(this);

        initFilters();

        // The first request asks for page 0. The server's reported page, and not this argument,
        // decides whether the response replaces or extends the list.
        searchStores(0);
    }

    @Override
    protected void initTitleBar() {
        bindBackButton();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
        keyword = getIntent().getStringExtra("searhValue");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.mall_search_result_text:
            finish();
            break;
        case R.id.mall_search_result_map_btn:
            openStoreMap();
            break;
        default:
            break;
        }
    }

    /**
     * The callback is cleared before cancelling so that a response arriving late is not delivered
     * to a destroyed activity. Only the search task is held, so the category request is left
     * alone.
     */
    @Override
    protected void onDestroy() {
        if (searchTask != null && searchTask.isRunning()) {
            searchTask.setCallback(null);
            searchTask.cancel();
            searchTask = null;
        }
        super.onDestroy();
    }

    @Override
    public void onTaskRunSuccessful(int requestType, BaseNetEngine result) {
        if (2 == requestType) {
            // Caching the categories in the static field lets initFilters fill the category tab
            // directly the next time this screen opens, without a request.
            MallCategorysActivity.categoryResult = (MallCategoryResult) result.getResultData();
            categoryFilter.updateResultData(MallCategorysActivity.categoryResult, getString(R.string.mall_all_service));
        } else if (1 == requestType) {
            loadingView.setVisibility(View.GONE);

            searchResult = (PoiSearchResult) result.getResultData();
            if (searchResult.getErrorCode() == 0) {
                // A page of 0 or 1 counts as a fresh result: it replaces the adapter contents and
                // decides whether the empty view is shown. A higher page is appended to what is
                // already listed.
                if (searchResult.getCurrentPage() <= 1) {
                    pageIndex = searchResult.getCurrentPage();
                    stores = searchResult.getStores();
                    // The empty view is shown for an empty result and hidden otherwise.
                    if (stores == null || stores.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                    storeAdapter.setList(stores);
                } else {
                    pageIndex = searchResult.getCurrentPage();
                    storeAdapter.addList(searchResult.getStores());
                }

                // Footer loading stops once the reported page reaches the total. For example, page
                // 3 of 3 disables it, and page 2 of 3 keeps it on.
                if (searchResult.getCurrentPage() >= searchResult.getTotalPage()) {
                    resultListView.needToRefreshOnFooter(false);
                } else {
                    resultListView.needToRefreshOnFooter(true);
                }

            } else if (stores == null || stores.size() == 0) {
                loadingView.setVisibility(View.VISIBLE);
                loadingView.showLoadError();
            }

            // Runs for both success and error codes, so the pull indicators always close after a
            // search response.
            completeRefreshing();
        }
    }

    /**
     * Closes whichever pull indicators are active and clears their flags, so a later response does
     * not close them a second time.
     */
    private void completeRefreshing() {
        if (headerRefreshing) {
            resultListView.headerRefreshingCompleted();
            headerRefreshing = false;
        }
        if (footerRefreshing) {
            resultListView.footerRefreshingCompleted();
            footerRefreshing = false;
        }
    }

    @Override
    public void onTaskRunError(int requestType) {
        // A failure shows the load error on the loading view only while no results are shown.
        if (1 == requestType) {
            // Only a search failure ends the pull indicators. A category failure (type 2) skips
            // this step but can still show the load error below.
            completeRefreshing();
        }
        if (stores == null || stores.size() == 0) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.showLoadError();
        }
    }

    @Override
    public void onTaskRunCanceled(int requestType) {

    }

    @Override
    public void onHeaderRefreshing() {
        // Restarts from page 0 with the current keyword and filters. The flag lets
        // completeRefreshing close the header indicator when the response arrives.
        searchStores(0);
        headerRefreshing = true;
    }

    @Override
    public void onFooterRefreshing() {
        // Asks for the page after the one the server last reported.
        searchStores(pageIndex + 1);
        footerRefreshing = true;
    }

    /**
     * The field pageIndex is only updated from the server response.
     */
    private void searchStores(int page) {
        // With no keyword, no request is sent and nothing else happens.
        if (!TextUtils.isEmpty(keyword)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("query", keyword);
            // The page number and coordinates are sent as strings because the request takes a
            // string-to-string map.
            params.put("pageIndex", page + "");
            if (subCategory != null) {
                params.put("sub_cateId", subCategory.getId());
            }
            if (this.smartSort != null) {
                params.put("smart_sort", smartSort.getId());
            }
            // Coordinates are added only when the app holds a location, so a search without one is
            // sent unsorted by position.
            if (CheyoohApp.location != null) {
                params.put("lng", CheyoohApp.location.getLongitude() + "");
                params.put("lat", CheyoohApp.location.getLatitude() + "");
            }
            PoiSearch2 poiSearch = new PoiSearch2(params);
            // Request type 1 sends the response into the search branch of onTaskRunSuccessful.
            searchTask = new NetTask(MallSearchResultActivity.this, poiSearch, 1);
            searchTask.setCallback(this);
            new Thread(searchTask).start();
        }
    }

    /**
     * Closes the open filter panel, puts the chosen item's name on its tab, and stores the choice.
     * A filterType of 0 sets the category, and any other value sets the sort. The search then
     * restarts from page 0 so the list matches the new filters.
     */
    private void onFilterSelected(int filterType, FilterItemModel item) {
        filterTabView.onPressBack();
        if (filterType >= 0) {
            if (!filterTabView.getTitle(filterType).equals(item.getNum())) {
                filterTabView.setTitle(item.getName(), filterType);
            }
        }

        if (filterType == 0) {
            subCategory = item;
        } else {
            smartSort = item;
        }

        searchStores(0);
    }

    /**
     * Fills the sort tab from a string array resource and the category tab from the cached result
     * when there is one. Otherwise it requests the categories as type 2, and their arrival later
     * fills the tab in onTaskRunSuccessful.
     */
    private void initFilters() {
        filterTabView = (FilterTabView) findViewById(R.id.mall_search_result_tabMenu);
        // 二级菜单
        categoryFilter = new FilterViewTwoColumn(this);
        // 智能排序
        sortFilter = new FilterViewOneColumn(this);
        ArrayList<FilterItemModel> sortModels = FilterItemModel.arrayToFilterList(getResources()
                .getStringArray(R.array.mall_intelligent_filter_store));
        sortFilter.setModeles(sortModels);

        if (MallCategorysActivity.categoryResult != null) {
            categoryFilter.updateResultData(MallCategorysActivity.categoryResult, getString(R.string.mall_all_service));
        } else {
            // 获取二级分类信息
            AllCategory request = new AllCategory(this);
            NetTask task = new NetTask(this, request, 2);
            task.setCallback(this);
            new Thread(task).start();
        }

        // The order of these views and of the titles below must match the filterType values 0 and
        // 1 that the click listeners pass to onFilterSelected.
        ArrayList<View> filterList = new ArrayList<View>();
        filterList.add(categoryFilter);
        filterList.add(sortFilter);

        ArrayList<String> titleList = new ArrayList<String>();
        titleList.add(getString(R.string.mall_all_service));
        titleList.add(getString(R.string.mall_intelligent_default));

        filterTabView.setValue(titleList, filterList);

        categoryFilter.setOnFilterItemClickListener(new OnFilterItemClickListener() {
            @Override
            public void OnFilterItemClick(FilterItemModel item) {
                onFilterSelected(0, item);
            }
        });

        sortFilter.setOnFilterItemClickListener(new OnFilterItemClickListener() {
            @Override
            public void OnFilterItemClick(FilterItemModel item) {
                onFilterSelected(1, item);
            }
        });
    }

    /**
     * Hands the stores currently in the adapter to MallMapActivity through its static setter
     * before starting it. If the adapter's list is not an ArrayList, the cast throws and the map
     * receives null instead.
     */
    private void openStoreMap() {
        ArrayList<StoreModel> storeList;
        try {
            storeList = (ArrayList<StoreModel>) storeAdapter.getList();
        } catch (Exception e) {
            e.printStackTrace();
            storeList = null;
        }
        MallMapActivity.setStores(storeList);

        Intent intent = new Intent(MallSearchResultActivity.this, MallMapActivity.class);
        startActivity(intent);
    }

    /**
     * Opens MallActionActivity with the store's id, link, front image, name and address packed
     * into a MallHTML5Model of type "store", under the "store_product_comment_html5" extra.
     */
    @Override
    public void onStoreClick(StoreModel storeModel) {
        //detail
        MallHTML5Model _data = new MallHTML5Model();
        _data.setActionType("detail");
        _data.setType("store");
        _data.setStoreId(storeModel.getId());
        _data.setUrl(storeModel.getLink_url());
        _data.setShareImageUrl(storeModel.getFrontImg());
        _data.setName(storeModel.getName());
        _data.setShareDetail(storeModel.getAddr());
        Intent intent = new Intent();
        intent.setClass(this, MallActionActivity.class);
        intent.putExtra("atctionType", "detail");
        intent.putExtra("store_product_comment_html5", _data);
        startActivity(intent);
    }

    @Override
    public void onProductClick(StoreModel storeModel, ProductModel productModel) {
            MallHTML5Model _data = new MallHTML5Model();
            _data.setActionType("detail");
            _data.setType("product");
            _data.setStoreId(storeModel.getId());
            _data.setUrl(storeModel.getLink_url());
            _data.setProductId(productModel.getId());
            _data.setShareImageUrl(storeModel.getFrontImg());
            _data.setName(productModel.getName());
            _data.setShareDetail(storeModel.getAddr());
            Intent intent = new Intent();
            intent.setClass(this, MallActionActivity.class);
            intent.putExtra("atctionType", "detail");
            intent.putExtra("store_product_comment_html5", _data);
            startActivity(intent);
    }

    @Override
    public void onReload(View view) {
    }

    /**
     * The title bar's back image closes this screen.
     */
    private void bindBackButton() {
        ImageView backImg = (ImageView) findViewById(R.id.back);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
