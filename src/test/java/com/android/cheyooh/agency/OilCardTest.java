package com.android.cheyooh.agency;

import android.content.Context;
import android.widget.ListView;

import com.android.cheyooh.R;
import com.android.cheyooh.Screens;
import com.android.cheyooh.activity.oilcard.OilCardRechargeRecordActivity;
import com.android.cheyooh.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertTrue;

/** Oil card recharge records: grouped by month, newest first, with each order's state. */
@RunWith(RobolectricTestRunner.class)
public class OilCardTest {
    private static final String UID = "20002";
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

    private void login() {
        ctx.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putString("uid", UID)
                .putString("loginName", "13900139000").commit();
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, String>> orders() {
        return (List<Map<String, String>>) server.state().area("oilcard", UID)
                .computeIfAbsent("orders", k -> new java.util.concurrent.CopyOnWriteArrayList<Map<String, String>>());
    }

    @Test
    public void recordsShowEachMonthsRechargesWithTheirState() throws Exception {
        login();
        // Orders are seeded on the server before the screen is built, so its first load sees both.
        // Status "1" shows as success and "0" as failure.
        orders().add(order("Y2", "2026-12-01 10:00", "1", "200"));
        orders().add(order("Y1", "2026-11-20 09:00", "0", "100"));
        OilCardRechargeRecordActivity r = Robolectric.buildActivity(OilCardRechargeRecordActivity.class).setup().get();
        ListView list = (ListView) r.findViewById(R.id.oil_record_list);
        // Rows 1 and 2 hold the two orders, December first; more than 2 rows means both have
        // loaded.
        assertTrue(Screens.waitFor(() -> list.getAdapter().getCount() > 2, 10000));
        String first = Screens.text(list.getAdapter().getView(1, null, list));
        String second = Screens.text(list.getAdapter().getView(2, null, list));
        assertTrue(first, first.contains("2026年12月") && first.contains("交易成功") && first.contains("订单号：Y2"));
        assertTrue(second, second.contains("2026年11月") && second.contains("交易失败"));
    }

    /**
     * Builds one stored order: price is the value with ".00", and the card is a 16-digit "cnpc"
     * card.
     */
    private static Map<String, String> order(String id, String time, String status, String value) {
        Map<String, String> o = new LinkedHashMap<>();
        o.put("orderId", id);
        o.put("time", time);
        o.put("price", value + ".00");
        o.put("type", "cnpc");
        o.put("cardValue", value);
        o.put("oilcard", "9000111122223333");
        o.put("status", status);
        return o;
    }
}
