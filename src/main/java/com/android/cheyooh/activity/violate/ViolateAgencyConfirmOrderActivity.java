/*
 * Shows the order confirmation screen for paying traffic violations through an agency. The
 * violations come from the intent extras; they are sorted, summed in the background and listed
 * under a header that holds the running totals and a contact form. Checking or unchecking a list
 * item changes the count, fine and fee fields, and refreshTotals writes them out. A valid phone
 * number enables a verification-code button, which starts a countdown and a request (type 257);
 * the codes that come back are cached and later matched. Submitting checks name, phone and code,
 * then sends the selected ids (type 256) and opens the payment screen on success.
 */
package com.android.cheyooh.activity.violate;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cheyooh.Models.TrafficViolation;
import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.Models.pay.OrderInfoModel;
import com.android.cheyooh.Models.violate.ViolateAgencyOrderReq;
import com.android.cheyooh.Models.violate.ViolationComparator;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter.agency.TrafficViolationAdapter;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.activity.pay.PayOrderActiveBaseActivity;
import com.android.cheyooh.activity.pay.PayOrderAgencyActiveActivity;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.request.pay.PhoneVerification;
import com.android.cheyooh.request.violate.SubmitAgencyOrderRequest;
import com.android.cheyooh.parser.pay.VerifyCodeParser;
import com.android.cheyooh.parse.violation.SubmitAgencyOrderResultData;
import com.android.cheyooh.task.NetTask;
import com.android.cheyooh.util.StringUtils;
import com.android.cheyooh.util.ToastUtils;
import com.android.cheyooh.util.ActivityStack;
import com.android.cheyooh.util.ShareAdHelper;
import com.android.cheyooh.util.AppUtil;
import com.android.cheyooh.util.PhoneVerifyCodeCache;
import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.util.NetworkUtils;
import com.android.cheyooh.view.CommentEditText;
import com.android.cheyooh.view.titlebar.TitleBarLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 订单确认页
 */
