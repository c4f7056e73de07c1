/*
 * Shows the agency orders that are already paid, as one tab built on BaseAgecnyOrderFragment's
 * shared list handling with order type O_ALEADY_PAY. The root view is inflated once and kept in
 * rootView, so later onCreateView calls reattach the same view instead of rebuilding it. A refund
 * request opens RefundActivity with request code 1. When that returns OK with an order id, the
 * matching order in orderList is set to O_S_REFUND and the list is redrawn. Loading is driven by
 * setUserVisibleHint: data is fetched the first time the tab becomes visible, or again when a
 * header refresh is pending.
 */
package com.android.cheyooh.violate.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.cheyooh.Models.violate.AgencyOrderModel;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.violate.BaseAgecnyOrderFragment;
import com.android.cheyooh.activity.violate.RefundActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 已支付订单
 */
public class AgencyAlreadyPayFragment extends BaseAgecnyOrderFragment {
    private View rootView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Log.e("currentPoint", "AgencyAlreadyPayOrderFragment onCreateView( )");
        // A kept view may still be attached to its old container; it is detached first, because
        // adding a view that already has a parent throws.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = createView(inflater, R.layout.fragment_agency_aleady_pay);
        }
        return rootView;
    }

    @Override
    protected OrderType getOrderType() {
        return OrderType.O_ALEADY_PAY;
    }
    
    @Override
    public void applyRefund(String orderId) {
        MobclickAgent.onEvent(activity, "4_2_6_5_1");
        Intent intent = new Intent(activity, RefundActivity.class);
        intent.putExtra(RefundActivity.orderIdKey, orderId);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the one used in applyRefund, and the order id comes back under
        // the same extra key that was sent.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            String orderId = data.getStringExtra(RefundActivity.orderIdKey);
            if (!TextUtils.isEmpty(orderId)) {
                for (AgencyOrderModel order : orderList) {
                    if (order.getOrderId().equals(orderId)) {
                        order.setOrderState(AgencyOrderModel.OrderState.O_S_REFUND);
                        break;
                    }
                }
                showList(orderList);
            }
        }
    }
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Read before visibleHint changes; a pending header refresh is a reason to reload even
        // after the first load.
        boolean headerRefreshing = isHeaderRefreshing();
        visibleHint = isVisibleToUser;
        if (visibleHint && (!hasLoaded || headerRefreshing)) {
            if (headerRefreshing) {
                isFirstLoad = true;
                refreshListView.startHeaderRefresh();
                // The loading view is shown only when the view exists and no orders are on screen
                // yet.
                if (rootView != null) {
                    if (orderList.size() == 0) {
                        showLoading();
                    }
                }
            }
            // Each reload starts again from page 0.
            currentPage = 0;
            init();
            hasLoaded = true;
        }
    }
}
