/*
 * Base payment screen for an order passed in the intent, with subclasses supplying their own order
 * block through createOrderView. initListeners reads the order and any preselected card from the
 * extras. initViews wires the controls and inserts the subclass view. initData loads the card list
 * (request 34) unless a card is already known, then fills in the totals. Submitting sends a pay
 * request (32) with the chosen payType and card number. Its reply goes to Alipay or WeChat through
 * OrderPayHandler, or straight to the result page. Each instance is pushed onto ActivityStack and
 * removed in onDestroy, so finishAll can close the whole pay flow.
 */
package com.android.cheyooh.activity.pay;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.Models.pay.OrderInfoModel;
import com.android.cheyooh.Models.pay.PayConfirmResultModel;
import com.android.cheyooh.Models.wallet.WalletCardModel;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.card.UserCardListRequest;
import com.android.cheyooh.request.pay.PayOrderInfo;
import com.android.cheyooh.result.wallet.WalletCardListResultData;
import com.android.cheyooh.parser.pay.BalanceParser;
import com.android.cheyooh.parser.pay.PayConfirmParser;
import com.android.cheyooh.task.NetTask;
import com.android.cheyooh.pay.AlipayHandler;
import com.android.cheyooh.pay.OrderPayHandler;
import com.android.cheyooh.pay.WeiXinOrder;
import com.android.cheyooh.util.ActivityStack;
import com.android.cheyooh.util.ShareAdHelper;
import com.android.cheyooh.util.NetworkUtils;
import com.android.cheyooh.util.ToastUtils;
import com.android.cheyooh.view.dialog.TextDialog;
import com.android.cheyooh.view.titlebar.TitleBarLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public abstract class PayOrderActiveBaseActivity extends BaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener,NetTask.TaskListener,AlipayHandler.PayResultListener,TitleBarLayout.TitleBarListener{

    /**
     * Extras key under which callers put the serialized OrderInfoModel.
     */
    public static String ORDER_INFO_KEY = "submit_orderinfo";
    public static int ORDER_REQUEST_CODE = 0x89;

    TextView totalPriceView;
    TextView balancePriceView;
    TextView repayPriceView;
    TextView cardMiddleText;
    TextView cardRightText;

    RadioButton alipayRadio;
    RadioButton wechatRadio;
    CheckBox balanceCheckBox;

    RelativeLayout balanceLayout;

    LinearLayout onlinePayLayout;

    protected LinearLayout customLayout;

    ProgressDialog progressDialog;

    PayConfirmParser payConfirmResponse;

    OrderInfoModel orderInfo;

    OrderPayHandler payHelper;
    private RelativeLayout cardContentLayout;
    private View cardLine;
    /**
     * Sent to the result page as pay_from; subclasses may change it.
     */
    protected int payFrom = 1;
    /**
     * Filled only by a successful balance reply (request 33) and stays 0.0 until then.
     */
    private double balance = 0.0;

    /**
     * Two decimals, so 12.5 is shown as "12.50".
     */
    private String priceFormat = "%.2f";
    /**
     * cardValue and cardNo come from the intent extras or from the card picker's result. A card
     * counts as chosen only when both are non-empty, and cardNo is sent with the pay request.
     */
    private String cardValue;
    private String cardNo;

    /**
     * 1 means Alipay and 2 means WeChat; the radio buttons set it and it goes into the pay
     * request.
     */
    private int payType = 1;

    @Override
    protected int getLayoutId() {
        // Registers the screen so ActivityStack.finishAll in openResultPage and in the cancel
        // dialog can close it.
        ActivityStack.push(this);
        return R.layout.activity_payorder_active_base;
    }

    /**
     * Default hook does nothing; initData calls it only when orderInfo is non-null.
     */
    protected void showOrderInfo(OrderInfoModel orderInfo) {

    }

    @Override
    public void onPayStateChanged(String orderId, int state) {
        // States 1, 2 and 3 each open the result page with type 1; the result page shows them as
        // success, failure and pending. Any other state is ignored.
        if (state == 1 || state == 3 || state == 2) {
            openResultPage(orderId,state,1);
        }
    }

    @Override
    public void onPayFinished(int success, String info) {
    }

    @Override
    protected void initViews() {

        totalPriceView = (TextView)findViewById(R.id.order_total_price);
        balancePriceView = (TextView) findViewById(R.id.order_balance_price);
        repayPriceView = (TextView)findViewById(R.id.order_repay_price);

        balanceLayout = (RelativeLayout)findViewById(R.id.order_balance_layout);
        onlinePayLayout = (LinearLayout)findViewById(R.id.order_online_pay_layout);

        customLayout = (LinearLayout)findViewById(R.id.custom_layout);

        alipayRadio = (RadioButton)findViewById(R.id.radioBtnZhifubao);
        wechatRadio = (RadioButton)findViewById(R.id.radioBtnWeiXin);
        balanceCheckBox = (CheckBox)findViewById(R.id.order_balance_price_check);

        cardMiddleText = (TextView) findViewById(R.id.tv_card_middle);
        cardRightText = (TextView) findViewById(R.id.tv_card_right);

        cardContentLayout = (RelativeLayout) findViewById(R.id.rl_daiban_card_content);
        cardLine = findViewById(R.id.daiban_card_line);
        findViewById(R.id.order_submit).setOnClickListener(this);
        alipayRadio.setOnCheckedChangeListener(this);
        wechatRadio.setOnCheckedChangeListener(this);
        balanceCheckBox.setOnCheckedChangeListener(this);
        cardContentLayout.setOnClickListener(this);

        // The subclass view is created here, so its TextViews already exist when initData and
        // showOrderInfo fill them.
        customLayout.addView(createOrderView());
    }

    /**
     * Uses the same rule as DaiBanCardChoiceActivity.filterCards, so the "n available" count
     * matches what the picker lists. For example, three cards with two of type "5" and state 1
     * give 2.
     */
    private int countValidCards(List<WalletCardModel> cards) {
        int count = 0;
        for (WalletCardModel card : cards) {
            if ("5".equals(card.getCardType()) && card.getCardState() == 1) {
                count++;
            }
        }
        return count;
    }

    @Override
    protected void initData() {
        // Starts the card fetch first; its reply comes back later through onTaskRunSuccessful or
        // onTaskRunError.
        loadCardInfo();

        if (orderInfo != null) {
            showOrderInfo(orderInfo);
        }

        // The balance row starts hidden, and only a successful balance reply makes it visible.
        balanceLayout.setVisibility(View.GONE);
        onlinePayLayout.setVisibility(View.VISIBLE);

        if (orderInfo != null) {
            // The repay amount goes through priceFormat first, so a total of 12.5 becomes "12.50",
            // while the total line gets the raw double.
            totalPriceView.setText(getString(R.string.mall_price, orderInfo.getTotalCost()));
            repayPriceView.setText(getString(R.string.mall_price, String.format(priceFormat, orderInfo.getTotalCost())));
        }
    }

    /**
     * cardCount is read only when flag is 2. The "无可用" text set in the last branch is the exact
     * string onClick compares against to refuse opening the picker.
     */
    private void showCardInfo(int flag, int cardCount) {
        // flag: 3 已选卡, 2 有可用卡, 其他 无可用
        if (flag == 3) {
            cardLine.setVisibility(View.VISIBLE);
            cardContentLayout.setVisibility(View.VISIBLE);
            cardMiddleText.setText("(已选1张)");
            cardRightText.setText("- ￥" + cardValue + " >");
        } else if (flag == 2) {
            cardLine.setVisibility(View.VISIBLE);
            cardContentLayout.setVisibility(View.VISIBLE);
            cardMiddleText.setText("(" + cardCount + "张可用)");
            cardRightText.setText("未使用 >");
        } else {
            cardLine.setVisibility(View.VISIBLE);
            cardContentLayout.setVisibility(View.VISIBLE);
            cardMiddleText.setVisibility(View.GONE);
            cardRightText.setText("无可用");
        }
        // 卡券区域最终总是隐藏
        cardContentLayout.setVisibility(View.GONE);
    }

    private void loadCardInfo() {
        // With both card extras present, the selected state is shown at once and no card list is
        // fetched.
        if (TextUtils.isEmpty(cardNo) || TextUtils.isEmpty(cardValue)) {
            UserCardListRequest cardListRequest = new UserCardListRequest("html_usercard_list",UserInfo.getUserInfo(context).getMobile());
            NetTask netTask = new NetTask(this, cardListRequest, 34);
            netTask.setCallback(this);
            new Thread(netTask).start();
        } else {
            showCardInfo(3, 1);
        }
    }

    @Override
    protected void initListeners() {
        // These fields must be read before initData runs; otherwise orderInfo is null and the
        // order block and totals are skipped.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            orderInfo = (OrderInfoModel) bundle.getSerializable(ORDER_INFO_KEY);
            cardNo = bundle.getString("card_no");
            cardValue = bundle.getString("card_value");
        }
    }

    @Override
    protected void initTitleBar() {
        TitleBarLayout titleBar = (TitleBarLayout)findViewById(R.id.title_layout);
        titleBar.setTitleBarListener(this);
    }

    protected abstract ViewGroup  createOrderView();

    public void submitOrder(){
        // Needs orderInfo to be set. A null serial number makes the submit tap do nothing, with no
        // progress dialog and no message.
        if (orderInfo.getSerial_no() != null) {
            showDefaultProgress();
            // The local name shadows the field, so the order's serial number is read through
            // this.orderInfo.
            final PayOrderInfo orderInfo = new PayOrderInfo("",payType,this.orderInfo.getSerial_no());
            orderInfo.setCardNo(cardNo);
            // Request code 32 sends the reply to the confirm branch of onTaskRunSuccessful.
            NetTask netTask = new NetTask(context, orderInfo,
                    32);
            netTask.setCallback(this);
            new Thread(netTask).start();
        }
    }

    protected void openSubmitOrderPage() {
        Intent submitOrderIntent = new Intent(context,PaySubmitOrderActivity.class);
        // With CLEAR_TOP, an existing PaySubmitOrderActivity in the task is brought forward and
        // the screens above it are removed.
        submitOrderIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        submitOrderIntent.putExtra("pay_request_back",0);
        startActivity(submitOrderIntent);
    }

    @Override
    public void onActionClick() {
        // Opens a service guide web page through ShareAdHelper and logs an analytics event with
        // MobclickAgent.
        ShareAdHelper.openActivitiesPage(this,NetworkUtils.toServer("http://files.carguide.example/hd/topic/service_guide"),null);
        MobclickAgent.onEvent(this,"4_2_6_5");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the card picker started from onClick, and result code 1 means a card was
        // picked. Leaving the picker with back returns a different code and keeps the current
        // card.
        if (requestCode == 1) {
            if (resultCode == 1) {
                cardNo = data.getStringExtra("card_no");
                cardValue = data.getStringExtra("card_value");
                showCardInfo(3, 1);
            }
        }
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onCloseClick() {


    }

    @Override
    public void onBackPressed() {
        showCancelDialog();
    }

    private void showCancelDialog() {
        final TextDialog textDialog = new TextDialog(context);
        textDialog.showTitle(R.string.pay_order_cancel);
        textDialog.setContent(getResources().getString(R.string.pay_order_cancel_tip));
        textDialog.showButton1(getResources().getString(android.R.string.ok),new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textDialog.dismiss();
                // The submit page is opened first, then finishAll closes every registered pay
                // screen, this one included.
                openSubmitOrderPage();
                ActivityStack.finishAll();
            }
        });
        textDialog.showButton2(getResources().getString(android.R.string.cancel),new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textDialog.dismiss();
            }
        });
        textDialog.show();
    }

    @Override
    public void onNaviItemClick(int position) {


    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Setting the other radio fires this listener again for that button with the opposite
        // state. For example, checking Alipay unchecks WeChat, whose callback then only repeats
        // states that are already set, so the calls stop there. payType changes only for the
        // button that becomes checked.
        switch (buttonView.getId()){
            case R.id.radioBtnZhifubao:
                alipayRadio.setChecked(isChecked);
                wechatRadio.setChecked(!isChecked);
                if (isChecked) {
                    payType = 1;
                }
                break;

            case R.id.radioBtnWeiXin:
                alipayRadio.setChecked(!isChecked);
                wechatRadio.setChecked(isChecked);
                if (isChecked) {
                    payType = 2;
                }
                break;

            case R.id.order_balance_price_check:
                // With a total of 100 and a balance of 30, the repay amount shows "70.00". With a
                // balance of 120, the online pay options are hidden. Unchecking restores the full
                // total as the repay amount.
                if (isChecked) {
                    if (balance >= orderInfo.getTotalCost()) {
                        // 余额支付
                        onlinePayLayout.setVisibility(View.GONE);
                    } else {
                        // 第三方+余额支付
                        onlinePayLayout.setVisibility(View.VISIBLE);
                        repayPriceView.setText(getString(R.string.mall_price, String.format(priceFormat, (orderInfo.getTotalCost() - balance))));
                    }
                } else {
                    // 第三方支付
                    onlinePayLayout.setVisibility(View.VISIBLE);
                    repayPriceView.setText(getString(R.string.mall_price, orderInfo.getTotalCost()));
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_daiban_card_content:
                // Relies on the exact text showCardInfo writes when no card is available.
                if ("无可用".equals(cardRightText.getText().toString())) {
                    ToastUtils.showToast(this, "无可用代办优惠卷！");
                } else {
                    Intent intent = new Intent(this, DaiBanCardChoiceActivity.class);
                    // Request code 1 is what onActivityResult matches to read the picked card.
                    startActivityForResult(intent, 1);
                }
                break;
            case R.id.order_submit:
                submitOrder();
                break;
            default:
                break;
        }
    }

    @Override
    public void onTaskRunCanceled(int requestCode) {

    }

    @Override
    public void onTaskRunError(int requestCode) {
        // A confirm failure closes the progress dialog and shows a toast; a card-list failure
        // falls back to the "none available" state.
        if (requestCode == 32) {
            dismissProgress();
            ToastUtils.showToast(this, R.string.net_error_retry);
        }
        if (requestCode == 34) {
            showCardInfo(1, 0);
        }
    }

    @Override
    public void onTaskRunSuccessful(int requestCode, BaseNetEngine netEngine) {
        switch (requestCode){
            case 32:{
                dismissProgress();
                payConfirmResponse = (PayConfirmParser)netEngine.getResultData();
                // The reply's pay type picks the route: 1 is Alipay with its order string, 2 is
                // WeChat with its order object, and 4 opens the result page as success with type
                // 4. Any other value only shows the server message.
                if (payConfirmResponse.getErrorCode() == 0) {
                    PayConfirmResultModel confirmResultResponse = payConfirmResponse.getConfirmResult();
                    // A new handler is made for each confirmed order, with this activity as the
                    // callback, so onPayStateChanged gets the outcome.
                    payHelper = new OrderPayHandler(this);
                    payHelper.setPayCallback(this);
                    if (confirmResultResponse.getPayType() == 1) {
                        payByAlipay(confirmResultResponse.getOrderId(),confirmResultResponse.getAliPayInfo());
                    } else if (confirmResultResponse.getPayType() == 2) {
                        payByWeiXin(confirmResultResponse.getOrderId(),confirmResultResponse.getWeiXinOrder(),(int)orderInfo.getTotalCost());
                    } else if(confirmResultResponse.getPayType() == 4){
                        openResultPage(confirmResultResponse.getOrderId(),1,4);
                    } else {
                        Toast.makeText(context,payConfirmResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(context,payConfirmResponse.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case 33:{
                BalanceParser balanceParser = (BalanceParser)netEngine.getResultData();
                // The balance is applied only for a logged-in user with error code 0. The repay
                // amount and online options change only if the balance box is already checked.
                if (UserInfo.isLogin(context) && balanceParser.getErrorCode() == 0) {
                    balanceLayout.setVisibility(View.VISIBLE);
                    balance = balanceParser.getBalance();
                    balancePriceView.setText(getString(R.string.mall_price,balance));
                    if (balanceCheckBox.isChecked()) {
                        repayPriceView.setText(getString(R.string.mall_price, String.format(priceFormat, (orderInfo.getTotalCost() - balance))));
                        if (balance >= orderInfo.getTotalCost()) {
                            // 余额支付
                            onlinePayLayout.setVisibility(View.GONE);
                        } else {
                            // 第三方+余额支付
                            onlinePayLayout.setVisibility(View.VISIBLE);
                            repayPriceView.setText(getString(R.string.mall_price, String.format(priceFormat, (orderInfo.getTotalCost() - balance))));
                        }

                    }

                }
            }
            break;
            case 34: {
                WalletCardListResultData resultData = (WalletCardListResultData) netEngine
                        .getResultData();
                if (resultData.getErrorCode() == 0) {
                    List<WalletCardModel> cards = resultData.getCards();
                    if (cards != null && cards.size() > 0) {
                        // A null list, an empty list, no matching cards and a server error all end
                        // in the same "none available" state.
                        int cardCount = countValidCards(cards);
                        if (cardCount <= 0) {
                            showCardInfo(1, 0);
                        } else {
                            showCardInfo(2, cardCount);
                        }
                    } else {
                        showCardInfo(1, 0);
                    }
                } else {
                   showCardInfo(1, 0);
                }
                break;
            }
        }
    }

    /**
     * A null message makes showProgress use the default waiting text.
     */
    private void showDefaultProgress() {
        showProgress(null);
    }

    private void dismissProgress() {
        // Does nothing if the dialog was never created or is not showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    private void showProgress(String msg) {
        // A single dialog is created lazily and reused across submits.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
        }
        if (msg == null) {
            progressDialog.setMessage(getString(R.string.pay_confirm_loading_wait));
        } else {
            progressDialog.setMessage(msg);
        }
        progressDialog.show();
    }

    /**
     * pay_store_score carries the order total as a double. CLEAR_TOP plus finishAll leave the
     * result page as the only pay screen left.
     */
    private void openResultPage(String orderId,int state,int type) {
        Intent payResultIntent = new Intent(context,PayOrderResultActivity.class);

        payResultIntent.putExtra("pay_store_score",orderInfo.getTotalCost());
        payResultIntent.putExtra("pay_order_id",orderId);
        payResultIntent.putExtra("pay_store_state",state);
        payResultIntent.putExtra("pay_type",type);
        payResultIntent.putExtra("pay_from",payFrom);

        payResultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(payResultIntent);

        ActivityStack.finishAll();
    }

    private void payByWeiXin(String orderId,WeiXinOrder weiXinOrder,int totalCost){
        payHelper.weixinMallPay(orderId, weiXinOrder, totalCost);
    }

    private void payByAlipay(String orderId,String orderInfo){
        payHelper.alipayPay(orderId,orderInfo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the push in getLayoutId, so ActivityStack holds no finished screen.
        ActivityStack.remove(this);
    }
}
