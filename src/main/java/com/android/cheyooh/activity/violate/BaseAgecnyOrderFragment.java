/*
 * Abstract base fragment for one tab of a paged order list, where each subclass picks the order
 * status through getOrderType. The host calls createView first to inflate the layout and build the
 * list, loading view and progress dialog, then init to build the network task and fetch the first
 * page. onAttach must run before both, because they use the cast host activity. Each response
 * arrives in onTaskRunSuccessful, which appends the page to orderList, moves currentPage on and
 * turns footer "load more" on or off. Failures and cancellations swap the list for an error view,
 * and LoadingView's retry calls reloadData.
 */
package com.android.cheyooh.activity.violate;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;

import com.android.cheyooh.CheyoohApp;
import com.android.cheyooh.Models.violate.AgencyOrderModel;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter.agency.AgencyOrderAdapter;
import com.android.cheyooh.adapter.agency.BaseAgencyOrderAdapter;
import com.android.cheyooh.interfaces.IAgencyOrderDelegate;
import com.android.cheyooh.interfaces.pull.RefreshingListener;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.request.violate.AgencyOrderListRequest;
import com.android.cheyooh.parse.violation.AgencyOrderListResultData;
import com.android.cheyooh.task.NetTask;
import com.android.cheyooh.view.LoadingView;
import com.android.cheyooh.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表的基类
 *
 */
