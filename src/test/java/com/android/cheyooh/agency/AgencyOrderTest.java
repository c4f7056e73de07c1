package com.android.cheyooh.agency;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.android.cheyooh.Models.TrafficViolation;
import com.android.cheyooh.Models.pay.OrderInfoModel;
import com.android.cheyooh.Models.violate.AgencyOrderModel;
import com.android.cheyooh.R;
import com.android.cheyooh.Screens;
import com.android.cheyooh.activity.pay.DaiBanCardChoiceActivity;
import com.android.cheyooh.activity.pay.PayOrderActiveBaseActivity;
import com.android.cheyooh.activity.pay.PayOrderAgencyActiveActivity;
import com.android.cheyooh.activity.pay.PayOrderResultActivity;
import com.android.cheyooh.activity.violate.AgencyOrderDetailActivity;
import com.android.cheyooh.activity.violate.AgencyOrderManagerActivity;
import com.android.cheyooh.activity.violate.RefundActivity;
import com.android.cheyooh.activity.violate.ViolateAgencyConfirmOrderActivity;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.parse.violation.ViolationAgencyData;
import com.android.cheyooh.request.violate.ViolateAgencyRequest;
import com.android.cheyooh.stub.server.StubServer;
import com.android.cheyooh.task.NetTask;
import com.android.cheyooh.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Violation agency: confirm an order, pay it, the order centre with cancel and refund. */
@RunWith(RobolectricTestRunner.class)
public class AgencyOrderTest {
    private static final String UID = "20001";
    private static final String PHONE = "13800138000";
    private StubServer server;
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
        ctx = RuntimeEnvironment.getApplication();
        ctx.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putString("uid", UID)
                .putString("loginName", PHONE).putString("mobile", PHONE).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private <T> T run(BaseNetEngine engine) throws Exception {
        final Object[] done = new Object[1];
        NetTask task = new NetTask(ctx, engine, 1);
        task.setCallback(new NetTask.TaskListener() {
            public void onTaskRunSuccessful(int id, BaseNetEngine e) {
                done[0] = e.getResultData();
            }

            public void onTaskRunError(int id) {
                done[0] = "error";
            }

            public void onTaskRunCanceled(int id) {
                done[0] = "canceled";
            }
        });
        new Thread(task).start();
        assertTrue(Screens.waitFor(() -> done[0] != null, 10000));
        @SuppressWarnings("unchecked")
        T t = (T) done[0];
        return t;
    }

    private List<Map<String, String>> orders() {
        @SuppressWarnings("unchecked")
        List<Map<String, String>> o = (List<Map<String, String>>) server.state().area("agency", UID).get("orders");
        return o == null ? new ArrayList<Map<String, String>>() : o;
    }

    private ViolateAgencyConfirmOrderActivity openConfirm() throws Exception {
        ViolationAgencyData data = run(new ViolateAgencyRequest("粤A12345", 1));
        Intent intent = new Intent(ctx, ViolateAgencyConfirmOrderActivity.class);
        intent.putExtra(ViolateAgencyConfirmOrderActivity.selectedViolateKey, data.getViolations());
        ViolateAgencyConfirmOrderActivity a = Robolectric.buildActivity(ViolateAgencyConfirmOrderActivity.class, intent).setup().get();
        Screens.waitFor(() -> ((TextView) a.findViewById(R.id.agency_money_total)).getText().length() > 0, 5000);
        return a;
    }

