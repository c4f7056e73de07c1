package com.android.cheyooh.find;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.Screens;
import com.android.cheyooh.activity.ActivitiesActivity;
import com.android.cheyooh.service.DownloadApkService;
import com.android.cheyooh.stub.server.StubServer;
import com.android.cheyooh.util.ShareAdHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ad-link router: each link word opens its screen, anything else the web page; clicks are reported. */
@RunWith(RobolectricTestRunner.class)
public class AdRouterTest {
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        Screens.awaitRequests();
        server.stop();
    }

    /**
     * Routes an ad with id 31 and code c31, reporting under "ad_cpc_statistics". Gives the next
     * started activity, or null when none started.
     */
    private Intent click(String link, int clickType) {
        AdvertisementModel ad = new AdvertisementModel();
        ad.setLinkUrl(link);
        ad.setClickType(clickType);
        ad.setAdId("31");
        ad.setAdCode("c31");
        ShareAdHelper.handleAdClick(app, ad, "ad_cpc_statistics");
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void eachLinkWordOpensItsScreen() {
        // Each activity_target word maps to one screen. The mall_sub and mall_poi_detail links
        // also carry a JSON param.
        String[][] routes = {
                {"activity_target=mall", "activity.mall.MallCategorysActivity"},
                {"activity_target=oilCard", "activity.oilcard.OilCardRechargeActivity"},
                {"activity_target=carQuotes", "activity.car.CarQuotesMainActivity"},
                {"activity_target=license", "activity.home.LicenseActivity"},
                {"activity_target=rescue", "activity.rescue.RescuePhoneActivity"},
                {"activity_target=billRecord", "activity.record.BillRecordActivity"},
                {"activity_target=illegal", "activity.illegal.IllegalHighPointActivity"},
                {"activity_target=mall_sub&param={\"type\":\"store\",\"sub_cate_id\":\"7\"}", "activity.mall.MallCategoryListActivity"},
                {"activity_target=mall_poi_detail&param={\"type\":\"store\",\"poi_id\":\"9\"}", "activity.mall.MallActionActivity"},
        };
        for (String[] r : routes) {
            Intent opened = click("http://ads.example/go?" + r[0], 1);
            assertEquals(r[0], "com.android.cheyooh." + r[1], opened.getComponent().getClassName());
        }
        // With click type 0 as well, the param's sub_cate_id reaches the list screen as
        // current_subcategory_id.
        assertEquals("7", click("http://ads.example/go?activity_target=mall_sub&param={\"type\":\"store\",\"sub_cate_id\":\"7\"}", 0)
                .getStringExtra("current_subcategory_id"));
    }

    @Test
    public void anUnknownLinkOpensTheWebPageAndTheClickIsReported() throws Exception {
        Intent page = click("http://ads.example/spring-sale.html", 0);
        assertEquals(ActivitiesActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://ads.example/spring-sale.html", page.getStringExtra("url"));
        assertEquals("31", page.getStringExtra("AD_ID"));
        // The click report is sent in the background, once, with the ad's id and code.
        assertTrue(Screens.waitFor(() -> server.state().requests("ad_cpc_statistics").size() == 1, 10000));
        assertEquals("31", server.state().requests("ad_cpc_statistics").get(0).get("ad_id"));
        assertEquals("c31", server.state().requests("ad_cpc_statistics").get(0).get("ad_code"));
    }

    @Test
    public void aPointsMallLinkAsksForTheMallAddressFirst() throws Exception {
        AdvertisementModel ad = new AdvertisementModel();
        ad.setLinkUrl("http://ads.example/go?dbredirect=/mall/item/5");
        ad.setClickType(1);
        // This path is given an Activity and no report tag. The mall page arrives only after a
        // wait, once the mall address is fetched; its url carries the uid and ends with the
        // redirect path.
        ShareAdHelper.handleAdClick(org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get(),
                ad, null);
        Intent[] mall = new Intent[1];
        assertTrue(Screens.waitFor(() -> (mall[0] = shadowOf(app).getNextStartedActivity()) != null, 10000));
        assertEquals(ActivitiesActivity.class.getName(), mall[0].getComponent().getClassName());
        assertTrue(mall[0].getStringExtra("url"), mall[0].getStringExtra("url").contains("/duiba?uid=")
                && mall[0].getStringExtra("url").endsWith("&redirect=/mall/item/5"));
    }

    @Test
    public void aDownloadAdStartsTheDownloadAndTheAlipayLinkIsSignedForTheUser() {
        // A connected Wi-Fi network is set as active before the download ad is clicked.
        shadowOf(app.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(
                org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                        android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        // Click type 2 on an apk link starts no activity, only the download service, named after
        // the file.
        assertNull(click(server.getBaseUrl() + "/files/carhelper.apk", 2));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DownloadApkService.class.getName(), service.getComponent().getClassName());
        assertEquals("carhelper.apk", service.getStringExtra("extra_latest_apk_name"));

        // Logged out, the Alipay link is only a web page.
        assertEquals("http://ads.example/go?activity_target=alipay",
                click("http://ads.example/go?activity_target=alipay", 1).getStringExtra("url"));
        // Once logged in, the Alipay link points at the server's payment page with the uid, the
        // mobile and a time added.
        app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
                .putString("loginName", "13800000000").putString("mobile", "13800000000").commit();
        Intent pay = click("http://ads.example/go?activity_target=alipay", 1);
        assertTrue(pay.getStringExtra("url"), pay.getStringExtra("url").startsWith(server.getBaseUrl()
                + "/Alipay/Order/mobilepayment?uid=") && pay.getStringExtra("url").contains("&mobile=13800000000&time="));
    }
}