public abstract class BaseAgecnyOrderFragment extends Fragment
        implements AdapterView.OnItemClickListener, NetTask.TaskListener, IAgencyOrderDelegate, RefreshingListener, LoadingView.IReloadDataDelegate {

    /**
     * Set in onAttach by casting the host, so this fragment can only be attached to an
     * AgencyOrderManagerActivity.
     */
    protected AgencyOrderManagerActivity activity;

    protected CheyoohApp app;

    /** 当前内容视图 */
    private View contentView;

    /**
     * Built over contentView in createView; it is shown and hidden in step with refreshListView so
     * only one of them is visible.
     */
    protected LoadingView loadingView;

    /**
     * Created in createView; showProgress dereferences it without a check, so it must not be
     * called before createView.
     */
    private ProgressDialog progressDialog;

    /** 是否正在加载更多 */
    private boolean isFooterRefreshing = false;

    /** 是否正在刷新数据中 */
    private boolean isHeaderRefreshing = false;

    /** 获取订单任务 */
    protected NetTask orderTask;

    /** 请求参数 */
    private AgencyOrderListRequest requestParams;

    /** 工单列表adapter */
    private BaseAgencyOrderAdapter adapter;

    /** 订单列表 */
    protected List<AgencyOrderModel> orderList = new ArrayList<>();

    /** 下拉刷新的List */
    protected PullToRefreshListView refreshListView;

    /** 请求码 */
    protected int firstPageIndex = 1;

    /** 每页显示多少条 */
    protected int pageSize = 2;

    /** 总页数 */
    private int totalPages;

    /** 当前是第几页 */
    protected int currentPage = 0;

    /** 是否首次加载 */
    protected boolean isFirstLoad = false;

    protected boolean visibleHint = false;

    /** 是否已经请求过数据 */
    protected boolean hasLoaded = false;

    /**
     * 订单列表类型
     */
    public enum OrderType {
        /** 待支付 */
        O_WAIT_PAY(1),
        /** 待处理 */
        O_ALEADY_PAY(2),
        /** 已完成 */
        O_COMPLETE(3);

        /**
         * Fixed numeric code for the status: 1 waiting for payment, 2 pending, 3 completed.
         */
        private final int value;

        OrderType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Needs activity, so it runs only after onAttach; init calls it before the first requestData.
     */
    private void initTask() {
        requestParams = new AgencyOrderListRequest(getOrderType());
        // firstPageIndex is the request code handed back to every callback, not a page number; the
        // page sent is currentPage, set in requestData.
        orderTask = new NetTask(activity, requestParams, firstPageIndex);
        // Routes the task's results to onTaskRunSuccessful, onTaskRunError and onTaskRunCanceled
        // on this fragment.
        orderTask.setCallback(this);
    }

    /**
     * 初始化Adapter
     */
    private void initAdapter() {
        adapter = new AgencyOrderAdapter(activity, orderList);
    }

    /**
     * 设置订单列表中的Item点击响应 子类如需要自定义Item的点击响应 请重写此方法
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list wraps the adapter in a HeaderViewListAdapter, so the order is read from the
        // wrapped adapter.
        AgencyOrderModel orderModel = (AgencyOrderModel) ((HeaderViewListAdapter) parent.getAdapter()).getWrappedAdapter().getItem(
                position);
        // 跳转至详情
        Intent intent = new Intent(activity, AgencyOrderDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(AgencyOrderDetailActivity.EXTRA_ORDER, orderModel);
        intent.putExtras(bundle);
        // Opens the detail screen with request code 0.
        startActivityForResult(intent, 0);
    }

    /**
     * 获取子类对应显示的类型
     */
    protected abstract OrderType getOrderType();

    /**
     * 是否需要加载更多
     */
    protected boolean canLoadMore() {
        // Default allows paging; a subclass returning false keeps the footer off even when the
        // server reports more pages.
        return true;
    }

    /**
     * 根据Type 创建视图
     */
    protected View createView(LayoutInflater inflater, int viewId) {

        // contentView must be set before the two init calls below, which look up views inside it.
        contentView = inflater.inflate(viewId, null);

        initListView();
        initLoadingView();

        // Makes the next successful response choose between the empty view and the list.
        isFirstLoad = true;

        initProgressDialog();

        // Snapshot of the fragment's visibility hint when the view is created.
        visibleHint = getUserVisibleHint();

        return contentView;
    }

    /**
     * 初始化
     */
    protected void init() {
        // initTask must come first, because requestData uses requestParams and orderTask, which
        // only initTask creates.
        initTask();
        requestData();
    }

    /**
     * 显示进度对话框
     */
    public void showProgress(int messageId) {
        progressDialog.setMessage(activity.getResources().getString(messageId));
        progressDialog.show();
    }

    /**
     * 显示列表
     */
    protected void showList(List<AgencyOrderModel> list) {
        // An empty list shows the empty view and leaves the adapter's previous contents untouched.
        if (list.size() == 0) {
            showEmptyView();
        } else {
            adapter.setList(list);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置是否正在下拉刷新数据中
     */
    public void setHeaderRefreshing(boolean isHeaderRefreshing) {
        this.isHeaderRefreshing = isHeaderRefreshing;
    }

    /**
     * 去支付
     */
    @Override
    public void payOrder(String orderId) {
    }

    /**
     * 取消订单
     */
    @Override
    public void cancelOrder(String orderId) {
    }

    /**
     * 申请退款
     */
    @Override
    public void applyRefund(String orderId) {
    }

    /**
     * 初始化列表视图
     */
    protected void initListView() {
        refreshListView = (PullToRefreshListView) contentView.findViewById(R.id.lv_agecny);
        // 初始化并设置Adapter
        initAdapter();
        refreshListView.setAdapter(adapter);
        // Header and footer refresh both start off; the footer is turned on only after a
        // successful page that has more pages behind it.
        refreshListView.needToRefreshOnFooter(false);
        refreshListView.needToRefreshOnHeader(false);
        refreshListView.setOnItemClickListener(this);
        refreshListView.setRefreshListener(this);
    }

    /**
     * 初始化加载视图
     */
    protected void initLoadingView() {
        loadingView = new LoadingView(activity, contentView, this);
    }

    /**
     * 显示加载视图
     */
    protected void showLoading() {
        // The loading view and the list swap visibility, so the list is hidden while loading.
        loadingView.showLoadingView();
        refreshListView.setVisibility(View.GONE);
    }

    /**
     * 反之 隐藏加载视图
     */
    protected void hideLoading() {
        loadingView.hideLoadingView();
        refreshListView.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化对话框
     */
    protected void initProgressDialog() {
        progressDialog = new ProgressDialog(activity);
        // Back can dismiss the dialog, but a touch outside cannot.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 请求数据
     */
    protected void requestData() {
        // currentPage starts at 0 and is moved on after each successful page, so each call fetches
        // the next page; reloadData does not reset it.
        requestParams.setPageIndex(currentPage);
        orderTask.setTask(requestParams);
        // The same orderTask runnable is reused and started on a fresh thread for every request.
        new Thread(orderTask).start();
    }

    /**
     * 显示订单列表
     */
    protected void showListView() {
        refreshListView.setVisibility(View.VISIBLE);
        hideLoading();
    }

    @Override
    public void reloadData() {
        // Retry from the loading view; it resets isFirstLoad so the response again decides between
        // the empty view and the list.
        isFirstLoad = true;
        requestData();
    }

    /**
     * 显示空视图
     */
    protected void showEmptyView() {
        refreshListView.setVisibility(View.GONE);
        // Hides the list and shows the no-orders message with its image.
        loadingView.showEmptyView(activity.getResources().getString(R.string.agency_no_order), R.drawable.no_order);
    }

    /**
     * 显示错误视图
     */
    protected void showErrorView() {
        refreshListView.setVisibility(View.GONE);
        // Passes a null message and -1 to the error view.
        loadingView.showErrorView(null, -1);
    }

    /**
     * 隐藏对话框
     */
    public void dismissProgress() {
        // The dialog exists only after createView, hence the null check.
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    /**
     * 是否正在下拉刷新数据中
     */
    public boolean isHeaderRefreshing() {
        return isHeaderRefreshing;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (AgencyOrderManagerActivity) activity;
        app = (CheyoohApp) this.activity.getApplication();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any request still running and drops the task when the fragment is destroyed.
        if (orderTask != null) {
            orderTask.cancel();
            orderTask = null;
        }
    }

    /**
     * 加载更多
     */
    @Override
    public void onFooterRefreshing() {
        // Flags the footer so that the success handler ends the footer loading animation.
        isFooterRefreshing = true;
        requestData();
    }

    /**
     * Left empty; header pull-to-refresh is turned off in initListView.
     */
    @Override
    public void onHeaderRefreshing() {
    }

    /**
     * 任务执行返回的结果
     */
    @Override
    public void onTaskRunSuccessful(int requestCode, BaseNetEngine result) {
        // Responses carrying any request code other than firstPageIndex are ignored.
        if (requestCode == firstPageIndex) {
            AgencyOrderListResultData data = (AgencyOrderListResultData) result.getResultData();
            // A null result or a non-zero error code is treated as a failure and shows the error
            // view.
            if (data != null && data.getErrorCode() == 0) {
                List<AgencyOrderModel> orders = data.getOrders();
                if (orders != null) {

                    // The footer is switched off first and turned back on below only when more
                    // pages remain.
                    refreshListView.needToRefreshOnFooter(false);

                    if (isFooterRefreshing) {
                        isFooterRefreshing = false;
                        refreshListView.footerRefreshingCompleted();
                    }

                    if (isFirstLoad) {
                        isFirstLoad = false;

                        // An empty first page returns here, before currentPage and totalPages
                        // change, so the footer stays off.
                        if (orders.size() == 0) {
                            showEmptyView();
                            return;
                        } else {
                            showListView();
                        }

                    }

                    // currentPage 0 means this is the first page, so rows left from an earlier
                    // load are cleared before appending.
                    if (currentPage == 0 && orderList != null && orderList.size() > 0) {
                        orderList.clear();
                    }

                    orderList.addAll(orders);
                    totalPages = data.getTotalPage();
                    // The next page index is one past the page the server reports. For example,
                    // reported page 0 with 3 total pages gives 1, and since 1 < 3 the footer
                    // follows canLoadMore; reported page 2 gives 3, and 3 >= 3 turns the footer
                    // off.
                    currentPage = data.getCurrentPage();

                    currentPage++;

                    if (currentPage >= totalPages) {
                        refreshListView.needToRefreshOnFooter(false);
                    } else {
                        refreshListView.needToRefreshOnFooter(canLoadMore());
                    }

                    // Hands the whole accumulated list to the adapter, not just this page.
                    showList(orderList);

                    // Ends a header refresh animation set through setHeaderRefreshing.
                    if (isHeaderRefreshing) {
                        refreshListView.headerRefreshingCompleted();
                        isHeaderRefreshing = false;
                    }
                } else {
                    // A successful response with no order list is also shown as an error.
                    showErrorView();
                }
            } else {
                showErrorView();
            }
        }
    }

    /**
     * 任务执行失败的时候进行的操作
     */
    @Override
    public void onTaskRunError(int requestCode) {
        Log.e("currentPount", "get data fail...");

        // Only errors for this fragment's request code change the view; the log line above is
        // written for every code.
        if (requestCode == firstPageIndex) {
            showErrorView();
        }
    }

    /**
     * 任务被取消的时候进行的操作
     */
    @Override
    public void onTaskRunCanceled(int requestCode) {
        // A cancelled request for this fragment's code also ends on the error view.
        if (requestCode == firstPageIndex) {
            showErrorView();
        }
    }

}
