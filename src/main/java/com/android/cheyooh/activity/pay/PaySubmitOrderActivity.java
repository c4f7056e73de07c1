/*
 * Collects a phone number and SMS verification code, then submits a mall order and opens the
 * payment screen for it. The order arrives serialized in the launching intent. On start, a
 * background request fetches the phone already bound to the user, and its result decides which
 * section is shown: the bound phone, masked, or the phone and code inputs. Codes requested for a
 * phone are cached as they arrive and checked locally as the user types and again on submit. Each
 * network task runs on a plain thread and reports back by type: 16 for a verification code, 17 for
 * the bound phone, 18 for order submission.
 */
package com.android.cheyooh.activity.pay;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.Models.pay.OrderInfoModel;
import com.android.cheyooh.Models.pay.OrderPayModel;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.activity.user.UserLoginActivity;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.parser.pay.OrderInfoParser;
import com.android.cheyooh.parser.pay.PhoneCodeParser;
import com.android.cheyooh.parser.pay.VerifyCodeParser;
import com.android.cheyooh.request.pay.BindingPhone;
import com.android.cheyooh.request.pay.OrderPay;
import com.android.cheyooh.request.pay.PhoneVerification;
import com.android.cheyooh.request.pay.ReceivePhone;
import com.android.cheyooh.task.NetTask;
import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.util.PhoneVerifyCodeCache;
import com.android.cheyooh.util.ShareAdHelper;
import com.android.cheyooh.util.StringUtils;
import com.android.cheyooh.view.CommentEditText;
import com.android.cheyooh.view.titlebar.TitleBarLayout;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

/**
 * Acts as its own click, title bar and network-task listener, so all three kinds of events land in
 * methods of this class.
 */
