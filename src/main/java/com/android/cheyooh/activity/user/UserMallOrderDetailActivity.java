package com.android.cheyooh.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.cheyooh.Models.mall.MallOrderDetailModel;
import com.android.cheyooh.Models.pay.OrderInfoModel;
import com.android.cheyooh.Models.pay.OrderPayModel;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.activity.pay.PayOrderActiveActivity;
import com.android.cheyooh.f.b.user.MallOrderDetailResultData;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.task.NetTask;
import com.android.cheyooh.view.LoadingDataView;
import com.android.cheyooh.view.titlebar.TitleBarLayout;

/**
 * 订单详情: the order from the list (extra "order_detail") with its detail from the server; a paid
 * order can ask a refund, an unpaid one be paid. Returns "isRefresh" when the order changed.
 */
public class UserMallOrderDetailActivity extends BaseActivity implements NetTask.TaskListener,
        View.OnClickListener, TitleBarLayout.TitleBarListener {

    private static final int REQUEST_CODE_REFUND = 1;

    private OrderPayModel order;
    private LoadingDataView loadingView;
    private TextView infoText;
    private Button actionButton;
    private boolean refresh = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_mall_order_detail;
    }

    @Override
    protected void initListeners() {
        // initViews dereferences order, so the "order_detail" extra must be present.
        order = (OrderPayModel) getIntent().getSerializableExtra("order_detail");
    }

    @Override
    protected void initViews() {
        loadingView = (LoadingDataView) findViewById(R.id.loadingView);
        ((TextView) findViewById(R.id.user_order_detail_name)).setText(order.getProduceName());
        ((TextView) findViewById(R.id.user_order_detail_total)).setText(
                getString(R.string.mall_price, order.getsTotalPrice()));
        ((TextView) findViewById(R.id.user_order_detail_status)).setText(
                OrderPayModel.getOrderStatus(this, order.getOrderStatus()));
        infoText = (TextView) findViewById(R.id.user_order_detail_info);
        actionButton = (Button) findViewById(R.id.user_order_detail_action);
        actionButton.setOnClickListener(this);
        String action = OrderPayModel.getOrderAction(this, order.getOrderStatus());
        // The button shows for a payable order (pay) or a paid one (refund). Its text comes from
        // getOrderAction.
        boolean canAct = OrderPayModel.isPayStatus(order.getOrderStatus())
                || OrderPayModel.ORDER_STATUS_PAY_SUCCESS.equals(order.getOrderStatus());
        actionButton.setText(action);
        actionButton.setVisibility(canAct ? View.VISIBLE : View.GONE);

        loadingView.showLoading();
        // The server detail only fills the info text. Name, total and status come from the order
        // passed in.
        BaseNetEngine engine = new BaseNetEngine("mall_order_detail",
                new MallOrderDetailResultData("mall_order_detail"), "&orderId=" + order.getOrderId());
        NetTask task = new NetTask(this, engine, 0);
        task.setCallback(this);
        new Thread(task).start();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initTitleBar() {
        TitleBarLayout titleBar = (TitleBarLayout) findViewById(R.id.title_layout);
        titleBar.setTitleText(R.string.user_order_detail_title);
        titleBar.setTitleBarListener(this);
    }

    @Override
    public void onClick(View v) {
        // Decides by the status the screen opened with. A refund does not change that status; it
        // only hides the button.
        if (OrderPayModel.isPayStatus(order.getOrderStatus())) {
            OrderInfoModel orderInfo = new OrderInfoModel();
            orderInfo.setOrderId(order.getOrderId());
            orderInfo.setSerial_no(order.getOrderId());
            orderInfo.setProductName(order.getProduceName());
            orderInfo.setCount(order.getCount());
            // Double.valueOf throws NumberFormatException for a price string that is not a number,
            // e.g. "12.50" parses but "¥12" does not.
            orderInfo.setTotalCost(Double.valueOf(order.getsTotalPrice()));
            Intent intent = new Intent(this, PayOrderActiveActivity.class);
            intent.putExtra(PayOrderActiveActivity.ORDER_INFO_KEY, orderInfo);
            startActivity(intent);
            // Flagged as soon as payment opens, whatever its outcome, so the caller reloads.
            refresh = true;
        } else {
            Intent intent = new Intent(this, UserOrderRefundActivity.class);
            intent.putExtra("order_pay_model", order);
            startActivityForResult(intent, REQUEST_CODE_REFUND);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_REFUND && resultCode == RESULT_OK) {
            refresh = true;
            // Hiding the button stops a second refund request. The status text is left as it was.
            actionButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTaskRunSuccessful(int taskId, BaseNetEngine engine) {
        MallOrderDetailResultData result = (MallOrderDetailResultData) engine.getResultData();
        MallOrderDetailModel detail = result.getOrderDetail();
        // An error code and a missing detail both show the load error. The header lines stay
        // filled.
        if (result.getErrorCode() != 0 || detail == null) {
            loadingView.showLoadError();
            return;
        }
        loadingView.setVisibility(View.GONE);
        infoText.setText(getString(R.string.user_order_detail_info, detail.getOrderId(),
                detail.getPhone(), detail.getOrderTime(), detail.getUseCode(), detail.getTimeout()));
    }

    @Override
    public void onTaskRunError(int taskId) {
        loadingView.showNetError();
    }

    @Override
    public void onTaskRunCanceled(int taskId) {
    }

    @Override
    public void finish() {
        // Every exit returns RESULT_OK, so callers decide by "isRefresh" alone.
        Intent data = new Intent();
        data.putExtra("isRefresh", refresh);
        setResult(RESULT_OK, data);
        super.finish();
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
