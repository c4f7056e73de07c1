package com.android.cheyooh.violation;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.cheyooh.Models.TrafficViolation;
import com.android.cheyooh.R;
import com.android.cheyooh.Screens;
import com.android.cheyooh.activity.violate.AgencyOrderManagerActivity;
import com.android.cheyooh.activity.violate.FAQActivity;
import com.android.cheyooh.activity.violate.ViolateDetailMapActivity;
import com.android.cheyooh.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A violation on the map with its "do it now" button, and the car FAQ. */
@RunWith(RobolectricTestRunner.class)
public class ViolationMapFaqTest {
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

    /** The map of a parking violation that can be handed to the agency, once its place search is done. */
    private ViolateDetailMapActivity openMap() throws Exception {
        // These fields are fed to TrafficViolation.parseXml in the same form as a parsed server
        // record.
        Map<String, String> wz = new HashMap<>();
        wz.put("wzid", "粤A11111-1");
        wz.put("lpn", "粤A11111");
        wz.put("time", "2026-08-01 12:00:00");
        wz.put("location", "天河路");
        wz.put("reason", "违法停车");
        wz.put("penalty", "200");
        wz.put("points", "0");
        wz.put("canProcess", "1");
        wz.put("tip", "可在线代办");
        TrafficViolation violation = TrafficViolation.parseXml(wz);
        // canAgency is set after parsing; with it the "立刻办理" button shows.
        violation.setCanAgency(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViolateDetailMapActivity.class);
        intent.putExtra("violation_model", violation);
        intent.putExtra("city", "广州");
        ViolateDetailMapActivity screen = Robolectric.buildActivity(ViolateDetailMapActivity.class, intent).setup().get();
        // The screen counts as ready once wait_view_layout is hidden. The wait is capped at 10 s.
        assertTrue(Screens.waitFor(() -> !screen.findViewById(R.id.wait_view_layout).isShown(), 10000));
        return screen;
    }

    @Test
    public void showsTheViolationAndOffersTheAgencyOnlyAfterLogin() throws Exception {
        ViolateDetailMapActivity screen = openMap();
        assertEquals("天河路", ((TextView) screen.findViewById(R.id.traffic_violation_address_tv)).getText().toString());
        assertEquals("200", ((TextView) screen.findViewById(R.id.traffic_violation_money_tv)).getText().toString());
        TextView doIt = (TextView) screen.findViewById(R.id.bt_go_to_daiban);
        assertEquals(View.VISIBLE, doIt.getVisibility());
        assertEquals("立刻办理", doIt.getText().toString());
        // No user is stored in this class, so the tap must not reach the server. settle(300) gives
        // a stray request time to show up.
        doIt.performClick();
        Screens.settle(300);
        assertTrue(server.state().requests("wz_agency_external").isEmpty());
    }

    @Test
    public void theTitleBarActionOpensTheAgencyOrders() throws Exception {
        ViolateDetailMapActivity screen = openMap();
        View orders = Screens.titleAction(screen, R.string.agency_order_center);
        // Being laid out with a size, not just present in the bar, is what makes the action
        // tappable.
        assertTrue(orders.isShown() && orders.getWidth() > 0 && orders.getHeight() > 0);
        orders.performClick();
        assertEquals(AgencyOrderManagerActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFaqOpensTheAnswerOfTheQuestionTapped() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FAQActivity.class);
        // With "from" 3 the FAQ list holds six questions.
        intent.putExtra("from", 3);
        FAQActivity faq = Robolectric.buildActivity(FAQActivity.class, intent).setup().get();
        ListView list = (ListView) faq.findViewById(R.id.faq_layout_listview);
        assertEquals(6, list.getAdapter().getCount());
        // The answer is child 1 of a row. Each row is built fresh (convertView null), so the check
        // reads the adapter's state after the click, not an old view.
        TextView answer = (TextView) ((android.view.ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(1);
        assertEquals(View.GONE, answer.getVisibility());
        // Clicking position 0 expands that question's answer.
        list.performItemClick(null, 0, 0);
        answer = (TextView) ((android.view.ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(1);
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertEquals(faq.getString(R.string.edit_FAQ_1_answer), answer.getText().toString());
    }
}
