package com.android.cheyooh.agency;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.android.cheyooh.Models.pay.OrderInfoModel;
import com.android.cheyooh.R;
import com.android.cheyooh.Screens;
import com.android.cheyooh.activity.pay.DaiBanCardChoiceActivity;
import com.android.cheyooh.activity.pay.PayOrderActiveBaseActivity;
import com.android.cheyooh.activity.pay.PayOrderAgencyActiveActivity;
import com.android.cheyooh.activity.pay.PayOrderResultActivity;
import com.android.cheyooh.activity.violate.ViolateAgencyConfirmOrderActivity;
import com.android.cheyooh.parse.violation.ViolationAgencyData;
import com.android.cheyooh.request.violate.ViolateAgencyRequest;
import com.android.cheyooh.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Violation agency: confirm an order on its screen, then pay it (coupon, Alipay and WeChat stand-ins, result page). */
@RunWith(RobolectricTestRunner.class)
public class AgencyPayTest extends AgencyTestBase {

    /**
     * Looks up the plate's violations through the app's own request and opens the confirm screen
     * with them. The total filling in shows the screen has loaded its data, so this wait allows up
     * to 60 s.
     */
    private ViolateAgencyConfirmOrderActivity openConfirm() throws Exception {
        ViolationAgencyData data = run(new ViolateAgencyRequest("京A12345", 1));
        Intent intent = new Intent(ctx, ViolateAgencyConfirmOrderActivity.class);
        intent.putExtra(ViolateAgencyConfirmOrderActivity.selectedViolateKey, data.getViolations());
        ViolateAgencyConfirmOrderActivity a = Robolectric.buildActivity(ViolateAgencyConfirmOrderActivity.class, intent).setup().get();
        Screens.waitFor(() -> ((TextView) a.findViewById(R.id.agency_money_total)).getText().length() > 0, 60000);
        return a;
    }

    /**
     * Drives the confirm screen to a submitted order and returns the intent it started. The test
     * never types a code; the screen must fill in six characters itself.
     */
    private Intent submitOrder() throws Exception {
        ViolateAgencyConfirmOrderActivity a = openConfirm();
        ((EditText) a.findViewById(R.id.agency_order_user_name)).setText("张三");
        ((EditText) a.findViewById(R.id.agency_order_user_phone)).setText(PHONE);
        a.findViewById(R.id.agency_order_get_verifycode).performClick();
        EditText code = (EditText) a.findViewById(R.id.agency_order_verifycode);
        // A code of any other length, or none within 10 s, fails here before the pay tap.
        assertTrue(Screens.waitFor(() -> code.getText().length() == 6, 10000));
        a.findViewById(R.id.agency_order_pay).performClick();
        // Peek, so the wait leaves the intent queued; getNextStartedActivity then takes it.
        assertTrue(Screens.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null, 10000));
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * The 300 ms settle lets the pay screen finish its startup work before any tap.
     */
    private PayOrderAgencyActiveActivity openPay(Intent intent) throws Exception {
        PayOrderAgencyActiveActivity pay = Robolectric.buildActivity(PayOrderAgencyActiveActivity.class, intent).setup().get();
        Screens.settle(300);
        return pay;
    }

    @Test
    public void confirmingAnOrderSubmitsThePayableViolationsAndOpensPayment() throws Exception {
        Intent next = submitOrder();
        assertEquals(PayOrderAgencyActiveActivity.class.getName(), next.getComponent().getClassName());
        OrderInfoModel order = (OrderInfoModel) next.getSerializableExtra(PayOrderActiveBaseActivity.ORDER_INFO_KEY);
        // the parking fine (150 + 20 fee); the red light carries points and is never offered
        assertEquals(170.0, order.getTotalCost(), 0.001);
        // Exactly one order exists, and it is for violation 2 of the plate only.
        assertEquals(1, orders().size());
        assertEquals("京A12345-2", orders().get(0).get("wzid"));
        assertEquals(order.getSerial_no(), orders().get(0).get("serial"));
        assertEquals("张三", server.state().requests("submit_agency_order").get(0).get("name"));
    }

    @Test
    public void anEmptyPhoneIsRefusedBeforeAnythingIsSent() throws Exception {
        ViolateAgencyConfirmOrderActivity a = openConfirm();
        ((EditText) a.findViewById(R.id.agency_order_user_name)).setText("张三");
        ((EditText) a.findViewById(R.id.agency_order_user_phone)).setText("");
        a.findViewById(R.id.agency_order_get_verifycode).performClick();
        // The code button and the pay button each check the empty phone and show different
        // messages.
        assertEquals(a.getString(R.string.pay_input_phonenum_error), ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.agency_order_pay).performClick();
        Screens.settle(300);
        assertEquals("请填写手机号", ShadowToast.getTextOfLatestToast());
        // Neither refusal may reach the server, not even the code request.
        assertTrue(server.state().requests("cyb_phone_verification").isEmpty());
        assertTrue(server.state().requests("submit_agency_order").isEmpty());
    }

    @Test
    public void aPayTapWithoutAVerificationCodeIsRefusedAndNothingIsSubmitted() throws Exception {
        ViolateAgencyConfirmOrderActivity a = openConfirm();
        ((EditText) a.findViewById(R.id.agency_order_user_name)).setText("张三");
        ((EditText) a.findViewById(R.id.agency_order_user_phone)).setText(PHONE);
        // The button is visible, so the refusal comes from the missing code and not a hidden
        // button.
        assertTrue(a.findViewById(R.id.agency_order_pay).isShown());
        a.findViewById(R.id.agency_order_pay).performClick();
        Screens.settle(300);
        assertEquals("请填写正确的验证码", ShadowToast.getTextOfLatestToast());
        assertTrue(server.state().requests("submit_agency_order").isEmpty());
    }

