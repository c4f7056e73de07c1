/*
 * Shows the completed agency orders, reusing BaseAgecnyOrderFragment's list handling with order
 * type O_COMPLETE and the same layout as the already-paid tab. The root view is inflated once and
 * reattached on later onCreateView calls. init() runs only the first time the tab becomes visible,
 * guarded by hasLoaded.
 */
package com.android.cheyooh.violate.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.cheyooh.R;
import com.android.cheyooh.activity.violate.BaseAgecnyOrderFragment;

/**
 * 已完成订单
 */
public class AgencyCompleteOrderFragment extends BaseAgecnyOrderFragment {
    private View rootView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Log.e("currentPoint", " AgencyCompleteOrderFragment onCreateView");
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            Log.e("currentPoint", "UserVisible :" + visibleHint);
        } else {
            rootView = createView(inflater, R.layout.fragment_agency_aleady_pay);
        }
        return rootView;
    }

    @Override
    protected OrderType getOrderType() {
        return OrderType.O_COMPLETE;
    }
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleHint = isVisibleToUser;
        // Unlike the already-paid tab, a pending header refresh does not start another load here.
        if (visibleHint && !hasLoaded) {
            init();
            hasLoaded = true;
        }
    }
}
