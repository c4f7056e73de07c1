/*
 * Declares an activity with layout id 0 and empty BaseActivity init hooks, so it sets up no views,
 * data, listeners or title bar.
 */
package com.android.cheyooh.activity.city;

import com.android.cheyooh.activity.BaseActivity;

public class CitySearchActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initViews() {
        
    }

    @Override
    protected void initData() {
        
    }

    @Override
    protected void initListeners() {
        
    }

    @Override
    protected void initTitleBar() {
        
    }

}
