/*
 * Pay screen for agency orders, whose block shows the agency user's name and phone read from the
 * extras agency_username and agency_userphone. openSubmitOrderPage is overridden to do nothing, so
 * confirming the cancel dialog only closes the screens in ActivityStack.
 */
package com.android.cheyooh.activity.pay;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.cheyooh.R;

public class PayOrderAgencyActiveActivity extends PayOrderActiveBaseActivity {

    private TextView userNameView;
    private TextView userPhoneView;

    LinearLayout containerView;

    /**
     * "" applies only when there are no extras at all. If the bundle exists but lacks the key,
     * getString yields null, which replaces this default.
     */
    private String agencyUserName = "";
    private String agencyUserPhone = "";

    @Override
    protected void initData() {
        // super loads cards and fills the totals first. The name and phone views already exist
        // because initViews added the view from createOrderView.
        super.initData();
        userNameView.setText(agencyUserName);
        userPhoneView.setText(agencyUserPhone);
    }

    @Override
    protected void initListeners() {
        // super reads the order and card extras before the agency fields are read from the same
        // bundle.
        super.initListeners();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            agencyUserName = bundle.getString("agency_username");
            agencyUserPhone = bundle.getString("agency_userphone");
        }
    }

    @Override
    protected ViewGroup createOrderView() {
        containerView = (LinearLayout) getLayoutInflater().inflate(R.layout.activity_payorder_agency_active, null);
        userNameView = (TextView)containerView.findViewById(R.id.order_user_name);
        userPhoneView = (TextView) containerView.findViewById(R.id.order_user_phone);
        return containerView;
    }

    /**
     * Intentionally empty: the cancel dialog still runs ActivityStack.finishAll after calling
     * this.
     */
    @Override
    protected void openSubmitOrderPage() {
        
    }



}
