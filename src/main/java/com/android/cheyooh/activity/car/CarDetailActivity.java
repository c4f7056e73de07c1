/*
 * Shows one car series' detail page: picture, name, category, level, emission, picture count, a
 * per-year list of car styles and an optional loan button. The id, name, entry page and source tab
 * come from the intent extras, and requestCarDetail sends a CarDetailsRequest whose outcome
 * arrives in onTaskRunSuccessful or onTaskRunError. On success it fills the header and the ad row,
 * the year strip, and the style list for the first year, and it builds askPriceInfo from that
 * year's styles for the picture page. Picking a year rebuilds the style list, tapping the picture
 * opens CarImagesActivity, and applying on a style opens QuotesAskPriceActivity. The loading
 * view's retry sends the same request again, and a guide overlay is shown while a stored flag is
 * still set.
 */
package com.android.cheyooh.activity.car;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.cheyooh.Models.car.AskCarPriceInfoModel;
import com.android.cheyooh.Models.car.CarDetailModel;
import com.android.cheyooh.Models.car.CarStyleModel;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter.car.CarStyleAdapter;
import com.android.cheyooh.adapter.car.CarYearAdapter;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.car.result.CarDetailResult;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.request.car.CarDetailsRequest;
import com.android.cheyooh.task.NetTask;
import com.android.cheyooh.util.CitySettings;
import com.android.cheyooh.util.ImageOptionsFactory;
import com.android.cheyooh.util.PreferenceUtil;
import com.android.cheyooh.util.ShareAdHelper;
import com.android.cheyooh.view.LoadingView;
import com.android.cheyooh.view.PinnedHeaderListView;
import com.android.cheyooh.view.car.HorizontalListView;
import com.android.cheyooh.view.titlebar.TitleBarLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 车系详情：图片、名称、年款及车款列表
 */
