package com.android.cheyooh.mall;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.android.cheyooh.R;
import com.android.cheyooh.Screens;
import com.android.cheyooh.activity.pay.PayOrderActiveActivity;
import com.android.cheyooh.activity.pay.PayOrderResultActivity;
import com.android.cheyooh.activity.user.UserMallOrderDetailActivity;
import com.android.cheyooh.activity.user.UserMallOrderListActivity;
import com.android.cheyooh.activity.user.UserOrderCommentActivity;
import com.android.cheyooh.activity.user.UserOrderRefundActivity;
import com.android.cheyooh.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Mall orders: the tabs by state, refund, cancel, paying an unpaid one, comment and the detail page. */
@RunWith(RobolectricTestRunner.class)
public class MallOrdersTest {
    private StubServer server;
    private Map<String, Map<String, String>> orders;

    @Before
    @SuppressWarnings("unchecked")
    public void setUp() throws Exception {
        server = Screens.startServer();
        // The device registers as uid 10001 on its first request.
        orders = new java.util.concurrent.ConcurrentHashMap<>();
        server.state().area("mall", "10001").put("orders", orders);
        // Status "2" appears on tab 0 (paid), "1" on tab 1 (unpaid), and "4" is the used order
        // that takes a comment. A refund moves an order to "3", shown on tab 2.
        order("20001", "2", "标准洗车");
        order("20002", "1", "精洗套餐");
        order("20003", "4", "四轮定位");
    }

    @After
    public void tearDown() throws Exception {
        Screens.awaitRequests();
        server.stop();
    }

    private void order(String id, String status, String name) {
        Map<String, String> o = new LinkedHashMap<>();
        o.put("order_id", id);
        o.put("store_id", "1001");
        o.put("product_id", "5001");
        o.put("product_name", name);
        o.put("unit_price", "25");
        o.put("count", "1");
        o.put("total_cost", "25.00");
        o.put("phone", "13912345678");
        o.put("order_status", status);
        o.put("comment_status", "0");
        // The last two digits of the id become the seconds: "20001" gives "10:00:01".
        o.put("order_time", "2026-01-01 10:00:" + id.substring(3));
        o.put("timeout", "2026-12-31");
        // "20001" gives use code "86420001", which the detail test looks for.
        o.put("use_code", "8642" + id.substring(1));
        o.put("link_url", "");
        orders.put(id, o);
    }

    private ListView tab(UserMallOrderListActivity a, int i) throws Exception {
        // Index i picks the tab button at the same position, tab0 to tab3.
        a.findViewById(new int[]{R.id.user_mall_order_tab0, R.id.user_mall_order_tab1,
                R.id.user_mall_order_tab2, R.id.user_mall_order_tab3}[i]).performClick();
        ViewPager pager = (ViewPager) a.findViewById(R.id.user_mall_order_pager);
        // Switching pages and building a fragment's view can take long under the test runner,
        // hence the 60 second limit.
        assertTrue(Screens.waitFor(() -> pager.getCurrentItem() == i, 60000));
        Fragment f = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
        assertTrue(Screens.waitFor(() -> f.getView() != null, 60000));
        ListView lv = (ListView) f.getView().findViewById(R.id.user_order_fragment_listView);
        // Waits for at least one order row so callers can read row data straight away.
        assertTrue(Screens.waitFor(() -> MallBrowseTest.storeCount(lv) > 0, 10000));
        return lv;
    }

