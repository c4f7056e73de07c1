/*
 * Shows the screen that follows an oil card recharge payment. Both the title bar back action and
 * the button on the screen open OilCardRechargeActivity and then finish this activity, so the
 * result screen does not stay in the back stack.
 */
package com.android.cheyooh.activity.oilcard;

import android.content.Intent;
import android.view.View;

import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.view.titlebar.TitleBarLayout;

public class OilCardPayResultActivity extends BaseActivity implements View.OnClickListener,
        TitleBarLayout.TitleBarListener {

    @Override
    protected int getLayoutId() {
        return R.layout.oil_card_recharge_pay_result;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.btn).setOnClickListener(this);
    }

    @Override
    protected void initTitleBar() {
        TitleBarLayout titleBar = (TitleBarLayout) findViewById(R.id.titleBar);
        titleBar.setTitleBarListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onNaviItemClick(int menuId) {

    }

    @Override
    public void onBackClick() {
        returnToRecharge();
        finish();
    }

    @Override
    public void onCloseClick() {

    }

    @Override
    public void onActionClick() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn) {
            returnToRecharge();
            finish();
        }
    }

    /**
     * Starts the recharge screen with a plain intent that carries no extras or flags. The callers
     * then finish this activity.
     */
    private void returnToRecharge() {
        Intent intent = new Intent(this, OilCardRechargeActivity.class);
        startActivity(intent);
    }

}
