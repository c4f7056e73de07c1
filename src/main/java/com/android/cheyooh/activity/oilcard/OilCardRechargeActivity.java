/*
 * Runs an oil card top-up screen: the user picks one of two card brands, types a card number and a
 * phone number, proves the phone with an SMS code, picks a face value, then submits an order and
 * pays for it. Background NetTask jobs report back through onTaskRunSuccessful, switched on an
 * integer task id: 0 loads prices, 1 submits the order, 2 receives a verify code, 3 loads the
 * wallet balance, 4 confirms payment and 5 stores phone verification info. Two parallel lists of
 * face-value tiles, one per brand, are enabled and priced by task 0 and shown in a grid. A
 * successful order reveals a pay page inside the same layout, where a wallet balance can be
 * deducted before payOrder confirms payment.
 */
package com.android.cheyooh.activity.oilcard;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.Models.oilcard.OilCardRechargeStoreModels;
import com.android.cheyooh.Models.oilcard.OilCardRechargeValueModels;
import com.android.cheyooh.Models.pay.OrderInfoModel;
import com.android.cheyooh.Models.pay.OrderPayModel;
import com.android.cheyooh.Models.pay.PayConfirmResultModel;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.ActivitiesActivity;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.activity.license.DriverLicenseRuleActivity;
import com.android.cheyooh.activity.user.UserLoginActivity;
import com.android.cheyooh.adapter.HistoryArrayAdapter;
import com.android.cheyooh.oilcard.adapter.OilCardRechargeAdapter;
import com.android.cheyooh.parser.oilcard.OilCardStoreListParser;
import com.android.cheyooh.parser.pay.BalanceParser;
import com.android.cheyooh.parser.pay.OrderInfoParser;
import com.android.cheyooh.parser.pay.PayConfirmParser;
import com.android.cheyooh.parser.pay.PhoneCodeParser;
import com.android.cheyooh.parser.pay.VerifyCodeParser;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.request.pay.OrderPay;
import com.android.cheyooh.request.pay.PayOrderInfo;
import com.android.cheyooh.request.pay.PhoneVerification;
import com.android.cheyooh.request.pay.WalletAccount;
import com.android.cheyooh.task.NetTask;
import com.android.cheyooh.pay.AlipayHandler;
import com.android.cheyooh.pay.OrderPayHandler;
import com.android.cheyooh.pay.WeiXinOrder;
import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.util.NetworkUtils;
import com.android.cheyooh.util.PhoneVerifyCodeCache;
import com.android.cheyooh.util.ShareAdHelper;
import com.android.cheyooh.util.StringUtils;
import com.android.cheyooh.view.AutoCompleteEditText;
import com.android.cheyooh.view.CommentEditText;
import com.android.cheyooh.view.violate.MyGridView;
import com.android.cheyooh.view.titlebar.TitleBarLayout;
import com.android.cheyooh.wxapi.WXPayEntryActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class OilCardRechargeActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener, NetTask.TaskListener,
		AlipayHandler.PayResultListener, TitleBarLayout.TitleBarListener {

	/**
	 * Face values for the tiles built in initValues; both brand lists get one tile per entry in
	 * this order, so index i means the same value in each list.
	 */
	private final static int[] cardValues = new int[] { 100, 200, 500, 1000 };

	private TextView cnpcView;

	private TextView sinopecView;

	private AutoCompleteEditText cardEdit;

	private CommentEditText phoneEdit;

	private MyGridView valuesGrid;

	private OilCardRechargeAdapter valueAdapter;

	private TextView oilCardView;

	private TextView phoneView;

	private TextView cardValueView;

	private TextView walletView;

	private TextView payPriceView;

	private List<OilCardRechargeValueModels> cnpcValues;

	private List<OilCardRechargeValueModels> sinopecValues;

	/**
	 * Single reusable task for price queries (id 0); queryRechargePrice swaps its engine instead
	 * of building a new task.
	 */
	private NetTask taskRunner;

	private ProgressDialog progressDialog;

	private CheckBox agreementCheckBox;

	private String selectedCardValue;

	private View payPage;

	/**
	 * Order returned by task 1; payOrder and the wallet math read it, so they rely on an order
	 * having been submitted first.
	 */
	private OrderInfoModel orderInfo;

	private TextView orderIdView;

	private CommentEditText verifyCodeEdit;

	private TextView verifyCodeButton;

	private Timer countdownTimer;

	private String fromSource = "";

	private HistoryArrayAdapter historyAdapter;

	/**
	 * Brand codes compared with the store type sent by the server and with rechargeType; index 0
	 * is the cnpc brand, index 1 the sinopec brand.
	 */
	private String[] storeTypes = new String[] { "cnpc", "sinopec" };

	/**
	 * Starts on the sinopec brand, matching the list initValues puts in the grid; only selectCnpc
	 * and selectSinopec change it.
	 */
	private String rechargeType = storeTypes[1];

	private PhoneVerifyCodeCache verifyHelper;

	/**
	 * Seconds left before another code can be requested; 60 means no countdown is running, which
	 * the phone watcher checks before enabling the button.
	 */
	private int countdown = 60;

	private View walletPayView;

	private TextView orderPriceView;

	private CheckBox walletCheckBox;

	/**
	 * Sent with every pay confirmation; nothing in this class reassigns it.
	 */
	private int payType = 2;

	private Button payButton;

	/**
	 * Last balance from task 3; stays 0 until that task succeeds, so wallet deduction is skipped
	 * before then.
	 */
	private double walletBalance;

	private OrderPayHandler payLauncher = null;

	/**
	 * Set by task 5 or by commitRecharge; once its phone equals the typed phone, the code check
	 * passes and the code row is hidden.
	 */
	private PhoneCodeParser phoneVerifyInfo;

	/**
	 * Receives ticks posted from the Timer thread so the button is changed on the thread that
	 * created this handler; what 0 shows the seconds left, what 1 stops the timer and restores the
	 * button.
	 */
	private Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				verifyCodeButton.setText(getString(R.string.reload_verifycode_wait, countdown));
				break;
			case 1:
				if (countdownTimer != null) {
					countdownTimer.cancel();
				}
				// Reset to 60 so the phone watcher may enable the button again and a new countdown
				// starts from full.
				countdown = 60;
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
		return R.layout.oil_card_recharge_activity;
	}

	@Override
	public void onPayFinished(int payType, String orderId) {
		Toast.makeText(OilCardRechargeActivity.this, "支付失败，请稍后再试!", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onPayStateChanged(String data, int payState) {
		// Only state 2 produces a message; other states are ignored here.
		if (payState == 2) {
			Toast.makeText(OilCardRechargeActivity.this, "支付失败，请稍后再试!", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void initViews() {
		payPage = findViewById(R.id.payPage);

		cnpcView = (TextView) findViewById(R.id.oil_card_recharge_activity_cnpc);
		sinopecView = (TextView) findViewById(R.id.oil_card_recharge_activity_sinopec);
		cnpcView.setOnClickListener(this);
		sinopecView.setOnClickListener(this);

		agreementCheckBox = (CheckBox) findViewById(R.id.oil_card_recharge_activity_checkbox);

		verifyCodeButton = (TextView) findViewById(R.id.getVerify);
		verifyCodeButton.setOnClickListener(this);

		cardEdit = (AutoCompleteEditText) findViewById(R.id.oil_card_recharge_activity_cardEdit);
		// The adapter may be null when no history is stored.
		cardEdit.setAdapter(createHistoryAdapter());
		cardEdit.setOnItemClickListener(historyClickListener);

		phoneEdit = (CommentEditText) findViewById(R.id.order_phone);
		verifyCodeEdit = (CommentEditText) findViewById(R.id.order_verifycode);

		valuesGrid = (MyGridView) findViewById(R.id.oil_card_recharge_activity_values);
		valuesGrid.setOnItemClickListener(this);
		valueAdapter = new OilCardRechargeAdapter(this);
		valuesGrid.setAdapter(valueAdapter);

		findViewById(R.id.oil_card_recharge_activity_record).setOnClickListener(this);
		findViewById(R.id.oil_card_recharge_activity_commit).setOnClickListener(this);
		findViewById(R.id.oil_card_port).setOnClickListener(this);

		walletPayView = findViewById(R.id.wallet_pay_view);
		orderIdView = (TextView) findViewById(R.id.orderId);
		oilCardView = (TextView) findViewById(R.id.oilCard);
		phoneView = (TextView) findViewById(R.id.phone);
		cardValueView = (TextView) findViewById(R.id.cardValue);
		walletView = (TextView) findViewById(R.id.userWallet);
		payPriceView = (TextView) findViewById(R.id.user_pay_price);
		orderPriceView = (TextView) findViewById(R.id.orderPrice);
		findViewById(R.id.hide_pay_page).setOnClickListener(this);
		payButton = (Button) findViewById(R.id.pay_btn);
		payButton.setOnClickListener(this);

		walletCheckBox = (CheckBox) findViewById(R.id.use_wallet_pay);
		walletCheckBox.setOnCheckedChangeListener(this);

		// Listeners are bound before initValues, and the first price query runs with empty card
		// and phone so tiles can be enabled before anything is typed.
		bindListeners();
		initValues();
		queryRechargePrice("", "");
		// A logged-in name that is a phone number prefills the phone field; setting it fires the
		// phone watcher bound above, which runs the phone check.
		if (UserInfo.isLogin(this)) {
			String phone = UserInfo.getUserLogInName(this);
			if (StringUtils.isPhoneNumber(phone)) {
				phoneEdit.setText(phone);
			}
		}
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initListeners() {
		// Origin tag used by onBackPressed to pick where to return; it is null when the extra is
		// absent.
		fromSource = getIntent().getStringExtra("from");
	}

	@Override
	protected void initTitleBar() {
		TitleBarLayout titleBarLayout = (TitleBarLayout) findViewById(R.id.titleBar);
		titleBarLayout.setTitleBarListener(this);
	}

	@Override
	public void onActionClick() {
	}

	@Override
	public void onBackClick() {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// Back routes through launchByOrigin with the stored origin before closing, rather than
		// only popping the stack; the title bar back button takes the same path.
		ActivitiesActivity.launchByOrigin(context, fromSource);
		finish();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int buttonId = buttonView.getId();
		switch (buttonId) {
		case R.id.use_wallet_pay:
			if (isChecked) {
				// Deduction is shown only with a positive balance and a loaded order; with a total
				// of 150, balance 100 shows 50.00 and balance 200 shows 0.00.
				if (walletBalance > 0 && orderInfo != null) {
					double totalCost = orderInfo.getTotalCost();
					if (walletBalance >= totalCost) {
						String payPriceValue = getString(R.string.oil_card_recharge_value, "0.00");
						payPriceView.setText(payPriceValue);
					} else {
						String payPriceValue = getString(R.string.oil_card_recharge_value,
								StringUtils.formatDecimal(totalCost - walletBalance));
						payPriceView.setText(payPriceValue);
					}
				}
			} else {
				// Unchecking restores the full order total as the amount to pay.
				if (orderInfo != null) {
					String payPriceValue = getString(R.string.oil_card_recharge_value,
							StringUtils.formatDecimal(orderInfo.getTotalCost()));
					payPriceView.setText(payPriceValue);
				}
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.oil_card_recharge_activity_cnpc:
			selectCnpc();
			break;
		case R.id.oil_card_recharge_activity_sinopec:
			selectSinopec();
			break;
		case R.id.oil_card_recharge_activity_record:
			openRecords();
			break;
		case R.id.oil_card_recharge_activity_commit:
			commitRecharge();
			break;
		case R.id.getVerify:
			// startCountdown validates the phone and requests the code; focus moves to the code
			// field even when that validation fails.
			startCountdown();
			if (verifyCodeEdit != null) {
				verifyCodeEdit.setFocusable(true);
				verifyCodeEdit.setFocusableInTouchMode(true);
				verifyCodeEdit.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(verifyCodeEdit, 0);
			}
			break;
		case R.id.oil_card_port:
			openRechargeRule();
			break;
		case R.id.hide_pay_page:
			hidePayPage();
			break;
		case R.id.pay_btn:
			payOrder();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCloseClick() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final Object obj = parent.getAdapter().getItem(position);
		// Only enabled tiles can be picked; a tile becomes enabled when a price reply matched it.
		if (obj != null && obj instanceof OilCardRechargeValueModels) {
			OilCardRechargeValueModels model = (OilCardRechargeValueModels) obj;
			if (model.isEnabled()) {
				selectValue(model);
			}
		}
	}

	@Override
	public void onNaviItemClick(int index) {
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Acts only once a phone is verified: closes the pay page, marks the code field as passed,
		// hides the code row and reloads prices for the current card and phone.
		if (phoneVerifyInfo != null) {
			hidePayPage();
			verifyCodeEdit.setText("");
			ShareAdHelper.setTextDrawable(this, verifyCodeEdit, R.drawable.ic_check_ok, 4);
			phoneEdit.setText(phoneVerifyInfo.getPhone());
			findViewById(R.id.order_verifycode_layout).setVisibility(View.GONE);
			queryRechargePrice(getCardNumber(), getPhoneText());
		}
	}

	@Override
	public void onTaskRunCanceled(int taskId) {
		// Only tasks 1 and 4 open the progress dialog, so only they close it on cancel or error.
		if (taskId == 1 || taskId == 4) {
			dismissLoading();
		}
	}

	@Override
	public void onTaskRunError(int taskId) {
		if (taskId == 1 || taskId == 4) {
			dismissLoading();
		}
	}

	@Override
	public void onTaskRunSuccessful(int taskType, BaseNetEngine netEngine) {
		switch (taskType) {
		case 0:
			// Task 0 reply: the server's store lists enable and update the matching tiles.
			OilCardStoreListParser parser = (OilCardStoreListParser) netEngine.getResultData();
			List<OilCardRechargeStoreModels> stores = parser.getStores();
			applyStoreModels(stores);
			break;
		case 1:
			dismissLoading();
			OrderInfoParser orderParser = (OrderInfoParser) netEngine.getResultData();
			// Code 0 opens the pay page; code 2 reloads prices before showing the server message;
			// any other code just shows the message.
			if (orderParser.getErrorCode() == 0) {
				OrderInfoModel orderInfo = orderParser.getOrderInfo();
				if (orderInfo != null) {
					this.orderInfo = orderInfo;
					showOrderInfo(orderInfo);
				}
			} else if (orderParser.getErrorCode() == 2) {
				queryRechargePrice(getCardNumber(), getPhoneText());
				Toast.makeText(OilCardRechargeActivity.this, orderParser.getMessage(), Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(OilCardRechargeActivity.this, orderParser.getMessage(), Toast.LENGTH_LONG).show();
			}
			break;
		case 2:
			VerifyCodeParser verifyCodeParser = (VerifyCodeParser) netEngine.getResultData();
			if (verifyCodeParser != null) {

				// Codes accumulate in one cache that checkVerifyCode searches with the typed phone
				// and code.
				if (verifyHelper == null) {
					verifyHelper = new PhoneVerifyCodeCache();
				}
				verifyHelper.add(verifyCodeParser.getVerifyCode());
				LogUtil.debug("oil", "mPhoneVerifyCode received");
			}
			break;
		case 3:
			BalanceParser balanceParser = (BalanceParser) netEngine.getResultData();
			if (balanceParser.getErrorCode() == 0) {
				walletBalance = balanceParser.getBalance();
				// Balance is applied only while the pay page is open, since the amount due needs
				// the order total; checking the box when it was unchecked also fires
				// onCheckedChanged, which sets the same amount.
				if (walletBalance > 0 && payPage.getVisibility() == View.VISIBLE) {
					String lixianBalance = getString(R.string.oil_card_recharge_value,
							StringUtils.formatDecimal(walletBalance));
					walletView.setText(lixianBalance);
					walletCheckBox.setChecked(true);
					double totalCost = orderInfo.getTotalCost();
					if (walletBalance >= totalCost) {
						String payPriceValue = getString(R.string.oil_card_recharge_value, "0.00");
						payPriceView.setText(payPriceValue);
					} else {
						String payPriceValue = getString(R.string.oil_card_recharge_value,
								StringUtils.formatDecimal(totalCost - walletBalance));
						payPriceView.setText(payPriceValue);
					}
				}
			}
			break;
		case 4:
			// Task 4 reply: code 0 continues to handlePayConfirm, any other code only shows the
			// server message.
			dismissLoading();
			PayConfirmParser orderConfirmParser = (PayConfirmParser) netEngine.getResultData();
			if (orderConfirmParser.getErrorCode() == 0) {
				handlePayConfirm(orderConfirmParser);
			} else {
				Toast.makeText(context, orderConfirmParser.getMessage(), Toast.LENGTH_SHORT).show();
			}
			break;
		case 5:
			// Keeps the verification result for later code checks and copies its phone into the
			// field.
			phoneVerifyInfo = (PhoneCodeParser) netEngine.getResultData();
			phoneEdit.setText(phoneVerifyInfo.getPhone());
			break;
		default:
			break;
		}
	}

	private void handlePayConfirm(PayConfirmParser orderConfirmParser) {
		PayConfirmResultModel payConfirmModel = orderConfirmParser.getConfirmResult();
		// The pay handler is created once and reused for later confirmations.
		if (null == payLauncher) {
			payLauncher = new OrderPayHandler(this);
			payLauncher.setPayCallback(this);
		}
		if (orderConfirmParser.getErrorCode() == 0) {
			// Branches on the pay type returned by the server: 1 does nothing further, 2 hands the
			// returned order to payWithWeixin, 4 records the result through launchWxPay and opens
			// the result screen; other types show the server message.
			if (payConfirmModel.getPayType() == 1) {
				// do nothing
			} else if (payConfirmModel.getPayType() == 2) {
				payWithWeixin(payConfirmModel.getOrderId(), payConfirmModel.getWeiXinOrder(),
						(int) orderInfo.getTotalCost());
			} else if (payConfirmModel.getPayType() == 4) {
				launchWxPay(payConfirmModel.getOrderId(), 1, 4);
			} else {
				Toast.makeText(context, orderConfirmParser.getMessage(), Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(context, orderConfirmParser.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	private void sendVerifyCode(String phone) {
		PhoneVerification phoneVerification = new PhoneVerification(phone);
		// Task id 2 routes the reply to the verify-code case.
		NetTask task = new NetTask(context, phoneVerification, 2);
		task.setCallback(this);
		new Thread(task).start();
	}

	private void launchWxPay(String orderId, int totalPrice, int payType) {
		// Records the order under PAY_RESULT with WXPayEntryActivity before the result screen
		// opens.
		WXPayEntryActivity.submitPayResultFrom(this, orderId, totalPrice, PAY_RESULT);
		startActivity(new Intent(context, OilCardPayResultActivity.class));
	}

	private final static String PAY_RESULT = "oilcard_pay_result";

	private void payWithWeixin(String orderId, WeiXinOrder weiXinOrder, int priceCents) {
		payLauncher.weixinPay(orderId, weiXinOrder, priceCents, "oilcard_pay");
	}
	
	/**
	 * 查询油卡充值价格
	 */
	private void queryRechargePrice(String cardNumber, String phone) {
		// Empty values are still sent, as on the first call from initViews; for example phone p
		// and card c give &phone=p&oilCard=c.
		String params = "&phone=" + phone + "&oilCard=" + cardNumber;
		OilCardStoreListParser parser = new OilCardStoreListParser("oilcard_rechargePrice");
		BaseNetEngine engine = new BaseNetEngine("oilcard_rechargePrice", parser, params);
		if (taskRunner == null) {
			taskRunner = new NetTask(this, engine, 0);
			taskRunner.setCallback(this);
		} else {
			taskRunner.setTask(engine);
		}
		// Each call starts a new thread over the same task object, so several queries can be in
		// flight at once.
		new Thread(taskRunner).start();
	}
	/**
	 * 用服务端返回的面额更新中石油、中石化列表
	 * @param stores
	 */
	private void applyStoreModels(final List<OilCardRechargeStoreModels> stores) {
		// Stores whose type is neither brand code, or that carry no values, leave the tiles
		// unchanged; the grid is refreshed after each store.
		if (stores != null) {
			for (int i = 0; i < stores.size(); i++) {
				OilCardRechargeStoreModels storeModels = stores.get(i);
				ArrayList<OilCardRechargeValueModels> models = storeModels.getValues();
				if (models != null) {
					if (storeTypes[0].equals(storeModels.getType())) {// cnpc
						for (int j = 0; j < models.size(); j++) {
							OilCardRechargeValueModels valueModels = models.get(j);
							matchStoreValue(valueModels, cnpcValues, storeModels);
						}
					} else if (storeTypes[1].equals(storeModels.getType())) {// sinopec
						for (int j = 0; j < models.size(); j++) {
							OilCardRechargeValueModels valueModels = models.get(j);
							matchStoreValue(valueModels, sinopecValues, storeModels);
						}
					}
				}
				valueAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * 
	 * @param destModel 服务端返回的model
	 * @param models 显示的
	 */
	private boolean matchStoreValue(OilCardRechargeValueModels destModel, List<OilCardRechargeValueModels> models,
			OilCardRechargeStoreModels storeModels) {
		OilCardRechargeValueModels model;
		// Matches by integer face value and updates only the first equal tile; a server value with
		// no local tile, such as 300, is ignored. The result is false for every input.
		for (int i = 0; i < models.size(); i++) {
			model = models.get(i);
			if (model.getIcardValue() == destModel.getIcardValue()) {
				model.setEnabled(true);
				model.setDiscount(destModel.getDiscount());
				model.setId(destModel.getId());
				model.setStore(storeModels);
				break;
			}
		}

		return false;
	}

	private void initValues() {
		cnpcValues = new ArrayList<OilCardRechargeValueModels>();
		sinopecValues = new ArrayList<OilCardRechargeValueModels>();
		// Both lists get one tile per value with discount 1; in this class only matchStoreValue
		// calls setEnabled, so tiles become pickable once a price reply matches them.
		for (int i = 0; i < cardValues.length; i++) {
			OilCardRechargeValueModels cnpcModel = new OilCardRechargeValueModels();
			cnpcModel.setCardValue(cardValues[i] + "");
			cnpcModel.setIcardValue(cardValues[i]);
			cnpcModel.setDiscount(1);
			cnpcValues.add(cnpcModel);

			OilCardRechargeValueModels sinopecModel = new OilCardRechargeValueModels();
			sinopecModel.setCardValue(cardValues[i] + "");
			sinopecModel.setIcardValue(cardValues[i]);
			sinopecModel.setDiscount(1);
			sinopecValues.add(sinopecModel);
		}
		// The grid starts on the sinopec list to agree with the initial rechargeType.
		valueAdapter.setList(sinopecValues);
	}

	private void selectValue(OilCardRechargeValueModels selected) {
		final int selectedIcardValue = selected.getIcardValue();
		OilCardRechargeValueModels cnpcModel;
		OilCardRechargeValueModels sinopecModel;

		// Walks both lists with one index, which works because initValues builds them in the same
		// order and length; the chosen value is selected in both brands where enabled, so
		// switching brand keeps the choice, and every other tile is cleared.
		for (int i = 0; i < cnpcValues.size(); i++) {
			cnpcModel = cnpcValues.get(i);
			sinopecModel = sinopecValues.get(i);
			if (selectedIcardValue == cnpcModel.getIcardValue()) {
				if (cnpcModel.isEnabled()) {
					cnpcModel.setSelected(true);
				}
				if (sinopecModel.isEnabled()) {
					sinopecModel.setSelected(true);
				}
			} else {
				sinopecModel.setSelected(false);
				cnpcModel.setSelected(false);
			}
		}
		valueAdapter.notifyDataSetChanged();
	}

	private void showOrderInfo(OrderInfoModel orderInfoModel) {

		String orderId = orderInfoModel.getOrderId();
		orderIdView.setText(orderId);

		// Card text is read as displayed, with the spaces the watcher inserted, and tagged with
		// the current brand label.
		String oilCard = cardEdit.getText().toString();
		if (storeTypes[0].equals(rechargeType)) {
			oilCard = oilCard + "  " + getString(R.string.oil_card_recharge_cpnc);
		} else {
			oilCard = oilCard + "  " + getString(R.string.oil_card_recharge_sino);
		}
		oilCardView.setText(oilCard);

		String phone = phoneEdit.getText().toString();
		phoneView.setText(phone);

		// Shows whatever balance is known now; the balance query started by commitRecharge may
		// finish later and update this through task 3.
		String lixianBalance = getString(R.string.oil_card_recharge_value,
				StringUtils.formatDecimal(walletBalance));
		walletView.setText(lixianBalance);

		String cardValue = getString(R.string.oil_card_recharge_value, selectedCardValue);
		cardValueView.setText(cardValue);

		String payPriceValue = getString(R.string.oil_card_recharge_value, orderInfoModel.getTotalCost());
		payPriceView.setText(payPriceValue);

		String orderPriceValue = getString(R.string.oil_card_recharge_value,
				StringUtils.formatDecimal(orderInfo.getTotalCost()));
		orderPriceView.setText(orderPriceValue);
		// The wallet row appears only for logged-in users; with a positive balance the box is
		// checked and the amount due becomes total minus balance, floored at 0.00.
		if (UserInfo.isLogin(this)) {
			walletPayView.setVisibility(View.VISIBLE);
			if (walletBalance > 0) {
				if (orderInfo != null) {
					walletCheckBox.setChecked(true);
					double totalCost = orderInfo.getTotalCost();
					if (walletBalance >= totalCost) {
						payPriceValue = getString(R.string.oil_card_recharge_value, "0.00");
						payPriceView.setText(payPriceValue);
					} else {
						payPriceValue = getString(R.string.oil_card_recharge_value,
								StringUtils.formatDecimal(totalCost - walletBalance));
						payPriceView.setText(payPriceValue);
					}
				}
			} else {
				payPriceValue = getString(R.string.oil_card_recharge_value,
						StringUtils.formatDecimal(orderInfoModel.getTotalCost()));
				payPriceView.setText(payPriceValue);
			}
		} else {
			payPriceValue = getString(R.string.oil_card_recharge_value,
					StringUtils.formatDecimal(orderInfoModel.getTotalCost()));
			payPriceView.setText(payPriceValue);
		}

		// The pay page is an overlay in this layout; hidePayPage and onNewIntent hide it again.
		payPage.setVisibility(View.VISIBLE);
	}

	private void bindListeners() {
		cardEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Leaving the card field validates it, which may also switch the brand.
				if (!hasFocus) {
					checkCardNumber();
				}
			}
		});
		phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					checkPhone(phoneEdit.getText().toString());
					// The code row stays hidden only when the typed phone equals the already
					// verified phone.
					if (phoneVerifyInfo != null && !TextUtils.isEmpty(phoneEdit.getText())
							&& phoneVerifyInfo.getPhone().equals(phoneEdit.getText().toString())) {
						findViewById(R.id.order_verifycode_layout).setVisibility(View.GONE);
					} else {
						findViewById(R.id.order_verifycode_layout).setVisibility(View.VISIBLE);
					}
				}
			}
		});
		verifyCodeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					checkVerifyCode();
				}
			}
		});
		phoneEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// A valid phone that is not yet verified shows the code row, re-enables the code
				// button only when no countdown is running, and refreshes prices if the card is
				// also valid; an invalid phone disables the button.
				if (checkPhone(s.toString())) {
					if (phoneVerifyInfo != null && !TextUtils.isEmpty(phoneEdit.getText())
							&& phoneEdit.getText().toString().equals(phoneVerifyInfo.getPhone())) {
						findViewById(R.id.order_verifycode_layout).setVisibility(View.GONE);
					} else {
						findViewById(R.id.order_verifycode_layout).setVisibility(View.VISIBLE);
						if (countdown == 60) {
							verifyCodeButton.setEnabled(true);
						}
						if (checkCardNumber()) {
							queryRechargePrice(getCardNumber(), s.toString());
						}
					}
				} else {
					findViewById(R.id.order_verifycode_layout).setVisibility(View.VISIBLE);
					verifyCodeButton.setEnabled(false);
				}
			}
		});
		verifyCodeEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				checkVerifyCode();
			}
		});
		// onFormatInput runs only when the watcher is not about to reformat, so prices are queried
		// with the final spaced text, stripped of spaces here, and only when the phone is also
		// valid.
		cardEdit.addTextChangedListener(new CardNumberWatcher(cardEdit) {
			@Override
			public void onFormatInput(CharSequence s, int start, int before, int count) {
				LogUtil.debug("OilCardRechargeActivity", "oilCardEdit onTextChanged !!");
				if (checkCardNumber()) {
					String phone = getPhoneText();
					if (!TextUtils.isEmpty(phone) && StringUtils.isPhoneNumber(phone)) {
						String cardNumber = s.toString().replaceAll(" ", "");
						queryRechargePrice(cardNumber, phone);
					}
				}
			}
		});
	}

	/**
	 * 油卡号输入时每4位插入一个空格
	 */
	class CardNumberWatcher implements TextWatcher {

		private char chars[];

		private int oldLength = 0;

		private int newLength = 0;

		/**
		 * True between onTextChanged deciding to reformat and afterTextChanged finishing; it stops
		 * the nested setText pass from reformatting again.
		 */
		private boolean formatting = false;

		private int cursorPos = 0;

		/**
		 * Buffer refilled on every edit: cleared in beforeTextChanged, given the new text in
		 * onTextChanged, then respaced in afterTextChanged.
		 */
		private StringBuffer digits = new StringBuffer();

		private EditText editText;

		/**
		 * Spaces in the text before the edit, used to move the cursor past spaces that formatting
		 * adds.
		 */
		private int spaceCount = 0;

		public CardNumberWatcher(EditText editText) {
			super();
			this.editText = editText;
		}

		/**
		 * Hook for subclasses, called with text that needs no reformatting, including the nested
		 * pass after setText.
		 */
		public void onFormatInput(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable arg0) {
			if (formatting) {
				cursorPos = editText.getSelectionEnd();
				// Strips existing spaces, advancing only when nothing was deleted so adjacent
				// characters are not skipped.
				for (int i = 0; i < digits.length();) {
					if (digits.charAt(i) == ' ') {
						digits.deleteCharAt(i);
					} else {
						i++;
					}
				}
				int newSpaceCount = 0;
				// Inserts a space before each group of four; each insert lengthens the buffer, so
				// the next boundary is five further on. A 16-digit card gets spaces at 4, 9 and
				// 14, and a 19-digit card reads 1234 5678 9012 3456 789.
				for (int i = 0; i < digits.length(); i++) {
					if (i == 4 || i == 9 || i == 14 || i == 19) {
						newSpaceCount++;
						digits.insert(i, ' ');
					}
				}

				// Example: typing the fifth digit into 1234 leaves the cursor at 5; one new space
				// moves it to 6, after 1234 5.
				if (newSpaceCount > spaceCount) {
					cursorPos = cursorPos + newSpaceCount - spaceCount;
				}
				chars = new char[digits.length()];
				digits.getChars(0, digits.length(), chars, 0);
				String str = digits.toString();
				// The clamp keeps the cursor inside the new text so setSelection gets a valid
				// position.
				if (cursorPos > str.length()) {
					cursorPos = str.length();
				} else if (cursorPos < 0) {
					cursorPos = 0;
				}
				// setText fires this watcher again; with formatting still true, that nested pass
				// skips reformatting and calls onFormatInput instead.
				editText.setText(str);
				Editable edit = editText.getText();

				Selection.setSelection(edit, cursorPos);

				// Cleared only after the nested pass has returned.
				formatting = false;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			oldLength = s.length();
			if (digits.length() > 0)
				digits.delete(0, digits.length());
			spaceCount = 0;
			for (int i = 0; i < s.length(); i++) {
				if (s.charAt(i) == ' ') {
					spaceCount++;
				}
			}
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			newLength = s.length();
			digits.append(s.toString());

			// Reformat only when the length changed and exceeds 3 characters; equal length, as
			// when replacing one digit, or short input goes straight to onFormatInput.
			if (newLength != oldLength && newLength > 3 && !formatting) {
				formatting = true;
			} else {
				formatting = false;
				onFormatInput(s, start, before, count);
			}
		}
	}

	final boolean checkCardNumber() {
		final String oilcardNumber = getCardNumber();
		boolean ok = false;
		// A 16-digit number starting with 9 selects the cnpc brand and a 19-digit number starting
		// with 1 the sinopec brand; anything else fails and leaves the brand as it was.
		// getCardNumber removes the spaces first.
		if (oilcardNumber.length() == 16 && oilcardNumber.startsWith("9")) {
			ShareAdHelper.setTextDrawable(this, cardEdit, R.drawable.ic_check_ok, 2);
			selectCnpc();
			ok = true;
		} else if (oilcardNumber.length() == 19 && oilcardNumber.startsWith("1")) {
			ShareAdHelper.setTextDrawable(this, cardEdit, R.drawable.ic_check_ok, 2);
			selectSinopec();
			ok = true;
		} else {
			ShareAdHelper.setTextDrawable(this, cardEdit, R.drawable.ic_check_ok, 4);
			ok = false;
		}
		return ok;
	}

	private boolean checkVerifyCode() {
		final String phoneText = phoneEdit.getText().toString().trim();
		// A phone already verified passes without any typed code.
		if (phoneVerifyInfo != null) {
			if (phoneText.equals(phoneVerifyInfo.getPhone())) {
				return true;
			}
		}
		// Without any received code the check fails and the field marker is left unchanged.
		if (verifyHelper == null || !verifyHelper.hasCodes()) {
			return false;
		}
		final String verifyCodeText = verifyCodeEdit.getText().toString().trim();

		boolean result = false;
		// An empty code fails without a cache lookup.
		if (!TextUtils.isEmpty(verifyCodeText)) {
			result = verifyHelper.contains(phoneText, verifyCodeText);
		}
		if (result) {
			ShareAdHelper.setTextDrawable(this, verifyCodeEdit, R.drawable.ic_check_ok, 2);
		} else {
			ShareAdHelper.setTextDrawable(this, verifyCodeEdit, R.drawable.ic_check_ok, 4);
		}

		return result;
	}

	private boolean checkPhone(final String phone) {
		boolean result = false;
		if (!TextUtils.isEmpty(phone) && StringUtils.isPhoneNumber(phone)) {
			result = true;
			ShareAdHelper.setTextDrawable(this, phoneEdit, R.drawable.ic_check_ok, 2);
		} else {
			ShareAdHelper.setTextDrawable(this, phoneEdit, R.drawable.ic_check_ok, 4);
		}

		return result;
	}

	private void showLoading(String msg) {
		// One dialog is reused; a null msg falls back to the default loading text.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
		}
		if (msg == null) {
			progressDialog.setMessage(getString(R.string.loading_wait));
		} else {
			progressDialog.setMessage(msg);
		}
		progressDialog.show();
	}

	private void dismissLoading() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
		}
	}

	private void saveHistory(String cardNumber) {
		if (!TextUtils.isEmpty(cardNumber)) {
			SharedPreferences sp = getSharedPreferences("oil_card_history", Context.MODE_PRIVATE);
			String history = sp.getString("oil_card_history", "");
			// History is one string of up to three card numbers joined by #card#, newest first.
			String[] datas = history.split("#card#");
			if (datas != null && datas.length > 0) {
				int length = datas.length;

				boolean has = false;
				for (int i = 0; i < length; i++) {
					// A card already stored is swapped with the first entry, not shifted; saving C
					// into A#card#B#card#C gives C#card#B#card#A.
					if (datas[i].equals(cardNumber)) {
						String temp = datas[i];
						datas[i] = datas[0];
						datas[0] = temp;
						has = true;
						break;
					}
				}

				if (has) {
					if (length != 1) {// 只有一个就什么也不做
						String result = "";
						for (int i = 0; i < length; i++) {
							result = result + datas[i];
							if (i != length - 1) {
								result = result + "#card#";
							}
						}
						sp.edit().putString("oil_card_history", result).commit();
					}

				} else {
					// A new card goes in front; with three or more stored entries only the first
					// two are kept, so saving D into A#card#B#card#C gives D#card#A#card#B. With
					// empty history this writes a trailing separator, which split drops when read.
					if (length < 3) {
						sp.edit().putString("oil_card_history", cardNumber + "#card#" + history).commit();
					} else {
						sp.edit().putString("oil_card_history", cardNumber + "#card#" + datas[0] + "#card#" + datas[1])
								.commit();
					}
				}
			} else {
				sp.edit().putString("oil_card_history", cardNumber).commit();
			}
		}
	}

	private ArrayAdapter<String> createHistoryAdapter() {
		SharedPreferences sp = getSharedPreferences("oil_card_history", Context.MODE_PRIVATE);
		String history = sp.getString("oil_card_history", "");
		// With no stored history the adapter field is returned unchanged, which is null unless it
		// was set earlier.
		if (!TextUtils.isEmpty(history)) {
			String[] datas = history.split("#card#");
			historyAdapter = new HistoryArrayAdapter(OilCardRechargeActivity.this, R.layout.item_oil_card_history,
					datas);
		}
		return historyAdapter;
	}

	private void openRecords() {
		if (UserInfo.isLogin(this)) {
			// Records open only for logged-in users; others are sent to login.
			MobclickAgent.onEvent(context, "z6_2");
			launchActivity(OilCardRechargeRecordActivity.class);
		} else {
			launchActivity(UserLoginActivity.class);
		}
	}

	private void openRechargeRule() {
		MobclickAgent.onEvent(context, "z6_1");
		Intent intent = new Intent(this, DriverLicenseRuleActivity.class);
		intent.putExtra("rule_title", getString(R.string.oil_card_port));
		intent.putExtra("rule_url", NetworkUtils.toServer("http://html.app.example/rules/oilCard.html"));
		startActivity(intent);
	}

	private void payOrder() {
		PayOrderInfo payOrderInfo;
		// With the box checked, the wallet amount is the balance capped at the total: balance 200
		// on total 150 sends 150, balance 100 sends 100; unchecked sends 0.0. Reads orderInfo from
		// task 1.
		if (walletCheckBox.isChecked()) {// 选择使用钱包支付
			if (walletBalance >= orderInfo.getTotalCost()) {
				payOrderInfo = new PayOrderInfo("oilcard_pay", orderInfo.getOrderId(), payType,
						orderInfo.getTotalCost());
			} else {
				payOrderInfo = new PayOrderInfo("oilcard_pay", orderInfo.getOrderId(), payType,
						walletBalance);
			}
		} else {
			payOrderInfo = new PayOrderInfo("oilcard_pay", orderInfo.getOrderId(), payType, 0.0);
		}
		NetTask task = new NetTask(context, payOrderInfo, 4);
		task.setCallback(this);
		new Thread(task).start();
		// Task 4 success, error or cancel closes this dialog.
		showLoading("确认支付");
	}

	private void queryWalletBalance() {
		WalletAccount payRequest = new WalletAccount();
		NetTask walletBalanceNetTask = new NetTask(context, payRequest, 3);
		walletBalanceNetTask.setCallback(this);
		new Thread(walletBalanceNetTask).start();
	}

	private void hidePayPage() {
		payPage.setVisibility(View.GONE);
	}

	private void selectCnpc() {
		// Acts only on an actual brand change, restyling both tabs and swapping the grid list;
		// selection flags in each list are kept.
		if (!storeTypes[0].equals(rechargeType)) {
			cnpcView.setTextColor(getResources().getColor(R.color.color_11499c));
			cnpcView.setBackgroundColor(getResources().getColor(R.color.color_f3f3f3));
			sinopecView.setTextColor(getResources().getColor(R.color.color_555555));
			sinopecView.setBackgroundColor(getResources().getColor(R.color.transparent));
			valueAdapter.setList(cnpcValues);
			rechargeType = storeTypes[0];
		}
	}

	private void selectSinopec() {
		if (!storeTypes[1].equals(rechargeType)) {
			sinopecView.setTextColor(getResources().getColor(R.color.color_11499c));
			sinopecView.setBackgroundColor(getResources().getColor(R.color.color_f3f3f3));
			cnpcView.setTextColor(getResources().getColor(R.color.color_555555));
			cnpcView.setBackgroundColor(getResources().getColor(R.color.transparent));
			valueAdapter.setList(sinopecValues);
			rechargeType = storeTypes[1];
		}
	}

	private void commitRecharge() {

		final String cardNumber = getCardNumber();
		// Checks run in the order card, phone, code, value, agreement; the first failure shows its
		// message and stops. The card check may switch brand, so the value list is picked
		// afterwards.
		if (!checkCardNumber()) {
			Toast.makeText(OilCardRechargeActivity.this, "您输入的油卡格式不对", Toast.LENGTH_LONG).show();
			return;
		}

		final String phone = phoneEdit.getText().toString();
		if (!checkPhone(phone)) {
			Toast.makeText(OilCardRechargeActivity.this, "您输入的手机格式不对", Toast.LENGTH_LONG).show();
			return;
		}

		if (!checkVerifyCode()) {
			Toast.makeText(OilCardRechargeActivity.this, "您的验证码输入错误", Toast.LENGTH_LONG).show();
			return;
		}
		// The entered phone is now treated as verified, so later code checks for it pass.
		if (phoneVerifyInfo == null) {
			phoneVerifyInfo = new PhoneCodeParser("");
			phoneVerifyInfo.setPhone(phone);
		} else {
			phoneVerifyInfo.setPhone(phone);
		}
		OilCardRechargeValueModels recharge = null;
		OilCardRechargeStoreModels storeModel;
		if (storeTypes[0].equals(rechargeType)) {
			recharge = findSelectedValue(cnpcValues);
		} else {
			recharge = findSelectedValue(sinopecValues);
		}

		if (recharge == null) {
			Toast.makeText(OilCardRechargeActivity.this, "请选择您要充值的金额", Toast.LENGTH_LONG).show();
			return;
		}

		selectedCardValue = recharge.getCardValue();
		storeModel = recharge.getStore();
		if (!agreementCheckBox.isChecked()) {
			Toast.makeText(OilCardRechargeActivity.this, "请先阅读同意【示例油卡充值服务协议】", Toast.LENGTH_LONG).show();
			return;
		}

		final OrderPayModel model = new OrderPayModel();
		// The buyer is the login name when it looks like a phone number, else the entered phone.
		if (UserInfo.isLogin(this)) {
			String userName = UserInfo.getUserLogInName(this);
			if (!TextUtils.isEmpty(userName) && StringUtils.isPhoneNumber(userName)) {
				model.setBuyer(userName);
			} else {
				model.setBuyer(phone);
			}
		} else {
			model.setBuyer(phone);
		}

		model.setVerifyPhone(phone);
		model.setOilCard(cardNumber);
		model.setStoreId(storeModel.getId());
		model.setProductId(recharge.getId());
		String produceName = getString(R.string.oil_card_recharge) + recharge.getCardValue();
		model.setProduceName(produceName);

		float price = recharge.getPrice();
		model.setUnitPrice(price);
		// Count is 1, so unit and total price are the same value.
		model.setCount(1);
		model.setTotalPrice(price);
		model.setRechargeType(rechargeType);

		// Order submit, balance query and history save start together; the balance reply may
		// arrive before or after the order reply.
		submitOrder(model);
		queryWalletBalance();
		saveHistory(cardNumber);
	}

	private void submitOrder(final OrderPayModel model) {
		showLoading(getString(R.string.pay_submit_loading_wait));
		OrderPay orderPay = new OrderPay("oilcard_submit_order", model);
		final NetTask runnable = new NetTask(context, orderPay, 1);
		runnable.setCallback(this);
		new Thread(runnable).start();
	}

	private void startCountdown() {
		final String phone = phoneEdit.getText().toString().trim();

		// Only an 11-character phone is accepted; this check looks at length only.
		if (TextUtils.isEmpty(phone) || phone.length() != 11) {
			Toast.makeText(context, getString(R.string.pay_input_phonenum_error), Toast.LENGTH_SHORT).show();
			return;
		}
		// Ticks every second starting at once, so the button first shows 59; when the count
		// reaches 0 the handler stops the timer.
		countdownTimer = new Timer();
		countdownTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				countdown--;
				if (countdown <= 0) {
					countdownHandler.sendEmptyMessage(1);
				} else {
					countdownHandler.sendEmptyMessage(0);
				}
			}
		}, 0, 1000);
		// Disabling the button keeps a second timer from starting while this one runs.
		verifyCodeButton.setEnabled(false);
		sendVerifyCode(phone);
	}

	final String getPhoneText() {
		if (phoneEdit != null) {
			return phoneEdit.getText().toString();
		} else {
			return "";
		}
	}

	private String getCardNumber() {
		if (cardEdit != null) {
			// Spaces added by CardNumberWatcher are removed so length checks count digits only.
			return cardEdit.getText().toString().replaceAll(" ", "");
		} else {
			return "";
		}
	}

	private OilCardRechargeValueModels findSelectedValue(final List<OilCardRechargeValueModels> models) {
		// Returns the first selected tile, or null when none is selected.
		for (int i = 0; i < models.size(); i++) {
			final OilCardRechargeValueModels model = models.get(i);
			if (model.isSelected()) {
				return model;
			}
		}

		return null;
	}

	private AdapterView.OnItemClickListener historyClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Only the clear-history entry is handled here; choosing it wipes the stored list and
			// the card field.
			final String text = parent.getAdapter().getItem(position).toString();
			if (text.contains("清除历史充值号码")) {
				clearHistory();
				cardEdit.setText("");
			}
		}
	};

	private void clearHistory() {
		SharedPreferences sp = getSharedPreferences("oil_card_history", Context.MODE_PRIVATE);
		// commit writes synchronously; the adapter is cleared only if history existed when it was
		// built.
		sp.edit().remove("oil_card_history").commit();
		if (historyAdapter != null) {
			historyAdapter.clear();
		}
	}
}
