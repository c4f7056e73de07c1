/*
 * Collects a withdrawal from the wallet balance to a bank card and sends it on a background
 * thread. The form needs an amount, a bank, the card's province and city, a card number, the
 * holder's name and an SMS code. The static UserWalletListActivity.walletBalance is the upper
 * limit for the amount, and the balance request (task code 33) started in initData refreshes it.
 * Bank details are saved per logged-in user in SharedPreferences at submit and restored on open.
 * restoreBankInfo writes into takeOutModel, so initListeners must create the model before initData
 * runs. Every network result comes back through the TaskListener callbacks, split by task code 33,
 * 34 or 17.
 */
package com.android.cheyooh.activity.wallet;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.Models.wallet.UserWalletTakeOutModel;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.f.task.PhoneVerificationNetEngine;
import com.android.cheyooh.f.a.user.TakeOutRequest;
import com.android.cheyooh.f.a.user.WalletListRequest;
import com.android.cheyooh.result.MessageVerifyResultData;
import com.android.cheyooh.f.b.user.InfoOnlyResultData;
import com.android.cheyooh.f.b.user.WalletBalanceResultData;
import com.android.cheyooh.task.NetTask;
import com.android.cheyooh.util.NetworkUtils;
import com.android.cheyooh.util.StringUtils;
import com.android.cheyooh.view.EditTextWithClear;
import com.android.cheyooh.view.dialog.BankAddressDialog;
import com.android.cheyooh.view.dialog.BanksDialog;
import com.android.cheyooh.view.dialog.CustomProgressDialog;
import com.android.cheyooh.view.dialog.TextDialog;
import com.android.cheyooh.view.titlebar.TitleBarLayout;
import com.umeng.analytics.MobclickAgent;