public class ViolateAgencyConfirmOrderActivity extends BaseActivity implements View.OnClickListener,
        TrafficViolationAdapter.OnCheckedChangeListener,
        NetTask.TaskListener, TitleBarLayout.TitleBarListener {
    /**
     * 选中违章的key
     */
    public static String selectedViolateKey = "selected_violate";

    private ListView violationListView;
    /**
     * Inflated into the list as a header, so the totals and the form inputs scroll with the
     * violations; each header view is looked up from it rather than from the activity.
     */
    private View headerView;
    private TextView carCountText;
    private TextView fineText;
    private TextView feeText;
    private TextView totalText;
    private EditText nameInput;
    private CommentEditText phoneInput;
    private CommentEditText verifyCodeInput;
    private TextView verifyCodeButton;

    TrafficViolationAdapter violationAdapter;
    /**
     * Set from the intent extras in initListeners and sorted in place with ViolationComparator;
     * stays null when the activity starts without extras.
     */
    private List<TrafficViolation> violations;
    ImageView guideImage;

    View noAgencyLayout;
    View agencyDetailLayout;

    /** 验证码缓存 */
    private PhoneVerifyCodeCache verifyCodeHelper;
    /** 验证按钮的定时器 */
    private Timer countDownTimer;

    protected ProgressDialog progressDialog;

    /**
     * Running count and money totals. LoadTotalsTask sets them first, and each check change then
     * adjusts them; only the uncheck path clamps them at zero.
     */
    private int violationCount;
    int totalFine = 0;
    int totalFee = 0;

    /**
     * Seconds left on the code countdown. The value 60 means no countdown is running, and the
     * phone watcher uses that to decide whether it may re-enable the button.
     */
    private int countdownSeconds = 60;

    /**
     * Optional card extras, forwarded to the payment screen only when both are non-empty.
     */
    private String cardNo;
    private String cardValue;

    /**
     * Cleared when no extras arrive. initViews then shows the empty layout and initData skips the
     * plate and guide, so initListeners has to run before both.
     */
    boolean hasViolations = true;

    /** 指定获取焦点出现延迟，设置确定点击事件后隐藏了软键盘 */
    boolean focusPending = false;

    /**
     * Bound to the looper of the thread that builds the activity. It receives ticks from the
     * countdown TimerTask, which runs on a timer thread and must not touch views. What 0 shows the
     * remaining seconds; what 1 stops the timer, resets the counter and re-enables the button.
     */
    private Handler timerHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    verifyCodeButton.setText(getString(R.string.reload_verifycode_wait,
                            countdownSeconds));
                    break;
                case 1:
                    if (countDownTimer != null)
                        countDownTimer.cancel();

                    // Restoring 60 marks the countdown as idle for the phone TextWatcher.
                    countdownSeconds = 60;
                    verifyCodeButton.setEnabled(true);
                    verifyCodeButton.setText(getString(R.string.reload_verifycode));

                    break;
                default:
                    break;
            }
        };
    };

    @Override
    protected int getLayoutId() {
        // Registers the activity in ActivityStack as a side effect of the layout lookup; onDestroy
        // removes it again.
        ActivityStack.push(this);
        return R.layout.activity_violate_agency_confirm;
    }

    @Override
    public void onNaviItemClick(int i) {
    }

    @Override
    public void onCheckedChanged(boolean isChecked, TrafficViolation violation) {
        // Each check change makes the phone field unfocusable and sets focusPending, so tapping a
        // list checkbox does not give focus to the phone input. The phone touch listener restores
        // focusability on the next touch of that field.
        phoneInput.setFocusable(false);
        phoneInput.setFocusableInTouchMode(false);
        focusPending = true;

        // For example, with 2 items totalling fine 200 and fee 30, unchecking one with penalty 100
        // and fee 15 leaves 1 item, 100 and 15.
        if (isChecked) {
            violationCount++;
            totalFine += violation.getPenalty();
            totalFee += violation.getFee();
        } else {
            violationCount--;
            // Clamped so that unchecking more than was counted cannot show a negative number.
            if (violationCount <= 0)
                violationCount = 0;

            totalFine -= violation.getPenalty();
            totalFee -= violation.getFee();
            if (totalFine <= 0) {
                totalFine = 0;
            }

            if (totalFee <= 0) {
                totalFee = 0;
            }
        }
        refreshTotals();
    }

    public boolean shouldShowGuide(Context context) {
        // The guide flag is stored per user, in a preferences file named after the uid. It
        // defaults to true, so the guide shows until the user taps it away.
        SharedPreferences sp = context.getSharedPreferences(UserInfo.getUid(context), Context.MODE_PRIVATE);
        return sp.getBoolean("agency_confirm_order", true);
    }

    @Override
    protected void initViews() {
        noAgencyLayout = findViewById(R.id.ll_no_agency);
        agencyDetailLayout = findViewById(R.id.rl_agency_detail);

        // Hides the order details and shows the empty layout; with violations present, the
        // layout's own visibility is kept.
        if (!hasViolations) {
            noAgencyLayout.setVisibility(View.VISIBLE);
            agencyDetailLayout.setVisibility(View.GONE);
        }

        violationListView = (ListView) findViewById(R.id.agency_listview);

        headerView = getLayoutInflater().inflate(R.layout.layout_agency_confirm_header, null);

        carCountText = (TextView) headerView.findViewById(R.id.agency_count);
        fineText = (TextView) headerView.findViewById(R.id.agency_fine);
        feeText = (TextView) headerView.findViewById(R.id.agency_fee);
        totalText = (TextView) headerView.findViewById(R.id.agency_money_total);
        nameInput = (EditText) headerView.findViewById(R.id.agency_order_user_name);
        phoneInput = (CommentEditText) headerView.findViewById(R.id.agency_order_user_phone);
        verifyCodeInput = (CommentEditText) headerView.findViewById(R.id.agency_order_verifycode);
        verifyCodeButton = (TextView) headerView.findViewById(R.id.agency_order_get_verifycode);

        verifyCodeButton.setOnClickListener(this);

        guideImage = (ImageView) findViewById(R.id.agency_order_guide);
        guideImage.setOnClickListener(this);

        findViewById(R.id.agency_order_pay).setOnClickListener(this);

        // The header is added before setAdapter, which older ListView versions require.
        violationListView.addHeaderView(headerView);
        violationAdapter = new TrafficViolationAdapter(context, violations);
        violationAdapter.setCheckListener(this);
        violationListView.setAdapter(violationAdapter);

        bindListeners();

        // A mobile number saved in the profile pre-fills the phone field. bindListeners already
        // ran, so setText also fires the phone TextWatcher, which can enable the code button.
        String mobile = UserInfo.getUserInfo(context).getMobile();
        if (!TextUtils.isEmpty(mobile)) {
            phoneInput.setText(mobile);
            checkPhoneNumber(mobile);// 提取老用户的手机并验证
        }
    }

    @Override
    protected void initData() {
        // Shows the plate of the first violation after sorting, so the list must be non-empty
        // whenever extras are present.
        if (hasViolations) {
            ((TextView) headerView.findViewById(R.id.agency_car_lpn)).setText(violations.get(0)
                    .getLpn());

            if (shouldShowGuide(context))
                guideImage.setVisibility(View.VISIBLE);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initListeners() {
        // The selected violations arrive as a Serializable list under selectedViolateKey. Sorting
        // mutates that list, which is also the one handed to the adapter.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Serializable se = extras.getSerializable(selectedViolateKey);
            violations = (List<TrafficViolation>) se;
            Collections.sort(violations, new ViolationComparator());

            // Totals are summed off the main thread; onPostExecute writes them into header views
            // that initViews must have created by then.
            new LoadTotalsTask().execute(violations);

            cardNo = extras.getString("card_no");
            cardValue = extras.getString("card_value");
        } else {
            hasViolations = false;
        }

    }

    @Override
    protected void initTitleBar() {
        TitleBarLayout titleBarLayout = (TitleBarLayout) findViewById(R.id.title_layout);
        titleBarLayout.setTitleBarListener(this);
    }

    /**
     * 统计显示数据
     */
    public void refreshTotals() {
        // Total is fine plus fee; for example, fine 200 and fee 30 show 230元.
        carCountText.setText(violationCount + "条");// FIXME 字符串处理
        fineText.setText(totalFine + "元");
        feeText.setText(totalFee + "元");
        totalText.setText((totalFine + totalFee) + "元");
    }

    private boolean checkName() {
        String name = nameInput.getText().toString();
        // Accepts 1 to 7 characters that StringUtils counts as Chinese only; any other input shows
        // a toast and returns false.
        if (!TextUtils.isEmpty(name) && name.length() <= 7 && StringUtils.isChineseOnly(name)) {
            return true;
        }
        Toast.makeText(context, "请填写7个汉字以内的姓名", Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * 检查手机号制式
     */
    private boolean checkPhoneNumber(String s) {
        // Sets the same check icon on the phone field either way, passing 2 when the number is
        // valid and 4 when not, and returns that validity to callers such as the TextWatcher.
        if (!TextUtils.isEmpty(s) && StringUtils.isPhoneNumber(s)) {
            ShareAdHelper.setTextDrawable(this, phoneInput, R.drawable.ic_check_ok, 2);
            return true;
        } else {
            ShareAdHelper.setTextDrawable(this, phoneInput, R.drawable.ic_check_ok, 4);
            return false;
        }
    }

    /**
     * 输入框监听
     */
    private void bindListeners() {
        phoneInput.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the first touch after a check change restores focus and shows the keyboard;
                // focusPending is cleared so later touches behave normally.
                if (focusPending) {
                    phoneInput.setFocusable(true);
                    phoneInput.setFocusableInTouchMode(true);
                    phoneInput.requestFocus();
                    phoneInput.requestFocusFromTouch();
                    InputMethodManager imm = (InputMethodManager) getApplication()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(phoneInput, 0);
                    focusPending = false;
                }
                // Returns false so the touch is not consumed and the field's own handling, such as
                // cursor placement, still runs.
                return false;
            }
        });
        /* 手机号输入框丢失焦点监听 */
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Rechecks the number whenever the field loses focus, updating its icon.
                if (!hasFocus) {
                    Editable ed = phoneInput.getText();
                    checkPhoneNumber(ed.toString());
                }
            }
        });

        verifyCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    checkVerifyCode();
                }
            }
        });

        /* 手机号输入框内容监听 */
        phoneInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                /* 如果是手机制式即打开获取验证码按钮 */
                if (checkPhoneNumber(s.toString())) {
                    // Re-enables the button only when no countdown is running; during a countdown
                    // it stays disabled even for a valid number.
                    if (countdownSeconds == 60) {
                        verifyCodeButton.setEnabled(true);
                    }
                } else {
                    verifyCodeButton.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        verifyCodeInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rechecks on every keystroke, so the icon follows the typed code against the
                // cached codes.
                checkVerifyCode();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        nameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Consumes Enter key events from the name field; editor actions that arrive
                // without a key event pass through.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });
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
        // Logs an analytics event, then opens the service guide page through ShareAdHelper.
        MobclickAgent.onEvent(this, "4_2_6_4_3");

        ShareAdHelper.openActivitiesPage(this, NetworkUtils.toServer("http://files.app.example/hd/topic/"
                + "service_guide"), null);
    }

    /**
     * 获取验证码事件，开始倒计时
     */
    private void startCountdown() {
        String phone = phoneInput.getText().toString().trim();
        // Only the length of 11 is checked here, not the StringUtils format; shorter or longer
        // input shows a toast, and no timer or request starts.
        if (TextUtils.isEmpty(phone) || phone.length() != 11) {
            Toast.makeText(context, getString(R.string.pay_input_phonenum_error), Toast.LENGTH_SHORT).show();
            return;
        }

        // 定时
        countDownTimer = new Timer();
        countDownTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                countdownSeconds--;
                if (countdownSeconds <= 0) {
                    timerHandler.sendEmptyMessage(1);
                } else {
                    timerHandler.sendEmptyMessage(0);
                }
            }
        }, 0, 1000);

        // Disabled before the request so repeated taps cannot start a second timer while this one
        // runs.
        verifyCodeButton.setEnabled(false);
        requestVerifyCode(phone);
    }

    /**
     * 检查验证码填写
     */
    private boolean checkVerifyCode() {
        String phone = phoneInput.getText().toString().trim();
        // Until any code has been received, the result is false and neither icon is set.
        if (verifyCodeHelper == null || !verifyCodeHelper.hasCodes())
            return false;

        String code = verifyCodeInput.getText().toString().trim();
        // Matches the code together with the phone, so a code received for a different number
        // fails.
        if (!TextUtils.isEmpty(code) && verifyCodeHelper.contains(phone, code)) {
            ShareAdHelper.setTextDrawable(this, verifyCodeInput, R.drawable.ic_check_ok, 2);
            return true;
        } else {
            ShareAdHelper.setTextDrawable(this, verifyCodeInput, R.drawable.ic_check_ok, 4);
            return false;
        }
    }

    /**
     * 异步加载初始数据
     */
    public class LoadTotalsTask extends AsyncTask<List<TrafficViolation>, Void, Void> {
        @Override
        protected Void doInBackground(List<TrafficViolation>... params) {
            // Counts only violations with status 0 and no points. For example, (status 0, points
            // 0, penalty 100, fee 20) plus (status 0, points 3) gives count 1, fine 100 and fee
            // 20.
            List<TrafficViolation> violations = params[0];
            if (null != violations) {
                totalFee = 0;
                totalFine = 0;
                for (TrafficViolation v : violations) {
                    if (v.getStatus() == 0 && v.getPoints() <= 0) {
                        violationCount++;
                        totalFine += v.getPenalty();
                        totalFee += v.getFee();
                    }
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the main thread after the loop, so it can write the header views.
            refreshTotals();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.agency_order_pay:
                // The login check runs first; validateInput, with its toasts, runs only for a
                // logged-in user.
                if (AppUtil.checkLoginOrPrompt(this) && validateInput()) {
                    submitOrder();
                }
                break;

            case R.id.agency_order_guide:
                guideImage.setVisibility(View.GONE);
                SharedPreferences sp = context.getSharedPreferences(UserInfo.getUid(context),
                        Context.MODE_PRIVATE);
                // Written synchronously with commit. The guide stays hidden for this uid on later
                // visits, because shouldShowGuide reads the same key.
                sp.edit().putBoolean("agency_confirm_order", false).commit();
                break;

            case R.id.agency_order_get_verifycode:
                /* 开启验证码获取事件 */
                startCountdown();

                // The code field gets focus and the keyboard is requested even when startCountdown
                // rejected the phone and returned early.
                if (verifyCodeInput != null) {
                    verifyCodeInput.setFocusable(true);
                    verifyCodeInput.setFocusableInTouchMode(true);
                    verifyCodeInput.requestFocus();
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // 强制显示键盘方法2
                    inputManager.showSoftInput(verifyCodeInput, 0);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 验证输入数据合法性
     */
    public boolean validateInput() {
        // Checks in a fixed order: name, empty phone, phone format, then code. The first failure
        // shows its toast and the result is false.
        if (checkName()) {
            if (TextUtils.isEmpty(phoneInput.getText())) {
                Toast.makeText(context, "请填写手机号", Toast.LENGTH_SHORT).show();
            } else if (!StringUtils.isPhoneNumber(phoneInput.getText().toString().trim())) {
                Toast.makeText(context, "请填写正确的手机号码", Toast.LENGTH_SHORT).show();
            } else if (!checkVerifyCode()) {
                Toast.makeText(context, "请填写正确的验证码", Toast.LENGTH_SHORT).show();
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 提交订单
     */
    private void submitOrder() {
        /* 保存信息 */
        UserInfo userInfo = UserInfo.getUserInfo(context);
        // The real name is saved to the profile before the network check, so it is kept even when
        // no network is available.
        String userName = nameInput.getText().toString();
        if (!TextUtils.isEmpty(userName)) {
            userInfo.setRealName(userName.trim());
            UserInfo.saveUserInfo(context, userInfo);
        }

        // Without a network it returns with no toast and no progress dialog.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }

        List<TrafficViolation> selectedViolations = violationAdapter.getSelectedViolations();
        if (selectedViolations != null && selectedViolations.size() > 0) {
            // Ids are joined with a trailing comma, then trimmed; for example, ids 11 and 12 give
            // "11,12". The substring is only reached for a non-empty list.
            StringBuffer orderIds = new StringBuffer();
            for (TrafficViolation v : selectedViolations) {
                orderIds.append(v.getTrafficViolationId()).append(",");
            }

            ViolateAgencyOrderReq request = new ViolateAgencyOrderReq();
            request.setName(nameInput.getText().toString().trim());
            request.setOrderId(orderIds.substring(0, orderIds.length() - 1));
            request.setPhoneNumber(phoneInput.getText().toString().trim());

            SubmitAgencyOrderRequest req = new SubmitAgencyOrderRequest(request);
            showProgress();
            // The request type 256 routes the result to the submit branches of the three
            // callbacks.
            ShareAdHelper.requestWithCallbackAndType(context, req, this, 256);
        } else {
            ToastUtils.showToast(this, "您当前没有可代办的违章");
        }
    }

    @Override
    public void onTaskRunCanceled(int requestType) {
        // Cancel and error are handled alike for the submit request; for type 257 they do nothing.
        if (requestType == 256) {
            dismissProgress();
            Toast.makeText(context, R.string.request_falid, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onTaskRunError(int requestType) {
        if (requestType == 256) {
            dismissProgress();
            Toast.makeText(context, R.string.request_falid, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onTaskRunSuccessful(int requestType, BaseNetEngine ne) {
        switch (requestType) {
            case 256:
                dismissProgress();
                // A null result counts as a failure, the same as a network error.
                if (null == ne.getResultData()) {
                    Toast.makeText(context, R.string.request_falid, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Error code 0 means success; any other code shows the server message.
                if (ne.getResultData().getErrorCode() == 0) {
                    SubmitAgencyOrderResultData resultData = (SubmitAgencyOrderResultData) ne
                            .getResultData();
                    Intent intent = new Intent(context, PayOrderAgencyActiveActivity.class);
                    OrderInfoModel orderModel = new OrderInfoModel();
                    orderModel.setCount(1);
                    orderModel.setSerial_no(resultData.getSerialNo());
                    // The order carries count 1 and the running totals, not a sum recomputed from
                    // the adapter's selection.
                    orderModel.setTotalCost(totalFine + totalFee);
                    intent.putExtra(PayOrderActiveBaseActivity.ORDER_INFO_KEY, orderModel);

                    intent.putExtra("agency_username", nameInput.getText().toString());
                    intent.putExtra("agency_userphone", phoneInput.getText().toString());

                    // Card extras are passed on only when both were supplied to this screen.
                    if (!TextUtils.isEmpty(cardNo) && !TextUtils.isEmpty(cardValue)) {
                        intent.putExtra("card_no", cardNo);
                        intent.putExtra("card_value", cardValue);
                    }

                    startActivity(intent);
                } else {
                    Toast.makeText(context, ne.getResultData().getMessage(), Toast.LENGTH_SHORT)
                            .show();
                }
                break;

            case 257:
                // The code response shows no progress dialog, and a null result is ignored
                // silently.
                VerifyCodeParser parser = (VerifyCodeParser) ne.getResultData();
                if (parser == null)
                    return;

                if (verifyCodeHelper == null)
                    verifyCodeHelper = new PhoneVerifyCodeCache();

                // FIXME 合并在解析器中
                verifyCodeHelper.add(parser.getVerifyCode());
                // Auto-fills the latest code. The verify TextWatcher fires on setText, so the icon
                // updates at once.
                verifyCodeInput.setText(verifyCodeHelper.getLastCode().getCaptcha());

                LogUtil.debug("violate", "mPhoneVerifyCode received");
                break;
            default:
                break;
        }
    }

    /**
     * 请求验证码
     * 
     * @param phoneNumber
     *            手机号码
     */
    private void requestVerifyCode(String phoneNumber) {
        // Runs the NetTask on a new plain thread with type 257; its results come back through
        // onTaskRunSuccessful.
        PhoneVerification phoneVerification = new PhoneVerification(phoneNumber);
        NetTask task = new NetTask(context, phoneVerification,
                257);
        task.setCallback(this);
        new Thread(task).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the push in getLayoutId.
        ActivityStack.remove(this);
    }

    /**
     * 显示等待进度提示
     */
    protected ProgressDialog showProgress() {
        progressDialog = new ProgressDialog(context);
        // Back can cancel the dialog, but a touch outside it cannot.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getResources().getString(R.string.loading_wait));
        progressDialog.show();
        return progressDialog;
    }

    /**
     * 取消等待进度提示
     */
    protected void dismissProgress() {
        if (progressDialog != null) {
            // Cleared to null so that repeated calls from the three callbacks do nothing after the
            // first.
            progressDialog.cancel();
            progressDialog = null;
        }
    }
}
