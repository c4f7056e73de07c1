package com.android.cheyooh.mall;

import android.content.Intent;
import android.webkit.WebView;

import com.android.cheyooh.Models.pay.OrderPayModel;
import com.android.cheyooh.R;
import com.android.cheyooh.Screens;
import com.android.cheyooh.activity.mall.MallActionActivity;
import com.android.cheyooh.activity.mall.MallMapActivity;
import com.android.cheyooh.activity.pay.PaySubmitOrderActivity;
import com.android.cheyooh.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The store page: its links to checkout and the map, the favourite button, and the store map. */
@RunWith(RobolectricTestRunner.class)
public class MallPageTest {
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

    private MallActionActivity openStore() throws Exception {
        // These extras ask for the store page of store 1001. The URL loaded must carry that type
        // and id.
        Intent in = new Intent().putExtra("atctionType", "get_poiInfo").putExtra("type", "store").putExtra("poiId", "1001");
        MallActionActivity a = Robolectric.buildActivity(MallActionActivity.class, in).setup().get();
        ShadowWebView web = shadowOf((WebView) a.findViewById(R.id.mall_action_activity_webView));
        assertTrue(Screens.waitFor(() -> web.getLastLoadedUrl() != null, 10000));
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().contains("/mall/page?type=store&store_id=1001"));
        return a;
    }

    @Test
    public void theStorePageLinksOpenCheckoutAndTheMap() throws Exception {
        MallActionActivity a = openStore();
        WebView webView = (WebView) a.findViewById(R.id.mall_action_activity_webView);
        String pay = "cheyooh://?cheyoohaction=mall&type=pay&param="
                + URLEncoder.encode("{\"store_id\":\"1001\",\"product_id\":\"5002\",\"name\":\"精洗套餐\",\"uprice\":68}", "UTF-8");
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, pay));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PaySubmitOrderActivity.class.getName(), next.getComponent().getClassName());
        OrderPayModel model = (OrderPayModel) next.getSerializableExtra("submit_pay_model");
        assertEquals("5002", model.getProductId());
        assertEquals(68.0, model.getUnitPrice(), 0.001);

        // A type=map link carries the store name and coordinates, and the map screen must show
        // that name.
        String map = "cheyooh://?cheyoohaction=mall&type=map&param="
                + URLEncoder.encode("{\"store_name\":\"快洁洗车天河店\",\"lng\":\"113.33\",\"lat\":\"23.14\"}", "UTF-8");
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, map));
        next = shadowOf(a).getNextStartedActivity();
        MallMapActivity m = Robolectric.buildActivity(MallMapActivity.class, next).setup().get();
        assertTrue(Screens.text(m), Screens.text(m).contains("快洁洗车天河店"));
    }

    @Test
    public void aSignedInUserFavouritesTheStoreAndCanTakeItBack() throws Exception {
        // A login name and uid mark the user as signed in, which the favourite button relies on
        // here.
        RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0).edit()
                .putString("loginName", "13800000000").putString("uid", "u1").commit();
        MallActionActivity a = openStore();
        // The page first asks whether the store is already a favourite. The pause lets that answer
        // be applied before the click.
        assertTrue(Screens.waitFor(() -> !server.state().requests("mall_detect_collect").isEmpty(), 10000));
        Screens.settle(300);
        a.findViewById(R.id.title_collect).performClick();
        assertTrue(Screens.waitFor(() -> a.findViewById(R.id.title_collect).getVisibility() == android.view.View.VISIBLE
                && server.state().requests("mall_collect").size() == 1, 10000));
        // Action "1" adds the favourite. The second click sends "0", which takes it back.
        assertEquals("1", server.state().requests("mall_collect").get(0).get("action"));
        Screens.settle(300);
        a.findViewById(R.id.title_collect).performClick();
        assertTrue(Screens.waitFor(() -> server.state().requests("mall_collect").size() == 2, 10000));
        assertEquals("0", server.state().requests("mall_collect").get(1).get("action"));
    }
}