    @Test
    public void aPaidOrderIsRefundedAndMovesToTheRefundTab() throws Exception {
        UserMallOrderListActivity a = Robolectric.buildActivity(UserMallOrderListActivity.class).setup().get();
        ListView paid = tab(a, 0);
        // Only order 20001 is paid.
        assertEquals(1, MallBrowseTest.storeCount(paid));
        android.view.View row = paid.getAdapter().getView(paid.getHeaderViewsCount(), null, paid);
        assertTrue(Screens.text(row).contains("标准洗车"));
        row.findViewById(R.id.user_order_list_item_orderAction).performClick();
        Intent refund = shadowOf(a).getNextStartedActivity();
        assertEquals(UserOrderRefundActivity.class.getName(), refund.getComponent().getClassName());

        UserOrderRefundActivity r = Robolectric.buildActivity(UserOrderRefundActivity.class, refund).setup().get();
        r.findViewById(R.id.user_order_refund_submit).performClick();
        // Submitting with no cause chosen sends no refund request.
        Screens.settle(300);
        assertTrue(server.state().requests("mall_order_refund").isEmpty());
        ListView causes = (ListView) r.findViewById(R.id.user_order_refund_causes);
        ((CheckBox) causes.getAdapter().getView(1, null, causes).findViewById(R.id.user_order_refund_cause_item_box)).setChecked(true);
        r.findViewById(R.id.user_order_refund_submit).performClick();
        assertTrue(Screens.waitFor(r::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());
        // After the refund the order has status "3", which puts it on the refund tab.
        assertEquals("3", orders.get("20001").get("order_status"));
        assertEquals("1", server.state().requests("mall_order_refund").get(0).get("cause"));

        ListView refunded = tab(a, 2);
        assertTrue(MallBrowseTest.rows(refunded).contains("标准洗车"));
    }

    @Test
    public void anUnpaidOrderIsCancelledFromItsRow() throws Exception {
        UserMallOrderListActivity a = Robolectric.buildActivity(UserMallOrderListActivity.class).setup().get();
        ListView unpaid = tab(a, 1);
        android.view.View row = unpaid.getAdapter().getView(unpaid.getHeaderViewsCount(), null, unpaid);
        // On an unpaid row this button cancels. The dialog names the product, and button3
        // confirms, after which the server deletes the order.
        row.findViewById(R.id.user_order_list_item_orderAction1).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(Screens.text(d.getWindow().getDecorView()).contains("精洗套餐"));
        d.findViewById(R.id.text_dialog_button3).performClick();
        assertTrue(Screens.waitFor(() -> !orders.containsKey("20002"), 10000));
    }

    @Test
    public void anUnpaidOrderIsPaidFromItsRowThroughAlipay() throws Exception {
        UserMallOrderListActivity a = Robolectric.buildActivity(UserMallOrderListActivity.class).setup().get();
        ListView unpaid = tab(a, 1);
        unpaid.getAdapter().getView(unpaid.getHeaderViewsCount(), null, unpaid)
                .findViewById(R.id.user_order_list_item_orderAction).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PayOrderActiveActivity.class.getName(), next.getComponent().getClassName());
        PayOrderActiveActivity pay = Robolectric.buildActivity(PayOrderActiveActivity.class, next).setup().get();
        // Status 9000 is Alipay's success code. The payment should lead to the result screen and
        // move the order to paid, "2".
        PayTask.setTestResult("resultStatus={9000};memo={};result={}");
        pay.findViewById(R.id.order_submit).performClick();
        assertTrue(Screens.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null, 10000));
        assertEquals(PayOrderResultActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        assertEquals("20002", server.state().requests("pay_order_info").get(0).get("serial_no"));
        assertTrue(Screens.waitFor(() -> "2".equals(orders.get("20002").get("order_status")), 10000));
    }

    @Test
    public void aUsedOrderTakesOneScoredComment() throws Exception {
        Intent in = new Intent().putExtra("order_id", "20003");
        UserOrderCommentActivity c = Robolectric.buildActivity(UserOrderCommentActivity.class, in).setup().get();
        ((EditText) c.findViewById(R.id.user_order_comment_content)).setText("干净");
        // Text with no score sends no comment request.
        c.findViewById(R.id.user_order_comment_submit).performClick();
        Screens.settle(300);
        assertTrue(server.state().requests("mall_order_comment").isEmpty());
        c.findViewById(R.id.user_order_comment_score_4).performClick();
        c.findViewById(R.id.user_order_comment_submit).performClick();
        assertTrue(Screens.waitFor(c::isFinishing, 10000));
        assertEquals("1", orders.get("20003").get("comment_status"));
        assertEquals("4", orders.get("20003").get("score"));
        assertEquals("干净", orders.get("20003").get("comment"));

        // A second comment on the same order is sent but refused: the screen stays open and the
        // first score is kept.
        UserOrderCommentActivity again = Robolectric.buildActivity(UserOrderCommentActivity.class, in).setup().get();
        again.findViewById(R.id.user_order_comment_score_5).performClick();
        again.findViewById(R.id.user_order_comment_submit).performClick();
        assertTrue(Screens.waitFor(() -> server.state().requests("mall_order_comment").size() == 2, 10000));
        Screens.settle(300);
        assertFalse(again.isFinishing());
        assertEquals("4", orders.get("20003").get("score"));
    }

    @Test
    public void theDetailShowsTheUseCode() throws Exception {
        UserMallOrderListActivity a = Robolectric.buildActivity(UserMallOrderListActivity.class).setup().get();
        ListView paid = tab(a, 0);
        // The first position after the headers is the first order row.
        paid.performItemClick(null, paid.getHeaderViewsCount(), 0);
        Intent detail = shadowOf(a).getNextStartedActivity();
        UserMallOrderDetailActivity d = Robolectric.buildActivity(UserMallOrderDetailActivity.class, detail).setup().get();
        assertTrue(Screens.waitFor(() -> Screens.text(d).contains("86420001"), 10000));
    }
}