public class CarDetailActivity extends BaseActivity implements
        View.OnClickListener, CarStyleAdapter.CarStyleApplyListener, NetTask.TaskListener,
        LoadingView.IReloadDataDelegate, TitleBarLayout.TitleBarListener {
    private LoadingView loadingView;
    /**
     * Sent as the id of the detail request and passed on to the images screen.
     */
    private String carId;   //车款id
    private String carName;
    private String cityName;//选择的城市
    
    private HorizontalListView yearsListView;
    private CarYearAdapter yearsAdapter;
    /**
     * Year list from the last successful result; element 0 is the year whose styles are shown
     * first.
     */
    private ArrayList<String> years;
    
    private ImageView carPicView;//车款图片
    private TextView nameView;//名称
    private TextView categoryView;
    private TextView levelView;
    private TextView emissionView;
    private TextView picCountView;//图片数
    
    private PinnedHeaderListView carListView;
    private CarStyleAdapter carListAdapter;
    
    private Button loanButton;
    private String adUrl;//贷款广告链接
    
    /**
     * Set only in onTaskRunSuccessful; the year, loan and apply handlers read it directly.
     */
    private CarDetailModel carDetail;//车款详情
    /**
     * Starts as "1", but initListeners overwrites it with the "pageEnter" extra whenever the
     * intent has extras; it is sent with the detail request and forwarded to the ask-price
     * screens.
     */
    private String pageEnter = "1";
    
    /**
     * TAB_SELECT_CAR selects one set of analytics events and ask-price source codes (4 and 1); any
     * other value selects the other set (41 and 11).
     */
    private int fromSource = CarQuotesMainActivity.TAB_SELECT_CAR;
    
    /**
     * Built only when the first year has at least two styles; otherwise it keeps its value and may
     * reach CarImagesActivity as null.
     */
    private AskCarPriceInfoModel askPriceInfo;
    
    /**
     * Background of the guide overlay; bindAdInfo switches it to the variant with a button when an
     * ad link exists.
     */
    private int guideResId = R.drawable.car_detail_guide;
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_car_detail;
    }

    /**
     * Flag 1 is the loan button and flag 2 is the car picture; each logs one event for the
     * select-car tab and another for any other source, and other flags log nothing.
     */
    private void trackClickEvent(int flag) {
    	switch(flag) {
    	case 1:
    		if (fromSource == CarQuotesMainActivity.TAB_SELECT_CAR) {
    			MobclickAgent.onEvent(this, "3_7_1_2_1_1");
    		} else {
    			MobclickAgent.onEvent(this, "3_7_2_4_1");
    		}
    		break;
    	case 2:
    		if (fromSource == CarQuotesMainActivity.TAB_SELECT_CAR) {
    			MobclickAgent.onEvent(this, "z5_1_4_1");
    		} else {
    			MobclickAgent.onEvent(this, "z5_2_4_1");
    		}
    		break;
    	}
    }
    
    @Override
    public void onCloseClick() {
    }

    @Override
    public void onNaviItemClick(int position) {
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onActionClick() {
    }

    @Override
    protected void initTitleBar() {
        TitleBarLayout titleBarLayout = (TitleBarLayout) findViewById(R.id.title_layout);
        titleBarLayout.setTitleBarListener(this);
        // carName is filled from the "name" extra by initListeners.
        titleBarLayout.setTitleText(carName);
    }

    @Override
    protected void initViews() {
        findViews();
        // The loading view has to exist before requestCarDetail, which shows it straight away.
        createLoadingView(findViewById(R.id.layout_activity_car_detail));
        
        requestCarDetail();
    }
    
    /**
     * Passing this activity as the delegate makes the loading view's retry call reloadData.
     */
    protected void createLoadingView(View root) {
        loadingView = new LoadingView(this, root, this);
    }

    @Override
    protected void initData() {  
        
    }

    @Override
    protected void initListeners() {
        // Without extras every field keeps its default value and cityName stays null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            carId = bundle.getString("id");
            carName = bundle.getString("name");
            pageEnter = bundle.getString("pageEnter");
            fromSource = bundle.getInt("from", CarQuotesMainActivity.TAB_SELECT_CAR);
            
            // The first entry of the stored city array is used; a null array or an empty name
            // falls back to a fixed default city.
            String[] citys = CitySettings.loadCity(this);
            String city = "";
            if (citys != null) {
                city = CitySettings.loadCity(this)[0];
            }
            cityName = TextUtils.isEmpty(city) ? "深圳" : city;
        }
    }
    
    private AdapterView.OnItemClickListener yearItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // Position indexes carDetail.getYears(), the same list the year adapter was built
            // from.
            String year = carDetail.getYears().get(position);
            // Marking the selection before rebinding keeps the highlighted year in step with the
            // style list shown.
            yearsAdapter.setSelectedPosition(position);
            bindCarList(year);
            
            if (fromSource == CarQuotesMainActivity.TAB_SELECT_CAR) {
            	MobclickAgent.onEvent(CarDetailActivity.this.context, "z5_1_4_2");
            } else {
            	MobclickAgent.onEvent(CarDetailActivity.this.context, "z5_2_4_2");
            }
        }
    };

    /**
     * Builds a new adapter for the given year on every call instead of updating the old one; the
     * pinned header is inflated with the list as its parent but not attached, so it gets layout
     * params that fit the list.
     */
    private void bindCarList(String year) {
        carListAdapter = new CarStyleAdapter(this,
                carDetail.getCarListData(year), this);
        carListView.setPinnedHeaderView(getLayoutInflater().inflate(
                R.layout.car_list_section, carListView, false));
        carListView.setAdapter(carListAdapter);

        // On each scroll the list is told the first visible row so it can move its pinned header;
        // a list that is GONE is skipped.
        carListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                if (view.getVisibility() != View.GONE) {
                    if (view instanceof PinnedHeaderListView) {
                        ((PinnedHeaderListView) view)
                                .configureHeaderView(firstVisibleItem);
                    }
                }
            }
        });
        
        carListAdapter.notifyDataSetChanged();
    }
    
    /**
     * 请求车款详情
     */
    private void requestCarDetail() {
        // The result callbacks either hide this loading state or replace it with the error view.
        loadingView.showLoadingView();

        CarDetailsRequest request = new CarDetailsRequest(carId, pageEnter);
        // ShareAdHelper runs the request and reports back through this activity's TaskListener
        // methods.
        ShareAdHelper.requestWithCallback(this, request, this);
    }
    
    private void findViews() {
        yearsListView = (HorizontalListView) findViewById(R.id.lv_years);
        yearsListView.setOnItemClickListener(yearItemClickListener);
        
        carListView = (PinnedHeaderListView) findViewById(R.id.lv_cars);
        
        carPicView = (ImageView) findViewById(R.id.iv_car_pic);
        carPicView.setOnClickListener(this);
        
        nameView = (TextView) findViewById(R.id.tv_name);
        categoryView = (TextView) findViewById(R.id.tv_category);
        levelView = (TextView) findViewById(R.id.tv_level);
        emissionView = (TextView) findViewById(R.id.tv_emission);
        picCountView = (TextView) findViewById(R.id.tv_pic_count);
        
        loanButton = (Button) findViewById(R.id.bt_apply_loan);
        // Stays hidden until bindAdInfo finds an ad link.
        loanButton.setVisibility(View.GONE);
        loanButton.setOnClickListener(this);
    }
    
    private void bindCarDetail() {
        ImageLoader.getInstance().displayImage(
                carDetail.getPicUrl(), carPicView,
                ImageOptionsFactory.getInstance().createDisplayOptions(
                        R.drawable.default_car));
        nameView.setText(carDetail.getName());
        categoryView.setText(carDetail.getCategory());
        levelView.setText(carDetail.getLevel());
        emissionView.setText(carDetail.getEmission());
        // The count is a string from the model; for example "12" becomes "12张图片", and the label is
        // hidden when hasPicCount sees zero or an unparsable value.
        picCountView.setText(carDetail.getPicCount() + "张图片");
        
        if (!hasPicCount()) {
            picCountView.setVisibility(View.GONE);
        }
    }
    
    private void bindAdInfo() {
        // Cleared first, so a response without an ad removes any link left from an earlier load.
        adUrl = null;
        CarDetailModel.AdModel adModel = carDetail.getAdModel();
        if (adModel != null) {
            adUrl = adModel.getUrl();
        }
        
        // A missing or empty url hides the whole apply row and keeps the plain guide image; the
        // else branch can call adModel.getName() because a non-empty adUrl can only come from a
        // non-null adModel.
        if (TextUtils.isEmpty(adUrl)) {
            findViewById(R.id.rl_apply).setVisibility(View.GONE);
            guideResId = R.drawable.car_detail_guide;
        } else {
            findViewById(R.id.rl_apply).setVisibility(View.VISIBLE);
            loanButton.setVisibility(View.VISIBLE);
            loanButton.setText(adModel.getName());
            guideResId = R.drawable.car_detail_has_btn_guide;
        }
    }
    
    private void bindYearsAdapter() {
        yearsAdapter = new CarYearAdapter(this, carDetail.getYears());
        yearsListView.setAdapter(yearsAdapter);
        yearsAdapter.notifyDataSetChanged();
    }
    
    private void showCarDetailError() {
        // The list is hidden on error; the success path makes it visible again.
        carListView.setVisibility(View.GONE);
        loadingView.showErrorView(null, -1);
    }
    
    @Override
    public void onTaskRunError(int taskId) {
        showCarDetailError();
    }

    @Override
    public void onTaskRunCanceled(int taskId) {
    }

    @Override
    public void onTaskRunSuccessful(int taskId, BaseNetEngine netEngine) {
        CarDetailResult result = (CarDetailResult) netEngine.getResultData();
        // A null result or any nonzero error code counts as a failure.
        if (result == null || result.getErrorCode() != 0) {
            showCarDetailError();
            return;
        }
        
        carDetail = result.getCarDetail();
        if (carDetail == null) {
            showCarDetailError();
            return;
        }
        
        loadingView.hideLoadingView();
        carListView.setVisibility(View.VISIBLE);
        bindCarDetail();
        bindAdInfo();
        
        years = carDetail.getYears();
        // With no years, the year strip and the style list are not bound, and askPriceInfo keeps
        // its earlier value.
        if (years != null && years.size() > 0) {
            bindYearsAdapter();
            bindCarList(years.get(0));

            ArrayList<CarStyleModel> datas = carDetail.getCarListData(years.get(0));

            // Index 1, not index 0, is used: for a list [a, b, c] the model is built from b, and a
            // list shorter than two leaves askPriceInfo unset.
            if (datas.size() >= 2) {
                CarStyleModel styleModel = datas.get(1);
                if (styleModel != null) {
                    // The source code passed on is 4 when the page was opened from the select-car
                    // tab and 41 otherwise.
                    askPriceInfo = new AskCarPriceInfoModel(
                            carId, styleModel.getId(), cityName,
                            carDetail.getName(), styleModel.getName(),
                            carDetail.getPicUrl(), styleModel.getPrice(), 
                            fromSource == CarQuotesMainActivity.TAB_SELECT_CAR 
                                ? 4 :41 ,
                            pageEnter);
                }
            }
        }
        
        //显示引导页
        if (PreferenceUtil.getBoolean(this, "carDetail")) {
            // The flag is cleared before the overlay is shown, so it appears once for each time
            // the flag is set.
            PreferenceUtil.putBoolean(this, "carDetail", false);
            showGuideOverlay();
        }
    }
    
    /**
     * Parses the count as an int: a null carDetail, a null or non-numeric string (Integer.parseInt
     * throws NumberFormatException for both), or zero gives false. For example "8" gives true and
     * "abc" gives false.
     */
    private boolean hasPicCount() {
        boolean hasPicCount = false;
        
        if (carDetail != null) {
            String strPicCount = carDetail.getPicCount();
            int picCount = 0;
            try {
                picCount = Integer.parseInt(strPicCount);
            } catch (NumberFormatException e) {
                picCount = 0;
            }
            
            if (picCount != 0) {
                hasPicCount = true;
            }
        }
        
        return hasPicCount;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_car_pic:
        	// The click is logged even when there are no pictures and nothing opens.
        	trackClickEvent(2);
            if (hasPicCount()) {
                Intent intent = new Intent(this, CarImagesActivity.class);
                intent.putExtra("id", carId);
                intent.putExtra("askPriceInfoModel", askPriceInfo);
                intent.putExtra("from", fromSource);
                startActivity(intent);
            }
            break;
        case R.id.bt_apply_loan:
        	trackClickEvent(1);
            // Reads the url from the model again instead of using the stored adUrl.
            if (carDetail.getAdModel() != null
                    && !TextUtils.isEmpty(carDetail.getAdModel().getUrl())) {
                ShareAdHelper.openActivitiesPage(this, carDetail.getAdModel()
                        .getUrl(), null);
            }
            break;
        }
    }

    /**
     * Logs an event chosen by source tab and by the style's apply type ("1", "2" or anything
     * else), then opens the ask-price screen with source code 1 for select-car and 11 otherwise,
     * forwarding the apply type.
     */
    @Override
    public void onApplyClick(CarStyleModel style) {
        if (fromSource == CarQuotesMainActivity.TAB_SELECT_CAR) {
	        if (style.getApplyType().equals("1")) {
	        	MobclickAgent.onEvent(this, "z5_1_4_3", style.getName());
	        } else if (style.getApplyType().equals("2")) {
	        	MobclickAgent.onEvent(this, "z5_1_4_4", style.getName());
	        } else {
	        	MobclickAgent.onEvent(this, "z5_1_4_5", style.getName());
	        }
        } else {
        	if (style.getApplyType().equals("1")) {
	        	MobclickAgent.onEvent(this, "z5_2_4_3", style.getName());
	        } else if (style.getApplyType().equals("2")) {
	        	MobclickAgent.onEvent(this, "z5_2_4_4", style.getName());
	        } else {
	        	MobclickAgent.onEvent(this, "z5_2_4_5", style.getName());
	        }
        }
        
        QuotesAskPriceActivity.launchActivity(this, 
                style.getId(), cityName, carDetail.getName(),
                style.getName(), carDetail.getPicUrl(), style.getPrice(),
                fromSource == CarQuotesMainActivity.TAB_SELECT_CAR ? 1 : 11, 
                pageEnter, style.getApplyType());
    }

    @Override
    public void reloadData() {
        // Reissues the same request with the current carId and pageEnter.
        requestCarDetail();
    }
    
    /**
     * 显示引导页
     */
    private void showGuideOverlay() {
        // Finds the page root through the window's decor view and adds the overlay to its parent
        // only when that parent is a FrameLayout, which stacks the overlay above the page; with
        // any other parent nothing is shown.
        View decorView = getWindow().getDecorView();
        View view = decorView.findViewById(R.id.layout_activity_car_detail);
        ViewParent parent = view.getParent();
        if (parent instanceof FrameLayout) {
            final FrameLayout layout = (FrameLayout) parent;
            View overlayView = new View(this);
            overlayView.setBackgroundResource(guideResId);
            layout.addView(overlayView);
            // A tap removes the overlay from the same FrameLayout it was added to.
            overlayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layout.removeView(v);
                }
            });
        }
    }
}
