/*
 * Shows the user's mall orders of one orderType in a list that only loads more pages at the
 * footer, and routes each order's actions. The host UserMallOrderListActivity keeps a flag for
 * each order type: after loading, this fragment sets its own flag to false, and it marks other
 * types through enablePage when an action will change their contents. setUserVisibleHint reloads
 * page 1 when the host has marked this type. Task id 0 loads pages through OrderListRequest, and
 * task id 1 cancels an order behind a ProgressDialog, with both returning through the TaskListener
 * callbacks. What the adapter's two button callbacks do depends on orderType, and the refund,
 * detail and comment screens trigger a reload when they return.
 */
package com.android.cheyooh.threadfragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Toast;

import com.android.cheyooh.Models.pay.OrderInfoModel;
import com.android.cheyooh.Models.pay.OrderPayModel;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter3.OrderListAdapter;
import com.android.cheyooh.adapter3.OrderListAdapter.OnOrderActionListener;
import com.android.cheyooh.activity.pay.PayOrderActiveActivity;
import com.android.cheyooh.activity.user.UserMallOrderDetailActivity;
import com.android.cheyooh.activity.user.UserMallOrderListActivity;
import com.android.cheyooh.activity.user.UserOrderCommentActivity;
import com.android.cheyooh.activity.user.UserOrderRefundActivity;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.f.a.user.OrderListRequest;
import com.android.cheyooh.result.InfoOnlyResultData;
import com.android.cheyooh.f.b.user.OrderPayResultData;
import com.android.cheyooh.task.NetTask;
import com.android.cheyooh.task.NetTask.TaskListener;
import com.android.cheyooh.interfaces.pull.RefreshingListener;
import com.android.cheyooh.view.LoadingDataView;
import com.android.cheyooh.view.PullToRefreshListView;
import com.android.cheyooh.view.dialog.TextDialog;

import java.util.List;

/**
 * 商城订单Fragment
 * 
 */