    @Test
    public void anUnpaidAlipayAnswerLeavesTheOrderUnpaidAndAPaidOneShowsSuccess() throws Exception {
        Intent next = submitOrder();
        PayOrderAgencyActiveActivity pay = openPay(next);
        // No test result is set yet, so this first answer is an unpaid one.
        pay.findViewById(R.id.order_submit).performClick();
        assertTrue(Screens.waitFor(() -> !server.state().requests("pay_order_info").isEmpty(), 10000));
        // The 500 ms settle gives any reaction to the answer time to happen before asserting that
        // none did. The order stays "1" and no pay result is reported.
        Screens.settle(500);
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertEquals("1", orders().get(0).get("order_state"));
        assertTrue(server.state().requests("pay_result").isEmpty());

        // Status 9000 counts as paid: the result page opens and the order moves to "3". The state
        // changes after the page starts, hence the wait.
        PayTask.setTestResult("resultStatus={9000};memo={};result={}");
        pay.findViewById(R.id.order_submit).performClick();
        assertTrue(Screens.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null, 10000));
        Intent result = shadowOf(pay).getNextStartedActivity();
        assertEquals(PayOrderResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(Screens.waitFor(() -> "3".equals(orders().get(0).get("order_state")), 10000));
        Activity page = Robolectric.buildActivity(PayOrderResultActivity.class, result).setup().get();
        assertTrue(Screens.text(page).contains("恭喜，您的订单支付成功"));
    }

    @Test
    public void aPendingAnswerShowsTheWaitingPageAndMarksTheOrderConfirming() throws Exception {
        PayOrderAgencyActiveActivity pay = openPay(submitOrder());
        // Status 8000 is pending: the waiting page opens and the order moves to "2".
        PayTask.setTestResult("resultStatus={8000};memo={};result={}");
        pay.findViewById(R.id.order_submit).performClick();
        assertTrue(Screens.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null, 10000));
        Activity page = Robolectric.buildActivity(PayOrderResultActivity.class, shadowOf(pay).getNextStartedActivity()).setup().get();
        assertTrue(Screens.text(page).contains("系统繁忙，正在等待处理"));
        assertTrue(Screens.waitFor(() -> "2".equals(orders().get(0).get("order_state")), 10000));
    }

    @Test
    public void aChosenCouponLowersTheAmountToPay() throws Exception {
        Intent next = submitOrder();
        // The coupon list is opened on its own. Picking a coupon ends it with result code 1 and an
        // intent carrying card_no, which is later handed back to the pay screen.
        DaiBanCardChoiceActivity choice = Robolectric.buildActivity(DaiBanCardChoiceActivity.class).setup().get();
        ListView list = (ListView) choice.findViewById(R.id.lv_daiban_card);
        assertTrue(Screens.waitFor(() -> list.getAdapter() != null, 10000));
        // only the usable agency coupon: the expired one and the data card are left out
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent chosen = shadowOf(choice).getResultIntent();
        assertEquals(1, shadowOf(choice).getResultCode());

        PayOrderAgencyActiveActivity pay = openPay(next);
        // The wait for "(1张可用)" makes sure the pay screen has loaded its coupons before the card
        // row is tapped.
        assertTrue(Screens.waitFor(() -> ((TextView) pay.findViewById(R.id.tv_card_middle)).getText().toString().equals("(1张可用)"), 10000));
        pay.findViewById(R.id.rl_daiban_card_content).performClick();
        // Delivers the chosen coupon as the result of the screen the card row started.
        shadowOf(pay).receiveResult(shadowOf(pay).getNextStartedActivityForResult().intent, 1, chosen);
        pay.findViewById(R.id.order_submit).performClick();
        assertTrue(Screens.waitFor(() -> !server.state().requests("pay_order_info").isEmpty(), 10000));
        Map<String, String> sent = server.state().requests("pay_order_info").get(0);
        assertEquals(chosen.getStringExtra("card_no"), sent.get("card_no"));
        String payId = "P1";
        @SuppressWarnings("unchecked")
        Map<String, Object> payment = (Map<String, Object>) server.state().area("agency").get("pay:" + payId);
        // 170 for the order less the coupon gives 160 charged.
        assertEquals(160.0, (Double) payment.get("amount"), 0.001);
    }

    @Test
    public void aPaidWechatAnswerReportsTheResultAndOpensTheResultPage() throws Exception {
        PayOrderAgencyActiveActivity pay = openPay(submitOrder());
        pay.findViewById(R.id.radioBtnWeiXin).performClick();
        WXAPIFactory.setTestPayResult(0);
        pay.findViewById(R.id.order_submit).performClick();
        assertTrue(Screens.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null, 10000));
        Intent wx = shadowOf(pay).getNextStartedActivity();
        // The entry screen gets the very intent the pay screen started. It opens the result page
        // with pay_store_state 1, and the order moves to "3".
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, wx).setup().get();
        Intent result = shadowOf(entry).getNextStartedActivity();
        assertEquals(PayOrderResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(1, result.getIntExtra("pay_store_state", 0));
        assertTrue(Screens.waitFor(() -> "3".equals(orders().get(0).get("order_state")), 10000));
    }
}
