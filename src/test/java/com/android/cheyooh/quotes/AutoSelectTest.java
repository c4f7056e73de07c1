/*
 * Checks the car auto-select tab of the quotes screen under Robolectric against a stub server.
 * Each tapped condition queries the count of matching models again. The filter button opens a list
 * of matches whose footer loads the next page, and tapping a row opens the ask-price screen. Setup
 * builds the quotes activity, switches to the second tab and requires a condition label to show.
 * Query parameters are checked against the requests the stub server records.
 */
package com.android.cheyooh.quotes;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ListView;

import com.android.cheyooh.R;
import com.android.cheyooh.Screens;
import com.android.cheyooh.activity.car.AskMinimumPriceActivity;
import com.android.cheyooh.activity.car.CarQuotesMainActivity;
import com.android.cheyooh.stub.server.StubServer;
import com.android.cheyooh.view.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Auto select: price, body and country give the count of matches; the filter lists them, page by page. */
@RunWith(RobolectricTestRunner.class)
public class AutoSelectTest {
    private StubServer server;
    /**
     * The controller is kept so a test can drive the activity through pause, stop and destroy.
     */
    private ActivityController<CarQuotesMainActivity> screen;
    private CarQuotesMainActivity a;

    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
        screen = Robolectric.buildActivity(CarQuotesMainActivity.class).setup();
        a = screen.get();
        ((FragmentTabHost) a.findViewById(R.id.carquotes_tab_host)).setCurrentTab(1);
        assertTrue(Quotes.shows(a, "面包车"));
    }

    @After
    public void tearDown() throws Exception {
        Screens.awaitRequests();
        server.stop();
    }

    /**
     * Finds the view showing the condition's label and clicks its parent rather than the label
     * itself.
     */
    private void choose(String condition) {
        ((View) Quotes.find(a.getWindow().getDecorView(), condition).getParent()).performClick();
    }

    @Test
    public void conditionsNarrowTheCountAndARowAsksItsPrice() throws Exception {
        // The first body type (hatchback) is chosen at the start: one series.
        assertTrue(Quotes.shows(a, "筛选(共1个车型)"));
        // Each chosen condition adds to the ones before it. The count goes from 1 to 6 with the
        // body type, to 3 with the price range, and to 1 with the country.
        choose("三厢");
        assertTrue(Quotes.shows(a, "筛选(共6个车型)"));
        choose("8-12万");
        assertTrue(Quotes.shows(a, "筛选(共3个车型)"));
        choose("日系");
        assertTrue(Quotes.shows(a, "筛选(共1个车型)"));
        // The last recorded count query carries all three chosen conditions together.
        List<Map<String, String>> last = server.state().requests("car_auto_select");
        Map<String, String> query = last.get(last.size() - 1);
        assertEquals("8", query.get("minPrice"));
        assertEquals("12", query.get("maxPrice"));
        // The chosen body type is sent as compartment "2" and the chosen country as "3".
        assertEquals("2", query.get("compartment"));
        assertEquals("3", query.get("country"));

        a.findViewById(R.id.select_car_filter).performClick();
        // The filter screen's summary joins the chosen conditions with commas, in the order price,
        // body, country.
        assertTrue(Quotes.shows(a, "8-12万,三厢,日系"));
        ListView list = (ListView) a.findViewById(R.id.choose_car_auto_list_listview);
        assertTrue(Quotes.tapRow(list, "卡罗拉"));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AskMinimumPriceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("501", next.getStringExtra("brandId"));
    }

    @Test
    public void theListLoadsTheNextPageFromItsFooter() throws Exception {
        choose("三厢");
        assertTrue(Quotes.shows(a, "筛选(共6个车型)"));
        a.findViewById(R.id.select_car_filter).performClick();
        // The list view exists only once the filter screen has been shown, so this waits up to 10
        // s for it.
        assertTrue(Screens.waitFor(() -> a.findViewById(R.id.choose_car_auto_list_listview) != null, 10000));
        ListView list = (ListView) a.findViewById(R.id.choose_car_auto_list_listview);
        assertTrue(Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 10000));
        // Header and footer views are subtracted once here and reused in the wait below.
        int headers = list.getHeaderViewsCount() + list.getFooterViewsCount();
        assertEquals(5, list.getAdapter().getCount() - headers);
        // Clicking the footer content loads the next page. A total of 6 rows means the second page
        // adds one.
        a.findViewById(R.id.pull_list_footer_content).performClick();
        assertTrue(Screens.waitFor(() -> list.getAdapter().getCount() - headers == 6, 10000));
        List<Map<String, String>> pages = server.state().requests("car_auto_select");
        // The footer's request asks for pageIndex 1.
        assertEquals("1", pages.get(pages.size() - 1).get("pageIndex"));
        // The second page is the last: the footer asks for no third.
        assertFalse(((PullToRefreshListView) list).isRefreshOnFooter());
    }

    @Test
    public void aCountThatArrivesAfterTheScreenClosedIsDropped() throws Exception {
        choose("三厢");
        // Closed before the main looper runs again, so the count's reply comes to a closed screen.
        screen.pause().stop().destroy();
        Screens.awaitRequests();
        // Exactly two count requests are made: the one at start and the one for the chosen body
        // type.
        assertEquals(2, server.state().requests("car_auto_select").size());
    }
}
