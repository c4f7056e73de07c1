/*
 * Shows the outcome of a payment described by the intent extras. initListeners reads the state,
 * order id, type and amount, and initData turns state 1, 2 or 3 into success, failure or pending
 * text, with pending also showing a warning. Logged-in users get a button that opens
 * AgencyOrderManagerActivity with a flag saying whether the order changed. Back from the title bar
 * goes to ViolateAgencyConfirmOrderActivity instead of the previous screen.
 */
package com.android.cheyooh.activity.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.activity.user.UserMallOrderListActivity;
import com.android.cheyooh.activity.violate.AgencyOrderManagerActivity;
import com.android.cheyooh.activity.violate.ViolateAgencyConfirmOrderActivity;
import com.android.cheyooh.view.titlebar.TitleBarLayout;

public class PayOrderResultActivity extends BaseActivity implements View.OnClickListener,TitleBarLayout.TitleBarListener {

    TitleBarLayout titleBar;
    TextView resultText;
    TextView warnText;
    ImageView resultImage;
    Button scanButton;

    private String orderId;
    private int payType;

    private int payScore = 0;
    /**
     * Stays 0 when the extras are missing, which showResult treats like success.
     */
    private int payState = 0;

    private int payFrom = 1;

    private void showResult(int type){
        // The success text is set first, so every state other than 2 or 3 shows success.
        resultText.setText("恭喜，您的订单支付成功");
        switch (type){
            case 1:
                resultText.setText("恭喜，您的订单支付成功");
                break;
            case 2:
                resultText.setText("抱歉，您的订单支付失败");
                break;
            case 3:
                resultText.setText("系统繁忙，正在等待处理");
                warnText.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Static so any activity can return to the agency confirm screen. CLEAR_TOP reuses an existing
     * instance in the task, and the calling activity is finished afterwards.
     */
    public static void returnToAgencyConfirm(Activity activity){
        Intent submitAgencyOrderIntent = new Intent(activity,ViolateAgencyConfirmOrderActivity.class);
        submitAgencyOrderIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        submitAgencyOrderIntent.putExtra("pay_request_back",0);
        activity.startActivity(submitAgencyOrderIntent);
        activity.finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_payorder_result;
    }

    @Override
    protected void initViews() {
        resultImage = (ImageView)findViewById(R.id.pay_result_image);
        resultText = (TextView)findViewById(R.id.pay_result_text);
        warnText = (TextView)findViewById(R.id.pay_result_warn);
        scanButton = (Button)findViewById(R.id.pay_result_btn_scan);

        // The order-list button appears only for a logged-in user, and its click handler is
        // attached either way.
        if (UserInfo.isLogin(context)) {
            scanButton.setVisibility(View.VISIBLE);
        } else {
            scanButton.setVisibility(View.GONE);
        }
        scanButton.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        // Relies on initListeners having set payState before this runs.
        showResult(payState);
    }

    @Override
    protected void initListeners() {
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            payScore = bundle.getInt("pay_store_score");
            payState = bundle.getInt("pay_store_state");
            orderId = bundle.getString("pay_order_id");
            payType = bundle.getInt("pay_type");
        }
    }

    @Override
    protected void initTitleBar() {
        titleBar = (TitleBarLayout) findViewById(R.id.title_layout);
        titleBar.setTitleBarListener(this);
    }

    @Override
    public void onBackClick() {
        returnToAgencyConfirm((Activity)context);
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

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.pay_result_btn_scan:
            {
                Intent intent = new Intent();
                intent.setClass(context,AgencyOrderManagerActivity.class);
                // modified is 1 for success (1) or pending (3), and 0 for failure (2) or any other
                // state.
                boolean modified = (payState == 1 || payState == 3);
                intent.putExtra(AgencyOrderManagerActivity.EXTRA_ORDER_MODIFIED,modified ? 1 : 0);

                // Uses the EXTRA_FROM key defined by UserMallOrderListActivity, with this class's
                // name as the value.
                intent.putExtra(UserMallOrderListActivity.EXTRA_FROM, "PayOrderResultActivity");

                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
            break;
            default:
                break;
        }

    }
}
