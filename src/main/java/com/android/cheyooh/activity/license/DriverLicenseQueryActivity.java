/*
 * Shows the penalty-point figure (wzReduce) for one stored licence and fetches it from the server
 * when needed. initListeners loads model from DriverLicenseDao by the number in the intent, and
 * initViews then shows the masked number and either the stored figure or starts a query at once;
 * this relies on initListeners running first, and a null model leaves the screen empty. Queries
 * and captcha submissions share queryTask with request code 0, and onTaskRunSuccessful either
 * saves the figure, opens a captcha dialog whose confirm runs another query, or shows an error.
 * The title-bar action opens the edit screen, and its result either reloads the record or closes
 * this screen.
 */
package com.android.cheyooh.activity.license;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cheyooh.Models.integral.IntegralEvent;
import com.android.cheyooh.Models.license.DriverLicenseCaptchaModel;
import com.android.cheyooh.Models.license.DriverLicenseModel;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.database.DriverLicenseDao;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.f.a.license.DriverLicenseQueryRequest;
import com.android.cheyooh.f.b.license.DriverLicenseQueryResult;
import com.android.cheyooh.task.NetTask;
import com.android.cheyooh.util.IntegralHelper;
import com.android.cheyooh.view.dialog.CaptchaDialog;
import com.android.cheyooh.view.titlebar.TitleBarLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 提供驾驶证扣分查询功能
 */
public class DriverLicenseQueryActivity extends BaseActivity implements View.OnClickListener, NetTask.TaskListener, TitleBarLayout.TitleBarListener {
    /**
     * Loaded from the DAO in initListeners and reloaded after a successful edit, so it holds the
     * same data as the database row.
     */
    private DriverLicenseModel model;

    /**
     * 查询按钮
     */
    private Button queryButton;

    private TextView fractionView;

    private TextView licenseNoView;

    private TextView queryHintView;

    private View loadingView;

    private NetTask queryTask;

    /**
     * Every call to queryLicense adds queryTask, so the list can hold the same task more than
     * once; captcha submissions reuse it without adding. onDestroy walks this list.
     */
    List<NetTask> tasks = new ArrayList<NetTask>();

    private CaptchaDialog captchaDialog;

