/*
 * Lists the agency orders still awaiting payment, with a total amount and a pay-all button, and
 * handles cancelling and paying them. Unlike the other tabs, loading starts as soon as the view is
 * first created, and the list never pages. Network callbacks are told apart by task id: the cancel
 * request is tagged pageSize, and the list request is matched against firstPageIndex. Payment runs
 * payOrder, then PayDialog, startPayment and OrderPayHandler, with payingOrderIds and
 * singleOrderPay recording what is being paid. Results come back through onPayStateChanged,
 * onPayFinished and onOrderResult, which prune orderList, recompute the total and reload.
 */
package com.android.cheyooh.violate.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cheyooh.Models.violate.AgencyOrderModel;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.violate.AgencyOrderDetailActivity;
import com.android.cheyooh.activity.violate.AgencyOrderManagerActivity;
import com.android.cheyooh.activity.violate.BaseAgecnyOrderFragment;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.request.violate.CancelAgencyOrderRequest;
import com.android.cheyooh.result.UserCarsResultData;
import com.android.cheyooh.parse.violation.AgencyOrderListResultData;
import com.android.cheyooh.task.NetTask;
import com.android.cheyooh.pay.AlipayHandler;
import com.android.cheyooh.pay.OrderPayHandler;
import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.util.NetworkUtils;
import com.android.cheyooh.view.dialog.PayDialog;
import com.android.cheyooh.view.dialog.TextDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.Iterator;
import java.util.List;

/**
 * 待支付订单
 */
