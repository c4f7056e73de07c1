package com.android.cheyooh.quotes;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.widget.ListView;
import android.widget.TextView;

import com.android.cheyooh.R;
import com.android.cheyooh.Screens;
import com.android.cheyooh.activity.car.CarDetailActivity;
import com.android.cheyooh.activity.car.CarQuotesMainActivity;
import com.android.cheyooh.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The car-quotes hub: four tabs, the recommended title, brands, then a series opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class CarQuotesHubTest {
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

    @Test
    public void brandThenSeriesOpensTheDetail() throws Exception {
        CarQuotesMainActivity a = Robolectric.buildActivity(CarQuotesMainActivity.class).setup().get();
        FragmentTabHost host = (FragmentTabHost) a.findViewById(R.id.carquotes_tab_host);
        // Four tabs: brands, auto select, price cuts, my cars.
        assertEquals(4, host.getTabWidget().getTabCount());
        assertTrue(Quotes.shows(a, "大众"));
        // Tab labels sit in a TextView with id textview inside each tab's view.
        TextView tab2 = (TextView) host.getTabWidget().getChildAt(2).findViewById(R.id.textview);
        assertEquals("本周降价", tab2.getText().toString());
        // The static link is set from the server's answer and points at the stub, so the price-cut
        // tab loads from it.
        assertEquals(server.getBaseUrl() + "/quotes/reduce", CarQuotesMainActivity.newsLink);

        ListView masters = (ListView) a.findViewById(R.id.car_select_master_listview);
        // Tapping a brand fills the second list with its series and their price ranges.
        assertTrue(Quotes.tapRow(masters, "大众"));
        assertTrue(Quotes.shows(a, "速腾"));
        assertTrue(Quotes.shows(a, "13.90~14.80万"));
        ListView series = (ListView) a.findViewById(R.id.car_select_series_listview);
        assertTrue(Quotes.tapRow(series, "速腾"));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CarDetailActivity.class.getName(), next.getComponent().getClassName());
        // The series id travels as the string extra "id".
        assertEquals("402", next.getStringExtra("id"));

        CarDetailActivity detail = Robolectric.buildActivity(CarDetailActivity.class, next).setup().get();
        assertTrue(Quotes.shows(detail, "280TSI 自动舒适型"));
        assertTrue(Screens.text(detail).contains("2018"));
        assertTrue(Screens.text(detail).contains("紧凑型车"));
    }
}
