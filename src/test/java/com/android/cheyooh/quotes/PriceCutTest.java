package com.android.cheyooh.quotes;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.webkit.WebView;

import com.android.cheyooh.R;
import com.android.cheyooh.Screens;
import com.android.cheyooh.activity.car.CarQuotesMainActivity;
import com.android.cheyooh.activity.car.PriceReduceDetailActivity;
import com.android.cheyooh.activity.car.QuotesAskPriceActivity;
import com.android.cheyooh.activity.car.QutoesDealerDetailMapActivity;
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

/** Price cuts: the recommended page in the third tab, a cut's detail, its dealer on the map, its ask-price form. */
@RunWith(RobolectricTestRunner.class)
public class PriceCutTest {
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
    public void recommendedPageOpensACutItsMapAndItsForm() throws Exception {
        CarQuotesMainActivity a = Robolectric.buildActivity(CarQuotesMainActivity.class).setup().get();
        // Waits until the price-cut link points at the stub; the web tab loads whatever link is
        // set when it opens.
        assertTrue(Screens.waitFor(() -> CarQuotesMainActivity.newsLink.startsWith(server.getBaseUrl()), 10000));
        ((FragmentTabHost) a.findViewById(R.id.carquotes_tab_host)).setCurrentTab(2);
        assertTrue(Quotes.shows(a, "本周降价"));
        WebView web = (WebView) a.findViewById(R.id.quotes_web_view);
        assertEquals(server.getBaseUrl() + "/quotes/reduce", shadowOf(web).getLastLoadedUrl());

        // A link of the page that names a series opens that price cut.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                server.getBaseUrl() + "/quotes/reduce?seriesId=2"));
        Intent cut = shadowOf(a).getNextStartedActivity();
        assertEquals(PriceReduceDetailActivity.class.getName(), cut.getComponent().getClassName());
        // The seriesId query value reaches the detail as a string extra.
        assertEquals("2", cut.getStringExtra("seriesId"));

        PriceReduceDetailActivity detail = Robolectric.buildActivity(PriceReduceDetailActivity.class, cut).setup().get();
        // The cut price shows beside the price it replaces.
        assertTrue(Quotes.shows(detail, "12.30万"));
        String shown = Screens.text(detail);
        assertTrue(shown.contains("13.90万"));
        assertTrue(shown.contains("深圳一汽大众4S店"));
        assertTrue(shown.contains("230TSI 自动豪华型"));

        detail.findViewById(R.id.tv_shop_location).performClick();
        Intent map = shadowOf(detail).getNextStartedActivity();
        assertEquals(QutoesDealerDetailMapActivity.class.getName(), map.getComponent().getClassName());
        QutoesDealerDetailMapActivity dealerMap = Robolectric.buildActivity(QutoesDealerDetailMapActivity.class, map).setup().get();
        // The map screen shows the address of the cut's dealer.
        assertTrue(Quotes.shows(dealerMap, "深圳市罗湖区宝安南路12号"));

        detail.findViewById(R.id.tv_car_ask_price).performClick();
        Intent form = shadowOf(detail).getNextStartedActivity();
        assertEquals(QuotesAskPriceActivity.class.getName(), form.getComponent().getClassName());
        QuotesAskPriceActivity ask = Robolectric.buildActivity(QuotesAskPriceActivity.class, form).setup().get();
        assertTrue(Quotes.shows(ask, "速腾 280TSI 自动舒适型 2018款"));
        // The cut's dealer is passed as "disId", so the form asks that dealer only.
        assertEquals("1003", form.getStringExtra("disId"));
    }
}
