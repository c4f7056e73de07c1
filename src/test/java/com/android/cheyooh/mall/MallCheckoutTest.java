package com.android.cheyooh.mall;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.android.cheyooh.Models.pay.OrderInfoModel;
import com.android.cheyooh.Models.pay.OrderPayModel;
import com.android.cheyooh.R;
import com.android.cheyooh.Screens;
import com.android.cheyooh.activity.pay.PayOrderActiveActivity;
import com.android.cheyooh.activity.pay.PaySubmitOrderActivity;
import com.android.cheyooh.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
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

/** Checkout: the phone is checked with an SMS code, the order is made and handed to payment with its serial. */
@RunWith(RobolectricTestRunner.class)
public class MallCheckoutTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
    }

    @After
    public void tearDown() throws Exception {
        Screens.awaitRequests();
        server.stop();
    }

    private PaySubmitOrderActivity open() throws Exception {
        // Store 1001, product 5002 at 68.0, count 2. The expected total below is 68.0 × 2 = 136.0.
        Intent in = new Intent().putExtra("submit_pay_model", new OrderPayModel("1001", "5002", "精洗套餐", 68.0, 2));
        PaySubmitOrderActivity a = Robolectric.buildActivity(PaySubmitOrderActivity.class, in).setup().get();
        // The tests click submit straight away, so open() returns only once the button is enabled.
        assertTrue(Screens.waitFor(() -> a.findViewById(R.id.order_submit).isEnabled(), 10000));
        return a;
    }

    @Test
    public void aVerifiedPhoneMakesAnOrderThatGoesToPaymentWithItsSerial() throws Exception {
        PaySubmitOrderActivity a = open();
        assertEquals(View.VISIBLE, a.findViewById(R.id.order_input_info_layout).getVisibility());
        ((EditText) a.findViewById(R.id.order_phone)).setText("13912345678");
        a.findViewById(R.id.order_get_verifycode).performClick();
        // The stub server keeps the code it sent under "captcha:" plus the phone in its "agency"
        // area. The test reads it from there instead of an SMS.
        assertTrue(Screens.waitFor(() -> server.state().area("agency").get("captcha:" + "13912345678") != null, 10000));
        // Gives the activity time to handle the reply to the code request before the code is
        // typed.
        Screens.settle(300);
        ((EditText) a.findViewById(R.id.order_verifycode)).setText((String) server.state().area("agency").get("captcha:" + "13912345678"));
        a.findViewById(R.id.order_submit).performClick();

        assertTrue(Screens.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null, 10000));
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(PayOrderActiveActivity.class.getName(), pay.getComponent().getClassName());
        OrderInfoModel info = (OrderInfoModel) pay.getSerializableExtra(PayOrderActiveActivity.ORDER_INFO_KEY);
        // A mall order is handed to payment with its order id as the serial.
        assertEquals(info.getOrderId(), info.getSerial_no());
        assertEquals(136.0, info.getTotalCost(), 0.001);
        Map<String, String> sent = server.state().requests("mall_submit_order").get(0);
        assertEquals("13912345678", sent.get("verify_phone"));
        // Binding the receiving phone comes after the order is made, so it is polled for instead
        // of checked at once.
        assertTrue(Screens.waitFor(() -> !server.state().requests("mall_binding_receive_phone").isEmpty(), 10000));
    }

    @Test
    public void aWrongCodeIsRefusedAndNoOrderIsMade() throws Exception {
        PaySubmitOrderActivity a = open();
        ((EditText) a.findViewById(R.id.order_phone)).setText("13912345678");
        a.findViewById(R.id.order_get_verifycode).performClick();
        assertTrue(Screens.waitFor(() -> server.state().area("agency").get("captcha:" + "13912345678") != null, 10000));
        Screens.settle(300);
        String code = (String) server.state().area("agency").get("captcha:" + "13912345678");
        ((EditText) a.findViewById(R.id.order_verifycode)).setText(code.equals("000000") ? "111111" : "000000");
        a.findViewById(R.id.order_submit).performClick();
        Screens.settle(500);
        // No screen is opened and no order request is sent, so the wrong code is refused before
        // the order call.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(server.state().requests("mall_submit_order").isEmpty());
    }

    @Test
    public void aBoundPhoneSkipsTheCodeAndThePaymentReachesAlipay() throws Exception {
        // Uid 10001 gets a bound phone. The screen then shows the user info block with the number
        // masked, 13700001111 as 137****1111, and asks for no code.
        server.state().area("mall", "10001").put("phone", "13700001111");
        PaySubmitOrderActivity a = open();
        assertEquals(View.VISIBLE, a.findViewById(R.id.order_user_info_layout).getVisibility());
        assertTrue(Screens.text(a).contains("137****1111"));
        a.findViewById(R.id.order_submit).performClick();
        assertTrue(Screens.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null, 10000));
        assertEquals("13700001111", server.state().requests("mall_submit_order").get(0).get("verify_phone"));

        // The payment screen confirms the mall order by its id; Alipay answers unpaid and the user stays.
        PayOrderActiveActivity pay = Robolectric.buildActivity(PayOrderActiveActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        // The toast count is taken before paying, so the equality below proves that no toast came
        // from the unpaid answer.
        int toasts = ShadowToast.shownToastCount();
        pay.findViewById(R.id.order_submit).performClick();
        assertTrue(Screens.waitFor(() -> !server.state().requests("pay_order_info").isEmpty(), 10000));
        Screens.settle(500);
        @SuppressWarnings("unchecked")
        Map<String, String> order = ((Map<String, Map<String, String>>) server.state().area("mall", "10001")
                .get("orders")).values().iterator().next();
        // Payment asks about the mall order by its order id sent as serial_no.
        assertEquals(order.get("order_id"), server.state().requests("pay_order_info").get(0).get("serial_no"));
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertNull(shadowOf(pay).getNextStartedActivity());
        // The order stays at status "1", unpaid.
        assertEquals("1", order.get("order_status"));
    }
}
