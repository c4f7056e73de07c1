package com.android.cheyooh.agency;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.android.cheyooh.Models.violate.AgencyOrderModel;
import com.android.cheyooh.Models.violate.ViolateAgencyOrderReq;
import com.android.cheyooh.R;
import com.android.cheyooh.Screens;
import com.android.cheyooh.activity.violate.AgencyOrderDetailActivity;
import com.android.cheyooh.activity.violate.AgencyOrderManagerActivity;
import com.android.cheyooh.activity.violate.RefundActivity;
import com.android.cheyooh.request.violate.SubmitAgencyOrderRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The agency order centre: unpaid orders, pay all, the detail's cancel and refund. */
@RunWith(RobolectricTestRunner.class)
public class AgencyOrderTest extends AgencyTestBase {

    /** Two unpaid orders of the user, as the confirm screen submits them for two of its cars. */
    private void submitViaServer() throws Exception {
        // Two orders, submitted one request each, as the confirm screen does for two cars.
        for (String wzid : new String[] { "京A12345-2", "粤A11111-1" }) {
            ViolateAgencyOrderReq req = new ViolateAgencyOrderReq();
            req.setName("张三");
            req.setPhoneNumber(PHONE);
            req.setOrderId(wzid);
            run(new SubmitAgencyOrderRequest(req));
        }
        // Both submissions reach the server's order list.
        assertEquals(2, orders().size());
    }

    @Test
    public void theOrderCentreListsUnpaidOrdersAndTheDetailCancelsOne() throws Exception {
        submitViaServer();
        AgencyOrderManagerActivity centre = Robolectric.buildActivity(AgencyOrderManagerActivity.class).setup().get();
        ListView list = (ListView) centre.findViewById(R.id.lv_agecny);
        // The two unpaid orders together total ￥395 on the centre's summary.
        assertTrue(Screens.waitFor(() -> Screens.text(centre).contains("合计：￥395"), 10000));
        // Header and footer rows are left out, so only order rows are counted.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        // Position 1 opens the order that the next lines match with the first stored order.
        list.performItemClick(null, 1, 0);
        Intent intent = shadowOf(centre).getNextStartedActivityForResult().intent;
        AgencyOrderModel first = (AgencyOrderModel) intent.getSerializableExtra(AgencyOrderDetailActivity.EXTRA_ORDER);
        assertEquals(orders().get(0).get("location"), first.getLocation());
        AgencyOrderDetailActivity detail = Robolectric.buildActivity(AgencyOrderDetailActivity.class, intent).setup().get();
        assertEquals(View.GONE, detail.findViewById(R.id.agency_detail_refund).getVisibility());
        detail.findViewById(R.id.agency_detail_cancel).performClick();
        assertTrue(Screens.waitFor(detail::isFinishing, 10000));
        // REQUEST_CANCEL_ORDER as the result code tells the centre that the order was cancelled.
        assertEquals(AgencyOrderDetailActivity.REQUEST_CANCEL_ORDER, shadowOf(detail).getResultCode());
        assertEquals(1, orders().size());

        // The detail's result is handed to the centre by hand; it is not delivered on its own
        // here.
        shadowOf(centre).receiveResult(intent, AgencyOrderDetailActivity.REQUEST_CANCEL_ORDER, shadowOf(detail).getResultIntent());
        // After the cancel the total drops by that order's penalty plus its fee.
        String left = "合计：￥" + (395 - first.getPenalty() - first.getFee());
        assertTrue(Screens.waitFor(() -> Screens.text(centre).contains(left), 10000));
    }

    @Test
    public void payingAllUnpaidOrdersFromTheCentreMovesThemToPaid() throws Exception {
        submitViaServer();
        AgencyOrderManagerActivity centre = Robolectric.buildActivity(AgencyOrderManagerActivity.class).setup().get();
        assertTrue(Screens.waitFor(() -> Screens.text(centre).contains("合计：￥395"), 10000));
        centre.findViewById(R.id.btn_pay_all).performClick();
        // Set before the Alipay choice is tapped, so the pay task returns this result:
        // resultStatus 9000, a successful payment.
        PayTask.setTestResult("resultStatus={9000};memo={};result={}");
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_zhifubao).performClick();
        // Both orders reach state "3", the paid state.
        assertTrue(Screens.waitFor(() -> "3".equals(orders().get(0).get("order_state"))
                && "3".equals(orders().get(1).get("order_state")), 10000));
        String sent = server.state().requests("pay_order_info").get(0).get("order_id");
        // Paying all sends one request with both order ids, comma-joined in list order.
        assertEquals(orders().get(0).get("orderId") + "," + orders().get(1).get("orderId"), sent);
    }

    @Test
    public void aPaidOrderCanBeRefundedButAnUnpaidOneCannot() throws Exception {
        submitViaServer();
        // The first order is marked paid directly in the server's data, which makes the refund
        // button show.
        orders().get(0).put("order_state", "3");
        // Saved bank details under the user's preferences let the refund form be submitted without
        // typing.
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
        // A refunded order moves to state "7".
        assertEquals("7", orders().get(0).get("order_state"));
        assertEquals("6225880112345678", server.state().requests("refund").get(0).get("cardNumber"));

        RefundActivity unpaid = Robolectric.buildActivity(RefundActivity.class,
                new Intent(ctx, RefundActivity.class).putExtra(RefundActivity.orderIdKey, orders().get(1).get("orderId"))).setup().get();
        // Cleared first, so the toast awaited below can only come from this submit.
        ShadowToast.reset();
        unpaid.findViewById(R.id.bt_submit).performClick();
        // The second refund request is sent, and the refusal shows as a toast.
        assertTrue(Screens.waitFor(() -> server.state().requests("refund").size() == 2 && ShadowToast.getLatestToast() != null, 60000));
        // A refused refund leaves the screen open and the order's state unchanged.
        assertTrue(!unpaid.isFinishing());
        assertEquals("1", orders().get(1).get("order_state"));
    }
}
