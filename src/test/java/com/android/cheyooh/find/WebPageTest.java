package com.android.cheyooh.find;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alipay.sdk.app.PayTask;
import com.android.cheyooh.R;
import com.android.cheyooh.Screens;
import com.android.cheyooh.activity.ActivitiesActivity;
import com.android.cheyooh.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web page screen: it loads the page, and the page's own links start an H5 payment or a share. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    private StubServer server;
    private ActivitiesActivity screen;
    private WebView web;

    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitiesActivity.class)
                .putExtra("url", server.getBaseUrl() + "/pages/carwash.html");
        // Every test starts with a fresh screen on carwash.html.
        screen = Robolectric.buildActivity(ActivitiesActivity.class, intent).setup().get();
        web = (WebView) screen.findViewById(R.id.browser_layout_webview);
    }

    @After
    public void tearDown() throws Exception {
        Screens.awaitRequests();
        server.stop();
    }

    /**
     * Hands the link to the page's WebViewClient as if the page had navigated to it. True means
     * the app handled the link itself instead of loading it.
     */
    private boolean follow(String link) {
        WebViewClient client = shadowOf(web).getWebViewClient();
        return client.shouldOverrideUrlLoading(web, link);
    }

    @Test
    public void thePageLoadsAndItsPaymentLinkPaysTheOrderThroughAlipay() throws Exception {
        assertEquals(server.getBaseUrl() + "/pages/carwash.html", shadowOf(web).getLastLoadedUrl());
        // The order parameter is percent-encoded JSON. The server must receive its order_id and
        // activity as O77 and wash.
        String pay = server.getBaseUrl() + "/pay?activity_target=cyb_payment_info&order="
                + "%7B%22type%22%3A1%2C%22activity%22%3A%22wash%22%2C%22order_id%22%3A%22O77%22%7D";
        assertTrue(follow(pay));
        assertTrue(Screens.waitFor(() -> server.state().requests("cyb_payment_info").size() == 1, 10000));
        assertEquals("O77", server.state().requests("cyb_payment_info").get(0).get("order_id"));
        assertEquals("wash", server.state().requests("cyb_payment_info").get(0).get("activity"));
        // Alipay answers unpaid: nothing is reported.
        Screens.settle(500);
        assertTrue(server.state().requests("cyb_payment_result").isEmpty());

        // With this payment result set, following the same link again must end in exactly one
        // cyb_payment_result report.
        PayTask.setTestResult("resultStatus={9000};memo={};result={}");
        // The second payment request is not counted here; only the result report is checked.
        assertTrue(follow(pay));
        assertTrue(Screens.waitFor(() -> server.state().requests("cyb_payment_result").size() == 1, 10000));
        assertEquals("wash", server.state().requests("cyb_payment_result").get(0).get("activity"));
        assertEquals("1", server.state().requests("cyb_payment_result").get(0).get("result_type"));
    }

    @Test
    public void openedFromTheLauncherBackGoesHome() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("home_setting", android.content.Context.MODE_PRIVATE)
                .edit().putString("currentCity", "Shenzhen").putString("currentCityCode", "440300").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitiesActivity.class)
                .putExtra("url", server.getBaseUrl() + "/pages/carwash.html").putExtra("from", "LoadingActivity");
        ActivitiesActivity fromLauncher = Robolectric.buildActivity(ActivitiesActivity.class, intent).setup().get();
        fromLauncher.onKeyDown(android.view.KeyEvent.KEYCODE_BACK,
                new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertTrue(fromLauncher.isFinishing());
        assertEquals("com.android.cheyooh.activity.HomePageActivity",
                shadowOf(fromLauncher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aShareLinkSharesThePageAndReportsIt() throws Exception {
        // The link reads shareUrl(title, image url, page url). The title is percent-decoded, so
        // Car%20wash shows as "Car wash".
        assertTrue(follow("cheyoohaction:shareUrl('Car%20wash','http://img.example/i.png','http://s.example/wash')"));
        AlertDialog panel = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Car wash", shadowOf(panel).getTitle().toString());
        // Tapping the first entry of the share panel must report share_success with the page url,
        // not the image url.
        shadowOf(panel).clickOnItem(0);
        assertTrue(Screens.waitFor(() -> server.state().requests("share_success").size() == 1, 10000));
        assertEquals("http://s.example/wash", server.state().requests("share_success").get(0).get("url"));
    }
}
