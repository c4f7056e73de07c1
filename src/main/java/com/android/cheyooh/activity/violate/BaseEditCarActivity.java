package com.android.cheyooh.activity.violate;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cheyooh.Models.CityRule;
import com.android.cheyooh.Models.UserCarInfo;
import com.android.cheyooh.Models.violate.CityMuchModels;
import com.android.cheyooh.R;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.task.NetTask;
import com.android.cheyooh.view.titlebar.TitleBarLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.Locale;

/**
 * The car form shared by adding and editing a car: plate region and number, query city, the
 * engine and frame numbers the city's rule asks for, car type, insurance and maintenance dates.
 * Saving checks the form against the city rule, sends the subclass's request and stores the car.
 */
public abstract class BaseEditCarActivity extends Activity implements View.OnClickListener,
        NetTask.TaskListener, TitleBarLayout.TitleBarListener {

    /**
     * Request codes told apart in onActivityResult.
     */
    protected static final int REQUEST_CITY = 1;
    protected static final int REQUEST_REGION = 2;

    protected CityRule cityRule;
    protected UserCarInfo carInfo;
    protected CityMuchModels.City queryCity;
    protected String lpnRegion;
    protected String lpnNumber;
    protected String cityName;
    protected String vin;
    protected String vfn;
    /**
     * 0 when the field is empty or not a number.
     */
    protected double maintainDic;

    protected TextView cityText;
    protected TextView lpnRegionText;
    protected TextView carTypeText;
    protected TextView safeDealTimeText;
    protected TextView safeRegDateText;
    protected TextView maintainDateText;
    protected EditText lpnNumberEdit;
    protected EditText vinEdit;
    protected EditText vfnEdit;
    protected EditText maintainDicEdit;

    private TitleBarLayout titleBar;
    private ProgressDialog progressDialog;
    private NetTask saveTask;

    protected abstract int getLayoutResId();

    protected abstract void trackClick(int viewId);

    /** Told the saved car, as extras user_car, query_city and from. */
    protected abstract void onResultIntent(Intent data);

    protected abstract void setupTitle();

    protected abstract void setupData();

    protected abstract BaseNetEngine createRequestTask();

    /** 0 for a new car, 1 for an edit; also the "from" given to the city list. */
    protected abstract int getRequestType();

    protected abstract boolean hasChanges();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutResId());
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading_common_info));
        // Stays up until hideLoading is called. save shows the same dialog again.
        progressDialog.show();
        setupViews();
        setupTitle();
        setupData();
    }

    protected void setupViews() {
        titleBar = (TitleBarLayout) findViewById(R.id.title_layout);
        titleBar.showNavigation(false);
        titleBar.setTitleBarListener(this);
        cityText = (TextView) findViewById(R.id.edit_car_city);
        lpnRegionText = (TextView) findViewById(R.id.edit_car_lpn_region);
        lpnNumberEdit = (EditText) findViewById(R.id.edit_car_lpn_number);
        vinEdit = (EditText) findViewById(R.id.edit_car_vin);
        vfnEdit = (EditText) findViewById(R.id.edit_car_vfn);
        carTypeText = (TextView) findViewById(R.id.edit_car_type);
        safeDealTimeText = (TextView) findViewById(R.id.edit_car_safe_deal_time);
        safeRegDateText = (TextView) findViewById(R.id.edit_car_safe_reg_date);
        maintainDicEdit = (EditText) findViewById(R.id.edit_car_maintain_dic);
        maintainDateText = (TextView) findViewById(R.id.edit_car_maintain_date);
        // onClick handles four ids itself and passes every other view to pickDate, so every other
        // id listed here must be a TextView.
        int[] clickable = {R.id.edit_car_vao_layout, R.id.edit_car_lpn_region, R.id.btn_save,
                R.id.edit_car_type, R.id.edit_car_safe_deal_time, R.id.edit_car_safe_reg_date,
                R.id.edit_car_maintain_date};
        for (int id : clickable) {
            findViewById(id).setOnClickListener(this);
        }
    }

    protected void setTitleRes(int resId) {
        titleBar.setTitleText(resId);
    }

    protected void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /** Shows the city's rule: which numbers it asks for and how many of their last characters. */
    protected void applyCityRule() {
        if (cityRule == null) {
            return;
        }
        // A hidden field is still read, but readForm stores "" for it.
        vinEdit.setVisibility(cityRule.hasVinRule() ? View.VISIBLE : View.GONE);
        vinEdit.setHint(cityRule.getVinInputHint());
        vfnEdit.setVisibility(cityRule.hasVfnRule() ? View.VISIBLE : View.GONE);
        vfnEdit.setHint(cityRule.getVfnInputHint());
    }

    /** Whether the form differs from the car as it was loaded. */
    protected boolean isInfoChanged() {
        // Needs carInfo loaded, so this is only for an edit. An empty or unreadable maintainDic
        // counts as 0, so it equals a stored 0.
        return !TextUtils.equals(text(vinEdit), carInfo.getVin())
                || !TextUtils.equals(text(vfnEdit), carInfo.getVfn())
                || !TextUtils.equals(picked(carTypeText), carInfo.getCarType())
                || !TextUtils.equals(picked(safeDealTimeText), carInfo.getSafeDealTime())
                || !TextUtils.equals(picked(safeRegDateText), carInfo.getSafeRegDate())
                || !TextUtils.equals(picked(maintainDateText), carInfo.getMaintainDate())
                || readMaintainDic() != carInfo.getMaintainDic();
    }

    private static String text(TextView v) {
        return v.getText().toString().trim();
    }

    /** A chosen value, or "" while the view only shows its hint. */
    private static String picked(TextView v) {
        return v.getText().toString();
    }

    /**
     * "12.5" gives 12.5; "" or "abc" gives 0 instead of throwing.
     */
    private double readMaintainDic() {
        try {
            return Double.parseDouble(text(maintainDicEdit));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The form checked against the city rule; on a fault its hint is shown and null returned. */
    private UserCarInfo readForm() {
        // These members are set even when a check below fails.
        lpnRegion = lpnRegionText.getText().toString();
        // Locale.US keeps the case change the same on every phone locale. "ab1234" becomes
        // "AB1234": 6 characters, accepted.
        lpnNumber = text(lpnNumberEdit).toUpperCase(Locale.US);
        vin = text(vinEdit);
        vfn = text(vfnEdit);
        // Checks run in order and stop at the first fault, so only one hint is shown.
        if (cityRule == null || TextUtils.isEmpty(cityName)) {
            return toast(getString(R.string.please_choose_query_city));
        }
        if (TextUtils.isEmpty(lpnRegion) || lpnNumber.length() < 6 || lpnNumber.length() > 7) {
            return toast(getString(R.string.edit_car_lpn_error));
        }
        if (cityRule.hasVinRule() && !cityRule.validateVin(vin)) {
            return toast(cityRule.getVinErrorHint());
        }
        if (cityRule.hasVfnRule() && !cityRule.validateVfn(vfn)) {
            return toast(cityRule.getVfnErrorHint());
        }
        // An edit changes the loaded car in place. City name and city code are set only for a new
        // car, so an edit never moves a car to another city.
        UserCarInfo car = carInfo == null ? new UserCarInfo() : carInfo;
        car.setLpn(lpnRegion + lpnNumber);
        if (carInfo == null) {
            car.setVao(cityName);
            car.setCityId(cityRule.getCityCode());
        }
        // A number the city rule does not ask for is stored as "".
        car.setVin(cityRule.hasVinRule() ? vin : "");
        car.setVfn(cityRule.hasVfnRule() ? vfn : "");
        car.setCarType(picked(carTypeText));
        car.setSafeDealTime(picked(safeDealTimeText));
        car.setSafeRegDate(picked(safeRegDateText));
        car.setMaintainDate(picked(maintainDateText));
        maintainDic = readMaintainDic();
        car.setMaintainDic(maintainDic);
        return car;
    }

    /**
     * Returns null so readForm can end with return toast(...).
     */
    private UserCarInfo toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        return null;
    }

    private void save() {
        // An edit with nothing changed does nothing, with no message.
        if (getRequestType() == 1 && !hasChanges()) {
            return;
        }
        UserCarInfo car = readForm();
        if (car == null) {
            return;
        }
        carInfo = car;
        progressDialog.show();
        // The request type, 0 or 1, is also the task id.
        saveTask = new NetTask(this, createRequestTask(), getRequestType());
        saveTask.setCallback(this);
        new Thread(saveTask).start();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        trackClick(id);
        if (id == R.id.btn_save) {
            save();
        } else if (id == R.id.edit_car_vao_layout) {
            Intent intent = new Intent(this, VAOCityChooseActivity.class);
            intent.putExtra("city", cityName);
            intent.putExtra("from", getRequestType());
            startActivityForResult(intent, REQUEST_CITY);
        } else if (id == R.id.edit_car_lpn_region) {
            Intent intent = new Intent(this, ChoiceProvinceActivity.class);
            intent.putExtra("from", getRequestType());
            startActivityForResult(intent, REQUEST_REGION);
        } else if (id == R.id.edit_car_type) {
            final String[] types = getResources().getStringArray(R.array.edit_car_types);
            new AlertDialog.Builder(this).setItems(types, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showPicked(carTypeText, types[which]);
                }
            }).show();
        } else {
            pickDate((TextView) v);
        }
    }

    private void pickDate(final TextView target) {
        // The picker opens on today's date.
        Calendar c = Calendar.getInstance();
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // DatePicker months start at 0: month 0 day 5 becomes "-01-05".
                showPicked(target, String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    /** Shows a chosen value in black. */
    protected void showPicked(TextView v, String value) {
        // Black marks a chosen value against the hint. picked relies on the text staying "" until
        // something is chosen.
        v.setTextColor(Color.BLACK);
        v.setText(value);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_CITY) {
            CityRule rule = (CityRule) data.getSerializableExtra("city");
            if (rule != null) {
                cityRule = rule;
                cityName = rule.getName();
                cityText.setText(cityName);
                // Fills the region from the first character of the city's short name, only if no
                // region is chosen yet.
                if (TextUtils.isEmpty(lpnRegionText.getText()) && !TextUtils.isEmpty(rule.getShort_name())) {
                    lpnRegionText.setText(rule.getShort_name().substring(0, 1));
                }
                applyCityRule();
            }
        } else if (requestCode == REQUEST_REGION) {
            lpnRegionText.setText(data.getStringExtra("short_name"));
        }
    }

    @Override
    public void onTaskRunSuccessful(int taskId, BaseNetEngine engine) {
        hideLoading();
        // A non-zero code is a failure. The server's message is shown, or the generic one if it is
        // empty.
        if (engine.getResultData().getErrorCode() != 0) {
            String msg = engine.getResultData().getMessage();
            toast(TextUtils.isEmpty(msg) ? getString(R.string.edit_car_save_fail) : msg);
            return;
        }
        // "0" is the phone's own car, which the sync at sign-in carries to the account; "1" the server's.
        carInfo.setLocal("0");
        carInfo.saveToDb(this);
        Intent data = new Intent();
        data.putExtra("user_car", carInfo);
        data.putExtra("query_city", queryCity);
        // "from" is 2 after an edit and 1 for a new car, unlike the 0/1 of getRequestType.
        data.putExtra("from", getRequestType() == 1 ? 2 : 1);
        onResultIntent(data);
    }

    @Override
    public void onTaskRunError(int taskId) {
        hideLoading();
        toast(getString(R.string.edit_car_save_fail));
    }

    @Override
    public void onTaskRunCanceled(int taskId) {
        hideLoading();
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onNaviItemClick(int index) {
    }

    @Override
    protected void onDestroy() {
        // Dismissing the dialog keeps its window from outliving the activity.
        hideLoading();
        if (saveTask != null) {
            // The callback is cleared first so a late result does not touch this finished
            // activity.
            saveTask.setCallback(null);
            saveTask.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
