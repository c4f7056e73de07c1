package com.android.cheyooh.activity.user;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cheyooh.Models.pay.OrderPayModel;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.adapter3.RefundCauseAdapter;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.result.InfoOnlyResultData;
import com.android.cheyooh.task.NetTask;
import com.android.cheyooh.view.titlebar.TitleBarLayout;

import java.util.Arrays;

/**
 * 申请退单: the order in the extra "order_pay_model" and the checked causes (their positions);
 * returns RESULT_OK once the server took the refund.
 */
public class UserOrderRefundActivity extends BaseActivity implements NetTask.TaskListener,
        View.OnClickListener, TitleBarLayout.TitleBarListener {

    private OrderPayModel order;
    private RefundCauseAdapter causeAdapter;
    private View submitButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_order_refund;
    }

    @Override
    protected void initListeners() {
        // Must hold an order, because initViews and onClick dereference it.
        order = (OrderPayModel) getIntent().getSerializableExtra("order_pay_model");
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.user_order_refund_name)).setText(order.getProduceName());
        ((TextView) findViewById(R.id.user_order_refund_total)).setText(
                getString(R.string.mall_price, order.getsTotalPrice()));
        causeAdapter = new RefundCauseAdapter(this);
        // Causes come from resources. The adapter tracks which ones are checked.
        causeAdapter.setList(Arrays.asList(getResources().getStringArray(R.array.user_order_refund_causes)));
        ((ListView) findViewById(R.id.user_order_refund_causes)).setAdapter(causeAdapter);
        submitButton = findViewById(R.id.user_order_refund_submit);
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initTitleBar() {
        TitleBarLayout titleBar = (TitleBarLayout) findViewById(R.id.title_layout);
        titleBar.setTitleText(R.string.user_order_refund_title);
        titleBar.setTitleBarListener(this);
    }

    @Override
    public void onClick(View v) {
        // At least one cause is required before anything is sent.
        if (causeAdapter.getSelectedCount() == 0) {
            Toast.makeText(this, R.string.user_order_refund_no_cause, Toast.LENGTH_SHORT).show();
            return;
        }
        // Disabled while the request runs. Every callback re-enables it, so a failed refund can be
        // retried.
        submitButton.setEnabled(false);
        // Gives "&orderId=<id>&cause=<selected text>". The text is appended as the adapter returns
        // it.
        String params = "&orderId=" + order.getOrderId() + "&cause=" + causeAdapter.getSelectedText();
        // Only the error code and message of the reply are read.
        BaseNetEngine engine = new BaseNetEngine("mall_order_refund",
                new InfoOnlyResultData("mall_order_refund"), params);
        NetTask task = new NetTask(this, engine, 0);
        task.setCallback(this);
        new Thread(task).start();
    }

    @Override
    public void onTaskRunSuccessful(int taskId, BaseNetEngine engine) {
        submitButton.setEnabled(true);
        if (engine.getResultData().getErrorCode() == 0) {
            Toast.makeText(this, R.string.user_order_refund_done, Toast.LENGTH_SHORT).show();
            // UserMallOrderDetailActivity takes RESULT_OK as the refund done: it hides its button
            // and flags a refresh.
            setResult(RESULT_OK);
            finish();
        } else {
            Toast.makeText(this, engine.getResultData().getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onTaskRunError(int taskId) {
        submitButton.setEnabled(true);
        Toast.makeText(this, R.string.net_error_retry, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onTaskRunCanceled(int taskId) {
        submitButton.setEnabled(true);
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
