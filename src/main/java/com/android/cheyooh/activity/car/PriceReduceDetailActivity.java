/*
 * Fetches the price-cut detail of one car series from the network and shows prices, dates, dealer,
 * picture, an optional ad and one row per price zone. initListeners reads seriesId, city and
 * pageEnter from the Intent. initTitleBar then attaches the LoadingView, shows it and starts the
 * request, so those extras must already be read by then. The request runs on its own thread
 * through NetTask, and the TaskListener callbacks switch the page between content, empty and
 * error. Once bound, detail backs the click handlers that open the ad, the ask-price page for the
 * whole offer or for one zone, and the dealer map.
 */
package com.android.cheyooh.activity.car;

import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.cheyooh.Models.car.CarPriceZoneModel;
import com.android.cheyooh.Models.car.CarReducePriceDetailModel;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.car.result.CarReducePriceResult;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.interfaces.IReducePriceViewClickListener;
import com.android.cheyooh.request.car.CarReducePriceRequest;
import com.android.cheyooh.task.NetTask;
import com.android.cheyooh.util.ImageOptionsFactory;
import com.android.cheyooh.util.ShareAdHelper;
import com.android.cheyooh.view.LoadingView;
import com.android.cheyooh.view.ReducePriceMiddleModleViewFactoty;
import com.android.cheyooh.view.titlebar.TitleBarLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Acts as its own click, network-task, price-zone-click, reload and title bar listener, so every
 * callback lands in this activity.
 */
