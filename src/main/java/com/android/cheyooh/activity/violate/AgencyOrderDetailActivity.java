package com.android.cheyooh.activity.violate;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cheyooh.Models.violate.AgencyOrderModel;
import com.android.cheyooh.Models.violate.AgencyOrderModel.OrderState;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.interfaces.IAgencyOrderDelegate;
import com.android.cheyooh.pay.AlipayHandler;
import com.android.cheyooh.pay.OrderPayHandler;
import com.android.cheyooh.request.violate.CancelAgencyOrderRequest;
import com.android.cheyooh.result.UserCarsResultData;
import com.android.cheyooh.task.NetTask;
import com.android.cheyooh.view.dialog.PayDialog;
import com.android.cheyooh.view.titlebar.TitleBarLayout;

/**
 * 代办订单详情：未付款或支付失败的订单可支付、取消，已支付的订单可申请退款。
 * 结果 RESULT_REFRESH（已支付或已申请退款）和 REQUEST_CANCEL_ORDER（已取消）带回订单id。
 */
public class AgencyOrderDetailActivity extends BaseActivity implements IAgencyOrderDelegate,
        View.OnClickListener, NetTask.TaskListener, AlipayHandler.PayResultListener,
        TitleBarLayout.TitleBarListener {

    public static final String EXTRA_ORDER = "agency_order";
    /**
     * Both codes differ from RESULT_OK (-1) and RESULT_CANCELED (0). REQUEST_CANCEL_ORDER is also
     * the id of the cancel task.
     */
    public static final int RESULT_REFRESH = 2;
    public static final int REQUEST_CANCEL_ORDER = 3;

    private AgencyOrderModel order;
    private OrderPayHandler payHandler;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_agency_order_detail;
    }

    @Override
    protected void initListeners() {
        order = (AgencyOrderModel) getIntent().getSerializableExtra(EXTRA_ORDER);
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.agency_detail_lpn)).setText(order.getLpn());
        ((TextView) findViewById(R.id.agency_detail_date)).setText(order.getDate());
        ((TextView) findViewById(R.id.agency_detail_location)).setText(order.getLocation());
        ((TextView) findViewById(R.id.agency_detail_reason)).setText(order.getReason());
        ((TextView) findViewById(R.id.agency_detail_money)).setText(getString(
                R.string.agency_detail_money, order.getPenalty(), order.getFee()));
        ((TextView) findViewById(R.id.agency_detail_state)).setText(order.getOrderState()
                .getStateName());
        ((TextView) findViewById(R.id.agency_detail_failure)).setText(order.getFailureReason());

        OrderState state = order.getOrderState();
        // Unpaid and pay-failed orders offer both pay and cancel. Only O_S_HANDLEING and
        // O_S_HANDLE_FILE offer a refund.
        boolean unpaid = state == OrderState.O_S_UNPAY || state == OrderState.O_S_PAY_FAIL;
        boolean refundable = state == OrderState.O_S_HANDLEING || state == OrderState.O_S_HANDLE_FILE;
        showButton(R.id.agency_detail_pay, unpaid);
        showButton(R.id.agency_detail_cancel, unpaid);
        showButton(R.id.agency_detail_refund, refundable);
    }

    private void showButton(int id, boolean show) {
        View button = findViewById(id);
        button.setVisibility(show ? View.VISIBLE : View.GONE);
        // The listener is set even on hidden buttons. A GONE view gets no clicks.
        button.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initTitleBar() {
        ((TitleBarLayout) findViewById(R.id.title_layout)).setTitleBarListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.agency_detail_pay:
                payOrder(order.getOrderId());
                break;
            case R.id.agency_detail_cancel:
                cancelOrder(order.getOrderId());
                break;
            case R.id.agency_detail_refund:
                applyRefund(order.getOrderId());
                break;
            default:
                break;
        }
    }

    @Override
    public void payOrder(final String orderIds) {
        final PayDialog payDialog = new PayDialog(this);
        payDialog.setZhifubaoClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payDialog.cancel();
                // Pay type 1 comes from the Zhifubao button and 2 from the Weixin button. Each
                // choice closes the dialog first.
                startPayment(orderIds, 1);
            }
        });
        payDialog.setWeixinClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payDialog.cancel();
                startPayment(orderIds, 2);
            }
        });
        payDialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payDialog.cancel();
            }
        });
        payDialog.show();
    }

    private void startPayment(String orderIds, int payType) {
        // The handler is made once and reused for later attempts on this screen.
        if (payHandler == null) {
            payHandler = new OrderPayHandler(this);
            payHandler.setPayCallback(this);
        }
        payHandler.requestPay(1, orderIds, payType);
    }

    @Override
    public void cancelOrder(String orderId) {
        // The only NetTask this screen runs, so the task callbacks below all concern the cancel.
        NetTask task = new NetTask(this, new CancelAgencyOrderRequest(orderId), REQUEST_CANCEL_ORDER);
        task.setCallback(this);
        new Thread(task).start();
    }

    @Override
    public void applyRefund(String orderId) {
        Intent intent = new Intent(this, RefundActivity.class);
        intent.putExtra(RefundActivity.orderIdKey, orderId);
        // onActivityResult matches this request code 1.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // A refund that went through closes with RESULT_REFRESH, the same as a payment.
            finishWith(RESULT_REFRESH);
        }
    }

    private void finishWith(int result) {
        Intent data = new Intent();
        // Every result carries the order id under RefundActivity.orderIdKey, so the caller can
        // find the order.
        data.putExtra(RefundActivity.orderIdKey, order.getOrderId());
        setResult(result, data);
        finish();
    }

    @Override
    public void onPayStateChanged(String orderId, int payState) {
        // 1 成功, 3 处理中：视为已支付
        if (payState == 1 || payState == 3) {
            // Any other state keeps the screen open for another try.
            finishWith(RESULT_REFRESH);
        }
    }

    /**
     * Closes with RESULT_REFRESH whatever payState and message hold. The caller's reload then
     * shows the real state.
     */
    @Override
    public void onPayFinished(int payState, String message) {
        // 订单支付确认中
        finishWith(RESULT_REFRESH);
    }

    @Override
    public void onTaskRunSuccessful(int requestCode, BaseNetEngine engine) {
        // The cancel reply is cast to UserCarsResultData. A null result counts as a failed cancel.
        UserCarsResultData result = (UserCarsResultData) engine.getResultData();
        if (result != null && result.getErrorCode() == 0) {
            Toast.makeText(this, R.string.agency_cancel_order_success, Toast.LENGTH_SHORT).show();
            finishWith(REQUEST_CANCEL_ORDER);
        } else {
            Toast.makeText(this, R.string.agency_cancel_order_fail, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onTaskRunError(int requestCode) {
        // A network error reads as a failed cancel, since cancel is the only task here.
        Toast.makeText(this, R.string.agency_cancel_order_fail, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onTaskRunCanceled(int requestCode) {
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onActionClick() {
    }

    @Override
    public void onCloseClick() {
    }

    @Override
    public void onNaviItemClick(int position) {
    }
}
