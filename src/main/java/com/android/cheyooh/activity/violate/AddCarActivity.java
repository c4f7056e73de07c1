package com.android.cheyooh.activity.violate;

import android.content.Intent;
import android.text.TextUtils;

import com.android.cheyooh.Models.CityRule;
import com.android.cheyooh.Models.CityRuleList;
import com.android.cheyooh.Models.UserCarInfo;
import com.android.cheyooh.R;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.request.violate.AddCarRequest;
import com.umeng.analytics.MobclickAgent;

/**
 * 添加违章查询车辆: the form starts on the current city, and a saved car opens its violation query.
 */
public class AddCarActivity extends BaseEditCarActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_edit_car_temp;
    }

    @Override
    protected void trackClick(int viewId) {
        // Only these three views are tracked. The event ids go to MobclickAgent as they stand.
        switch (viewId) {
            case R.id.edit_car_vao_layout:
                MobclickAgent.onEvent(this, "1_4_1");
                break;
            case R.id.edit_car_lpn_region:
                MobclickAgent.onEvent(this, "1_4_2");
                break;
            case R.id.btn_save:
                MobclickAgent.onEvent(this, "1_4_6");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResultIntent(Intent data) {
        // Opens the query for the saved car, then finishes so back does not return to the filled
        // form.
        TrafficViolationQueryActivity.start(this, (UserCarInfo) data.getSerializableExtra("user_car"), 1);
        finish();
    }

    @Override
    protected void setupTitle() {
        setTitleRes(R.string.add_car);
    }

    /** The city the user lives in is offered first, with its rule from the city list or wz_rule.xml. */
    @Override
    protected void setupData() {
        // An empty or unmatched city leaves the form's defaults. hideLoading runs either way.
        String name = getSharedPreferences("home_setting", MODE_PRIVATE).getString("currentCity", "");
        CityRuleList ruleList = new CityRuleList(this, CityRuleList.TYPE_CACHE, CityRuleList.CACHE_QUERY_CITY_FILE);
        CityRule rule = ruleList.isParserSuccess() && !TextUtils.isEmpty(name) ? ruleList.getCityRule(name) : null;
        if (rule != null) {
            cityRule = rule;
            cityName = rule.getName();
            cityText.setText(cityName);
            if (!TextUtils.isEmpty(rule.getShort_name())) {
                // Only the first character of the short name goes into the plate region.
                lpnRegionText.setText(rule.getShort_name().substring(0, 1));
            }
            // cityRule is set before this call, which applies it.
            applyCityRule();
        }
        hideLoading();
    }

    @Override
    protected BaseNetEngine createRequestTask() {
        return new AddCarRequest(this, carInfo);
    }

    @Override
    protected int getRequestType() {
        return 0;
    }

    @Override
    protected boolean hasChanges() {
        return true;
    }

    @Override
    public void onActionClick() {
    }

    @Override
    public void onCloseClick() {
    }
}
