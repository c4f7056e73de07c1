package com.android.cheyooh.activity.violate;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseFragmentActivity;
import com.android.cheyooh.view.titlebar.TitleBarLayout;
import com.android.cheyooh.violate.fragment.AgencyAlreadyPayFragment;
import com.android.cheyooh.violate.fragment.AgencyCompleteOrderFragment;
import com.android.cheyooh.violate.fragment.AgencyWaitPayFragment;

/**
 * 代办订单中心：待支付、已支付、已完成三个标签页
 */
public class AgencyOrderManagerActivity extends BaseFragmentActivity implements
        TitleBarLayout.TitleBarListener, RadioGroup.OnCheckedChangeListener {

    /**
     * These indices are ViewPager positions and also indexes into fragments and tabIds, so the
     * three orders must match.
     */
    public static final int TAB_WAIT_PAY = 0;
    public static final int TAB_ALREADY_PAY = 1;
    public static final int TAB_COMPLETE = 2;

    /** int 1: 订单有变化，打开已支付页并刷新 */
    public static final String EXTRA_ORDER_MODIFIED = "order_modified";
    /** int: 打开的标签页，1 为已支付 */
    public static final String EXTRA_ORDER_STATE = "order_state";

    /** 订单详情页的结果（支付、取消）交给待支付页处理 */
    public interface OrderResultListener {
        void onOrderResult(String orderId, int flag);
    }

    /**
     * Built once for the activity's life; the adapter hands out these same instances, so
     * refreshTab reaches the page that is on screen.
     */
    private final BaseAgecnyOrderFragment[] fragments = new BaseAgecnyOrderFragment[] {
            new AgencyWaitPayFragment(), new AgencyAlreadyPayFragment(),
            new AgencyCompleteOrderFragment() };
    private final int[] tabIds = new int[] { R.id.agency_tab_wait_pay, R.id.agency_tab_already_pay,
            R.id.agency_tab_complete };

    private ViewPager viewPager;
    private RadioGroup tabGroup;
    private OrderResultListener orderResultListener;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_agency_order_manager;
    }

    @Override
    protected void initViews() {
        tabGroup = (RadioGroup) findViewById(R.id.agency_tabs);
        viewPager = (ViewPager) findViewById(R.id.agency_pager);
        // With three pages this limit is 2, so every page stays built when switching tabs.
        viewPager.setOffscreenPageLimit(fragments.length - 1);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
        tabGroup.setOnCheckedChangeListener(this);
        // A swipe checks the matching button. onCheckedChanged then finds that page already
        // current and does not move the pager again.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ((RadioButton) findViewById(tabIds[position])).setChecked(true);
            }
        });
        Intent intent = getIntent();
        // order_state must be 0 to 2, because it indexes tabIds below.
        int tab = intent.getIntExtra(EXTRA_ORDER_STATE, TAB_WAIT_PAY);
        // A modified order overrides order_state and always opens the already-paid tab.
        if (intent.getIntExtra(EXTRA_ORDER_MODIFIED, 0) == 1) {
            tab = TAB_ALREADY_PAY;
        }
        viewPager.setCurrentItem(tab);
        ((RadioButton) findViewById(tabIds[tab])).setChecked(true);
    }

    @Override
    protected void initTitleBar() {
        TitleBarLayout titleBar = (TitleBarLayout) findViewById(R.id.title_layout);
        titleBar.setTitleBarListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < tabIds.length; i++) {
            // The current-item check stops a loop between the button and the pager listeners.
            if (tabIds[i] == checkedId && viewPager.getCurrentItem() != i) {
                viewPager.setCurrentItem(i);
            }
        }
    }

    public void setOrderResultListener(OrderResultListener listener) {
        this.orderResultListener = listener;
    }

    /**
     * 标记标签页需要刷新；当前显示的页立即重新加载，其他页在显示时加载
     */
    public void refreshTab(int tab, boolean refresh) {
        BaseAgecnyOrderFragment fragment = fragments[tab];
        fragment.setHeaderRefreshing(refresh);
        // A page whose view is not built yet only keeps the flag and loads when it is shown.
        if (viewPager.getCurrentItem() == tab && fragment.getView() != null) {
            fragment.setUserVisibleHint(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results that carry data reach the listener, and only while one is registered. The
        // result code is passed on as the flag.
        if (orderResultListener != null && data != null
                && (resultCode == AgencyOrderDetailActivity.RESULT_REFRESH
                || resultCode == AgencyOrderDetailActivity.REQUEST_CANCEL_ORDER)) {
            orderResultListener.onOrderResult(data.getStringExtra(RefundActivity.orderIdKey),
                    resultCode);
        }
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