    private Intent submitOrder() throws Exception {
        ViolateAgencyConfirmOrderActivity a = openConfirm();
        ((EditText) a.findViewById(R.id.agency_order_user_name)).setText("张三");
        ((EditText) a.findViewById(R.id.agency_order_user_phone)).setText(PHONE);
        a.findViewById(R.id.agency_order_get_verifycode).performClick();
        EditText code = (EditText) a.findViewById(R.id.agency_order_verifycode);
        assertTrue(Screens.waitFor(() -> code.getText().length() == 6, 10000));
        a.findViewById(R.id.agency_order_pay).performClick();
        assertTrue(Screens.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null, 10000));
        return shadowOf(a).getNextStartedActivity();
    }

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
        // W1001 and W1002 (fine + fee); W1003 carries points and is never offered
        assertEquals(340.0, order.getTotalCost(), 0.001);
        assertEquals(2, orders().size());
        assertEquals(order.getSerial_no(), orders().get(0).get("serial"));
        assertEquals("张三", server.state().requests("submit_agency_order").get(0).get("name"));
    }

    @Test
    public void anEmptyPhoneIsRefusedBeforeAnythingIsSent() throws Exception {
        ViolateAgencyConfirmOrderActivity a = openConfirm();
        ((EditText) a.findViewById(R.id.agency_order_user_name)).setText("张三");
        ((EditText) a.findViewById(R.id.agency_order_user_phone)).setText("");
        a.findViewById(R.id.agency_order_get_verifycode).performClick();
        assertEquals(a.getString(R.string.pay_input_phonenum_error), ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.agency_order_pay).performClick();
        Screens.settle(300);
        assertEquals("请填写手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(server.state().requests("cyb_phone_verification").isEmpty());
        assertTrue(server.state().requests("submit_agency_order").isEmpty());
    }

    @Test
    public void anUnpaidAlipayAnswerLeavesTheOrderUnpaidAndAPaidOneShowsSuccess() throws Exception {
        Intent next = submitOrder();
        PayOrderAgencyActiveActivity pay = openPay(next);
        pay.findViewById(R.id.order_submit).performClick();
        assertTrue(Screens.waitFor(() -> !server.state().requests("pay_order_info").isEmpty(), 10000));
        Screens.settle(500);
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertEquals("1", orders().get(0).get("order_state"));
        assertTrue(server.state().requests("pay_result").isEmpty());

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
        DaiBanCardChoiceActivity choice = Robolectric.buildActivity(DaiBanCardChoiceActivity.class).setup().get();
        android.widget.ListView list = (android.widget.ListView) choice.findViewById(R.id.lv_daiban_card);
        assertTrue(Screens.waitFor(() -> list.getAdapter() != null, 10000));
        // only the usable agency coupon: the expired one and the data card are left out
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent chosen = shadowOf(choice).getResultIntent();
        assertEquals(1, shadowOf(choice).getResultCode());

        PayOrderAgencyActiveActivity pay = openPay(next);
        assertTrue(Screens.waitFor(() -> ((TextView) pay.findViewById(R.id.tv_card_middle)).getText().toString().equals("(1张可用)"), 10000));
        pay.findViewById(R.id.rl_daiban_card_content).performClick();
        shadowOf(pay).receiveResult(shadowOf(pay).getNextStartedActivityForResult().intent, 1, chosen);
        pay.findViewById(R.id.order_submit).performClick();
        assertTrue(Screens.waitFor(() -> !server.state().requests("pay_order_info").isEmpty(), 10000));
        Map<String, String> sent = server.state().requests("pay_order_info").get(0);
        assertEquals(chosen.getStringExtra("card_no"), sent.get("card_no"));
        String payId = "P1";
        @SuppressWarnings("unchecked")
        Map<String, Object> payment = (Map<String, Object>) server.state().area("agency").get("pay:" + payId);
        assertEquals(330.0, (Double) payment.get("amount"), 0.001);
    }

    @Test
    public void aPaidWechatAnswerReportsTheResultAndOpensTheResultPage() throws Exception {
        PayOrderAgencyActiveActivity pay = openPay(submitOrder());
        pay.findViewById(R.id.radioBtnWeiXin).performClick();
        WXAPIFactory.setTestPayResult(0);
        pay.findViewById(R.id.order_submit).performClick();
        assertTrue(Screens.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null, 10000));
        Intent wx = shadowOf(pay).getNextStartedActivity();
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, wx).setup().get();
        Intent result = shadowOf(entry).getNextStartedActivity();
        assertEquals(PayOrderResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(1, result.getIntExtra("pay_store_state", 0));
        assertTrue(Screens.waitFor(() -> "3".equals(orders().get(0).get("order_state")), 10000));
    }

    @Test
    public void theOrderCentreListsUnpaidOrdersAndTheDetailCancelsOne() throws Exception {
        submitOrder();
        AgencyOrderManagerActivity centre = Robolectric.buildActivity(AgencyOrderManagerActivity.class).setup().get();
        android.widget.ListView list = (android.widget.ListView) centre.findViewById(R.id.lv_agecny);
        assertTrue(Screens.waitFor(() -> Screens.text(centre).contains("合计：￥340"), 10000));
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        list.performItemClick(null, 1, 0);
        Intent intent = shadowOf(centre).getNextStartedActivityForResult().intent;
        AgencyOrderModel first = (AgencyOrderModel) intent.getSerializableExtra(AgencyOrderDetailActivity.EXTRA_ORDER);
        assertEquals(orders().get(0).get("location"), first.getLocation());
        AgencyOrderDetailActivity detail = Robolectric.buildActivity(AgencyOrderDetailActivity.class, intent).setup().get();
        assertEquals(View.GONE, detail.findViewById(R.id.agency_detail_refund).getVisibility());
        detail.findViewById(R.id.agency_detail_cancel).performClick();
        assertTrue(Screens.waitFor(detail::isFinishing, 10000));
        assertEquals(AgencyOrderDetailActivity.REQUEST_CANCEL_ORDER, shadowOf(detail).getResultCode());
        assertEquals(1, orders().size());

        shadowOf(centre).receiveResult(intent, AgencyOrderDetailActivity.REQUEST_CANCEL_ORDER, shadowOf(detail).getResultIntent());
        String left = "合计：￥" + (340 - first.getPenalty() - first.getFee());
        assertTrue(Screens.waitFor(() -> Screens.text(centre).contains(left), 10000));
    }

    @Test
    public void payingAllUnpaidOrdersFromTheCentreMovesThemToPaid() throws Exception {
        submitOrder();
        AgencyOrderManagerActivity centre = Robolectric.buildActivity(AgencyOrderManagerActivity.class).setup().get();
        assertTrue(Screens.waitFor(() -> Screens.text(centre).contains("合计：￥340"), 10000));
        centre.findViewById(R.id.btn_pay_all).performClick();
        PayTask.setTestResult("resultStatus={9000};memo={};result={}");
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.layout_zhifubao).performClick();
        assertTrue(Screens.waitFor(() -> "3".equals(orders().get(0).get("order_state"))
                && "3".equals(orders().get(1).get("order_state")), 10000));
        String sent = server.state().requests("pay_order_info").get(0).get("order_id");
        assertEquals(orders().get(0).get("orderId") + "," + orders().get(1).get("orderId"), sent);
        assertTrue(Screens.waitFor(() -> Screens.text(centre).contains("暂无订单"), 10000));
    }

    @Test
    public void aPaidOrderCanBeRefundedButAnUnpaidOneCannot() throws Exception {
        submitOrder();
        orders().get(0).put("order_state", "3");
        ctx.getSharedPreferences(UID, Context.MODE_PRIVATE).edit().putString("bankName", "招商银行")
                .putString("bankNo", "6225880112345678").putString("name", "张三")
                .putString("province", "广东").putString("city", "深圳").commit();

        AgencyOrderModel paid = AgencyOrderModel.createAgencyOrderModel(orders().get(0));
        Intent intent = new Intent(ctx, AgencyOrderDetailActivity.class).putExtra(AgencyOrderDetailActivity.EXTRA_ORDER, paid);
        AgencyOrderDetailActivity detail = Robolectric.buildActivity(AgencyOrderDetailActivity.class, intent).setup().get();
        assertEquals(View.GONE, detail.findViewById(R.id.agency_detail_pay).getVisibility());
        detail.findViewById(R.id.agency_detail_refund).performClick();
        Intent refundIntent = shadowOf(detail).getNextStartedActivityForResult().intent;
        RefundActivity refund = Robolectric.buildActivity(RefundActivity.class, refundIntent).setup().get();
        refund.findViewById(R.id.bt_submit).performClick();
        assertTrue(Screens.waitFor(refund::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(refund).getResultCode());
        assertEquals("7", orders().get(0).get("order_state"));
        assertEquals("6225880112345678", server.state().requests("refund").get(0).get("cardNumber"));

        RefundActivity unpaid = Robolectric.buildActivity(RefundActivity.class,
                new Intent(ctx, RefundActivity.class).putExtra(RefundActivity.orderIdKey, orders().get(1).get("orderId"))).setup().get();
        unpaid.findViewById(R.id.bt_submit).performClick();
        assertTrue(Screens.waitFor(() -> server.state().requests("refund").size() == 2, 10000));
        Screens.settle(300);
        assertTrue(!unpaid.isFinishing());
        assertEquals("1", orders().get(1).get("order_state"));
        assertNotNull(ShadowToast.getLatestToast());
    }
}