public class UserBalanceTakeoutActivity extends BaseActivity implements View.OnClickListener, NetTask.TaskListener,
		BankAddressDialog.ICitySelectorListener, BanksDialog.IBankSelectorListener, TitleBarLayout.TitleBarListener {

	/**
	 * Keys for the per-user SharedPreferences file; saveBankInfo and restoreBankInfo must use the
	 * same keys or restored fields stay empty.
	 */
	private static String bankNameKey = "bankName";
	private static String bankNoKey = "bankNo";
	private static String nameKey = "name";
	private static String provinceKey = "province";
	private static String cityKey = "city";
	
	public static String walletBalanceKey = "wallet_balance";
	public static String orderIdKey = "orderId";
	

	private Button submitButton;
	private TextView balanceView;
	private EditTextWithClear amountEdit;
	private TextView bankView;
	private TextView cardAddressView;
	private EditTextWithClear cardNumberEdit;
	private EditTextWithClear cardNameEdit;

	private BanksDialog banksDialog;
	private BankAddressDialog bankAddressDialog;

	private NetTask taskRunner;
	/**
	 * Filled from three places: the city dialog, restoreBankInfo and the submit branch of onClick.
	 * Created in initListeners.
	 */
	private UserWalletTakeOutModel takeOutModel;

	/**
	 * Created lazily by the first showProgress call and then reused for later submissions.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Only the first call uses title and message, because later calls just re-show the existing
	 * dialog.
	 */
	private void showProgress(CharSequence title, CharSequence message) {
		if (progressDialog == null)
			progressDialog = CustomProgressDialog.showProgress(this, title, message, false, true);
		else
			progressDialog.show();
	}

	/**
	 * Returns true only when the text parses as a double and is not above the cached wallet
	 * balance; every failure shows a toast first. Example: with a balance of 50.00, "50" passes
	 * and "50.01" fails.
	 */
	private boolean isAmountValid() {
		if (!TextUtils.isEmpty(amountEdit.getText())) {
			double amount;
			try {
				amount = Double.valueOf(amountEdit.getText().toString());
			} catch (NumberFormatException e) {
				Toast.makeText(context,
						getString(R.string.user_wallet_input_balance),
						Toast.LENGTH_SHORT).show();
				return false;
			}
			if (amount > UserWalletListActivity.walletBalance) {
				Toast.makeText(
						context,
						getString(R.string.please_input_suitable_money,
								UserWalletListActivity.walletBalance), Toast.LENGTH_SHORT)
						.show();
				return false;
			} else {
				return true;
			}
		} else {
			Toast.makeText(context,
					getString(R.string.user_wallet_input_balance),
					Toast.LENGTH_SHORT).show();
			return false;
		}
	}

	/**
	 * Relies on onClick having called isAmountValid first, because Double.valueOf here would throw
	 * on unparseable text. Bank and address count as chosen only once their text differs from the
	 * placeholder string.
	 */
	private boolean isFormComplete() {
		if (TextUtils.isEmpty(amountEdit.getText())
				|| Double.valueOf(amountEdit.getText().toString().trim()) > UserWalletListActivity.walletBalance) {
			return false;
		} else if (bankView.getText().toString().equals(getString(R.string.please_choice))) {
			return false;	
		} else if (cardAddressView.getText().toString().equals(getString(R.string.please_choice))) {
			return false;
		} else if (TextUtils.isEmpty(cardNumberEdit.getText())) {
			return false;
		} else if (TextUtils.isEmpty(cardNameEdit.getText())) {
			return false;
		}
		return true;
	}

	/**
	 * The request carries takeOutModel as filled by onClick. Its result arrives in
	 * onTaskRunSuccessful or onTaskRunError with code 34, which close the progress dialog shown
	 * here.
	 */
	private void submitTakeOut() {
		showProgress(null, getString(R.string.submit_out_infoing));
		TakeOutRequest request = new TakeOutRequest(takeOutModel);
		// task code 34: wallet take-out
		taskRunner = new NetTask(this, request, 34);
		taskRunner.setCallback(this);
		(new Thread(taskRunner)).start();
	}

	private void showBankAddressDialog() {
		if (bankAddressDialog == null) {
			bankAddressDialog = new BankAddressDialog(this);
			bankAddressDialog.setCitySelectorListener(this);
		}
		bankAddressDialog.show();
	}

	private void showBanksDialog() {
		if (banksDialog == null) {
			banksDialog = new BanksDialog(this);
			banksDialog.setBankSelectorListener(this);
		}
		banksDialog.show();
	}

	/**
	 * The OK button closes the dialog and finishes the activity, so a successful withdrawal
	 * returns to the previous screen.
	 */
	private void showSuccessDialog() {
		final TextDialog dia = new TextDialog(context);
		dia.showTitle(R.string.take_balance_out_success);
		dia.setContent(getResources().getString(R.string.take_balance_out_success_tip));
		dia.showButton1(getResources().getString(android.R.string.ok),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dia.dismiss();
						finish();
					}
				});
		dia.show();
	}

	/**
	 * Adds "省" only when province and city differ. For example, ("A","B") gives "A省B市" and
	 * ("X","X") gives "XX市".
	 */
	private String formatCity(String province, String city) {
		return province.equals(city) ? String.format("%s%s市", province, city)
				: String.format("%s省%s市", province, city);
	}

	/**
	 * The preferences file is named after the login id, so each user keeps separate bank details.
	 * commit writes synchronously, and the details are saved even if the request then fails.
	 */
	private void saveBankInfo() {
		SharedPreferences preferences = getSharedPreferences(
				UserInfo.getUserLogInId(this), 0);
		preferences.edit().putString(bankNameKey, takeOutModel.getBankName())
				.putString(bankNoKey, takeOutModel.getCardNumber())
				.putString(nameKey, takeOutModel.getName())
				.putString(provinceKey, takeOutModel.getProvince())
				.putString(cityKey, takeOutModel.getCity()).commit();
	}

	/**
	 * Each field is applied only if it was stored non-empty. Missing bank or address entries keep
	 * the placeholder, so isFormComplete still requires a choice. Province and city are restored
	 * only as a pair.
	 */
	private void restoreBankInfo() {
		SharedPreferences preferences = getSharedPreferences(
				UserInfo.getUserLogInId(this), 0);
		String bankName = preferences.getString(bankNameKey, null);
		String cardNumber = preferences.getString(bankNoKey, null);
		String name = preferences.getString(nameKey, null);
		String province = preferences.getString(provinceKey, null);
		String city = preferences.getString(cityKey, null);

		if (!TextUtils.isEmpty(bankName)) {
			bankView.setText(bankName);
			takeOutModel.setBankName(bankName);
		}

		if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city)) {
			String addr = formatCity(province, city);
			cardAddressView.setText(addr);
			takeOutModel.setProvince(province);
			takeOutModel.setCity(city);
		}

		if (!TextUtils.isEmpty(cardNumber)) {
			cardNumberEdit.setText(cardNumber);
			takeOutModel.setCardNumber(cardNumber);
		}

		if (!TextUtils.isEmpty(name)) {
			cardNameEdit.setText(name);
			takeOutModel.setName(name);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_user_balance_out;
	}

	@Override
	protected void initViews() {
		submitButton = (Button) findViewById(R.id.user_wallet_out_submit);
		balanceView = (TextView) findViewById(R.id.user_wallet_balance);
		bankView = (TextView) findViewById(R.id.user_wallet_bank);
		cardAddressView = (TextView) findViewById(R.id.user_wallet_card_addr);
		cardNumberEdit = (EditTextWithClear) findViewById(R.id.user_wallet_card);
		cardNameEdit = (EditTextWithClear) findViewById(R.id.user_wallet_card_name);
		amountEdit = (EditTextWithClear) findViewById(R.id.user_wallet_out_amount);

		// Card numbers are shown in groups of four; the submit path strips the spaces again.
		bindCardNumberFormatter(cardNumberEdit);

		submitButton.setOnClickListener(this);
		bankView.setOnClickListener(this);
		cardAddressView.setOnClickListener(this);

		// Shows the cached balance with two decimals until the code-33 response replaces it.
		balanceView.setText(getString(R.string.mall_price,
				String.format("%.2f", UserWalletListActivity.walletBalance)));

		submitButton.setBackgroundResource(R.drawable.login_bg_selector);
		amountEdit.setOnFocusChangeListener(amountFocusListener);
		amountEdit.addTextChangedListener(new TextWatcher() {			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {				
			}			
			// Keeps at most two decimals by deleting the third digit after the point. Example:
			// "12.345" has its point at index 2 and 3 decimals, so index 5 is deleted, giving
			// "12.34". Changing the Editable here re-invokes this watcher, so a longer pasted
			// fraction is trimmed one digit per call.
			@Override
			public void afterTextChanged(Editable s) {
				String result = s.toString();
				int pointIndex = result.indexOf(".");
				//取小数点后面的数
				if(pointIndex > 0 && (result.length()-pointIndex-1) > 2){
					s.delete(pointIndex+3, pointIndex+4);
				}				
			}
		});

		verifyCodeButton = (TextView) findViewById(R.id.tv_verify);
		verifyCodeButton.setOnClickListener(this);
		verificationCodeEdit = (EditText) findViewById(R.id.et_verificationCode);
	}

	@Override
	protected void initData() {
		// Refreshes the balance (code 33) in the background while restoreBankInfo fills the form
		// from saved preferences.
		WalletListRequest request = new WalletListRequest();
		// task code 33: wallet balance
		NetTask task = new NetTask(context, request, 33);
		task.setCallback(this);
		(new Thread(task)).start();
		
		restoreBankInfo();
	}

	@Override
	protected void initListeners() {
		takeOutModel = new UserWalletTakeOutModel();
	}

	@Override
	protected void initTitleBar() {
		TitleBarLayout titleBar = (TitleBarLayout) findViewById(R.id.title_layout);
		titleBar.setTitleBarListener(this);
	}

	/*
	 * TaskListener Implemention
	 */
	@Override
	public void onTaskRunSuccessful(int paramInt, BaseNetEngine paramBaseNetEngine) {
		// Code 33 overwrites the shared static balance, so isAmountValid checks against the latest
		// server value.
		if (paramInt == 33) {
			WalletBalanceResultData result = (WalletBalanceResultData) paramBaseNetEngine.getResultData();
			UserWalletListActivity.walletBalance = result.getBalance();

			balanceView.setText(getString(R.string.mall_price, String.format(
					"%.2f", UserWalletListActivity.walletBalance)));
		} else if (paramInt == 34) {
			// An error code of 0 counts as success; a null result or any other code logs a failure
			// event and shows a toast.
			InfoOnlyResultData result = (InfoOnlyResultData) paramBaseNetEngine
					.getResultData();

			progressDialog.dismiss();
			if (result != null && result.getErrorCode() == 0) {
				MobclickAgent.onEvent(context, "z4_2_3_1_1", "转出成功");
				showSuccessDialog();
			} else {
				progressDialog.cancel();

				MobclickAgent.onEvent(context, "z4_2_3_1_1", "转出失败");

				Toast.makeText(context, getResources().getString(R.string.submit_out_info_fail), Toast.LENGTH_SHORT).show();
			}
		}else if(paramInt == 17){
			// Code 17 stores the captcha returned by the server; onClick compares the user's input
			// with it locally.
			MessageVerifyResultData result=(MessageVerifyResultData)paramBaseNetEngine.getResultData();
			verificationCode=result.getCaptcha();
		}
	}

	@Override
	public void onTaskRunError(int taskCode) {
		// Only codes 34 and 17 are handled; a failed balance request (33) leaves the cached
		// balance in place.
		if (taskCode == 34) {
			progressDialog.cancel();

			MobclickAgent.onEvent(context, "z4_2_3_1_1", "转出失败");

			Toast.makeText(context, getResources().getString(R.string.submit_out_info_fail), Toast.LENGTH_SHORT).show();
		}else if(taskCode == 17){
			Toast.makeText(context, getResources().getString(R.string.error_get_message_verifycode), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onTaskRunCanceled(int paramInt) {
		// Called for any task code.
		progressDialog.cancel();

		MobclickAgent.onEvent(context, "z4_2_3_1_1", "取消转出");
	}

	/*
	 * TitleBarListener Implemention
	 */
	@Override
	public void onNaviItemClick(int index) {

	}

	@Override
	public void onBackClick() {
		onBackPressed();
		this.finish();
	}

	@Override
	public void onCloseClick() {

	}

	@Override
	public void onActionClick() {
	}

	/*
	 * View.OnClickListener Implemention
	 */
	@Override
	public void onClick(View v) {
		// Only the bank, address, submit and verify-code views are registered with this listener.
		switch (v.getId()) {
		case R.id.user_wallet_bank:
			// A tap on bank or address checks the amount first, showing a toast if it is bad, and
			// moves focus to the card number only when it is valid. The dialog opens either way.
			if (isAmountValid()) {
				cardNumberEdit.requestFocus();
			}

			showBanksDialog();
			break;
		case R.id.user_wallet_card_addr:
			if (isAmountValid()) {
				cardNumberEdit.requestFocus();
			}

			showBankAddressDialog();
			break;
		case R.id.user_wallet_out_submit:
			if (!isAmountValid()) {
				break;
			}

			if (!isFormComplete()) {
				Toast.makeText(context,
						getString(R.string.please_input_takecard_over),
						Toast.LENGTH_SHORT).show();
				break;
			}

			// The card number length is counted without spaces and must be 5 to 25 characters.
			// Example: "6222 0200 1234" becomes 12 digits and passes.
			String cardAccount = cardNumberEdit.getEditableText().toString();
			cardAccount = cardAccount.replace(" ", "").trim();

			if (cardAccount != null && cardAccount.length() >= 5 && cardAccount.length() <= 25) {
			} else {
				Toast.makeText(context, getString(R.string.error_creditcar), Toast.LENGTH_SHORT).show();
				break;
			}
			// An empty input is rejected first, so the initial "" in verificationCode can never
			// match. A submission therefore needs a code fetched through task 17.
			String et_verificationCode = verificationCodeEdit.getText()
					.toString().trim();
			if (StringUtils.isEmpty(et_verificationCode)) {
				Toast.makeText(context,
						getString(R.string.toast_input_verificationcode),
						Toast.LENGTH_SHORT).show();
				break;
			} else if (!et_verificationCode.equals(verificationCode)) {
				Toast.makeText(context,
						getString(R.string.toast_error_input_verificationcode),
						Toast.LENGTH_SHORT).show();
				break;
			} else if (!NetworkUtils.isNetworkAvailable(this)) {
				Toast.makeText(context, getString(R.string.net_error),
						Toast.LENGTH_SHORT).show();
				break;
			} else {
				// Province and city are already in the model from onCitySelect or restoreBankInfo;
				// the other fields are copied from the views here.
				takeOutModel
						.setMoneyAmount(amountEdit.getText().toString().trim());
				takeOutModel.setBankName(bankView.getText().toString());
				takeOutModel.setCardNumber(cardNumberEdit.getEditableText()
						.toString().replace(" ", ""));
				takeOutModel.setName(cardNameEdit.getEditableText().toString());

				saveBankInfo();
				
				submitTakeOut();
			}
			break;
		
		// Starts a 120-second countdown that keeps the button unclickable. It then requests an SMS
		// code for the logged-in user's mobile as task 17.
		case R.id.tv_verify:
			 new CodeCountDownTimer(1000 * 120, 1000).start();
			 PhoneVerificationNetEngine phoneVerificationTask=new PhoneVerificationNetEngine(UserInfo.getUserInfo(this).getMobile());
			 // task code 17: SMS verification code
			 NetTask task=new NetTask(this, phoneVerificationTask, 17);
			 task.setCallback(this);
			 new Thread(task).start();
			break;
		default:
			break;
		}
	}

	/*
	 * ICitySelectorListener Implemention
	 */
	@Override
	public void onCitySelect(String province, String city) {
		// Shows the formatted address and stores the raw province and city for the request and for
		// saveBankInfo.
		cardAddressView.setText(formatCity(province, city));

		takeOutModel.setProvince(province);
		takeOutModel.setCity(city);
	}

	@Override
	public void onCitySelectCancel() {
	}

	/*
	 * IBankSelectorListener
	 */
	@Override
	public void onBankSelect(String bankName) {
		// Only the label changes here; submit copies the bank name from this label into the model.
		bankView.setText(bankName);
	}

	@Override
	public void onBankSelectCancel() {
	}

	/*
	 * Other Function
	 */
	View.OnFocusChangeListener amountFocusListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Leaving the amount field runs the same check as submit, so a bad value shows a toast
			// early.
			if (!hasFocus) {
				isAmountValid();
			}
		}
	};

	/**
	 * Reformats the card number into groups of four across three callbacks. beforeTextChanged
	 * counts the existing spaces and clears the buffer. onTextChanged copies the new text and sets
	 * formatting when the length changed and exceeds 3. afterTextChanged strips the spaces and
	 * re-inserts them at indexes 4, 9, 14 and 19. It moves the cursor forward by the number of
	 * spaces added and writes the text back. formatting is still true during that setText, so the
	 * nested callbacks skip formatting and the watcher does not loop.
	 */
	public void bindCardNumberFormatter(EditText editText) {
		editText.addTextChangedListener(new TextWatcher() {
			int lastLength = 0;
			int currentLength = 0;
			private boolean formatting = false;
			private char[] chars;
			int cursorPos = 0;
			private StringBuffer digits = new StringBuffer();
			int spaceCount = 0;

			@Override
			public void afterTextChanged(Editable s) {
				int specialCount = 0;
				if (formatting) {
					cursorPos = editText.getSelectionEnd();
					for (int i = 0; i < digits.length(); i++) {
						if (digits.charAt(i) == ' ') {
							digits.deleteCharAt(i);
							i -= 1;
						}
					}
					for (int i = 0; i < digits.length(); i++) {
						// Index 4 falls after the first group, and each later group adds five
						// characters (four digits plus a space). Example: "12345" becomes "1234
						// 5", and because one space was added the cursor moves from 5 to 6.
						if (i == 4 || i == 9 || i == 14 || i == 19) {
							digits.insert(i, ' ');
							specialCount += 1;
						}
					}

					if (specialCount > spaceCount) {
						cursorPos = (cursorPos + (specialCount - spaceCount));
					}

					chars = new char[digits.length()];
					digits.getChars(0, digits.length(), chars, 0);
					String str = digits.toString();

					// The cursor is clamped to the new text, because the added spaces can push it
					// past the end.
					if (cursorPos > str.length()) {
						cursorPos = str.length();
					} else if (cursorPos < 0) {
						cursorPos = 0;
					}
					editText.setText(str);
					Editable editable = editText.getText();
					Selection.setSelection(editable, cursorPos);
					formatting = false;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				lastLength = s.length();
				if (digits.length() > 0)
					digits.delete(0, digits.length());
				spaceCount = 0;
				for (int i = 0; i < s.length(); i++) {
					if (s.charAt(i) == ' ') {
						spaceCount += 1;
						continue;
					}
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				currentLength = s.length();
				digits.append(s.toString());

				if (currentLength != lastLength && currentLength > 3
						&& !formatting) {
					formatting = true;
				} else {
					formatting = false;
				}

			}
		});

	}
	
	/**
	 * Each tick shows the remaining whole seconds and keeps the verify button unclickable;
	 * onFinish restores the label and the click.
	 */
	class CodeCountDownTimer extends CountDownTimer {

		public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			verifyCodeButton.setText(getResources().getText(
					R.string.getverificationcode));
			verifyCodeButton.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			verifyCodeButton.setClickable(false);
			verifyCodeButton.setText(millisUntilFinished / 1000 + "s");
		}

	}

	TextView verifyCodeButton;
	EditText verificationCodeEdit;
	/**
	 * Holds the captcha from the last code-17 response; it stays empty until one arrives.
	 */
	String verificationCode = "";
}
