package com.android.cheyooh.activity.user;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.cheyooh.R;
import com.android.cheyooh.adapter3.TabPagerAdapter;
import com.android.cheyooh.view.titlebar.TitleBarLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * 商城订单: four tabs of UserOrderFragment, one per order type "0".."3". A tab flagged by
 * enablePage reloads the next time it is shown.
 */
public class UserMallOrderListActivity extends FragmentActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener, TitleBarLayout.TitleBarListener {

    public static String EXTRA_FROM = "from";

    /**
     * The index in this array is both the pager position and the order type, "0" to "3".
     */
    private static final int[] TAB_IDS = {R.id.user_mall_order_tab0, R.id.user_mall_order_tab1,
            R.id.user_mall_order_tab2, R.id.user_mall_order_tab3};

    /**
     * Flags keyed by order type. An absent type reads as disabled.
     */
    private final Map<String, Boolean> pageFlags = new HashMap<String, Boolean>();
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_user_mall_order_list);
        TitleBarLayout titleBar = (TitleBarLayout) findViewById(R.id.title_layout);
        titleBar.setTitleText(R.string.user_mall_order_title);
        titleBar.setTitleBarListener(this);
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        viewPager = (ViewPager) findViewById(R.id.user_mall_order_pager);
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(this);
        // Called by hand because ViewPager does not report the initial page. This marks tab 0 as
        // selected.
        onPageSelected(0);
    }

    /**
     * Types are compared as strings, so "1" and "01" are different pages.
     */
    public void setPageFlag(String type, boolean enabled) {
        pageFlags.put(type, enabled);
    }

    public void enablePage(String type) {
        setPageFlag(type, true);
    }

    public boolean isPageEnabled(String type) {
        Boolean enabled = pageFlags.get(type);
        return enabled != null && enabled;
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (v.getId() == TAB_IDS[i]) {
                viewPager.setCurrentItem(i);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            // Exactly one tab is selected. A position outside 0..3 clears them all.
            findViewById(TAB_IDS[i]).setSelected(i == position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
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
