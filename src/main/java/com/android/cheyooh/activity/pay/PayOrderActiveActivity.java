/*
 * Pay screen for a plain order, whose block in the base layout shows only the product name from
 * the order info. It sets payFrom to 1, which the base passes to the result page as pay_from.
 */
package com.android.cheyooh.activity.pay;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.cheyooh.Models.pay.OrderInfoModel;
import com.android.cheyooh.R;

public class PayOrderActiveActivity extends PayOrderActiveBaseActivity {

    TextView orderNameView;
    LinearLayout containerView;
    @Override
    protected void showOrderInfo(OrderInfoModel info) {
        orderNameView.setText(info.getProductName());
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Runs after the base has read the intent extras; 1 is also the base class default.
        payFrom = 1;
    }

    @Override
    protected ViewGroup createOrderView() {
        // Inflated without a parent because the base adds it into customLayout. orderNameView must
        // be found here before showOrderInfo uses it.
        containerView = (LinearLayout) getLayoutInflater().inflate(R.layout.activity_payorder_active, null);
        orderNameView = (TextView)containerView.findViewById(R.id.order_name);
        return containerView;
    }

}
