package com.android.cheyooh.wallet;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.android.cheyooh.Models.wallet.WalletCardModel;
import com.android.cheyooh.R;
import com.android.cheyooh.Screens;
import com.android.cheyooh.activity.exchange.ExChangePageActivity;
import com.android.cheyooh.activity.exchange.UserWalletCardActivity;
import com.android.cheyooh.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Gift cards: the sectioned list, redeeming a card to a phone, and a used card. */
@RunWith(RobolectricTestRunner.class)
public class GiftCardTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
        // A logged-in account is stored before any screen opens. The wallet screens read it from
        // "userinfo".
        RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0).edit()
                .putString("loginName", "13800000000").putString("uid", "u1").putString("mobile", "13800000000").commit();
    }

    @After
    public void tearDown() throws Exception {
        Screens.awaitRequests();
        server.stop();
    }

    private ListView openList(UserWalletCardActivity a) throws Exception {
        ListView lv = (ListView) a.findViewById(R.id.lv_user_wallet_card);
        // The list fills from the server. The wait stops as soon as a row exists, capped at 10 s.
        assertTrue(Screens.waitFor(() -> lv.getAdapter().getCount() > 0, 10000));
        return lv;
    }

    /** The list position of the first card of the given type and state. */
    private static int position(ListView lv, String type, int state) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            WalletCardModel c = (WalletCardModel) lv.getAdapter().getItem(i);
            // Rows of type 0 are passed over; only the others are matched on card type and state.
            // When no row matches, the AssertionError names what was wanted.
            if (c.getType() != 0 && type.equals(c.getCardType()) && c.getCardState() == state) {
                return i;
            }
        }
        throw new AssertionError("no card of type " + type + " in state " + state);
    }

    private static String rows(ListView lv) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Each row is rendered fresh with no convertView, and the texts are joined for
            // contains checks.
            sb.append(Screens.text(lv.getAdapter().getView(i, null, lv)));
        }
        return sb.toString();
    }

    @Test
    public void aCardIsRedeemedToAPhoneAndThenListedAsUsed() throws Exception {
        UserWalletCardActivity a = Robolectric.buildActivity(UserWalletCardActivity.class).setup().get();
        ListView lv = openList(a);
        String shown = rows(lv);
        assertTrue(shown, shown.contains("流量券") && shown.contains("手机流量券") && shown.contains("已过期"));
        // A card in state 1 is the one to redeem. After use the same card reads state 3, shown as
        // "已使用".
        int pos = position(lv, "1", 1);
        lv.performItemClick(null, pos, pos);
        Intent next = shadowOf(a).getNextStartedActivity();
        WalletCardModel card = (WalletCardModel) next.getSerializableExtra("WalletCardModel");
        assertEquals("手机流量券", card.getCardName());

        ExChangePageActivity e = Robolectric.buildActivity(ExChangePageActivity.class, next).setup().get();
        // With the number field still empty, redeeming only shows the invalid-phone toast.
        e.findViewById(R.id.btn_recharge).performClick();
        assertEquals(e.getString(R.string.please_input_valid_phone_num), ShadowToast.getTextOfLatestToast());
        ((EditText) e.findViewById(R.id.et_recharge_number)).setText("13912345678");
        e.findViewById(R.id.btn_recharge).performClick();
        // rl_recharge going GONE marks the redemption done.
        assertTrue(Screens.waitFor(() -> e.findViewById(R.id.rl_recharge).getVisibility() == View.GONE, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
        assertEquals(card.getCardNo(), server.state().requests("html_use_card").get(0).get("cardNo"));

        // The result goes back to the list screen, which should ask for the list again: a second
        // html_usercard_list request. The card is expected at the same position, now in state 3.
        shadowOf(a).receiveResult(next, Activity.RESULT_OK, null);
        Screens.settle(1300);
        assertTrue(Screens.waitFor(() -> server.state().requests("html_usercard_list").size() == 2
                && ((WalletCardModel) lv.getAdapter().getItem(pos)).getCardState() == 3, 10000));
        assertTrue(rows(lv).contains("已使用"));
    }

    @Test
    public void aUsedCardShowsItsPhoneAndCannotBeRedeemedAgain() throws Exception {
        UserWalletCardActivity a = Robolectric.buildActivity(UserWalletCardActivity.class).setup().get();
        ListView lv = openList(a);
        int at = position(lv, "1", 1);
        lv.performItemClick(null, at, at);
        Intent next = shadowOf(a).getNextStartedActivity();
        ExChangePageActivity first = Robolectric.buildActivity(ExChangePageActivity.class, next).setup().get();
        ((EditText) first.findViewById(R.id.et_recharge_number)).setText("13912345678");
        first.findViewById(R.id.btn_recharge).performClick();
        assertTrue(Screens.waitFor(() -> first.findViewById(R.id.rl_recharge).getVisibility() == View.GONE, 10000));

        // The same intent still carries the card in state 1, so the refusal has to come from the
        // server. The input stays visible.
        ExChangePageActivity again = Robolectric.buildActivity(ExChangePageActivity.class, next).setup().get();
        ((EditText) again.findViewById(R.id.et_recharge_number)).setText("13700001111");
        again.findViewById(R.id.btn_recharge).performClick();
        assertTrue(Screens.waitFor(() -> "该卡券已使用".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 10000));
        assertEquals(View.VISIBLE, again.findViewById(R.id.rl_recharge).getVisibility());

        // A fresh list screen gets the card from the server, now in state 3.
        UserWalletCardActivity list = Robolectric.buildActivity(UserWalletCardActivity.class).setup().get();
        ListView used = openList(list);
        int pos = position(used, "1", 3);
        used.performItemClick(null, pos, pos);
        ExChangePageActivity shown = Robolectric.buildActivity(ExChangePageActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertTrue(Screens.text(shown).contains("已使用"));
        // the phone the card was recharged to, not the account's
        assertTrue(Screens.text(shown).contains("13912345678"));
        // A used card hides the input and shows the used-card view instead.
        assertEquals(View.GONE, shown.findViewById(R.id.rl_input).getVisibility());
        assertEquals(View.VISIBLE, shown.findViewById(R.id.view_exchange_sysj).getVisibility());
    }
}
