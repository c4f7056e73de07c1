/*
 * Collects the bank, bank city, card number and account holder name needed to refund one order,
 * then sends them to the server. The order id arrives as an intent extra and is written into a
 * shared AgecncyRefundModel, which is filled from saved preferences at start, from the dialogs as
 * choices are made, and from the text fields at submit time. Four boolean flags mirror the state
 * of each field; checkForm re-checks them before anything is sent. A valid submit saves the values
 * per logged-in user, runs a NetTask on a new thread and, on success, finishes with RESULT_OK and
 * the order id.
 */
package com.android.cheyooh.activity.violate;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.Models.violate.AgecncyRefundModel;
import com.android.cheyooh.R;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.request.violate.RefundRequest;
import com.android.cheyooh.result.UserCarsResultData;
import com.android.cheyooh.task.NetTask;
import com.android.cheyooh.util.StringUtils;
import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.util.NetworkUtils;
import com.android.cheyooh.view.CommentEditText;
import com.android.cheyooh.view.dialog.BankAddressDialog;
import com.android.cheyooh.view.dialog.BanksDialog;
import com.android.cheyooh.view.dialog.CustomProgressDialog;
import com.android.cheyooh.view.titlebar.TitleBarLayout;
import com.umeng.analytics.MobclickAgent;

/**
 * Acts as the listener for its own buttons, the network task, the keyboard-hide callback of the
 * edit fields, both picker dialogs and the title bar, so all flows return to this one object.
 */