public class AgencyWaitPayFragment extends BaseAgecnyOrderFragment 
    implements View.OnClickListener, AgencyOrderManagerActivity.OrderResultListener, AlipayHandler.PayResultListener {
    private View rootView;
    private LinearLayout orderLayout;
    
    /**
     * Id of the order the user last asked to cancel; onTaskRunSuccessful removes the order with
     * this id once the cancel request succeeds.
     */
    private String pendingCancelOrderId = "";
    private TextDialog cancelDialog;
    private NetTask cancelTask;
    
    private TextView totalMoneyView;
    private Button payAllButton;
    /**
     * True while one order is being paid, false after pay-all; the payment callbacks use it to
     * choose between removing one order by payingOrderIds and clearing the whole list.
     */
    private boolean singleOrderPay = true;// 是否只支付一个订单（或多个订单）
    private OrderPayHandler payHandler; // 支付处理
    
    private PayDialog payDialog;
    /**
     * Ids being paid: one id, or a comma-separated list for pay-all. Written by payOrder and
     * onOrderResult, and read by the pay dialog's buttons when they are clicked.
     */
    private String payingOrderIds = "";
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            // A reattached view must register this fragment again, since onDestroyView clears the
            // activity's order result listener.
            activity.setOrderResultListener(this);
        } else {
            // First creation only: bind the footer views, show the spinner and start loading at
            // once, rather than waiting for the tab to become visible.
            rootView = createView(inflater, R.layout.fragment_agency);
            initTask();
            showLoading();
            init();
        }
        return rootView;
    }

    @Override
    protected void showLoading() {
        super.showLoading();
        // orderLayout is bound in initTask, which onCreateView calls before its first showLoading.
        orderLayout.setVisibility(View.GONE);
    }

    @Override
    protected OrderType getOrderType() {
        return OrderType.O_WAIT_PAY;
    }
    
    @Override
    protected boolean canLoadMore() {
        // The wait-pay list is always shown whole, so paging is turned off.
        return false;
    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.btn_pay_all:
            if (NetworkUtils.isNetworkAvailable(activity)) {
                MobclickAgent.onEvent(activity, "4_2_6_4");
                // Joins every order id on screen; for example, orders A, B and C give "A,B,C" once
                // the trailing comma is dropped.
                StringBuffer ids = new StringBuffer();
                for (AgencyOrderModel order : orderList) {
                    ids.append(order.getOrderId());
                    ids.append(",");
                }
                ids.deleteCharAt(ids.length() - 1);
                singleOrderPay = false;
                payOrder(ids.toString());
            }
            break;
        default:
            break;
        }
    }
    
    /**
     * 请求网络，获取订单列表
     */
    @Override
    protected void requestData() {
        // Runs orderTask, inherited from the base class, on a new thread.
        new Thread(orderTask).start();
    }
    
    @Override
    protected void showListView() {
        hideLoading();
        orderLayout.setVisibility(View.VISIBLE);
    }
    
    @Override
    protected void showEmptyView() {
        orderLayout.setVisibility(View.GONE);
        loadingView.showEmptyView(activity.getResources().getString(
                R.string.agency_no_order), R.drawable.no_order);
    }
    
    @Override
    protected void showErrorView() {
        orderLayout.setVisibility(View.GONE);
        loadingView.showErrorView(null, -1);
    }
    
    /**
     * <p>
     * <b>初始化控件</b>
     * </p>
     * <p>
     * <b>在这里初始化，只初始化一次，Tab切换无须重新初始化</b>
     * </p>
     */
    private void initTask() {
        orderLayout = (LinearLayout) rootView.findViewById(R.id.layout_agency_order);
        totalMoneyView = (TextView) rootView.findViewById(R.id.tv_all_money);
        payAllButton = (Button) rootView.findViewById(R.id.btn_pay_all);
        payAllButton.setOnClickListener(this);
        activity.setOrderResultListener(this);
    }
    
    /**
     * 取消订单及订单列表请求回调
     */
    @Override
    public void onTaskRunCanceled(int taskId) {
        // pageSize is the id that requestCancel gives the cancel task, so this branch only closes
        // its progress dialog; a failed list load shows the error view instead.
        if (taskId == pageSize) {
            dismissProgress();
        } else if (taskId == firstPageIndex) {
            showErrorView();
        }
    }
    
    /**
     * 取消订单及订单列表请求回调
     */
    @Override
    public void onTaskRunError(int taskId) {
        if (taskId == pageSize) {
            dismissProgress();
        } else if (taskId == firstPageIndex) {
            showErrorView();
        }
    }
    
    /**
     * 取消订单及订单列表请求回调
     */
    @Override
    public void onTaskRunSuccessful(int taskId, BaseNetEngine netEngine) {
        // Cancel result: error code 0 removes the cancelled order and recomputes the total;
        // otherwise the server message is shown, or a generic failure text when there is none.
        if (taskId == pageSize) {
            UserCarsResultData userCarResult = (UserCarsResultData) netEngine.getResultData();
            dismissProgress();
            if (userCarResult != null && userCarResult.getErrorCode() == 0) {
                for (AgencyOrderModel order : orderList) {
                    if (pendingCancelOrderId.equals(order.getOrderId())) {
                        // Breaking straight after the removal keeps the for-each loop from using
                        // its iterator again, which would throw ConcurrentModificationException.
                        orderList.remove(order);
                        break;
                    }
                }
                showList(orderList);
                initAdapter();
                Toast.makeText(activity, getResources().getString(R.string.agency_cancel_order_success), Toast.LENGTH_SHORT).show();
                MobclickAgent.onEvent(activity, "4_2_6_2_1");
            } else {
                if (userCarResult != null && !TextUtils.isEmpty(userCarResult.getMessage())) {
                    Toast.makeText(activity, userCarResult.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, getResources().getString(R.string.agency_cancel_order_fail), Toast.LENGTH_SHORT).show();
                }
            }
        }
        
        // List result: a non-null order list replaces orderList wholesale and chooses the list or
        // empty view; a null list or a non-zero error code shows the error view.
        if (taskId == firstPageIndex) {
            AgencyOrderListResultData askUserResult = (AgencyOrderListResultData) netEngine
                    .getResultData();
            if (askUserResult != null && askUserResult.getErrorCode() == 0) {
                List<AgencyOrderModel> orders = askUserResult.getOrders();
                if (orders != null) {
                    if (orders.size() > 0) {
                        showListView();
                    } else {
                        showEmptyView();
                    }
                    orderList.clear();
                    orderList.addAll(orders);
                    initAdapter();
                    showList(orderList);
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
            }
        }
    }
    
    private void initAdapter() {
        // Sums fee plus penalty over every order and formats the total; for example, orders of
        // 100+50 and 30+0 give 180, and an empty list gives 0.
        int allMoney = 0;
        for (AgencyOrderModel order : orderList) {
            allMoney += order.getFee();
            allMoney += order.getPenalty();
        }
        totalMoneyView.setText(getResources().getString(
                R.string.agency_order_all_count, allMoney));
    }
    
    /**
     * 开始支付
     * @param orderIds 支付的订单ID，多个用,隔开
     * @param payType  支付方式
     */
    private void startPayment(final String orderIds, int payType) {
        if (payHandler == null) {
            payHandler = new OrderPayHandler(activity);
            payHandler.setPayCallback(this);
        }
        // The handler is created once and reused; payType 1 comes from the Zhifubao button and 2
        // from the Weixin button in payOrder.
        payHandler.requestPay(1, orderIds, payType);
    }
    
    /**
     * 支付完成回调
     */
    @Override
    public void onPayFinished(int taskId, String responseMsg) {
        // Whatever the outcome, the pending list is reloaded once payment finishes.
        init();
    }

    /**
     * 订单结果改变回调
     */
    @Override
    public void onPayStateChanged(String orderId, int state) {
        // States 1 and 3 count as paid and 2 as failed; any other state only leads to the reload
        // at the end.
        switch (state) {
        case 1:
        case 3:// 视为已支付，从待支付列表中移除，并更新已支付列表数据
            // A single payment removes only the order whose id equals payingOrderIds; a pay-all
            // clears the list, since every order was part of that payment.
            if (singleOrderPay) {
                Iterator<AgencyOrderModel> it = orderList.iterator();
                while (it.hasNext()) {
                    AgencyOrderModel order = it.next();
                    if (order.getOrderId().equals(payingOrderIds)) {
                        it.remove();
                        break;
                    }
                }
            } else {
                orderList.clear();
            }
            showList(orderList);
            initAdapter();
            // Asks the activity to refresh the already-paid tab so the newly paid orders appear
            // there.
            if (activity != null) {
                activity.refreshTab(AgencyOrderManagerActivity.TAB_ALREADY_PAY, true);
            }
            if (singleOrderPay) {
                MobclickAgent.onEvent(activity, "4_2_6_3_1_1");
            } else {
                MobclickAgent.onEvent(activity, "4_2_6_4_1_1");
            }
            break;
        case 2: //支付失败更新订单列表，更新订单状态
            // After a failed pay-all every order is marked failed; for a single payment only the
            // matching order is marked, and the loop stops there.
            for (AgencyOrderModel order : orderList) {
                if (!singleOrderPay) { // 全部支付
                    order.setOrderState(AgencyOrderModel.OrderState.O_S_PAY_FAIL);
                } else {
                    if (order.getOrderId().equals(payingOrderIds)) {
                        order.setOrderState(AgencyOrderModel.OrderState.O_S_PAY_FAIL);
                        break;
                    }
                }
            }
            showList(orderList);
            initAdapter();
            break;
        default:
            break;
        }
        // The list is reloaded in every case, including unknown states.
        init();
    }
    
    /**
     * 订单结果
     * 订单详情回调
     */
    @Override
    public void onOrderResult(String orderId, int flag) {
        LogUtil.debug("update", "updateViewListener");
        // The returned id becomes payingOrderIds, so the single-order removal below matches the
        // order handled on the detail screen.
        payingOrderIds = orderId;
        if (flag == AgencyOrderDetailActivity.RESULT_REFRESH ||
                flag == AgencyOrderDetailActivity.REQUEST_CANCEL_ORDER) {
            if (singleOrderPay) {
                Iterator<AgencyOrderModel> it = orderList.iterator();
                while (it.hasNext()) {
                    AgencyOrderModel order = it.next();
                    if (order.getOrderId().equals(payingOrderIds)) {
                        it.remove();
                        break;
                    }
                }
            } else {
                //全部支付
                orderList.clear();
            }
            showList(orderList);
            initAdapter();
            // Only a refresh result, not a cancel, refreshes the already-paid tab.
            if (activity != null && flag == AgencyOrderDetailActivity.RESULT_REFRESH) {
                activity.refreshTab(AgencyOrderManagerActivity.TAB_ALREADY_PAY, true);
            }
        }
        if (singleOrderPay) {
            MobclickAgent.onEvent(activity, "4_2_6_3_1_1");
        } else {
            MobclickAgent.onEvent(activity, "4_2_6_4_1_1");
        }
        init();
    }
    
    /**
     * 订单项 取消
     */
    @Override
    public void cancelOrder(final String orderId) {
        if (NetworkUtils.isNetworkAvailable(activity)) {
            MobclickAgent.onEvent(activity, "4_2_6_2");
            // Stored so the success callback can find the order to remove; the request is only
            // sent after the user confirms in the dialog.
            pendingCancelOrderId = orderId;
            if (cancelDialog == null) {
                cancelDialog = new TextDialog(activity);
            }
            cancelDialog.setContent(getString(R.string.agency_cancel_order_tip)).
                showTitle(R.string.tip);
            cancelDialog.setContentTextBg(R.color.order_pay_count);
            cancelDialog.showButton2(activity.getResources().getString(R.string.confirm), new View.OnClickListener() {
                        
                @Override
                public void onClick(View v) {
                    cancelDialog.cancel();
                    requestCancel(orderId);
                }
            });
    
            cancelDialog.showButton1(activity.getResources().getString(R.string.cancel), new View.OnClickListener() {
                        
                @Override
                public void onClick(View v) {
                    cancelDialog.cancel();
                }
            });
            cancelDialog.show();
        }
    }
    
    /**
     * <p>
     * <b>取消订单请求网络</b>
     * </p>
     * <p>
     * 网络请求完成后，回调onTaskRunSuccessful( )
     * </p>
     */
    private void requestCancel(String pendingCancelOrderId) {
        showProgress(R.string.agency_canceling_order);
        CancelAgencyOrderRequest request = new CancelAgencyOrderRequest(pendingCancelOrderId);
        // Tagged with pageSize so the shared callbacks can tell this cancel request apart from the
        // list request.
        cancelTask = new NetTask(activity, request, pageSize);
        cancelTask.setCallback(AgencyWaitPayFragment.this);
        new Thread(cancelTask).start();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any cancel request still held and drops the reference.
        if (cancelTask != null) {
            cancelTask.cancel();
            cancelTask = null;
        }
    }

    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the listener registered in initTask or on view reuse so the activity no longer calls this fragment
        // once its view is gone.
        activity.setOrderResultListener(null);
    }

    @Override
    public void payOrder(final String pendingPayOrderIds) {
        if (NetworkUtils.isNetworkAvailable(activity)) {
            MobclickAgent.onEvent(activity, "4_2_6_3");
            payingOrderIds = pendingPayOrderIds;
            // The dialog and its listeners are built once; the buttons read payingOrderIds when
            // clicked, so a later payOrder call with new ids still pays the current orders.
            if (payDialog == null) {
                payDialog = new PayDialog(activity);
                payDialog.setZhifubaoClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        if (singleOrderPay) {
                            MobclickAgent.onEvent(activity, "4_2_6_3_1");
                        } else {
                            MobclickAgent.onEvent(activity, "4_2_6_4_1");
                        }
                        startPayment(payingOrderIds, 1);
                        payDialog.cancel();
                    }
                });
                payDialog.setWeixinClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        startPayment(payingOrderIds, 2);
                        payDialog.cancel();
                    }
                });
                payDialog.setCancelClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        payDialog.cancel();
                    }
                });
            }
            payDialog.show();
        }
    }
}