    /**
     * 获得遮盖后的驾驶证号码
     * @param licenseNo	原始驾驶证号码
     * @return	遮盖后的驾驶证号码
     */
    public static String maskLicenseNo(String licenseNo) {
        // Null or empty input returns null. An 18-character number keeps its first six characters
        // and its last one, for example 18 characters become 6 + "***" + 1 = 10. Any other length
        // is returned unchanged.
        String maskedNumber = null;
        if(!TextUtils.isEmpty(licenseNo)) {
            if(licenseNo.length() == 18) {
                maskedNumber = licenseNo.substring(0, 6) + "***" + licenseNo.substring(17);
            }else {
                maskedNumber = licenseNo;
            }
        }
        return maskedNumber;
    }
    /**
     * 显示验证码输入对话框
     * @param model	验证码信息
     */
    private void showCaptchaDialog(final DriverLicenseCaptchaModel model) {
        captchaDialog = new CaptchaDialog(this);
        captchaDialog.setCanceledOnTouchOutside(false);
        // 设置验证码图片
        captchaDialog.setCaptchaImage(model.getPicUrl());
        captchaDialog.setTitle(getString(R.string.input_captcha));
        captchaDialog.showLeftButton(getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check covers a click that arrives after the dialog has already been
                // dismissed and the field cleared.
                if (captchaDialog == null) {
                    return;
                }
                String captcha = captchaDialog.getInputWords();
                // An empty entry keeps the dialog open with a prompt, so no request is sent
                // without a code.
                if (captcha == null || captcha.length() == 0) {
                    Toast.makeText(DriverLicenseQueryActivity.this, R.string.input_captcha, Toast.LENGTH_LONG).show();
                    return;
                }
                // The query is submitted before the dialog is dismissed, and the model passed in
                // is the captcha model, not the licence model.
                submitCaptcha(model, captcha);
                if(captchaDialog != null) {
                    captchaDialog.dismiss();
                    captchaDialog = null;
                }
                MobclickAgent.onEvent(context, "z1_4_4_4", "确定");
            }
        }).showRightButton(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(captchaDialog != null) {
                    captchaDialog.dismiss();
                    captchaDialog = null;
                    MobclickAgent.onEvent(context, "z1_4_4_4", "取消");
                }
            }
        });
        captchaDialog.show();
    }

    /**
     * 提交识别后的验证码
     * @param model	验证码信息
     * @param captchaString	验证码
     */
    private void submitCaptcha(DriverLicenseCaptchaModel model, String captchaString) {

        String param = "&code=" + captchaString;
        param += "&notifyUrl=" +model.getNotifyUrl();
        // The request goes to the captcha model's URL with the code and notify URL. Reusing
        // queryTask with request code 0 sends the reply through the same branch as a normal query,
        // which can ask for a captcha again.
        DriverLicenseQueryRequest request = new DriverLicenseQueryRequest(model.getUrl(), captchaString, model.getNotifyUrl());
        if (queryTask == null) {
            queryTask = new NetTask(this, request, 0);
            queryTask.setCallback(this);
        } else {
            queryTask.setTask(request);
        }
        new Thread(queryTask).start();
        showLoading();
    }
    private void showLoading() {
        // The query button is disabled while loading so that a second query cannot start on the
        // shared task; hideLoading runs on every outcome of request code 0 and turns it back on.
        queryButton.setEnabled(false);
        loadingView.setVisibility(View.VISIBLE);
        queryHintView.setVisibility(View.GONE);
    }

    private void hideLoading() {
        queryButton.setEnabled(true);
        loadingView.setVisibility(View.GONE);
        queryHintView.setVisibility(View.VISIBLE);
    }

    private void queryLicense() {
        String param = "&licenseNo=" + model.getLicenseNo();
        param += "&fileNo=" + model.getFileNo();
        try {
            // The city name is URL-encoded because it can contain non-ASCII characters. UTF-8 is a
            // charset every Java platform must support, so the catch is not expected to run.
            if (model != null && model.getCity() != null) {
                param += "&belongCityName=" + URLEncoder.encode(model.getCity(), "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        param += "&belongCityId=" + model.getCityCode();
        // The result holder is passed into the engine, and onTaskRunSuccessful later reads it back
        // through getResultData.
        DriverLicenseQueryResult resultData = new DriverLicenseQueryResult("driverLicense_query");
        BaseNetEngine netEngine = new BaseNetEngine("driverLicense_query",
                resultData, param);
        if (queryTask == null) {
            queryTask = new NetTask(this, netEngine, 0);
            queryTask.setCallback(this);
        } else {
            queryTask.setTask(netEngine);
        }
        tasks.add(queryTask);
        new Thread(queryTask).start();
        showLoading();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.driver_license_search_activity;
    }

    @Override
    protected void initViews() {
        loadingView = findViewById(R.id.driver_license_query_loadingProgress);
        fractionView = (TextView) findViewById(R.id.driver_license_search_fraction);
        licenseNoView = (TextView) findViewById(R.id.driver_license_search_licenseNo);
        queryHintView = (TextView) findViewById(R.id.driver_license_queryTextView);

        queryButton = (Button) findViewById(R.id.driver_license_search_searchBtn);
        queryButton.setOnClickListener(this);
        // A stored figure is shown without any network call. An automatic query runs only for an
        // 18-character licence number with a non-null file number.
        if (model != null) {
            String licenseNo = model.getLicenseNo();
            String fileNo = model.getFileNo();
            String wzReduce = model.getWzReduce();
            licenseNoView.setText(maskLicenseNo(licenseNo));
            if (!TextUtils.isEmpty(wzReduce)) {
                fractionView.setText(wzReduce);
            } else {
                if (licenseNo != null && licenseNo.length() == 18 &&  fileNo != null) {
                    // 进行查询
                    queryLicense();
                }
            }
        }

    }

    @Override
    protected void initData() {
        MobclickAgent.onEvent(context, "z1_4_4");
    }

    @Override
    protected void initListeners() {
        Intent intent = getIntent();
        if (intent != null) {
            // The licence number extra is set both by the add screen after a successful insert and
            // by other callers.
            String from = intent.getStringExtra("FROM");
            String licenseNo = intent.getStringExtra("driver_license_no");
            if (!TextUtils.isEmpty(licenseNo)) {
                model = DriverLicenseDao.getInstance(this).findByLicenseNo(licenseNo);
            }

        }
    }

    public void driverLicenseProblemClick(View view) {
        MobclickAgent.onEvent(context, "z1_4_4_7");
        launchActivity(DriverLicenseRuleActivity.class);
    }


    @Override
    protected void initTitleBar() {
        TitleBarLayout titleBar = (TitleBarLayout) findViewById(R.id.titleBar);
        titleBar.setTitleBarListener(this);
        titleBar.setTitleText(R.string.driver_license_fction_search);
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onCloseClick() {
    }

    @Override
    public void onActionClick() {
        // The edit screen is opened in mode 2 with the current number, under request code 0x1,
        // which onActivityResult checks.
        Intent intent = new Intent(this, DriverLicenseAddUpdateDeleteActivity.class);
        intent.putExtra("driver_license_action", 2);
        intent.putExtra("driver_license_no", model.getLicenseNo());
        startActivityForResult(intent, 0x1);
        MobclickAgent.onEvent(context, "z1_4_4_6");
    }

    @Override
    public void onNaviItemClick(int position) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (0x1 == requestCode) {
            if (resultCode == RESULT_OK) {
                // After an edit the number may have changed, so the record is reloaded by the
                // number the edit screen returned, not by the old one.
                String licenseNo = data.getStringExtra("driver_license_no");
                if (!TextUtils.isEmpty(licenseNo)) {
                    model = DriverLicenseDao.getInstance(this).findByLicenseNo(licenseNo);
                }
                licenseNoView.setText(maskLicenseNo(model.getLicenseNo()));
            } else if (resultCode == 11) {
                setResult(11);
                finish();

            }
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.driver_license_search_searchBtn:
                MobclickAgent.onEvent(context, "z1_4_4_5");
                // Each click starts a new query and reports the integral event, whatever the
                // query's outcome.
                queryLicense();
                IntegralHelper.reportEvent(this, null, IntegralEvent.query_driverlicense);
                break;
            default:
                break;
        }
    }
    @Override
    public void onTaskRunCanceled(int what) {
        if (what == 0) {
            hideLoading();
        }
    }

    @Override
    public void onTaskRunError(int what) {
        if (what == 0) {
            hideLoading();
            // Only request code 0 is handled, and it is the only code this screen uses.
            Toast.makeText(this, "查询失败，请重试", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onTaskRunSuccessful(int what, BaseNetEngine engine) {
        if (what == 0) {
            hideLoading();
            DriverLicenseQueryResult queryResult = (DriverLicenseQueryResult) engine.getResultData();
            // Error code 0 carries the figure, 1 asks for a captcha, and any other value is a
            // failure.
            if (queryResult.getErrorCode() == 0) {
                DriverLicenseModel m = queryResult.getLicense();
                MobclickAgent.onEvent(context, "z1_4_4_1", m.getCity());
                if (m != null) {
                    // The new figure is written to model and saved in the DAO, so the next visit
                    // shows it without a query.
                    model.setWzReduce(m.getWzReduce());
                    DriverLicenseDao.getInstance(this).updateWzReduce(model);
                }
                String fraction = m.getWzReduce();
                fractionView.setText(fraction);
                // A success reply can still carry a message, which is shown as well.
                if (!TextUtils.isEmpty(queryResult.getMessage())) {
                    Toast.makeText(this, queryResult.getMessage(), Toast.LENGTH_LONG).show();
                }
            } else if (queryResult.getErrorCode() == 1) {
                // 需要输入验证码
                showCaptchaDialog(queryResult.getCaptcha());
                MobclickAgent.onEvent(context, "z1_4_4_3", model.getCity());
            } else {
                MobclickAgent.onEvent(context, "z1_4_4_2", model.getCity());
                // A generic retry message is used when the server sends no text.
                if (TextUtils.isEmpty(queryResult.getMessage())) {
                    Toast.makeText(this, "查询失败，请重试", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, queryResult.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }
    @Override
    protected void onDestroy() {
        if (tasks != null) {
            for (NetTask task : tasks) {
                if (task != null && task.isRunning()) {
                    // The callback is removed before cancelling, so a task that finishes after the
                    // screen is destroyed does not call back into it.
                    task.setCallback((NetTask.TaskListener) null);
                    task.cancel();
                }
            }
        }
        super.onDestroy();
    }
}