public class RefundActivity extends Activity implements View.OnClickListener,
        NetTask.TaskListener, CommentEditText.InputMethodHideListener,
        BankAddressDialog.ICitySelectorListener,
        BanksDialog.IBankSelectorListener, TitleBarLayout.TitleBarListener {

    private Button submitButton;
    private TextView bankView;
    private TextView addressView;
    private TextView bankTipView;
    private TextView addressTipView;
    private TextView cardTipView;
    private TextView nameTipView;
    private CommentEditText cardEdit;
    private CommentEditText nameEdit;
    private ImageView bankOkView;
    private ImageView addressOkView;
    private ImageView cardOkView;
    private ImageView nameOkView;
    private BankAddressDialog addressDialog;
    private BanksDialog banksDialog;
    private ProgressDialog progressDialog;

    /**
     * Replaced by a fresh task on every submit.
     */
    private NetTask refundTask;

    /**
     * Province and city are written on city selection or restore; bank name, card number and name
     * are copied from the views only when submit passes validation.
     */
    private AgecncyRefundModel refundModel;

    /**
     * Keys inside the per-user preferences file used by saveRefundInfo and restoreRefundInfo.
     */
    private static String bankNameKey = "bankName";
    private static String bankNoKey = "bankNo";
    private static String nameKey = "name";
    private static String provinceKey = "province";
    private static String cityKey = "city";
    /**
     * Public because callers use the same key both to pass the order id in and to read it from the
     * returned result intent.
     */
    public static String orderIdKey = "orderId";

    private String orderId;

    /**
     * Field state flags; the two selection flags are only changed by picks and restore, while
     * checkForm recomputes the card and name flags before reading them.
     */
    boolean bankSelected;
    boolean addressSelected;
    boolean cardValid;
    boolean nameValid;

    /**
     * Validates a field only when the keyboard's Done action fires on it.
     */
    TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (v.getId() == R.id.et_card) {
                    validateCard();
                } else if (v.getId() == R.id.et_name) {
                    validateName();
                }
            }
            // Returning false leaves the action unconsumed, so the default Done handling still
            // runs after validation.
            return false;
        }
    };

    /**
     * Losing focus validates the field that was left; gaining focus registers this activity as
     * that field's keyboard-hide listener.
     */
    View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                if (v.getId() == R.id.et_card) {
                    validateCard();
                } else if (v.getId() == R.id.et_name) {
                    validateName();
                }
            } else {
                if (v.getId() == R.id.et_card) {
                    cardEdit.setInputMethodHideListener(RefundActivity.this);
                } else if (v.getId() == R.id.et_name) {
                    nameEdit.setInputMethodHideListener(RefundActivity.this);
                }
            }
        }
    };

    /**
     * Adds the province suffix only when province and city differ: province "A" with city "A"
     * gives "AA市", while "A" with "B" gives "A省B市".
     */
    private String formatAddress(String province, String city) {
        final String format;
        if (province.equals(city)) {
            format = "%s%s市";
        } else {
            format = "%s省%s市";
        }
        return String.format(format, province, city);
    }

    /**
     * Must run after setContentView, since every field here is found by id in that layout.
     */
    private void initViews() {
        submitButton = (Button) findViewById(R.id.bt_submit);
        bankView = (TextView) findViewById(R.id.tv_bank);
        addressView = (TextView) findViewById(R.id.tv_address);
        bankTipView = (TextView) findViewById(R.id.tv_bank_tip);
        addressTipView = (TextView) findViewById(R.id.tv_address_tip);
        cardTipView = (TextView) findViewById(R.id.tv_card_tip);
        nameTipView = (TextView) findViewById(R.id.tv_name_tip);
        bankOkView = (ImageView) findViewById(R.id.iv_bank_ok);
        addressOkView = (ImageView) findViewById(R.id.iv_address_ok);
        cardOkView = (ImageView) findViewById(R.id.iv_card_ok);
        nameOkView = (ImageView) findViewById(R.id.iv_name_ok);

        bankTipView = (TextView) findViewById(R.id.tv_bank_tip);
        cardEdit = (CommentEditText) findViewById(R.id.et_card);
        nameEdit = (CommentEditText) findViewById(R.id.et_name);

        submitButton.setOnClickListener(this);
        bankView.setOnClickListener(this);
        addressView.setOnClickListener(this);
        // While typing, any non-empty text sets cardValid to true; the 15 to 19 character rule
        // only decides the check mark here, and validateCard later re-derives the flag with that
        // rule.
        cardEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

                LogUtil.debug("card :", "onTextChanged click" + s + "count "
                        + count + "start " + start + "before " + before);
                // Emptying the field brings back the "required" tip and clears the flag.
                if (s.length() == 0) {
                    cardTipView.setVisibility(View.VISIBLE);
                    cardOkView.setVisibility(View.GONE);
                    cardValid = false;
                } else {
                    cardValid = true;
                    if (cardTipView.getVisibility() == View.VISIBLE) {
                        cardTipView.setVisibility(View.GONE);
                    }

                    // Reads the field again rather than using s; both hold the same text during
                    // this callback.
                    String data = cardEdit.getText().toString();
                    if (!TextUtils.isEmpty(data) && data.length() >= 15
                            && data.length() <= 19) {
                        cardOkView.setVisibility(View.VISIBLE);
                    } else {
                        cardOkView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                    int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
        // For each edit, the tip is hidden when the text is Chinese-only and shown otherwise; the
        // check mark is only ever hidden here and is shown by validateName.
        nameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                LogUtil.debug("name :", "onTextChanged click" + s + "count "
                        + count + "start " + start + "before " + before);
                if (s.length() == 0) {
                    nameTipView.setVisibility(View.VISIBLE);
                    nameOkView.setVisibility(View.GONE);
                    nameValid = false;
                } else {
                    nameValid = true;
                    if (StringUtils.isChineseOnly(s.toString())) {
                        if (nameTipView.getVisibility() == View.VISIBLE) {
                            nameTipView.setVisibility(View.GONE);
                        }

                        if (nameOkView.getVisibility() == View.VISIBLE) {
                            nameOkView.setVisibility(View.GONE);
                        }
                    } else {

                        nameTipView.setVisibility(View.VISIBLE);
                        if (nameOkView.getVisibility() == View.VISIBLE) {
                            nameOkView.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                    int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
        cardEdit.setOnFocusChangeListener(focusChangeListener);
        nameEdit.setOnFocusChangeListener(focusChangeListener);
        cardEdit.setOnEditorActionListener(editorActionListener);
        nameEdit.setOnEditorActionListener(editorActionListener);

        submitButton.setBackgroundResource(R.drawable.login_bg_selector);
    }

    /**
     * Builds the dialog once through CustomProgressDialog and reuses it for later submits; title
     * and message apply only to the first call.
     */
    private void showProgress(CharSequence title, CharSequence msg) {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.showProgress(this, title,
                    msg, false, true);
        } else {
            progressDialog.show();
        }
    }

    /**
     * Accepts a length of 15 to 19 characters inclusive: 16 characters gives valid and a check
     * mark, 12 gives invalid. The tip is shown only for empty input, so a too-short entry just
     * loses its check mark. The result is both stored in cardValid and returned.
     */
    private boolean validateCard() {
        String cardNumber = cardEdit.getText().toString();
        if (!TextUtils.isEmpty(cardNumber) && cardNumber.length() >= 15
                && cardNumber.length() <= 19) {

            cardTipView.setVisibility(View.GONE);
            cardOkView.setVisibility(View.VISIBLE);
            cardValid = true;

        } else {
            if (TextUtils.isEmpty(cardNumber)) {
                cardTipView.setVisibility(View.VISIBLE);
            }

            cardOkView.setVisibility(View.GONE);
            cardValid = false;
        }

        return cardValid;
    }

    /**
     * Requires non-empty text made only of Chinese characters; unlike the text watcher, this sets
     * the check mark and the tip together.
     */
    private void validateName() {
        String name = nameEdit.getText().toString();
        if (!TextUtils.isEmpty(name) && StringUtils.isChineseOnly(name)) {
            nameTipView.setVisibility(View.GONE);
            nameOkView.setVisibility(View.VISIBLE);
            nameValid = true;
        } else {
            nameTipView.setVisibility(View.VISIBLE);
            nameOkView.setVisibility(View.GONE);
            nameValid = false;
        }
    }

    /**
     * Runs every check even after one fails, so each missing field shows its own tip in a single
     * tap.
     */
    private boolean checkForm() {

        boolean valid = true;
        if (!bankSelected) {
            bankTipView.setVisibility(View.VISIBLE);
            valid = false;
        }
        if (!addressSelected) {
            addressTipView.setVisibility(View.VISIBLE);
            valid = false;
        }
        if (!validateCard()) {
            valid = false;
        }
        // validateName returns nothing, so its outcome is read back from nameValid just after.
        validateName();

        if (nameValid == false) {
            valid = false;
        }
        return valid;
    }

    /**
     * Request id 1 is passed back in the TaskListener callbacks; the work runs on a plain new
     * thread, so the UI stays responsive while the dialog shows.
     */
    private void submitRefund() {
        showProgress(null, "正在提交退款信息...");
        RefundRequest request = new RefundRequest(refundModel);
        // A new NetTask wraps a request built from the current refundModel, so values must be
        // copied into the model before this call.
        refundTask = new NetTask(this, request, 1);
        refundTask.setCallback(this);
        Thread thread = new Thread(refundTask);
        thread.start();
    }

    /**
     * Creates the dialog and sets its listener once, then only re-shows it.
     */
    private void showAddressDialog() {
        if (addressDialog == null) {
            addressDialog = new BankAddressDialog(this);
            addressDialog.setCitySelectorListener(this);
        }
        addressDialog.show();
    }

    /**
     * Same lazy creation as the address dialog, so the listener is never registered twice.
     */
    private void showBankDialog() {
        if (banksDialog == null) {
            banksDialog = new BanksDialog(this);
            banksDialog.setBankSelectorListener(this);
        }
        banksDialog.show();
    }

    /**
     * Hides the navigation part and routes back and action clicks to this activity.
     */
    private void initTitleBar() {
        TitleBarLayout titleBar = (TitleBarLayout) findViewById(R.id.title_layout);
        titleBar.showNavigation(false);
        titleBar.setTitleBarListener(this);
        titleBar.setTitleText(R.string.user_order_refund);
    }

    /**
     * Called after a bank is chosen to swap the tip for the check mark.
     */
    private void hideBankTip() {
        if (bankTipView.getVisibility() == View.VISIBLE) {
            bankTipView.setVisibility(View.GONE);
        }

        if (bankOkView.getVisibility() == View.GONE) {
            bankOkView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same swap as hideBankTip, for the address row.
     */
    private void hideAddressTip() {
        if (addressTipView.getVisibility() == View.VISIBLE) {
            addressTipView.setVisibility(View.GONE);
        }
        if (addressOkView.getVisibility() == View.GONE) {
            addressOkView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each logged-in user has a private preferences file named by their login id. Values are read
     * from refundModel, so this must follow the copying in onClick; commit writes them at once.
     */
    private void saveRefundInfo() {
        SharedPreferences preferences = getSharedPreferences(
                UserInfo.getUserLogInId(this), MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(bankNameKey, refundModel.getBankName())
                .putString(bankNoKey, refundModel.getCardNumber())
                .putString(nameKey, refundModel.getName())
                .putString(provinceKey, refundModel.getProvince())
                .putString(cityKey, refundModel.getCity()).commit();
    }

    /**
     * Fills the form from the current user's saved values; any missing key reads as null and
     * leaves that field unset with its flag false.
     */
    private void restoreRefundInfo() {
        SharedPreferences preferences = getSharedPreferences(
                UserInfo.getUserLogInId(this), MODE_PRIVATE);
        String bankName = preferences.getString(bankNameKey, null);
        String cardNumber = preferences.getString(bankNoKey, null);
        String name = preferences.getString(nameKey, null);
        String province = preferences.getString(provinceKey, null);
        String city = preferences.getString(cityKey, null);

        // A saved bank name counts as a selection and is put straight into the model.
        if (!TextUtils.isEmpty(bankName)) {
            bankView.setText(bankName);
            refundModel.setBankName(bankName);
            bankOkView.setVisibility(View.VISIBLE);
            bankTipView.setVisibility(View.GONE);
            bankSelected = true;
        } else {
            bankSelected = false;
        }
        // Both province and city must be present; with only one, the address stays unselected.
        if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city)) {
            String address = formatAddress(province, city);
            addressView.setText(address);
            addressSelected = true;
            refundModel.setProvince(province);
            refundModel.setCity(city);
            addressOkView.setVisibility(View.VISIBLE);
            addressTipView.setVisibility(View.GONE);
        } else {
            addressSelected = false;
        }
        if (!TextUtils.isEmpty(cardNumber)) {
            // setText fires the card TextWatcher first; the lines below then set the flag and
            // check mark with the same 15 to 19 rule as validateCard.
            cardEdit.setText(cardNumber);
            if (cardNumber.length() >= 15 && cardNumber.length() <= 19) {
                cardValid = true;
                cardOkView.setVisibility(View.VISIBLE);
            } else {
                cardValid = false;
                cardOkView.setVisibility(View.GONE);
            }
            // The saved number goes into the model whatever its length; checkForm still blocks
            // submit if it is invalid.
            refundModel.setCardNumber(cardNumber);
            cardTipView.setVisibility(View.GONE);
        } else {
            cardValid = false;
        }
        if (!TextUtils.isEmpty(name)) {
            nameEdit.setText(name);
            // A stored name counts as valid here without the StringUtils.isChineseOnly check.
            nameValid = true;
            refundModel.setName(name);
            nameOkView.setVisibility(View.VISIBLE);
            nameTipView.setVisibility(View.GONE);
        } else {
            nameValid = false;
        }
    }

    /**
     * Keyboard-hide callback from CommentEditText: closes the soft keyboard for whichever field
     * holds focus and validates that field.
     */
    @Override
    public void hideInputMethod() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        LogUtil.debug("onFocusChange :",
                "" + nameEdit.hasFocus());
        LogUtil.debug("onFocusChange :",
                "" + cardEdit.hasFocus());
        if (nameEdit.hasFocus()) {
            inputManager
                    .hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
            validateName();
        }
        if (cardEdit.hasFocus()) {
            inputManager
                    .hideSoftInputFromWindow(cardEdit.getWindowToken(), 0);
            validateCard();
        }
    }

    @Override
    public void onActionClick() {
    }

    /**
     * Leaves with RESULT_CANCELED but still returns the order id so the caller knows which order
     * was left.
     */
    @Override
    public void onBackClick() {
        Intent intent = new Intent();
        intent.putExtra(orderIdKey, orderId);
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    /**
     * Only the view text and flag change here; the bank name reaches the model from bankView at
     * submit time.
     */
    @Override
    public void onBankSelect(String name) {
        MobclickAgent.onEvent(this, "4_2_6_5_1_3", name);
        bankView.setText(name);
        bankSelected = true;
        hideBankTip();
    }

    /**
     * Closing the picker without a choice shows the tip only if no bank was picked before.
     */
    @Override
    public void onBankSelectCancel() {
        if (TextUtils.isEmpty(bankView.getText().toString())) {
            bankTipView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike the bank, province and city go into the model at once, since the view holds only the
     * formatted address.
     */
    @Override
    public void onCitySelect(String province, String city) {
        addressSelected = true;
        addressView.setText(formatAddress(province, city));
        refundModel.setProvince(province);
        refundModel.setCity(city);
        hideAddressTip();
    }

    /**
     * Shows the tip only when no earlier address exists.
     */
    @Override
    public void onCitySelectCancel() {

        if (TextUtils.isEmpty(addressView.getText().toString())) {
            addressTipView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_bank:
            showBankDialog();
            break;
        case R.id.tv_address:

            showAddressDialog();
            break;
        // checkForm runs first, so field tips appear even when offline; with no network, nothing
        // is sent.
        case R.id.bt_submit:
            if (checkForm() && NetworkUtils.isNetworkAvailable(this)) {
                MobclickAgent.onEvent(this, "4_2_6_5_1_6");
                refundModel.setBankName(bankView.getText().toString());
                refundModel.setCardNumber(cardEdit.getEditableText().toString());
                refundModel.setName(nameEdit.getEditableText().toString());
                // Saving happens before the request, so entered values persist even if the submit
                // then fails.
                saveRefundInfo();
                submitRefund();
            }
            break;

        default:
            break;
        }
    }

    @Override
    public void onCloseClick() {

    }

    /**
     * Order matters: the layout precedes view lookups, and the model must exist before
     * restoreRefundInfo writes into it and after the order id is read.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Android needs window features requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.violate_activity_refund);
        Intent intent = getIntent();
        orderId = intent.getStringExtra(orderIdKey);
        refundModel = new AgecncyRefundModel();
        refundModel.setOrderId(orderId);
        initTitleBar();
        // Views and text watchers are set up before restoring, so restored text passes through the
        // watchers.
        initViews();
        restoreRefundInfo();
    }

    @Override
    public void onNaviItemClick(int index) {
    }

    /**
     * Pairs with onResume so the analytics library can time each visit to this screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Counterpart to the pause call above.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Closes the progress dialog created in submitRefund.
     */
    @Override
    public void onTaskRunCanceled(int requestID) {
        progressDialog.cancel();
    }

    /**
     * Closes the dialog and shows the failure message; the form stays filled for another try.
     */
    @Override
    public void onTaskRunError(int requestID) {
        progressDialog.cancel();
        Toast.makeText(this,
                getResources().getString(R.string.submit_refund_info_fail), 0)
                .show();
    }

    /**
     * Treats the result data as UserCarsResultData; error code 0 means success, which returns
     * RESULT_OK with the order id and closes the screen.
     */
    @Override
    public void onTaskRunSuccessful(int requestID, BaseNetEngine result) {
        Object obj = result.getResultData();
        UserCarsResultData refundResult = (UserCarsResultData) obj;
        progressDialog.dismiss();
        if (refundResult != null && refundResult.getErrorCode() == 0) {
            Toast.makeText(
                    this,
                    getResources().getString(R.string.submit_refund_info_success),
                    0).show();
            Intent intent = new Intent();
            intent.putExtra(orderIdKey, orderId);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            progressDialog.cancel();
            Toast.makeText(this,
                    getResources().getString(R.string.submit_refund_info_fail),
                    0).show();
        }
    }

    /**
     * Logs each touch event and returns the default handling unchanged.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LogUtil.debug("onTouchEvent :", "event "+event);
        return super.onTouchEvent(event);
    }
}
