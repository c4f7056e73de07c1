/*
 * Screen for editing a car the user already saved, built on BaseEditCarActivity's shared form.
 * setupViews reads the car and query city from the intent extras, locks the plate and city fields,
 * loads city rules for the resolved city name and fills the form through fillForm. On save,
 * hasChanges lets the request go ahead only if isInfoChanged reports an edit. createRequestTask
 * sends the edited car together with the plate it had on entry. The result intent is passed back
 * to the caller with RESULT_OK.
 */
package com.android.cheyooh.activity.violate;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.cheyooh.Models.CityRuleList;
import com.android.cheyooh.Models.UserCarInfo;
import com.android.cheyooh.Models.violate.CityMuchModels;
import com.android.cheyooh.R;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.request.violate.EditCarRequest;
import com.umeng.analytics.MobclickAgent;

/**
 * 编辑车辆信息
 *
 */
public class EditCarActivity extends BaseEditCarActivity {

    /**
     * The plate as received in the extras, passed to EditCarRequest next to the edited carInfo.
     */
    private String originalLpn;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_edit_car_temp;
    }

    @Override
    protected void trackClick(int viewId) {
        // Besides view ids, this switch takes the values -1 and -2, each logged as its own
        // analytics event.
        switch (viewId) {
            case -2:
                MobclickAgent.onEvent(this, "1_7_1_8_1_2");
                break;
            case -1:
                MobclickAgent.onEvent(this, "1_7_1_8_1_1");
                break;
            case R.id.edit_car_vao_layout:
                MobclickAgent.onEvent(this, "1_7_1_1");
                break;
            case R.id.edit_car_lpn_region: // 车牌地区简称
                MobclickAgent.onEvent(this, "1_7_1_8");
                break;
            case R.id.btn_save:
                MobclickAgent.onEvent(this, "1_7_1_6");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResultIntent(Intent data) {
        // Returns the result intent to the caller unchanged and closes the screen.
        setResult(RESULT_OK, data);
        finish();
    }

    protected void fillForm(String name) {
        // Without a city rule or a car the form is left empty.
        if (cityRule == null || carInfo == null) {
            return;
        }

        String lpn = carInfo.getLpn();
        // The first character is the region and the rest is the number; for example "X12345"
        // splits into "X" and "12345".
        lpnRegion = lpn.substring(0, 1);
        lpnNumber = lpn.substring(1);

        // The query city's name wins over the name passed in.
        if (queryCity != null && queryCity.getName() != null) {
            cityName = queryCity.getName();
        } else {
            cityName = name;
        }
        // 车架号
        vin = carInfo.getVin();
        vfn = carInfo.getVfn();

        cityText.setText(cityName);
        lpnRegionText.setText(lpnRegion);
        lpnNumberEdit.setText(lpnNumber);
        vinEdit.setText(vin);
        vfnEdit.setText(vfn);

        // Each optional field is filled, and turned black, only when it has a value; otherwise the
        // field keeps its default look.
        if (!TextUtils.isEmpty(carInfo.getCarType())) {
            carTypeText.setTextColor(Color.BLACK);
            carTypeText.setText(carInfo.getCarType());
        }
        if (!TextUtils.isEmpty(carInfo.getSafeDealTime())) {
            safeDealTimeText.setTextColor(Color.BLACK);
            safeDealTimeText.setText(carInfo.getSafeDealTime());
        }
        if (!TextUtils.isEmpty(carInfo.getSafeRegDate())) {
            safeRegDateText.setTextColor(Color.BLACK);
            safeRegDateText.setText(carInfo.getSafeRegDate());
        }
        // Mileage is shown only when positive and is cast to int, so 1234.9 is shown as "1234".
        if (carInfo.getMaintainDic() > 0) {
            maintainDicEdit.setText(String.valueOf((int) carInfo.getMaintainDic()));
        }
        if (!TextUtils.isEmpty(carInfo.getMaintainDate())) {
            maintainDateText.setTextColor(Color.BLACK);
            maintainDateText.setText(carInfo.getMaintainDate());
        }
    }

    @Override
    protected void setupViews() {

        super.setupViews();

        // Plate region, number and city are locked and greyed, so only the other fields can be
        // edited; focus starts at the engine number field.
        findViewById(R.id.edit_car_vao_layout).setClickable(false);
        lpnRegionText.setEnabled(false);
        lpnNumberEdit.setEnabled(false);
        lpnNumberEdit.setTextColor(getResources().getColor(R.color.color_828282));
        cityText.setTextColor(getResources().getColor(R.color.color_828282));
        vfnEdit.requestFocus();

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        UserCarInfo car = null;
        String name = "";
        // The city name comes from the query city when a car and a named query city are present;
        // otherwise "currentCity" from the "home_setting" preferences is used, or "" if that is
        // missing.
        if (bundle != null) {
            car = (UserCarInfo) bundle.getSerializable("car");
            if (car == null) {
                name = getSharedPreferences("home_setting", MODE_PRIVATE).getString("currentCity", "");
            } else {
                carInfo = car;
                maintainDic = carInfo.getMaintainDic();
                queryCity = (CityMuchModels.City) bundle.getSerializable("query_city");
                originalLpn = carInfo.getLpn();

                if (queryCity != null && queryCity.getName() != null) {
                    name = queryCity.getName();
                } else {
                    name = "";
                }
                // cityName takes the query city name, possibly empty, before the preference
                // fallback changes name.
                cityName = name;

                if (TextUtils.isEmpty(name)) {
                    name = getSharedPreferences("home_setting", MODE_PRIVATE).getString("currentCity",
                            "");
                }
            }

        } else {
            name = getSharedPreferences("home_setting", MODE_PRIVATE).getString("currentCity", "");
        }

        // If the cached rules fail to parse, cityRule stays unset and fillForm returns without
        // filling anything.
        CityRuleList ruleList = new CityRuleList(this, 1,
                CityRuleList.CACHE_QUERY_CITY_FILE);
        if (ruleList.isParserSuccess()) {
            cityRule = ruleList.getCityRule(name);
        }

        fillForm(name);

        hideLoading();

        // Gives the save button its pressed-style background from the start.
        findViewById(R.id.btn_save).setBackgroundResource(R.drawable.edit_car_btn_press);
    }

    @Override
    protected void setupTitle() {
        this.setTitleRes(R.string.edit_car);
    }

    /**
     * Left empty; all data is loaded in setupViews.
     */
    @Override
    protected void setupData() {
    }

    @Override
    protected BaseNetEngine createRequestTask() {
        // Sends the edited car together with originalLpn.
        return new EditCarRequest(this, carInfo, originalLpn);
    }

    @Override
    protected int getRequestType() {
        // Reports 1 as this screen's request type to the base class.
        return 1;
    }

    @Override
    public void onActionClick() {

    }

    @Override
    public void onCloseClick() {

    }

    @Override
    protected boolean hasChanges() {

        // When nothing changed, a "no change" toast is shown and false is returned.
        boolean hasChanges = false;

        if (isInfoChanged()) {
            hasChanges = true;
        } else {
            Toast.makeText(this, R.string.no_change, Toast.LENGTH_SHORT).show();
        }

        return hasChanges;
    }
}
