/*
 * Shows the model years of one car series in a horizontal list and, for the chosen year, that
 * year's car styles in a list with a pinned section header, all built from a CarDetailModel passed
 * in the launching Intent. initListeners reads the extras, while initViews binds the lists,
 * attaches the LoadingView and fills both lists at once, so carDetail has to be set before
 * initViews reaches loadInitialData or nothing is shown. Tapping a year rebuilds the style list,
 * and tapping a style returns it to the caller with RESULT_OK and closes the activity. fromSource
 * only decides which analytics event ids are logged.
 */
package com.android.cheyooh.activity.car;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.android.cheyooh.Models.car.CarDetailModel;
import com.android.cheyooh.Models.car.CarStyleModel;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter.car.CarStyleAdapter;
import com.android.cheyooh.adapter.car.CarYearAdapter;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.util.ShareAdHelper;
import com.android.cheyooh.view.LoadingView;
import com.android.cheyooh.view.PinnedHeaderListView;
import com.android.cheyooh.view.car.HorizontalListView;
import com.android.cheyooh.view.titlebar.TitleBarLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 车款选择Activity
 * 
 */
public class CarTypeSelectActivity extends BaseActivity implements
        View.OnClickListener, CarStyleAdapter.CarStyleItemListener,
        LoadingView.IReloadDataDelegate, TitleBarLayout.TitleBarListener {
    /** 车名称 */
    private String carName;

    /** 更多车型详情model */
    private CarDetailModel carDetail;

    /** 右上角指南图片资源 */
    private int guideImageRes = R.drawable.car_detail_guide;

    /** 默认是选择车款详情，这里可能是预约车款详情 */
    private int fromSource = CarQuotesMainActivity.TAB_SELECT_CAR;

    /** 车年款列表 */
    private HorizontalListView yearList;

    /** 年款适配器 */
    private CarYearAdapter yearAdapter;

    /** 具体车列表 */
    private PinnedHeaderListView carList;

    /** 车款适配器 */
    private CarStyleAdapter carAdapter;

    /** loading view */
    private LoadingView loadingView;

    /** 年款 */
    private ArrayList<String> years;

    /**
     * 布局资源ID
     * 
     * @return
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_car_type_select_layout;
    }

    @Override
    protected void initViews() {
        // The lists must be bound before startLoading, because loadInitialData goes straight into
        // setupYearList and loadCarList, which use yearList and carList.
        bindViews();
        View rootView = findViewById(R.id.layout_activity_car_detail);
        // The LoadingView must exist before startLoading, which shows it and later hides it
        // through loadInitialData.
        initLoadingView(rootView);
        startLoading();
    }

    protected void initLoadingView(View rootView) {
        loadingView = new LoadingView(CarTypeSelectActivity.this, rootView,
                this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Without extras, carName and carDetail stay null and fromSource keeps TAB_SELECT_CAR. A
        // missing "from" key also falls back to TAB_SELECT_CAR.
        if (bundle != null) {
            carName = bundle.getString("name");
            carDetail = (CarDetailModel) bundle
                    .getSerializable("car_detail_model");
            fromSource = bundle.getInt("from",
                    CarQuotesMainActivity.TAB_SELECT_CAR);
        }
    }

    @Override
    protected void initTitleBar() {
        TitleBarLayout titleBar = (TitleBarLayout) findViewById(R.id.title_layout);
        titleBar.setTitleBarListener(this);
        titleBar.setTitleText(carName);
    }

    /**
     * 绑定视图
     */
    private void bindViews() {
        yearList = (HorizontalListView) findViewById(R.id.lv_years);
        // The listener is a field initializer, so it is already assigned when this method runs.
        yearList.setOnItemClickListener(yearClickListener);
        carList = (PinnedHeaderListView) findViewById(R.id.lv_cars);
    }

    /**
     * 绑定年款列表
     */
    private void setupYearList() {
        yearAdapter = new CarYearAdapter(CarTypeSelectActivity.this,
                carDetail.getYears());
        yearList.setAdapter(yearAdapter);
        yearAdapter.notifyDataSetChanged();
    }

    /**
     * 车年款点击监听
     */
    private AdapterView.OnItemClickListener yearClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
            // position comes from yearAdapter, which was built from carDetail.getYears(), so it
            // indexes the same list. For example, tapping the second year reads index 1 and
            // reloads the styles for that year.
            String year = carDetail.getYears().get(position);
            yearAdapter.setSelectedPosition(position);
            loadCarList(year);
            if (fromSource == CarQuotesMainActivity.TAB_SELECT_CAR) {
                // 车款选择年款点击
                MobclickAgent.onEvent(context, "z5_1_4_2");
            } else {
                // 预约车款年款点击
                MobclickAgent.onEvent(context, "z5_2_4_2");
            }
        }
    };

    /**
     * 加载车列表
     * 
     * @param selectYear 年款
     */
    private void loadCarList(String selectYear) {
        // Every call builds a new adapter, header view and scroll listener, so choosing another
        // year replaces the whole style list rather than filtering it.
        carAdapter = new CarStyleAdapter(CarTypeSelectActivity.this,
                carDetail.getCarListData(selectYear),
                CarTypeSelectActivity.this);
        // Inflating with carList as parent but attachToRoot false gives the header the list's
        // layout params without adding it to the list.
        View sectionView = getLayoutInflater().inflate(
                R.layout.car_list_section, carList, false);
        carList.setPinnedHeaderView(sectionView);
        carList.setAdapter(carAdapter);
        // This scroll listener is what keeps the pinned header matched to the first visible row.
        carList.setOnScrollListener(listViewOnScrollListener);
        carAdapter.notifyDataSetChanged();
    }

    private AbsListView.OnScrollListener listViewOnScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {
            // A hidden list has no header to update.
            if (view.getVisibility() == View.GONE) {
                return;
            }
            // configureHeaderView receives the first visible position on every scroll callback.
            if (view instanceof PinnedHeaderListView) {
                ((PinnedHeaderListView) view)
                        .configureHeaderView(firstVisibleItem);
            }
        }
    };

    private void startLoading() {
        // The loading view is hidden only inside loadInitialData when carDetail is non-null. With
        // a null carDetail it stays on screen, and reloadData does nothing in this class.
        loadingView.showLoadingView();
        loadInitialData();
    }

    /**
     * 加载初始化数据
     */
    private void loadInitialData() {
        if (carDetail != null) {
            loadingView.hideLoadingView();
            years = carDetail.getYears();
            // With a null or empty years list, the loading view is hidden but neither list gets an
            // adapter.
            if (years != null && years.size() > 0) {
                setupYearList();
                // The first year's styles are shown by default.
                String year = years.get(0);
                loadCarList(year);
                ArrayList<CarStyleModel> listData = carDetail
                        .getCarListData(year);
                if (listData.size() >= 2) {
                    CarStyleModel model = listData.get(1);
                    if (model != null) {

                    }
                }
            }
        }
    }

    /** 跟踪页面上的操作 */
    private void trackStep(int step) {
        // Only step 1 is handled, fired from the loan button in onClick; any other step logs
        // nothing.
        switch (step) {
        case 1:
            if (fromSource == CarQuotesMainActivity.TAB_SELECT_CAR) {
                MobclickAgent.onEvent(this, "3_7_1_2_1_1");
            } else {
                MobclickAgent.onEvent(this, "3_7_2_4_1");
            }
            break;
        }
    }

    @Override
    public void onActionClick() {
    }

    @Override
    public void onCloseClick() {
    }

    @Override
    public void onBackClick() {
        // finish without setResult, so the caller gets RESULT_CANCELED and no extras.
        finish();
    }

    @Override
    public void onNaviItemClick(int position) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        // The loan button logs step 1 and then opens the ad page only when carDetail has an ad
        // model with a non-empty URL.
        case R.id.bt_apply_loan:
            trackStep(1);
            if (carDetail.getAdModel() != null
                    && !TextUtils.isEmpty(carDetail.getAdModel().getUrl())) {
                ShareAdHelper
                        .openActivitiesPage(this, carDetail.getAdModel()
                                .getUrl(), null);
            }
            break;

        default:
            break;
        }
    }

    @Override
    public void reloadData() {
    }

    @Override
    public void onCarStyleItemClick(CarStyleModel model) {
        // The chosen style's name is sent along as the event label.
        if (fromSource == CarQuotesMainActivity.TAB_SELECT_CAR) {
            // 车款选择具体车款点击
            MobclickAgent.onEvent(this, "z5_1_4_5", model.getName());
        } else {
            // 预约车款具体车款点击
            MobclickAgent.onEvent(this, "z5_2_4_5", model.getName());
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The result reuses the "car_detail_model" key that carried the incoming CarDetailModel,
        // but here it holds a CarStyleModel, so the caller must read it as that type.
        bundle.putSerializable("car_detail_model", model);
        intent.putExtras(bundle);
        // RESULT_OK with this Intent, followed by finish, hands the choice back to whoever started
        // this activity for a result.
        setResult(RESULT_OK, intent);
        finish();
    }

}
