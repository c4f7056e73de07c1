package com.android.cheyooh.start;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.android.cheyooh.R;
import com.android.cheyooh.Screens;
import com.android.cheyooh.activity.ActivitiesActivity;
import com.android.cheyooh.activity.LoadingActivity;
import com.android.cheyooh.stub.server.StubServer;
import com.android.cheyooh.util.NetworkUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher: first-run guide, the signature check's uninstall dialog, the start-up switches. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private StubServer server;
    private Context app;

    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
        app = RuntimeEnvironment.getApplication();
        LoadingActivity.sourceFlag = 0;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private LoadingActivity launch() throws Exception {
        LoadingActivity a = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        Screens.settle(2500);
        return a;
    }

    private void notFirstRun() {
        app.getSharedPreferences("home_setting", Context.MODE_PRIVATE).edit()
                .putString("last_start_version", NetworkUtils.getVersionName(app)).commit();
    }

    @Test
    public void firstRunGuideEndsInTheUninstallDialog() throws Exception {
        LoadingActivity a = launch();
        assertTrue(a.findViewById(R.id.guide_view).isShown());
        for (int i = 0; i < 5 && !Screens.dialogShowing(); i++) {
            assertTrue(Screens.tapPager(a.getWindow().getDecorView()));
            Screens.settle(600);
        }
        assertTrue(Screens.text(a).contains(a.getString(R.string.to_uninstall)));
        assertNull("no home behind a failed signature check", shadowOf(a).getNextStartedActivity());
        assertEquals(NetworkUtils.getVersionName(app),
                app.getSharedPreferences("home_setting", Context.MODE_PRIVATE).getString("last_start_version", null));
    }

    @Test
    public void laterStartAsksTheSwitchAndReviewStateThenChecksTheSignature() throws Exception {
        notFirstRun();
        server.state().area("a-start").put("checking", "1");
        // review mode forces the InMobi ad, whose request carries the device's IMEI
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        server.state().area("a-start").put("news_type", "1");
        LoadingActivity a = launch();
        assertEquals(1, LoadingActivity.sourceFlag);
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("INFO_FRAGMENT_TYPE", 0));
        assertEquals(1, server.state().requests("ad_launch_switch").size());
        assertTrue(Screens.dialogShowing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void ownStartupAdIsFetchedAndKept() throws Exception {
        notFirstRun();
        server.state().area("a-start").put("ad_type", "1");
        launch();
        Screens.settle(2000);
        SharedPreferences sp = app.getSharedPreferences("home_setting", Context.MODE_PRIVATE);
        assertEquals(1, server.state().requests("ad_app_startup").size());
        assertTrue(sp.getString("ad_app_startup_image_url", "").contains("/pic?ad=s1"));
        assertEquals(3000L, sp.getLong("ad_app_startup_image_display_time", 0));
    }

    @Test
    public void reviewStateOffAndNoAdsGoStraightToTheCheck() throws Exception {
        notFirstRun();
        LoadingActivity a = launch();
        assertEquals(0, LoadingActivity.sourceFlag);
        assertTrue(server.state().requests("ad_app_startup").isEmpty());
        assertFalse(a.findViewById(R.id.guide_view).isShown());
        assertTrue(Screens.dialogShowing());
    }

    @Test
    public void aWebDeepLinkOpensItsPage() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("cheyooh://open?jump_mode=cyb_jump_h5&url=http%3A%2F%2Fh5.carservice.example%2Fa"));
        LoadingActivity a = Robolectric.buildActivity(LoadingActivity.class, link).setup().get();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivitiesActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://h5.carservice.example/a", next.getStringExtra("url"));
        assertTrue(a.isFinishing());
    }
}
