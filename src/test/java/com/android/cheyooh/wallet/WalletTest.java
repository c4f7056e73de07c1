package com.android.cheyooh.wallet;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.cheyooh.R;
import com.android.cheyooh.Screens;
import com.android.cheyooh.activity.wallet.UserBalanceTakeoutActivity;
import com.android.cheyooh.activity.wallet.UserWalletActivity;
import com.android.cheyooh.activity.wallet.UserWalletListActivity;
import com.android.cheyooh.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallet: overview, history and a withdrawal to a bank card. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
        // A logged-in account whose mobile is 13800000000. fillForm reads the verify code the stub
        // stores under that number.
        RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0).edit()
                .putString("loginName", "13800000000").putString("uid", "u1").putString("mobile", "13800000000").commit();
    }

    @After
    public void tearDown() throws Exception {
        Screens.awaitRequests();
        server.stop();
    }

    @Test
    public void theOverviewShowsTheBalanceAndCardsAndOpensTheHistory() throws Exception {
        UserWalletListActivity a = Robolectric.buildActivity(UserWalletListActivity.class).setup().get();
        // The stub's wallet starts at 50.00.
        assertTrue(Screens.waitFor(() -> Screens.text(a).contains("50.00"), 10000));
        a.findViewById(R.id.user_wallet_info_layout).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();

        UserWalletActivity h = Robolectric.buildActivity(UserWalletActivity.class, next).setup().get();
        ListView lv = (ListView) h.findViewById(R.id.user_wallet_detail_list);
        assertTrue(Screens.waitFor(() -> rows(lv).contains("转入"), 10000));
        assertTrue(rows(lv), rows(lv).contains("50.00") && rows(lv).contains("已完成"));
    }

    private static String rows(ListView lv) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            sb.append(Screens.text(lv.getAdapter().getView(i, null, lv)));
        }
        return sb.toString();
    }

    /**
     * Fills every field the withdrawal needs, so each refusal test varies only one input.
     */
    private UserBalanceTakeoutActivity fillForm(String amount, String card) throws Exception {
        UserBalanceTakeoutActivity a = Robolectric.buildActivity(UserBalanceTakeoutActivity.class).setup().get();
        assertTrue(Screens.waitFor(() -> Screens.text(a).contains("50.00"), 10000));
        ((EditText) a.findViewById(R.id.user_wallet_out_amount)).setText(amount);
        a.findViewById(R.id.user_wallet_bank).performClick();
        Dialog banks = ShadowDialog.getLatestDialog();
        GridView grid = (GridView) banks.findViewById(R.id.gv_banks);
        // Grid position 4 is the bank the test expects, "招商银行".
        grid.performItemClick(null, 4, 4);
        a.findViewById(R.id.user_wallet_card_addr).performClick();
        // Confirms the address picker as it opens, giving "安徽合肥市" once "省" is stripped.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
        ((EditText) a.findViewById(R.id.user_wallet_card)).setText(card);
        ((EditText) a.findViewById(R.id.user_wallet_card_name)).setText("张三");
        a.findViewById(R.id.tv_verify).performClick();
        assertTrue(Screens.waitFor(() -> server.state().area("agency").get("captcha:" + "13800000000") != null, 10000));
        // settle(300) lets the screen finish handling the code request before the code is typed.
        Screens.settle(300);
        ((EditText) a.findViewById(R.id.et_verificationCode)).setText((String) server.state().area("agency").get("captcha:" + "13800000000"));
        return a;
    }

    @Test
    public void aWithdrawalLowersTheBalanceAndShowsInTheHistory() throws Exception {
        UserBalanceTakeoutActivity a = fillForm("20", "6222 0212 3456 7890");
        assertEquals("招商银行", ((TextView) a.findViewById(R.id.user_wallet_bank)).getText().toString());
        assertEquals("安徽合肥市", ((TextView) a.findViewById(R.id.user_wallet_card_addr)).getText().toString()
                .replace("省", ""));
        a.findViewById(R.id.user_wallet_out_submit).performClick();
        assertTrue(Screens.waitFor(() -> !server.state().requests("user_wallet_takeOut").isEmpty(), 10000));
        assertTrue(Screens.waitFor(() -> Screens.text(a).contains(a.getString(R.string.take_balance_out_success)), 10000));
        // The card number is sent with its spaces removed: "6222 0212 3456 7890" becomes
        // "6222021234567890".
        assertEquals("6222021234567890", server.state().requests("user_wallet_takeOut").get(0).get("cardNumber"));
        String uid = server.state().requests("user_wallet_takeOut").get(0).get("uid");
        // 50.00 − 20 = 30.00. BigDecimal.equals also compares scale, so the stub must keep two
        // decimals.
        assertEquals(new BigDecimal("30.00"), server.state().area("wallet", uid).get("balance"));

        UserWalletActivity h = Robolectric.buildActivity(UserWalletActivity.class).setup().get();
        ListView lv = (ListView) h.findViewById(R.id.user_wallet_detail_list);
        assertTrue(Screens.waitFor(() -> rows(lv).contains("转出"), 10000));
        // A withdrawal is listed with a minus sign and as "处理中" (in progress).
        assertTrue(rows(lv), rows(lv).contains("-") && rows(lv).contains("30.00") && rows(lv).contains("处理中"));
    }

    @Test
    public void anAmountAboveTheBalanceIsRefused() throws Exception {
        UserBalanceTakeoutActivity a = fillForm("80", "6222021234567890");
        a.findViewById(R.id.user_wallet_out_submit).performClick();
        Screens.settle(300);
        // 80 is above the 50.0 balance. The toast text includes that balance, and nothing is sent.
        assertEquals(a.getString(R.string.please_input_suitable_money, 50.0), ShadowToast.getTextOfLatestToast());
        assertTrue(server.state().requests("user_wallet_takeOut").isEmpty());
    }

    @Test
    public void aLonePointAsTheAmountIsRefused() throws Exception {
        UserBalanceTakeoutActivity a = fillForm("20", "6222021234567890");
        ((EditText) a.findViewById(R.id.user_wallet_out_amount)).setText(".");
        a.findViewById(R.id.user_wallet_out_submit).performClick();
        Screens.settle(300);
        assertEquals(a.getString(R.string.user_wallet_input_balance), ShadowToast.getTextOfLatestToast());
        assertTrue(server.state().requests("user_wallet_takeOut").isEmpty());
    }

    @Test
    public void anEmptyCardNumberIsRefused() throws Exception {
        // An empty card number is refused on the phone before any request.
        UserBalanceTakeoutActivity a = fillForm("20", "");
        a.findViewById(R.id.user_wallet_out_submit).performClick();
        Screens.settle(300);
        assertEquals(a.getString(R.string.please_input_takecard_over), ShadowToast.getTextOfLatestToast());
        assertTrue(server.state().requests("user_wallet_takeOut").isEmpty());
    }
}