public class PaySubmitOrderActivity extends BaseActivity implements View.OnClickListener,
		NetTask.TaskListener, TitleBarLayout.TitleBarListener {

	TextView orderNameView, unitPriceView, orderNumView,
				totalPriceView, payPriceView, bindingPhoneView, redirectLoginView;
	LinearLayout inputInfoLayout, userInfoLayout;
	Button getCodeButton, submitButton;
	CommentEditText phoneEdit, verifyCodeEdit;
	ProgressDialog progressDialog;
	/**
	 * Ticks once per second while the get-code button is locked; a new one is created on each code
	 * request and the handler cancels it when the countdown ends.
	 */
	Timer countDownTimer;
	
	/**
	 * Codes received for requested phones; null until the first code arrives, and every check
	 * treats null as having no code yet.
	 */
	PhoneVerifyCodeCache verifyChecker;
	/**
	 * Result of the bound-phone request (type 17); its phone is the one submitted while the
	 * bound-phone section is showing.
	 */
	PhoneCodeParser bindingPhoneInfo;

	private String submitOrderApi = "mall_submit_order";
	public static int activityRequestCode = 0x88;
	/**
	 * Seconds left before another code can be requested; decremented on the timer thread and reset
	 * to 60 by the handler at zero.
	 */
	int countdownSeconds = 60;

	OrderPayModel orderModel;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_payorder;
	}

	@Override
	protected void initViews() {
		orderNameView = (TextView) findViewById(R.id.order_name);
		unitPriceView = (TextView) findViewById(R.id.order_unitprice);
		orderNumView = (TextView) findViewById(R.id.order_num);
		totalPriceView = (TextView) findViewById(R.id.order_total_price);
		payPriceView = (TextView) findViewById(R.id.order_pay_price);
		
		inputInfoLayout = (LinearLayout) findViewById(R.id.order_input_info_layout);
		userInfoLayout = (LinearLayout) findViewById(R.id.order_user_info_layout);
		redirectLoginView = (TextView) findViewById(R.id.redirect_login);

		getCodeButton = (Button) findViewById(R.id.order_get_verifycode);
		submitButton = (Button) findViewById(R.id.order_submit);
		phoneEdit = (CommentEditText) findViewById(R.id.order_phone);
		verifyCodeEdit = (CommentEditText) findViewById(R.id.order_verifycode);
		bindingPhoneView = (TextView) findViewById(R.id.order_binding_phone);

		findViewById(R.id.order_get_verifycode).setOnClickListener(this);
		findViewById(R.id.order_binding_phone_change).setOnClickListener(this);
		submitButton.setOnClickListener(this);
		
		bindInputListeners();
	}

	@Override
	protected void initData() {
		// orderModel comes from the intent's "submit_pay_model" extra; without it there is nothing
		// to show, so the screen closes.
		if(orderModel != null) {
			orderNameView.setText(orderModel.getProduceName());
			unitPriceView.setText(getString(R.string.pay_order_price, "" + orderModel.getUnitPrice()));
			
			orderNumView.setText(getString(R.string.pay_order_num, "" + orderModel.getCount()));
			totalPriceView.setText(getString(R.string.pay_order_price, "" + orderModel.getTotalPrice()));
			payPriceView.setText(getString(R.string.pay_order_price, "" + orderModel.getTotalPrice()));
		} else {
			finish();
		}
		loadVerifyInfo();
		
		// Stays disabled until the bound-phone request reports success or error, so submit never
		// runs before the section to read the phone from is known.
		submitButton.setEnabled(false);
	}

	@Override
	protected void initListeners() {
		handleBackIntent(this.getIntent());

		// A missing or wrongly typed extra is swallowed here, leaving orderModel null.
		try {
			orderModel = (OrderPayModel) getIntent().getSerializableExtra("submit_pay_model");
		} catch (Exception e) {
		}

	}

	private void handleBackIntent(Intent intent) {
		try {
			// A "pay_request_back" value of 0 closes this screen; the default of -1 when the extra
			// is absent leaves it open. Also run from onNewIntent, so reusing this instance with
			// that flag closes it.
			int isExit = intent.getIntExtra("pay_request_back", -1);
			if(isExit == 0) {
				PaySubmitOrderActivity.this.finish();
			}
		} catch (Exception e) {
		}

	}
	
	/**
	 * An empty or null phone shows the inputs; a logged-in user gets a plain, unclickable label
	 * and has a digits-only login name prefilled as the phone. Otherwise the bound phone is
	 * masked: "13812345678" keeps "138", adds "****", then appends from index 7, giving
	 * "138****5678".
	 */
	private void updatePhoneSection(String phone) {
		if(TextUtils.isEmpty(phone)) {
			if(UserInfo.isLogin(context)) {
				redirectLoginView.setText(R.string.pay_binding_phone_change);
				redirectLoginView.setClickable(false);
				String name = UserInfo.getUserLogInName(context);
				// "[0-9]*" also matches an empty name, in which case the phone field is set to
				// empty text.
				if(isDigitsOnly(name)) {
					phoneEdit.setText(name);	
				}
			} else {
				showLoginLink();
			}
			inputInfoLayout.setVisibility(View.VISIBLE);
			userInfoLayout.setVisibility(View.GONE);
		} else {
			bindingPhoneView.setText(phone.substring(0, 3) + "****" + phone.substring(7));
			userInfoLayout.setVisibility(View.VISIBLE);
			inputInfoLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * One dialog is reused across calls; a null message falls back to the generic loading text.
	 */
	private void showProgress(String msg) {
		if(progressDialog == null) {
			progressDialog = new ProgressDialog(context);
		}
		if(msg == null) {
			progressDialog.setMessage(getString(R.string.loading_wait));
		} else {
			progressDialog.setMessage(msg);
		}
		progressDialog.show();
	}
	
	private boolean isDigitsOnly(String str) {
	    Pattern pattern = Pattern.compile("[0-9]*");
	    return pattern.matcher(str).matches();
	}
	
	/**
	 * Type 17 fetches the phone bound to the user; both outcomes enable submit and choose the
	 * phone section.
	 */
	private void loadVerifyInfo() {
		ReceivePhone phone = new ReceivePhone();
		NetTask task = new NetTask(this, phone, 17);
		task.setCallback(this);
		Thread thread = new Thread(task);
		thread.start();
	}
	
	private void bindInputListeners() {
		phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus) {
					checkPhoneInput();
				}
			}
		});
		verifyCodeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus) {
					checkVerifyCodeInput();
				}
			}
		});
		// Passes mode 4 for an empty or invalid number and 2 for a valid one. An invalid number
		// also clears the code, so a code typed for one number is not kept for another.
		phoneEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String phone = phoneEdit.getText().toString();
				if(TextUtils.isEmpty(phone)
						|| !StringUtils.isPhoneNumber(phone)) {
					ShareAdHelper.setTextDrawable(PaySubmitOrderActivity.this, phoneEdit, R.drawable.ic_check_ok, 4);
					verifyCodeEdit.setText("");
				} else {
					ShareAdHelper.setTextDrawable(PaySubmitOrderActivity.this, phoneEdit, R.drawable.ic_check_ok, 2);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		verifyCodeEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Same test as checkVerifyCodeInput but only marks the field; with no codes cached
				// the field is left unmarked.
				if(verifyChecker != null && verifyChecker.hasCodes()) {
					String code = verifyCodeEdit.getText().toString().trim(); 
					String phone = phoneEdit.getText().toString().trim();
					if(!TextUtils.isEmpty(code) && verifyChecker.contains(phone, code)) {
						ShareAdHelper.setTextDrawable(PaySubmitOrderActivity.this, verifyCodeEdit, R.drawable.ic_check_ok, 2);
					} else {
						ShareAdHelper.setTextDrawable(PaySubmitOrderActivity.this, verifyCodeEdit, R.drawable.ic_check_ok, 4);
					}
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
	}
	
	private void requestVerifyCode() {
		String phone = phoneEdit.getText().toString().trim();
		// Only the length of 11 is checked here, not the StringUtils.isPhoneNumber format used on
		// submit.
		if(TextUtils.isEmpty(phone) || phone.length() != 11) {
			Toast.makeText(context, getString(R.string.pay_input_phonenum_error), Toast.LENGTH_SHORT).show();
			return;
		}
		// Fires at once and then every 1000 ms on the timer's own thread, so it only posts
		// messages and the handler changes the button. The first tick drops 60 to 59.
		countDownTimer = new Timer();
		countDownTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				countdownSeconds--;
				if(countdownSeconds <= 0) {
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(0);
				}
			}
		}, 0L, 1000L);
		// Locked for the countdown; the handler unlocks it when the count reaches zero.
		getCodeButton.setEnabled(false);
		getCodeButton.setBackgroundResource(R.drawable.pay_get_verifycode_press);
		
		// Type 16 requests a code for this phone; a successful result is added to verifyChecker.
		PhoneVerification verifyCodeRequest = new PhoneVerification(phone);
		NetTask task = new NetTask(context, verifyCodeRequest, 16);
		task.setCallback(this);
		Thread thread = new Thread(task);
		thread.start();
	}
	
	/**
	 * Created on the main thread, so button updates posted from the timer thread run on it.
	 * Message 0 shows the seconds left; message 1 comes after 60 ticks, when countdownSeconds
	 * reaches 0. It cancels the timer, resets the count to 60 and restores the button.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				getCodeButton.setText(getString(R.string.reload_verifycode_wait, countdownSeconds));
				break;
			case 1:
				countDownTimer.cancel();
				countdownSeconds = 60;
				getCodeButton.setBackgroundResource(R.drawable.pay_get_verifycode_selector);
				getCodeButton.setText(getString(R.string.reload_verifycode));
				getCodeButton.setEnabled(true);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Turns the redirect-login text into a link that opens login with "forward" set to 3 and
	 * request code 119.
	 */
	private void showLoginLink() {
		redirectLoginView.setText(getString(R.string.redirect_login));
		redirectLoginView.setClickable(true);
		String linkSt = redirectLoginView.getText().toString();
		SpannableString spanLogin = new SpannableString(linkSt);
		// Only characters from index 8 to the end of the text are coloured and clickable.
		// LinkMovementMethod below is what lets the span receive the tap.
		spanLogin.setSpan(new ClickableSpan() {
			
			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setColor(getResources().getColor(R.color.color_11499c));
			}

			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(context, UserLoginActivity.class);
				intent.putExtra("forward", 3);
				startActivityForResult(intent, 119);
			}
		}, 8, linkSt.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		redirectLoginView.setText(spanLogin);
		redirectLoginView.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	/**
	 * True only for non-empty text that StringUtils.isPhoneNumber accepts; the field is marked
	 * with mode 2 or 4 either way.
	 */
	private boolean checkPhoneInput() {
		String phone = phoneEdit.getText().toString();
		if(TextUtils.isEmpty(phone) || !StringUtils.isPhoneNumber(phone)) {
			ShareAdHelper.setTextDrawable(PaySubmitOrderActivity.this, phoneEdit, R.drawable.ic_check_ok, 4);
			return false;
		} else {
			ShareAdHelper.setTextDrawable(PaySubmitOrderActivity.this, phoneEdit, R.drawable.ic_check_ok, 2);
			return true;
		}
	}
	
	/**
	 * Returns false without marking anything when no codes are cached. Otherwise it is true only
	 * if the cache holds this trimmed code for this exact trimmed phone.
	 */
	private boolean checkVerifyCodeInput() {
		if(verifyChecker != null && verifyChecker.hasCodes()) {
			String code = verifyCodeEdit.getText().toString().trim(); 
			String phone = phoneEdit.getText().toString().trim();
			if(!TextUtils.isEmpty(code) && verifyChecker.contains(phone, code)) {
				ShareAdHelper.setTextDrawable(PaySubmitOrderActivity.this, verifyCodeEdit, R.drawable.ic_check_ok, 2);
				return true;
			} else {
				ShareAdHelper.setTextDrawable(PaySubmitOrderActivity.this, verifyCodeEdit, R.drawable.ic_check_ok, 4);
				return false;
			}
		}
		return false;
	}
	
	/**
	 * With the inputs showing, it requires at least one cached code, a valid phone and a matching
	 * code, in that order, each failure with its own toast. With the bound section showing, the
	 * bound phone is used instead.
	 */
	private void submitOrder() {
		String phone = "";
		if(inputInfoLayout.getVisibility() == View.VISIBLE) {
			if(verifyChecker == null || verifyChecker.size() <= 0) {
				Toast.makeText(context, getString(R.string.pay_input_phonenum_check), Toast.LENGTH_SHORT).show();
				return;
			}
			if(!checkPhoneInput()) {
				Toast.makeText(context, getString(R.string.pay_input_phonenum_error), Toast.LENGTH_SHORT).show();
				return;
			}
			if(!checkVerifyCodeInput()) {
				Toast.makeText(context, getString(R.string.pay_input_verifycode_error), Toast.LENGTH_SHORT).show();
				return;
			}
			phone = phoneEdit.getText().toString().trim();
		}
		if(userInfoLayout.getVisibility() == View.VISIBLE && bindingPhoneInfo != null) {
			phone = bindingPhoneInfo.getPhone();
		}
		// Any phone not 11 characters long, including none, stops the submit without a message.
		if(TextUtils.isEmpty(phone) || phone.length() != 11) {
			return;
		}
		if(orderModel != null) {
			// A logged-in buyer is recorded by user id; a guest is recorded by the phone.
			if(UserInfo.isLogin(context)) {
				orderModel.setBuyer(UserInfo.getUserLogInId(context));
			} else {
				orderModel.setBuyer(phone);
			}
			orderModel.setVerifyPhone(phone);
			
			// Type 18 submits the order; success opens the payment screen and an error only closes
			// the dialog.
			showProgress(getString(R.string.pay_submit_loading_wait));
			OrderPay submitOrder = new OrderPay(submitOrderApi, orderModel);
			NetTask task = new NetTask(context, submitOrder, 18);
			task.setCallback(this);
			Thread thread = new Thread(task);
			thread.start();
			
			// Binds the phone in parallel as type 0 with no callback set, so its outcome is not
			// reported here.
			BindingPhone bindingPhone = new BindingPhone(phone);
			NetTask bindPhoneTask = new NetTask(context, bindingPhone, 0);
			Thread bindPhoneThread = new Thread(bindPhoneTask);
			bindPhoneThread.start();
		}
	}
	
	/**
	 * Cancels only a dialog that is showing, so an error arriving before or after the dialog does
	 * nothing.
	 */
	private void dismissProgress() {
		if(progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
		}
	}
	
	/***************TitileBarListener*****************/
	@Override
	protected void initTitleBar() {
		// Only the back action does anything: it closes the screen. The other title bar callbacks
		// are empty.
		TitleBarLayout titleBar = (TitleBarLayout) findViewById(R.id.title_layout);
		titleBar.setTitleBarListener(this);
	}
	@Override
	public void onActionClick() {
		
	}

	@Override
	public void onBackClick() {
		finish();
	}

	@Override
	public void onCloseClick() {
		
	}

	@Override
	public void onNaviItemClick(int position) {
		
	}

	/*****************TaskListener********************/
	@Override
	public void onTaskRunCanceled(int taskType) {
		
	}

	@Override
	public void onTaskRunError(int taskType) {
		// A failed bound-phone request still enables submit and shows the inputs, as if no phone
		// were bound.
		if(taskType == 17) {
			submitButton.setEnabled(true);
			updatePhoneSection(null);
		} else if(taskType == 18) {
			dismissProgress();
		}
	}

	@Override
	public void onTaskRunSuccessful(int taskType, BaseNetEngine engine) {
		switch (taskType) {
		case 16:
			// Each received code is added to the cache next to earlier ones; the cache is created
			// on the first code.
			VerifyCodeParser data = (VerifyCodeParser) engine.getResultData();
			if(data != null) {
				if(verifyChecker == null) {
					verifyChecker = new PhoneVerifyCodeCache();
				}
				LogUtil.debug("httpPost getSuccess", data.getVerifyCode() + "||" + data.getMessage());
				verifyChecker.add(data.getVerifyCode());
				LogUtil.debug("VerifyCode", data.getVerifyCode().getPhone());
			}
			break;
		case 17:
			submitButton.setEnabled(true);
			bindingPhoneInfo = (PhoneCodeParser) engine.getResultData();
			// The bound phone, masked, or the input section is chosen from this result's phone.
			updatePhoneSection(bindingPhoneInfo.getPhone());
			break;
		case 18:
			dismissProgress();
			OrderInfoParser orderInfo = (OrderInfoParser) engine.getResultData();
			OrderInfoModel info = orderInfo.getOrderInfo();
			if(info != null) {
				// The payment screen confirms the order by its serial number; a mall order's is its id.
				info.setSerial_no(info.getOrderId());
				// Opens the payment screen with the order under ORDER_INFO_KEY without finishing
				// this one.
				Intent intent = new Intent(context, PayOrderActiveActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable(PayOrderActiveActivity.ORDER_INFO_KEY, info);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_get_verifycode:
			requestVerifyCode();
			break;
		case R.id.order_binding_phone_change:
			// "Change" on the bound phone switches to the inputs so another number can be entered
			// and verified.
			updatePhoneSection(null);
			break;
		case R.id.order_submit:
			submitOrder();
			break;
		default:
			break;
		}
	}
	/*****************End*********************/
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see the new one, then checks its
		// back flag.
		this.setIntent(intent);
		handleBackIntent(intent);
	}
	
}