public class UserOrderFragment extends Fragment implements OnItemClickListener, OnOrderActionListener, TaskListener,
        RefreshingListener {

    /**
     * Request codes are matched in onActivityResult to decide whether to reload and which other
     * order types to mark.
     */
    private static final int REQUEST_CODE_COMMENT = 3;
    private static final int REQUEST_CODE_ORDER_DETAIL = 2;// 打开订单详情
    private static final int REQUEST_CODE_REFUND = 1;// 申请退单

    /**
     * Inflated only once and returned again on later onCreateView calls.
     */
    private View rootView;

    private View emptyView;
    private LoadingDataView loadingView; // 数据加载中的提示

    private PullToRefreshListView listView;
    private OrderListAdapter adapter;

    private NetTask loadTask;

    private NetTask cancelTask;

    private ProgressDialog progressDialog;

    /**
     * Set through setOrderType before the view is created, because initView loads with it; it also
     * selects the meaning of the order buttons ("0" refund, "1" pay or cancel, "3" comment).
     */
    private String orderType = "0";
    /**
     * Taken from each successful response; the next footer load requests currentPage + 1, and the
     * first load asks for page 1 explicitly.
     */
    private int currentPage = 0;// 当前页数

    private boolean loadingMore = false;// 正在加载更多数据
    private UserMallOrderListActivity activity;

    private List<OrderPayModel> orderList;

    private void initData() {

    }

    /**
     * 加载所有订单
     */
    private void loadData(int page, boolean loadingProgress) {
        // Only full reloads pass true; footer loads rely on the list's own indicator.
        if (loadingProgress) {
            loadingView.showLoading();
        }
        // The request carries only the order type and the page number.
        BaseNetEngine netEngine = new OrderListRequest(orderType, page);
        if (loadTask == null) {
            // Created on the first load with task id 0 and reused after that with a new engine.
            loadTask = new NetTask(activity, netEngine, 0);
            loadTask.setCallback(this);
        } else {
            loadTask.setTask(netEngine);
        }
        new Thread(loadTask).start();
    }

    private void initView(View rootView) {
        emptyView = rootView.findViewById(R.id.user_order_fragment_emptyView);
        loadingView = (LoadingDataView) rootView.findViewById(R.id.loadingView);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.user_order_fragment_listView);
        listView.setEmptyView(emptyView);
        // 只允许上拉加载更多
        listView.needToRefreshOnHeader(false);
        listView.needToRefreshOnFooter(true);
        listView.setRefreshListener(this);

        listView.setOnItemClickListener(this);

        adapter = new OrderListAdapter(activity);
        adapter.setListener(this);
        listView.setAdapter(adapter);

        // After the first load the host flag is set to false, so this type is not loaded again on
        // becoming visible until another action marks it.
        if (!TextUtils.isEmpty(orderType)) {
            loadData(1, true);
            activity.setPageFlag(orderType, false);
        }
    }

    // 取消订单确认框
    private void showCancelDialog(final OrderPayModel model) {
        // The dialog text is the cancel prompt followed by the product name; only the OK button
        // starts cancelOrder.
        final TextDialog dialog = new TextDialog(activity);
        dialog.showTitle(R.string.user_order_cancel);
        dialog.setContent(activity.getResources().getString(R.string.user_order_cancel_content)
                + model.getProduceName());
        dialog.showButton1(activity.getResources().getString(android.R.string.cancel), new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.showButton2(activity.getResources().getString(android.R.string.ok), new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 取消订单
                dialog.dismiss();
                cancelOrder(model.getOrderId());
            }
        });
        dialog.show();
    }

    /**
     * 隐藏进度条
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            // cancel() rather than dismiss() also fires the OnCancelListener set in showProgress,
            // which cancels cancelTask only if it is still running.
            progressDialog.cancel();
        }
    }

    // 跳转到在线支付界面
    private void payOrder(OrderPayModel model) {
        OrderInfoModel orderInfo = new OrderInfoModel();
        orderInfo.setOrderId(model.getOrderId());
        // The order id is used as the serial number too.
        orderInfo.setSerial_no(model.getOrderId());
        orderInfo.setStoreId(model.getStoreId());
        orderInfo.setProductId(model.getProductId());
        orderInfo.setProductName(model.getProduceName());
        orderInfo.setCount(model.getCount());
        double totalCost = 0;
        try {
            // An unparsable total leaves totalCost at 0, so no payment screen opens; for example
            // "12.50" gives 12.5 and proceeds, while "abc" does nothing.
            totalCost = Double.valueOf(model.getsTotalPrice());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        orderInfo.setTotalCost(totalCost);

        if (totalCost > 0) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(PayOrderActiveActivity.ORDER_INFO_KEY, orderInfo);
            Intent intent = new Intent(activity, PayOrderActiveActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
            // Paying changes both this list and the type "0" list, so both are marked for a reload
            // when next shown.
            activity.enablePage(orderType);
            activity.enablePage("0");
        }
    }

    private void showToast(String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * 打开订单详情
     */
    private void openOrderDetail(OrderPayModel model) {
        Intent intent = new Intent(activity, UserMallOrderDetailActivity.class);
        intent.putExtra("order_detail", model);
        // The detail screen asks for a refresh by returning the isRefresh extra, which
        // onActivityResult reads.
        startActivityForResult(intent, REQUEST_CODE_ORDER_DETAIL);
    }

    /**
     * 取消订单
     * 
     * @param orderId
     *            订单id
     */
    private void cancelOrder(String orderId) {
        // The order id is appended as a query parameter, and task id 1 routes the result to the
        // cancel branch.
        String ex = "&orderId=" + orderId;
        InfoOnlyResultData result = new InfoOnlyResultData("mall_order_cancel");
        BaseNetEngine netEngine = new BaseNetEngine("mall_order_cancel", result, ex);
        if (cancelTask == null) {
            cancelTask = new NetTask(activity, netEngine, 1);
            cancelTask.setCallback(this);
        } else {
            cancelTask.setTask(netEngine);
        }
        new Thread(cancelTask).start();
        // The progress dialog stays up until the cancel result arrives; cancelling it with the
        // back key cancels the running task.
        showProgress("正在取消订单");
    }

    /**
     * 显示对话进度对话框
     */
    private void showProgress(String message) {
        // The dialog and its listener are built once; touching outside does not close it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(new OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    if (cancelTask != null && cancelTask.isRunning())
                        cancelTask.cancel();
                }
            });
        }
        // A null message falls back to the default loading string.
        if (message == null) {
            progressDialog.setMessage(getString(R.string.loading_wait));
        } else {
            progressDialog.setMessage(message);
        }
        progressDialog.show();
    }

    @Override
    public void onOrderButtonClick(View v, OrderPayModel model) {
        // 申请退货、立即支付、去评论
        if ("0".equals(orderType)) {// 申请退货
            Intent intent = new Intent(activity, UserOrderRefundActivity.class);
            intent.putExtra("order_pay_model", model);
            startActivityForResult(intent, REQUEST_CODE_REFUND);
        } else if ("1".equals(orderType)) {// 立即支付
            payOrder(model);
        } else if ("3".equals(orderType)) {// 去评论
            Intent intent = new Intent(activity, UserOrderCommentActivity.class);
            intent.putExtra("order_id", model.getOrderId());
            startActivityForResult(intent, REQUEST_CODE_COMMENT);
            activity.enablePage(orderType);
        }
    }

    public void setOrderType(String type) {
        this.orderType = type;
    }

    @Override
    public void onOrderPayClick(View v, OrderPayModel model) {
        // 取消订单
        if ("1".equals(orderType)) {
            showCancelDialog(model);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (REQUEST_CODE_REFUND == requestCode) {// 申请退货完成之后的操作
            // A completed refund reloads this list and marks the type "2" list for a reload.
            if (resultCode == Activity.RESULT_OK) {
                // 需要刷新订单列表和订单数量
                loadData(1, true);
                activity.enablePage("2");
            }
        } else if (REQUEST_CODE_ORDER_DETAIL == requestCode) {// 从订单详情界面返回之后
            // The detail screen reloads only when it set isRefresh; the order then moves from "0"
            // to "2" or from "1" to "0", so that list is marked.
            if (data != null && data.getBooleanExtra("isRefresh", false)) {
                loadData(1, true);
                if ("0".equals(orderType)) {
                    activity.enablePage("2");
                } else if ("1".equals(orderType)) {
                    activity.enablePage("0");
                }
            }
        } else if (REQUEST_CODE_COMMENT == requestCode) {// 订单评价之后的操作
            // Returning from the comment screen reloads whatever the result code is.
            loadData(1, true);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // The host is stored before super.onAttach; casting any other Activity type throws
        // ClassCastException.
        this.activity = (UserMallOrderListActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.user_order_fragment, null);
            initView(rootView);
            initData();
        }
        // A View can have only one parent, so it is detached from the previous container first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onFooterRefreshing() {
        // Guards against overlapping page loads; the flag is reset once the load returns a result.
        // A cancel leaves it set, which blocks further loading more.
        if (!loadingMore) {
            loadingMore = true;
            loadData(currentPage + 1, false);
        }
    }

    @Override
    public void onHeaderRefreshing() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 查看订单详情
        openOrderDetail((OrderPayModel) adapter.getItem(position));
    }

    @Override
    public void onTaskRunCanceled(int taskId) {

    }

    @Override
    public void onTaskRunError(int taskId) {
        // A failed load hides the loading view and ends any footer load; errors from the cancel
        // task do nothing here.
        if (0 == taskId) {
            loadingView.setVisibility(View.GONE);
            if (loadingMore) {
                listView.footerRefreshingCompleted();
                loadingMore = false;
            }
        }
    }

    @Override
    public void onTaskRunSuccessful(int taskId, BaseNetEngine engine) {
        if (0 == taskId) {
            OrderPayResultData result = (OrderPayResultData) engine.getResultData();
            loadingView.setVisibility(View.GONE);
            // With a non-zero error code the list and paging stay as they were, but a footer load
            // is still ended below.
            if (result.getErrorCode() == 0) {
                orderList = result.getOrders();
                this.currentPage = result.getCurrentPage();
                List<OrderPayModel> list = result.getOrders();
                // Pages after 1 are appended and page 1 replaces the list; a null order list
                // leaves the adapter unchanged either way.
                if (currentPage > 1) {// 更多商品
                    if (list != null)
                        adapter.addList(list);
                } else if (list != null) {
                    orderList = list;
                    adapter.setList(orderList);
                }
                // The footer is turned off on the last page and back on for any earlier page.
                if (result.getCurrentPage() >= result.getTotalPage()) {// 最后一页
                    listView.needToRefreshOnFooter(false);
                } else {
                    listView.needToRefreshOnFooter(true);
                }
            }
            if (loadingMore) {
                listView.footerRefreshingCompleted();
                loadingMore = false;
            }
        } else if (1 == taskId) {
            InfoOnlyResultData result = (InfoOnlyResultData) engine.getResultData();
            dismissProgress();
            // On success the whole list is reloaded from page 1; on failure the server message
            // follows the toast text.
            if (result.getErrorCode() == 0) {
                showToast("订单取消成功");
                loadData(1, true);
            } else {
                showToast("订单取消失败:" + result.getMessage());
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // activity is null before onAttach, so an early visibility call does nothing; the flag is
        // cleared after loading so repeated visibility does not reload again.
        if (isVisibleToUser && activity != null && activity.isPageEnabled(orderType)) {
            loadData(1, true);
            activity.setPageFlag(orderType, false);
        }
    }

}
