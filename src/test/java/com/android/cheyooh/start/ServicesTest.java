package com.android.cheyooh.start;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Environment;

import com.android.cheyooh.CheyoohApp;
import com.android.cheyooh.Places;
import com.android.cheyooh.R;
import com.android.cheyooh.Screens;
import com.android.cheyooh.activity.HomePageActivity;
import com.android.cheyooh.activity.LoadingActivity;
import com.android.cheyooh.service.CheyoohService;
import com.android.cheyooh.service.LocationService;
import com.android.cheyooh.service.RemindService;
import com.android.cheyooh.util.StoragePaths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Background jobs: the alarms the network receiver sets, the reminder, the hourly ping, location, crash traces. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Places.class)
public class ServicesTest {
    private Context app;
    private ShadowApplication shadowApp;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        // Waits for requests the test started, so they cannot land in the next test.
        Screens.awaitRequests();
    }

    @Test
    public void networkChangeSchedulesTheReminderAndTheHourlyPing() throws Exception {
        // setPackage limits delivery to this app's receivers. The network receiver is expected to
        // react by setting alarms.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).setPackage(app.getPackageName()));
        Screens.settle(100);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        List<String> services = new ArrayList<>();
        // Each alarm is matched by the service its PendingIntent starts, so the check does not
        // depend on alarm order or trigger time.
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            services.add(shadowOf(a.operation).getSavedIntent().getComponent().getClassName());
        }
        assertTrue(services.toString(), services.contains(RemindService.class.getName()));
        assertTrue(services.toString(), services.contains(CheyoohService.class.getName()));
    }

    @Test
    public void tappedReminderOpensTheLauncherAndDismissingItRestartsTheCount() throws Exception {
        // The launch action must open LoadingActivity with from_notification set to true.
        app.sendBroadcast(new Intent("com.android.cheyooh.action.launch").setPackage(app.getPackageName()));
        Screens.settle(100);
        Intent launch = shadowApp.getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(launch.getBooleanExtra("from_notification", false));

        RemindService remind = Robolectric.buildService(RemindService.class).create().get();
        // No enter_time is stored yet, so this start command must post no notification.
        remind.onStartCommand(new Intent(), 0, 1);
        assertTrue("no enter time, no reminder",
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
        // Dismissing the notification must store a new enter_time. The default of -1 means any
        // stored positive time passes, and the reminder count starts again from it.
        remind.onStartCommand(new Intent("com.android.cheyooh.action.DELETENOTIFICATION"), 0, 2);
        assertTrue(app.getSharedPreferences("remind", 0).getLong("enter_time", -1) > 0);
    }

    @Test
    public void hourlyPingPicksItsHourOnce() {
        CheyoohService s = Robolectric.buildService(CheyoohService.class).create().get();
        // The first hourly event picks a send hour in 8..23 and stores it in event_info.
        s.onStartCommand(new Intent("action.one.hour.event"), 0, 1);
        int hour = app.getSharedPreferences("event_info", 0).getInt("send_time", -1);
        assertTrue(String.valueOf(hour), hour >= 8 && hour <= 23);
        // A second event must leave the stored hour as it is, so the hour is chosen once rather
        // than on every event.
        s.onStartCommand(new Intent("action.one.hour.event"), 0, 2);
        assertEquals(hour, app.getSharedPreferences("event_info", 0).getInt("send_time", -1));
    }

    @Test
    public void fixInAnotherCityIsSavedAndOfferedOnHome() throws Exception {
        // The home screen starts on city id 010, so the fix placed below lies in another city.
        Intent intent = new Intent(app, HomePageActivity.class).putExtra("cityName", "北京").putExtra("cityId", "010");
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, intent).setup().get();
        // Lets the home screen finish loading before the fix arrives.
        Screens.settle(500);
        // Places is registered as a shadow through @Config. standAt sets the fix that
        // LocationService will get.
        Places.standAt(31.23, 121.47, "上海市");
        Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
        SharedPreferences saved = app.getSharedPreferences("home_setting", 0);
        // The saved city drops the trailing 市 of the fix's name ("上海市" becomes "上海"), while
        // CheyoohApp.location keeps the full name. Both come from one fix at 31.23, 121.47.
        assertTrue(Screens.waitFor(() -> "上海".equals(saved.getString("locationCity", null)), 5000));
        assertEquals("021", saved.getString("locationCityCode", null));
        // The latitude is stored as text: "31.23".
        assertEquals("31.23", saved.getString("latitude", null));
        assertEquals("上海市", CheyoohApp.location.getCity());

        assertTrue(Screens.waitFor(() -> Screens.text(home).contains(app.getString(R.string.home_location_city, "上海", "上海")), 5000));
        // The first dialog button makes the located city the current one, with its code 021.
        ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog_button1).performClick();
        assertEquals("上海", saved.getString("currentCity", null));
        assertEquals("021", saved.getString("currentCityCode", null));
    }

    @Test
    public void uncaughtExceptionLeavesATrace() throws Exception {
        // The trace is written to external storage, so the storage must read as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // With no default handler set, CrashHandler has no previous handler to pass the exception
        // to. The finally restores the runner's handler for later tests.
        Thread.setDefaultUncaughtExceptionHandler(null);
        try {
            new com.android.cheyooh.CrashHandler(app).uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        // Polls for up to 5 seconds for a file in exceptionDir that holds the exception message.
        File dir = new File(StoragePaths.exceptionDir);
        assertTrue(Screens.waitFor(() -> dir.listFiles() != null && dir.listFiles().length > 0
                && new String(Files.readAllBytes(dir.listFiles()[0].toPath())).contains("boom"), 5000));
    }

    @Test
    public void theTraceIsWrittenBeforeThePreviousHandlerRuns() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(StoragePaths.exceptionDir);
        // A one-element array, because the lambda can only capture effectively final locals.
        boolean[] traced = new boolean[1];
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // This is set before CrashHandler is built, so it becomes the previous handler. When
        // called, it records whether the trace already exists.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            try {
                traced[0] = dir.listFiles() != null && dir.listFiles().length > 0
                        && new String(Files.readAllBytes(dir.listFiles()[0].toPath())).contains("boom");
            } catch (java.io.IOException x) {
                // A failed read counts as no trace.
                traced[0] = false;
            }
        });
        try {
            new com.android.cheyooh.CrashHandler(app).uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertTrue(traced[0]);
    }
}