public class PriceReduceDetailActivity extends BaseActivity implements
        View.OnClickListener, NetTask.TaskListener, IReducePriceViewClickListener,
        LoadingView.IReloadDataDelegate, TitleBarLayout.TitleBarListener {
    /** 狂降车型名称 */
    private TextView typeView;

    /** 活动车型售价 */
    private TextView newPriceView;

    /** 原价 */
    private TextView originalPriceView;

    /** 降价额 */
    private TextView reduceView;

    /** 售价区间 */
    private TextView rangeView;

    /** 狂降剩余日期 */
    private TextView lastDayView;

    /** 车型图片 */
    private ImageView carPicView;

    /** 广告图标 */
    private TextView adView;

    /** 底部询底价 */
    private TextView askPriceView;

    /**
     * Series id from the "seriesId" extra; it and pageEnter are the only values sent in the
     * request.
     */
    private String seriesId;

    /**
     * City from the "city" extra; it is not sent in the request, only passed on to the ask-price
     * page.
     */
    private String city;

    /**
     * The running request, kept so cancelAndFinish can cancel it; it is null after cancelling.
     */
    private NetTask priceTask;

    private LoadingView loadingView;

    /** 车型母类所有数据区 */
    private ScrollView scrollView;

    private TextView activityDateView;

    private TextView shopNameView;

    private TextView shopLocationView;

    private LinearLayout container;

    /**
     * Dealer coordinates, copied from detail in bindDetail and passed to the map page as strings;
     * they stay null until a detail is bound.
     */
    private String lat;

    private String lng;

    private String shopAddress;

    private List<CarPriceZoneModel> priceZones;

    /**
     * Null until a successful response carries a detail. The ad and ask-price handlers dereference
     * it, so they need a bound page.
     */
    private CarReducePriceDetailModel detail;

    /**
     * The "" default is replaced in initListeners, and getStringExtra returns null when the extra
     * is missing.
     */
    private String pageEnter = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_price_reduce_detail;
    }

    @Override
    protected void initViews() {
        scrollView = (ScrollView) findViewById(R.id.scrollView1);
        typeView = (TextView) findViewById(R.id.tv_type_name);
        newPriceView = (TextView) findViewById(R.id.tv_new_price);
        originalPriceView = (TextView) findViewById(R.id.tv_original_price);
        reduceView = (TextView) findViewById(R.id.tv_reduce);
        rangeView = (TextView) findViewById(R.id.tv_range);
        lastDayView = (TextView) findViewById(R.id.tv_last_day);
        carPicView = (ImageView) findViewById(R.id.iv_car_pic);
        adView = (TextView) findViewById(R.id.tv_ad);
        askPriceView = (TextView) findViewById(R.id.tv_car_ask_price);
        container = (LinearLayout) findViewById(R.id.layout_container);
        // The ad, ask-price and shop-location views all route to onClick, which switches on the
        // view id.
        adView.setOnClickListener(this);
        askPriceView.setOnClickListener(this);
        activityDateView = (TextView) findViewById(R.id.tv_activity_date);
        shopLocationView = (TextView) findViewById(R.id.tv_shop_location);
        shopNameView = (TextView) findViewById(R.id.tv_shop_name);
        shopLocationView.setOnClickListener(this);
        // Draws the original price struck through next to the new price.
        originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    }

    @Override
    protected void initData() {

    }

    private void initLoadingView(View rootView) {
        loadingView = new LoadingView(PriceReduceDetailActivity.this, rootView,
                this);
    }

    /**
     * Opens the ad page only when detail has an ad model with a non-empty URL; detail must already
     * be set.
     */
    public void clickAd(View view) {
        if (detail.getAdModel() != null
                && !TextUtils.isEmpty(detail.getAdModel().getUrl())) {
            ShareAdHelper.openActivitiesPage(this,
                    detail.getAdModel().getUrl(), null);
        }
    }

    @Override
    protected void initListeners() {
        // pageEnter is sent with the request and forwarded to the ask-price page.
        seriesId = getIntent().getStringExtra("seriesId");
        city = getIntent().getStringExtra("city");
        pageEnter = getIntent().getStringExtra("pageEnter");
    }

    @Override
    protected void initTitleBar() {
        TitleBarLayout titleBar = (TitleBarLayout) findViewById(R.id.title_layout);
        titleBar.setTitleBarListener(this);
        // The loading view covers the content view, and the request starts right here, before any
        // content is bound.
        View rootView = getContentView();
        initLoadingView(rootView);
        showLoading();
        requestDetail();
    }

    @Override
    public void onActionClick() {
    }

    @Override
    public void onCloseClick() {
    }

    @Override
    public void onBackClick() {
        // Back cancels the pending request before closing.
        cancelAndFinish();
    }

    @Override
    public void onNaviItemClick(int position) {
    }

    private void cancelAndFinish() {
        if (priceTask != null) {
            priceTask.cancel();
            priceTask = null;
        }
        finish();
    }

    private void requestDetail() {
        CarReducePriceRequest priceRequest = new CarReducePriceRequest(
                seriesId, pageEnter);
        // The task gets this activity as its callback, so results come back through
        // onTaskRunSuccessful, onTaskRunError or onTaskRunCanceled.
        priceTask = new NetTask(this, priceRequest, 0);
        priceTask.setCallback(this);
        // Each call starts a fresh thread; reloadData calls this again and replaces priceTask.
        new Thread(priceTask).start();
    }

    private void showLoading() {
        loadingView.showLoadingView();
        // scrollView is visible only in the content state; the loading, empty and error states all
        // hide it.
        scrollView.setVisibility(View.GONE);
    }

    private void showEmpty() {
        scrollView.setVisibility(View.GONE);
        // The empty state uses the empty-result text and the no_order picture.
        loadingView.showEmptyView(getResources().getString(
                R.string.car_auto_select_empty), R.drawable.no_order);
    }

    private void showContent() {
        scrollView.setVisibility(View.VISIBLE);
        loadingView.hideLoadingView();
    }

    private void showError() {
        scrollView.setVisibility(View.GONE);
        loadingView.showErrorView(null, -1);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.tv_ad:
            // The event is logged only when the ad can actually be opened.
            if (detail.getAdModel() != null
                    && !TextUtils.isEmpty(detail.getAdModel().getUrl())) {
                MobclickAgent.onEvent(PriceReduceDetailActivity.this,
                        "3_7_3_3_3");
                ShareAdHelper.openActivitiesPage(this, detail.getAdModel()
                        .getUrl(), null);
            }
            break;
        case R.id.tv_car_ask_price:
            // 询底价跳转
            MobclickAgent.onEvent(this, "z5_3_4_1");
            // The ask-price page gets the series, dealer and new price of the whole offer,
            // together with city and pageEnter.
            QuotesAskPriceActivity.launchActivityWithDis(
                    PriceReduceDetailActivity.this, detail.getSeriesId(), city,
                    detail.getCsName(), detail.getType(), detail.getCsPic(),
                    detail.getDealerId(), detail.getNewPrice(),
                    21, pageEnter,
                    "");
            break;
        case R.id.tv_shop_location:
            // 跳转地图页面
            MobclickAgent.onEvent(this, "z5_3_4_2");
            // The map page gets lat, lng and address as stored by bindDetail.
            Intent intent = new Intent(PriceReduceDetailActivity.this,
                    QutoesDealerDetailMapActivity.class);
            intent.putExtra("lat", lat);
            intent.putExtra("lng", lng);
            intent.putExtra("address", shopAddress);
            startActivity(intent);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onTaskRunCanceled(int requestType) {

    }

    /**
     * The parameter is the same object that onTaskRunSuccessful stored in the detail field.
     */
    private void bindDetail(CarReducePriceDetailModel detail) {
        // The location fields are kept for the map click, which runs after binding.
        lat = detail.getLat();
        lng = detail.getLng();
        shopAddress = detail.getShopAddress();
        typeView.setText(detail.getType());
        // Prices go through format strings; for example, R.string.wan receives getNewPrice() as
        // its argument.
        newPriceView.setText(getResources().getString(R.string.wan,
                detail.getNewPrice()));
        originalPriceView.setText(getResources().getString(R.string.wan,
                detail.getOriginalPrice()));
        reduceView.setText(getResources().getString(R.string.wan,
                detail.getReduce()));
        rangeView.setText(getResources().getString(R.string.sale,
                detail.getRange()));
        lastDayView.setText(detail.getLastDay());
        // A null picture URL shows the default image directly. Otherwise the loader also uses that
        // image in its display options.
        if (detail.getPic() != null) {
            ImageLoader.getInstance().displayImage(detail.getPic(), carPicView,
                    ImageOptionsFactory.getInstance()
                            .createDisplayOptions(
                                    R.drawable.default_image_rectangle_small));
        } else {
            carPicView.setImageResource(R.drawable.default_image_rectangle_small);
        }
        // An empty date, shop name or address leaves the layout's own text in place.
        if (!TextUtils.isEmpty(detail.getActivityDate())) {
            activityDateView.setText(detail.getActivityDate());
        }
        if (!TextUtils.isEmpty(detail.getShopName())) {
            shopNameView.setText(detail.getShopName());
        }
        if (!TextUtils.isEmpty(detail.getShopAddress())) {
            shopLocationView.setText(detail.getShopAddress());
        }
        // The ad label shows only when there is an ad model; its click still needs a non-empty
        // URL.
        if (detail.getAdModel() != null) {
            adView.setVisibility(View.VISIBLE);
            adView.setText(detail.getAdModel().getName());
        } else {
            adView.setVisibility(View.GONE);
        }
        priceZones = detail.getCarPriceZoneModels();
        ReducePriceMiddleModleViewFactoty factoty = new ReducePriceMiddleModleViewFactoty(
                PriceReduceDetailActivity.this, getLayoutInflater(), this);
        if (priceZones != null) {
            // Each zone appends one factory-built view to container, and then the factory gets
            // that zone's model. A null zone list adds nothing.
            for (CarPriceZoneModel zoneModel : priceZones) {
                container.addView(factoty.createView());
                factoty.setCarPriceZoneModel(zoneModel);
            }
        }
    }

    @Override
    public void reloadData() {
        // A retry resends the same seriesId and pageEnter; the loading view is not shown again
        // here.
        requestDetail();
    }

    @Override
    public void onTaskRunError(int requestType) {
        showError();
    }

    @Override
    public void onTaskRunSuccessful(int requestType, BaseNetEngine netEngine) {
        // The engine result is cast to CarReducePriceResult; a null result is handled the same as
        // a nonzero error code.
        CarReducePriceResult result = (CarReducePriceResult) netEngine
                .getResultData();
        // There are three outcomes. errorCode 0 with a detail shows content, errorCode 0 without a
        // detail shows the error view, and a null result or any other code shows the empty view.
        if (result != null && result.getErrorCode() == 0) {
            detail = result.getReducePriceDetail();
            if (detail != null) {
                // Content is made visible before the views are filled.
                showContent();
                bindDetail(detail);
            } else {
                showError();
            }
        } else {
            showEmpty();
        }
    }

    @Override
    public void onReducePriceViewClick(CarPriceZoneModel model) {
        // A null zone model is ignored. Otherwise the zone's car id, names and picture go to the
        // ask-price page, but the price is the whole offer's new price taken from detail.
        if (model != null) {
            MobclickAgent.onEvent(context, "z5_3_4_3");
            QuotesAskPriceActivity.launchActivityWithDis(
                    PriceReduceDetailActivity.this, model.getCarId(), city,
                    model.getCsName(), model.getTypeName(), model.getCsPic(),
                    model.getId(), detail.getNewPrice(),
                    22,
                    pageEnter, "");
        }
    }
}
