/*
 * Lists the brands matching three conditions that CarSelectFragment2 passes in its arguments, and
 * shows the first page from those arguments without a request. Pulling the footer calls
 * onFooterRefreshing, which sends the same request with the next page index on a new thread.
 * onTaskRunSuccessful appends the results to the list the adapter holds and turns the footer off
 * once the last page is reached. Tapping an item opens AskMinimumPriceActivity for that brand.
 * Back removes this fragment through the parent's child fragment manager.
 */
package com.android.cheyooh.carselect;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.cheyooh.Models.car.CarAutoSelectConditionModel;
import com.android.cheyooh.Models.car.CarBrandModel;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.car.AskMinimumPriceActivity;
import com.android.cheyooh.activity.car.CarQuotesMainActivity;
import com.android.cheyooh.adapter.car.CarListAdapter;
import com.android.cheyooh.interfaces.pull.RefreshingListener;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.request.car.CarAutoSelectRequest;
import com.android.cheyooh.car.result.CarBrandListResult;
import com.android.cheyooh.task.NetTask;
import com.android.cheyooh.view.LoadingView;
import com.android.cheyooh.view.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CarSelectListFragment extends BaseTitleBarFragment
        implements AdapterView.OnItemClickListener, RefreshingListener,
        LoadingView.IReloadDataDelegate {
    private PullToRefreshListView listView;
    private CarListAdapter carListAdapter;
    private TextView filterTipView;

    private CarAutoSelectRequest searchParams;
    private NetTask searchTask;
    private CarAutoSelectConditionModel selectedPrice;
    private CarAutoSelectConditionModel selectedCompartment;
    private CarAutoSelectConditionModel selectedCountry;

    private LoadingView loadingView;
    private List<CarBrandModel> carList = new ArrayList<CarBrandModel>();

    /**
     * Page count from the last response, compared with page to decide whether the footer may load
     * more.
     */
    private int totalPages;
    /**
     * True from a footer pull until its callback, so the footer spinner is closed exactly once.
     */
    private boolean refreshing = false;
    /**
     * Index of the next page to request, updated from the server's current page after each result.
     */
    private int page = 0;

    /**
     * 设置数据
     */
    private void readArguments() {
        // Takes the list that the parent passes in, so the adapter shows the first page straight
        // away.
        Bundle bundle = getArguments();
        this.carList = (List<CarBrandModel>)bundle.getSerializable("select_car_list");
        selectedPrice = (CarAutoSelectConditionModel) bundle.getSerializable("defult_price");
        selectedCompartment = (CarAutoSelectConditionModel) bundle.getSerializable("defult_comprtments");
        selectedCountry = (CarAutoSelectConditionModel) bundle.getSerializable("defult_country");
    }

    private void initViews() {
        listView = (PullToRefreshListView)
                rootView.findViewById(R.id.choose_car_auto_list_listview);
        // The adapter gets the same list object that onTaskRunSuccessful appends to.
        carListAdapter = new CarListAdapter(activity, carList);
        listView.setAdapter(carListAdapter);
        // Only the footer triggers loading, which lets the user page forward but not reload from
        // the top.
        listView.needToRefreshOnFooter(true);
        listView.needToRefreshOnHeader(false);
        listView.setRefreshListener(this);
        listView.setOnItemClickListener(this);
        initLoadingView();

        filterTipView = (TextView) rootView.findViewById(R.id.filter_tip_textview);
        filterTipView.setText(new StringBuilder()
                .append(selectedPrice.getName()).append(",")
                .append(selectedCompartment.getName()).append(",")
                .append(selectedCountry.getName())
        );

        // Data is already present from the arguments, so the list is shown at once.
        showList();
    }

    private void reportItemClick(String name) {
        MobclickAgent.onEvent(activity, "z5_2_4", name);
    }


    private void initLoadingView() {
        loadingView = new LoadingView(activity, rootView, this);
    }

    /**
     * Skips the request if any condition is missing; otherwise it fills the request the same way
     * CarSelectFragment2.search does.
     */
    private void loadData(){
        if (selectedPrice == null || selectedCompartment == null
                || selectedCountry == null) {
            return;
        }
        searchParams.setPageIndex(page);
        searchParams.setCountry(selectedCountry.getId());
        searchParams.needsCityParam(selectedPrice.getName());
        searchParams.setCompartment(selectedCompartment.getId());
        searchTask.setTask(searchParams);
        new Thread(searchTask).start();
    }

    private void initSearchTask() {
        searchParams = new CarAutoSelectRequest("2");
        searchTask = new NetTask(activity, searchParams, 0);
        searchTask.setCallback(this);
    }

    private void showList(){
        listView.setVisibility(View.VISIBLE);
        loadingView.hideLoadingView();
    }

    private void showLoading(){
        listView.setVisibility(View.GONE);
        loadingView.showLoadingView();
    }

    private void refreshList() {
        carListAdapter.setList(carList);
        carListAdapter.notifyDataSetChanged();
    }


    @Override
    public void onActionClick() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Removes itself through the parent's child manager, the same one that added it.
     */
    @Override
    public void onBackClick() {
        getParentFragment().getChildFragmentManager().beginTransaction()
                .remove(this).commit();
    }

    @Override
    public void onCloseClick() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        } else {
            inflateView(inflater, R.layout.fragment_select_cat_list_layout);
        }

        // readArguments must run before initViews, which reads the selections; initSearchTask only
        // has to precede the first loadData.
        readArguments();
        initViews();
        setTitle(R.string.choose_car);
        initSearchTask();

        return rootView;
    }

    @Override
    public void onFooterRefreshing() {
        refreshing = true;
        // Page 0 came in the arguments, so the first pull asks for page 1. Later pulls use the
        // page set from the previous response.
        if (page == 0) {
            page++;
        }
        loadData();
    }

    @Override
    public void onHeaderRefreshing() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Uses the click position directly as an index into carList.
        reportItemClick(carList.get(position).getName());
        AskMinimumPriceActivity.startFromBrand(activity, carList.get(position).getId(),
                carList.get(position).getName(), carList.get(position).getPic(),
                CarQuotesMainActivity.TAB_AUTO_SELECT, "2");
    }

    @Override
    public void onTaskRunError(int requestCode) {
        // Closes the footer spinner only when a pull is pending.
        if (refreshing) {
            refreshing = false;
            listView.footerRefreshingCompleted();
        }
    }

    @Override
    public void onTaskRunSuccessful(int requestCode, BaseNetEngine engine) {
        CarBrandListResult result = (CarBrandListResult) engine.getResultData();
        if (result == null || result.getErrorCode() != 0) {
            // A null result or a server error code is handled the same way as a failed request.
            onTaskRunError(requestCode);
            return;
        }
        List<CarBrandModel> list = result.getCarBrands();
        if (carList != null) {
            listView.needToRefreshOnFooter(false);
            if (refreshing) {
                refreshing = false;
                listView.footerRefreshingCompleted();
            }
            carList.addAll(list);
            totalPages = result.getTotalPage();
            // Example: currentPage 2 and totalPage 3 give page 3, and 3 >= 3 turns the footer off.
            page = result.getCurrentPage();
            page++;
            if (page >= totalPages) {
                listView.needToRefreshOnFooter(false);
            }else {
                listView.needToRefreshOnFooter(true);
            }
            refreshList();
        }
    }

    @Override
    public void reloadData() {
        // Called by LoadingView when the user asks to retry: hides the list, shows the spinner,
        // then reloads the current page.
        showLoading();
        loadData();
    }
}
