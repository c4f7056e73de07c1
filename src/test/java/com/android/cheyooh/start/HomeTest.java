package com.android.cheyooh.start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.R;
import com.android.cheyooh.Screens;
import com.android.cheyooh.activity.ActivitiesActivity;
import com.android.cheyooh.activity.HomePageActivity;
import com.android.cheyooh.activity.home.LicenseActivity;
import com.android.cheyooh.activity.illegal.IllegalHighPointActivity;
import com.android.cheyooh.activity.oilcard.OilCardRechargeActivity;
import com.android.cheyooh.activity.home.WeatherActivity;
import com.android.cheyooh.activity.user.UserLoginActivity;
import com.android.cheyooh.database.DBOpenHelper;
import com.android.cheyooh.push.PushTagBuilder;
import com.android.cheyooh.stub.server.StubServer;
import com.android.cheyooh.view.home.GridViewGallery;
import com.android.cheyooh.view.dialog.GuideDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home shell with its home tab, the weather screen and the home popup ad, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private StubServer server;
    private Context app;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server, started before the network is reported up, so the first
        // requests reach it.
        server = Screens.startServer();
        app = RuntimeEnvironment.getApplication();
        Screens.networkUp();
    }

    @After
    public void tearDown() throws Exception {
        // Pending requests are drained before the server stops, so none outlive the test.
        Screens.awaitRequests();
        server.stop();
    }

    /**
     * Opens home for a city, then waits for two server-fed parts to be drawn: the recorder ad and
     * the 92# price. The wait's result is ignored, so if they never arrive it is the caller's
     * assertions that fail.
     */
    private HomePageActivity openHome(String city, String code) throws Exception {
        Intent intent = new Intent(app, HomePageActivity.class).putExtra("cityName", city).putExtra("cityId", code);
        HomePageActivity a = Robolectric.buildActivity(HomePageActivity.class, intent).setup().get();
        Screens.waitFor(() -> Screens.text(a).contains("行车记录仪") && Screens.text(a).contains("92#"), 15000);
        return a;
    }

    @Test
    public void chosenCityOpensTheHomeTabFilledFromTheServer() throws Exception {
        // A saved car with 2 violations, a 200 fine and 3 points. The home tab must show its plate
        // split by a dot, as "京A•12345".
        DBOpenHelper.getInstance(app).getWritableDatabase().execSQL(
                "insert into UserCarTB (lpn, illegal_count, fine, points) values (?, ?, ?, ?)",
                new Object[] {"京A12345", "2", "200", "3"});
        HomePageActivity a = openHome("北京", "010");
        String text = Screens.text(a.getWindow().getDecorView());
        assertTrue(text, text.contains("北京"));
        assertTrue(text, text.contains("晴"));
        assertTrue(text, text.contains("92# 7.51"));
        assertTrue(text, text.contains("油卡"));
        assertTrue(text, text.contains("行车记录仪"));
        assertTrue(text, text.contains("京A•12345"));
        // Opening home with a city also saves that city's code as the current one.
        assertEquals("010", app.getSharedPreferences("home_setting", 0).getString("currentCityCode", null));
        // Push tags are built from the saved city, so they pick up the city just opened.
        assertTrue(PushTagBuilder.buildTags(app).contains("北京"));
        assertTrue(a.findViewById(R.id.fl_red_home).isShown());
        Screens.shot(a.getWindow().getDecorView(), "HomeTest-home");
    }

    /** The last grid view under the view, depth first: the pager adds each page before the others. */
    private static GridView grid(View v) {
        if (v instanceof GridView) {
            return (GridView) v;
        }
        // For a non-group the loop starts at -1 and never runs. Children are walked last to first,
        // so the grid found is the last one in the tree.
        for (int i = v instanceof ViewGroup ? ((ViewGroup) v).getChildCount() - 1 : -1; i >= 0; i--) {
            GridView g = grid(((ViewGroup) v).getChildAt(i));
            if (g != null) {
                return g;
            }
        }
        return null;
    }

    @Test
    public void theServiceIconsOpenTheirScreensThroughTheAdRouter() throws Exception {
        HomePageActivity a = openHome("北京", "010");
        // The icons follow the server's ad order: the first four map in turn to the screens below.
        GridView icons = grid(a.findViewById(R.id.home_ad_gallery));
        // Violations, oil card, car wash (a web page: the router has no screen for it), licence.
        Class<?>[] screens = {IllegalHighPointActivity.class, OilCardRechargeActivity.class, ActivitiesActivity.class,
                LicenseActivity.class};
        // Each click starts exactly one screen. Reading it off the queue keeps the next check
        // aligned with the next icon.
        for (int i = 0; i < screens.length; i++) {
            icons.performItemClick(null, i, i);
            assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aServiceIconOpensItsScreenAfterAOnePageReloadOnPageTwo() throws Exception {
        HomePageActivity a = openHome("北京", "010");
        GridViewGallery gallery = (GridViewGallery) a.findViewById(R.id.home_ad_gallery);
        GridView first = grid(gallery);
        List<AdvertisementModel> ads = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            ads.add((AdvertisementModel) first.getAdapter().getItem(i));
        }
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.home_secondary_view_ager);
        // Moving to page two before reloading leaves the pager's current item beyond the single
        // page that three ads make. The icons must still show and respond.
        pager.setCurrentItem(1);
        Screens.settle(500);
        assertEquals(1, pager.getCurrentItem());
        gallery.setList(ads);
        // Looked up after setList, so it finds the grid of the reloaded page rather than a page
        // from before.
        GridView icons = grid(gallery);
        // Three ads fill three cells on the one remaining page.
        assertTrue(Screens.waitFor(() -> icons.getChildCount() == 3, 10000));
        assertTrue(icons.getChildAt(0).isShown());
        icons.performItemClick(icons.getChildAt(0), 0, 0);
        assertEquals(IllegalHighPointActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void redPointsAreAskedOnceADayAndBackTwiceExits() throws Exception {
        HomePageActivity a = openHome("上海", "021");
        // The date is saved once the red-point switches are fetched. A second home opened the same
        // day must not ask again, so the request count stays at 1.
        assertTrue(Screens.waitFor(() -> app.getSharedPreferences("userinfo", 0).contains("red_point_date"), 60000));
        assertEquals(1, server.state().requests("bottom_red_point_switch").size());
        HomePageActivity b = openHome("上海", "021");
        assertEquals(1, server.state().requests("bottom_red_point_switch").size());
        assertTrue(b.findViewById(R.id.fl_red_info).isShown());
        // The first back press does not finish. The second finishes only this home screen, not the
        // one opened earlier.
        b.onBackPressed();
        assertFalse(b.isFinishing());
        b.onBackPressed();
        assertTrue(b.isFinishing());
        assertFalse(a.isFinishing());
    }

    @Test
    public void weatherTapOpensTheForecastOfTheSavedCity() throws Exception {
        HomePageActivity home = openHome("深圳", "0755");
        home.findViewById(R.id.home_weather_layout).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(WeatherActivity.class.getName(), next.getComponent().getClassName());
        Activity w = Robolectric.buildActivity(WeatherActivity.class, next).setup().get();
        // The content view shows only after the forecast arrives for the city that home saved.
        assertTrue(Screens.waitFor(() -> w.findViewById(R.id.weather_oil_content).isShown(), 10000));
        assertTrue(Screens.text(w).contains("阵雨"));
        // the last of the screen's four days is filled too
        assertEquals("雷阵雨", ((TextView) w.findViewById(R.id.weather_desc_3)).getText().toString());
    }

    @Test
    public void weatherOfAnUnknownCityShowsRetry() throws Exception {
        // Saves a city and code unknown to the server. The screen must end in the error layout or
        // the wait view's retry button, never the forecast.
        app.getSharedPreferences("home_setting", 0).edit().putString("currentCity", "某地").putString("currentCityCode", "999").commit();
        Activity w = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        assertTrue(Screens.waitFor(() -> w.findViewById(R.id.weather_oil_error_layout).isShown()
                || w.findViewById(R.id.wait_view_layout_button).isShown(), 10000));
        assertFalse(w.findViewById(R.id.weather_oil_content).isShown());
    }

    @Test
    public void homePopupShowsTheRecommendedAdOnlyWhenTheServerHasOne() throws Exception {
        ActivityController<Activity> c = Robolectric.buildActivity(Activity.class).setup();
        // adDialog is static and outlives a single test, so it is cleared first. Otherwise a
        // dialog left from earlier would defeat the null check.
        GuideDialog.adDialog = null;
        // With the ad request refused, no dialog may be created.
        server.refuse("ad_recommend_ads");
        GuideDialog.createAdgDialog(c.get(), GuideDialog.HOME_AD);
        Screens.settle(1500);
        assertNull(GuideDialog.adDialog);
        server.stop();
        // A fresh server answers ads again. Exactly one request must reach it, and it must produce
        // a showing dialog with the home image view.
        server = Screens.startServer();
        GuideDialog.createAdgDialog(c.get(), GuideDialog.HOME_AD);
        assertTrue(Screens.waitFor(() -> GuideDialog.adDialog != null && GuideDialog.adDialog.isShowing(), 10000));
        assertNotNull(GuideDialog.adDialog.findViewById(R.id.iv_home_id));
        assertEquals(1, server.state().requests("ad_recommend_ads").size());
    }

    @Test
    public void aScreenFromTheHomeScreenShowsItsContentBelowATitleBarOfFixedHeight() throws Exception {
        HomePageActivity home = openHome("北京", "010");
        home.findViewById(R.id.home_menu_user).performClick();
        // The user tab's header may not exist right after the click, so it is waited for.
        assertTrue(Screens.waitFor(() -> home.findViewById(R.id.user_center_header) != null, 10000));
        home.findViewById(R.id.user_center_header).performClick();
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(UserLoginActivity.class, login).setup().get();
        Screens.settle(300);
        View bar = a.findViewById(R.id.title_layout);
        // 48dp in pixels; at density 1.5 that is 72 px. The bar must be taller than 0 and no
        // taller than this.
        int fixed = Math.round(48 * app.getResources().getDisplayMetrics().density);
        assertTrue(bar.getHeight() > 0 && bar.getHeight() <= fixed);
        int[] barAt = new int[2];
        int[] fieldAt = new int[2];
        bar.getLocationInWindow(barAt);
        a.findViewById(R.id.user_login_phone_et).getLocationInWindow(fieldAt);
        // The first field must start at or below the bar's bottom edge and still lie inside the
        // window, so the bar covers none of the content.
        assertTrue(fieldAt[1] >= barAt[1] + bar.getHeight());
        assertTrue(fieldAt[1] < a.getWindow().getDecorView().getHeight());
    }
}
