package com.android.cheyooh.start;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import com.android.cheyooh.R;
import com.android.cheyooh.Screens;
import com.android.cheyooh.activity.ActivitiesActivity;
import com.android.cheyooh.activity.LoadingActivity;
import com.android.cheyooh.stub.server.StubServer;
import com.android.cheyooh.util.NetworkUtils;
import com.android.cheyooh.util.StoragePaths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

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
        // sourceFlag is static and is set by a launch, so it is reset before each test.
        LoadingActivity.sourceFlag = 0;
    }

    @After
    public void tearDown() throws Exception {
        Screens.awaitRequests();
        server.stop();
    }

    private LoadingActivity launch() {
        return Robolectric.buildActivity(LoadingActivity.class).setup().get();
    }

    /**
     * Storing the running version as the last started one makes the launcher skip the first-run
     * guide.
     */
    private void notFirstRun() {
        app.getSharedPreferences("home_setting", Context.MODE_PRIVATE).edit()
                .putString("last_start_version", NetworkUtils.getVersionName(app)).commit();
    }

    @Test
    public void firstRunGuideEndsInTheUninstallDialog() throws Exception {
        LoadingActivity a = launch();
        assertTrue(Screens.waitFor(() -> a.findViewById(R.id.guide_view).isShown(), 60000));
        // Pages through the guide at most five times, stopping as soon as a dialog shows. Leaving
        // the last page leads on to the signature check.
        for (int i = 0; i < 5 && !Screens.dialogShowing(); i++) {
            assertTrue(Screens.tapPager(a.getWindow().getDecorView()));
            Screens.settle(600);
        }
        assertTrue(Screens.text(a).contains(a.getString(R.string.to_uninstall)));
        // In this environment the check fails and must block the home screen.
        assertNull("no home behind a failed signature check", shadowOf(a).getNextStartedActivity());
        // The version is saved even when the check fails, so the next start is not a first run.
        assertEquals(NetworkUtils.getVersionName(app),
                app.getSharedPreferences("home_setting", Context.MODE_PRIVATE).getString("last_start_version", null));
    }

    @Test
    public void laterStartAsksTheSwitchAndReviewStateThenChecksTheSignature() throws Exception {
        notFirstRun();
        // With checking set to 1, the launcher must record sourceFlag 1 and INFO_FRAGMENT_TYPE 1.
        server.state().area("a-start").put("checking", "1");
        // review mode forces the InMobi ad, whose request carries the device's IMEI: the default device has none
        server.state().area("a-start").put("news_type", "1");
        LoadingActivity a = launch();
        // The ad request runs alongside the check, so the wait needs both the dialog and that
        // single request.
        assertTrue(Screens.waitFor(() -> Screens.dialogShowing() && server.state().requests("ad_inmobi").size() == 1, 60000));
        assertEquals(1, LoadingActivity.sourceFlag);
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("INFO_FRAGMENT_TYPE", 0));
        assertEquals(1, server.state().requests("ad_launch_switch").size());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void ownStartupAdIsFetchedKeptAndShownOnTheNextStart() throws Exception {
        notFirstRun();
        // With ad_type 1, the server answers with the app's own start-up ad.
        server.state().area("a-start").put("ad_type", "1");
        SharedPreferences sp = app.getSharedPreferences("home_setting", Context.MODE_PRIVATE);
        // The downloaded image is kept here between starts; the next launch reads it from this
        // file.
        File saved = new File(StoragePaths.imagesDir, "screen_ad_cache.png");
        launch();
        // Native graphics mode lets BitmapFactory really decode the file. The wait therefore needs
        // the saved URL and a readable image.
        assertTrue(Screens.waitFor(() -> sp.contains("ad_app_startup_image_url")
                && BitmapFactory.decodeFile(saved.getPath()) != null, 60000));
        assertEquals(1, server.state().requests("ad_app_startup").size());
        assertTrue(sp.getString("ad_app_startup_image_url", "").contains("/pic?ad=s1"));
        // The display time is kept in milliseconds: 3000 is 3 seconds.
        assertEquals(3000L, sp.getLong("ad_app_startup_image_display_time", 0));

        // The second launch must show the image saved by the first, as a bitmap drawable.
        LoadingActivity next = launch();
        ImageView ad = (ImageView) next.findViewById(R.id.loading_iv_ad);
        assertTrue(Screens.waitFor(ad::isShown, 60000));
        assertTrue(ad.getDrawable() instanceof BitmapDrawable);
        Screens.shot(next.getWindow().getDecorView(), "launcher-saved-ad");
    }

    @Test
    public void reviewStateOffAndNoAdsGoStraightToTheCheck() throws Exception {
        notFirstRun();
        LoadingActivity a = launch();
        assertTrue(Screens.waitFor(Screens::dialogShowing, 60000));
        assertEquals(0, LoadingActivity.sourceFlag);
        // With the server's default switches, no start-up ad is requested and no guide appears.
        assertTrue(server.state().requests("ad_app_startup").isEmpty());
        assertFalse(a.findViewById(R.id.guide_view).isShown());
    }

    @Test
    public void aWebDeepLinkOpensItsPage() throws Exception {
        // The url parameter is percent-encoded. The launcher must pass it on decoded, as the
        // assertion below checks.
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("cheyooh://open?jump_mode=cyb_jump_h5&url=http%3A%2F%2Fh5.carservice.example%2Fa"));
        LoadingActivity a = Robolectric.buildActivity(LoadingActivity.class, link).setup().get();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivitiesActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://h5.carservice.example/a", next.getStringExtra("url"));
        assertTrue(a.isFinishing());
    }
}
