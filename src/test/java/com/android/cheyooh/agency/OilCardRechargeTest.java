package com.android.cheyooh.agency;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.android.cheyooh.Models.oilcard.OilCardRechargeValueModels;
import com.android.cheyooh.R;
import com.android.cheyooh.Screens;
import com.android.cheyooh.activity.oilcard.OilCardPayResultActivity;
import com.android.cheyooh.activity.oilcard.OilCardRechargeActivity;
import com.android.cheyooh.activity.oilcard.OilCardRechargeRecordActivity;
import com.android.cheyooh.activity.user.UserLoginActivity;
import com.android.cheyooh.stub.server.StubServer;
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

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Oil card recharge: the wallet part and WeChat, a wrong card number or code, the login before the records. */
@RunWith(RobolectricTestRunner.class)
public class OilCardRechargeTest {
    /**
     * The same UID as in OilCardTest. Each test starts its own server, so their data do not mix.
     */
    private static final String UID = "20002";
    private static final String PHONE = "13900139000";
    private StubServer server;
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
        ctx = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        Screens.awaitRequests();
        server.stop();
    }

    /**
     * Stores only uid and loginName, with no mobile as in the agency tests.
     */
    private void login() {
        ctx.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putString("uid", UID)
                .putString("loginName", PHONE).commit();
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, String>> orders() {
        // The list is stored on the server the first time, so entries the test adds are the ones
        // the server sees. A copy-on-write list lets the test iterate while other threads add
        // orders.
        return (List<Map<String, String>>) server.state().area("oilcard", UID)
                .computeIfAbsent("orders", k -> new java.util.concurrent.CopyOnWriteArrayList<Map<String, String>>());
    }

    /**
     * Waits until the first face value is enabled, so the values have loaded before the card
     * number goes in.
     */
    private OilCardRechargeActivity open(String card) throws Exception {
        OilCardRechargeActivity a = Robolectric.buildActivity(OilCardRechargeActivity.class).setup().get();
        GridView grid = (GridView) a.findViewById(R.id.oil_card_recharge_activity_values);
        assertTrue(Screens.waitFor(() -> ((OilCardRechargeValueModels) grid.getAdapter().getItem(0)).isEnabled(), 10000));
        ((EditText) a.findViewById(R.id.oil_card_recharge_activity_cardEdit)).setText(card);
        return a;
    }

    @Test
    public void aRechargeTakesTheWalletPartAndLeavesTheRestToWechat() throws Exception {
        login();
        OilCardRechargeActivity a = open("1000111122223333444");
        a.findViewById(R.id.getVerify).performClick();
        // The code the server issued for this phone is read back and typed in, once it exists.
        assertTrue(Screens.waitFor(() -> server.state().area("agency").get("captcha:" + PHONE) != null, 10000));
        Screens.settle(200);
        ((EditText) a.findViewById(R.id.order_verifycode)).setText((String) server.state().area("agency").get("captcha:" + PHONE));
        GridView grid = (GridView) a.findViewById(R.id.oil_card_recharge_activity_values);
        // Picks the first face value. Ticking the checkbox lets the wallet pay a part.
        grid.performItemClick(null, 0, 0);
        ((CheckBox) a.findViewById(R.id.oil_card_recharge_activity_checkbox)).setChecked(true);
        a.findViewById(R.id.oil_card_recharge_activity_commit).performClick();

        TextView toPay = (TextView) a.findViewById(R.id.user_pay_price);
        // The order is created when the pay page appears. A 19-digit number starting with 1 comes
        // back as "sinopec".
        assertTrue(Screens.waitFor(() -> "￥49.50".equals(toPay.getText().toString()), 10000));
        assertEquals(View.VISIBLE, a.findViewById(R.id.payPage).getVisibility());
        assertEquals("sinopec", orders().get(0).get("type"));

        // the WeChat stand-in answers "cancelled": the order stays unpaid and the wallet untouched
        a.findViewById(R.id.pay_btn).performClick();
        assertTrue(Screens.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null, 10000));
        Intent wx = shadowOf(a).getNextStartedActivity();
        // The pay request carries the full price 50.0, while the order's cash part is 49.50.
        assertEquals("50.0", server.state().requests("oilcard_pay").get(0).get("price"));
        assertEquals("49.50", orders().get(0).get("cash"));
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, wx).setup().get();
        // After a cancelled answer the entry screen finishes itself, the order goes to "0", and
        // the wallet still holds 50.
        assertTrue(entry.isFinishing());
        assertTrue(Screens.waitFor(() -> "0".equals(orders().get(0).get("status")), 10000));
        assertEquals(50.0, ((java.math.BigDecimal) server.state().area("wallet", UID).get("balance")).doubleValue(), 0.001);

        // With result 0 the answer is paid: the result page opens, the order goes to "1", and the
        // wallet drops to 0.
        WXAPIFactory.setTestPayResult(0);
        a.findViewById(R.id.pay_btn).performClick();
        assertTrue(Screens.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null, 10000));
        entry = Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals(OilCardPayResultActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
        assertTrue(Screens.waitFor(() -> "1".equals(orders().get(0).get("status")), 10000));
        assertEquals(0.0, ((java.math.BigDecimal) server.state().area("wallet", UID).get("balance")).doubleValue(), 0.001);
    }

    @Test
    public void aCardNumberOfNeitherKindOrAMissingCodeIsRefused() throws Exception {
        login();
        OilCardRechargeActivity a = open("900011112222333");
        a.findViewById(R.id.oil_card_recharge_activity_commit).performClick();
        assertEquals("您输入的油卡格式不对", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.oil_card_recharge_activity_cardEdit)).setText("9000111122223333");
        a.findViewById(R.id.oil_card_recharge_activity_commit).performClick();
        assertEquals("您的验证码输入错误", ShadowToast.getTextOfLatestToast());
        Screens.settle(300);
        // The settle gives a stray submission time to arrive before asserting there was none.
        assertTrue(server.state().requests("oilcard_submit_order").isEmpty());
    }

    @Test
    public void theRecordsAskForALoginFirst() throws Exception {
        // Without a login the records button opens the login screen. After login() the same
        // screen, not rebuilt, opens the records.
        OilCardRechargeActivity a = Robolectric.buildActivity(OilCardRechargeActivity.class).setup().get();
        a.findViewById(R.id.oil_card_recharge_activity_record).performClick();
        assertEquals(UserLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        login();
        a.findViewById(R.id.oil_card_recharge_activity_record).performClick();
        assertEquals(OilCardRechargeRecordActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
