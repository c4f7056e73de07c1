/*
 * Sends JPush broadcasts to the app under Robolectric and checks what follows. A received message
 * is stored through PushMessageDao. It is then either posted as a notification or, when the app's
 * own package is the top task, shown through a dialog activity. An opened message starts the
 * screen for its content type, is marked read, and reports the click to the stub server. Helpers
 * fake the top running task, send received or opened broadcasts and let the looper settle, and tap
 * the first posted notification.
 */
package com.android.cheyooh.start;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.android.cheyooh.Screens;
import com.android.cheyooh.activity.ActivitiesActivity;
import com.android.cheyooh.activity.PushDialogActivity;
import com.android.cheyooh.activity.home.InformationDetailActivity;
import com.android.cheyooh.push.MsgContentActivity;
import com.android.cheyooh.push.PushExtrasModel;
import com.android.cheyooh.push.PushMessageDao;
import com.android.cheyooh.push.PushModel;
import com.android.cheyooh.push.PushReceiver;
import com.android.cheyooh.push.WZInfoActivity;
import com.android.cheyooh.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.Collections;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A push message arriving through the JPush broadcast, and each content type opened to its screen. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private StubServer server;
    private Context app;
    private ShadowApplication shadowApp;

    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(RuntimeEnvironment.getApplication());
        // Initializes the push library with the application context before any broadcast is sent.
        JPushInterface.init(app);
    }

    @After
    public void tearDown() throws Exception {
        Screens.awaitRequests();
        server.stop();
    }

    /**
     * Fakes the ActivityManager's task list with one task whose top activity belongs to pkg. This
     * is how the tests choose between the foreground and background cases.
     */
    private void topPackage(String pkg) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(pkg, pkg + ".Main");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    private void arrive(String type, String title, String extras) throws Exception {
        // The broadcast is addressed to the app's package and category. The message body is "Body
        // of " plus the title, so the tests can check the text that gets opened.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(app.getPackageName())
                .setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_TITLE, title).putExtra(JPushInterface.EXTRA_MESSAGE, "Body of " + title)
                .putExtra(JPushInterface.EXTRA_CONTENT_TYPE, type).putExtra(JPushInterface.EXTRA_EXTRA, extras));
        // Gives the receiver and the work it starts 200 ms to run before anything is checked.
        Screens.settle(200);
    }

    /**
     * Builds a PushModel directly and sends it as the "data" extra of an opened broadcast, without
     * a received broadcast first. Clearing the started activities first makes the returned intent
     * the one this open caused.
     */
    private Intent open(int type, String msgId, String url, String contentId, String wz) throws Exception {
        PushExtrasModel extras = new PushExtrasModel();
        extras.setMsg_id(msgId);
        extras.setUrl(url);
        extras.setContent_id(contentId);
        extras.setWz(wz);
        PushModel model = new PushModel();
        model.setTitle("t" + type);
        model.setMessage("m" + type);
        model.setContentType(type);
        model.setExtras(extras);
        shadowApp.clearNextStartedActivities();
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName())
                .putExtra("data", model));
        Screens.settle(200);
        return shadowApp.getNextStartedActivity();
    }

    /** Taps the first notification posted and returns the screen it started. */
    private Intent openNotification() throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the first posted notification. This fails with an index error if nothing was
        // posted.
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        shadowApp.clearNextStartedActivities();
        // Sending the notification's content PendingIntent stands for the user's tap.
        n.contentIntent.send();
        Screens.settle(300);
        return shadowApp.getNextStartedActivity();
    }

    @Test
    public void messageInTheBackgroundIsStoredNotifiedAndOpensItsText() throws Exception {
        topPackage("com.other.launcher");
        arrive("1", "Rules change", "{\"msg_id\":\"m1\",\"msg_time\":\"2026-12-13\"}");
        // The new message is the first normal message stored, unread until opened.
        PushModel stored = PushMessageDao.getInstance(app).loadNormalMessages().get(0);
        assertEquals("Rules change", stored.getTitle());
        assertFalse(stored.isRead());
        Intent next = openNotification();
        assertEquals(MsgContentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Body of Rules change", next.getStringExtra("content"));
        // Opening the notification marks the stored message read.
        assertTrue(PushMessageDao.getInstance(app).loadNormalMessages().get(0).isRead());
        // The click report is sent in the background, so this polls up to 15000 ms for a request
        // with msg id m1 and type "2".
        assertTrue(Screens.waitFor(() -> server.state().requests("p_msg_click").stream()
                .anyMatch(p -> "m1".equals(p.get("p_msgid")) && "2".equals(p.get("type"))), 15000));
        MsgContentActivity screen = Robolectric.buildActivity(MsgContentActivity.class, next).setup().get();
        assertTrue(Screens.text(screen).contains("Body of Rules change"));
    }

    @Test
    public void messageInTheForegroundAsksInADialog() throws Exception {
        topPackage(app.getPackageName());
        // With the app's own package on top, the message starts the dialog and posts no
        // notification.
        arrive("2", "Car wash week", "{\"msg_id\":\"m2\",\"url\":\"http://www.carservice.example/wash\"}");
        Intent dialog = shadowApp.getNextStartedActivity();
        assertEquals(PushDialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
        PushDialogActivity d = Robolectric.buildActivity(PushDialogActivity.class, dialog).setup().get();
        assertTrue(Screens.text(d).contains("Car wash week"));
        // Confirming opens the message's URL in ActivitiesActivity and finishes the dialog.
        d.findViewById(com.android.cheyooh.R.id.dialog_confirm_btn).performClick();
        Intent page = shadowOf(d).getNextStartedActivity();
        assertEquals(ActivitiesActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://www.carservice.example/wash", page.getStringExtra("url"));
        assertTrue(d.isFinishing());
    }

    @Test
    public void eachContentTypeOpensItsScreen() throws Exception {
        // Content type 2 opens its URL, 3 opens a news item by content_id, 5 opens violations from
        // the wz JSON, and 4 opens its URL.
        Intent web = open(2, "a", "http://www.carservice.example/a", null, null);
        assertEquals(ActivitiesActivity.class.getName(), web.getComponent().getClassName());
        Intent news = open(3, "b", null, "9001", null);
        assertEquals(InformationDetailActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("9001", news.getStringExtra("information_id"));
        String wz = "[{\"location\":\"长安街\",\"reason\":\"闯红灯\",\"points\":6,\"penalty\":200,\"lpn\":\"京A12345\",\"time\":\"2026-12-01 08:00\"}]";
        Intent violations = open(5, "c", null, null, wz);
        assertEquals(WZInfoActivity.class.getName(), violations.getComponent().getClassName());
        WZInfoActivity screen = Robolectric.buildActivity(WZInfoActivity.class, violations).setup().get();
        // The wz array holds one violation, so the list shows one row.
        assertEquals(1, ((android.widget.ListView) screen.findViewById(com.android.cheyooh.R.id.lv_info)).getAdapter().getCount());
        Intent ad = open(4, "d", "http://www.carservice.example/ad", null, null);
        assertEquals(ActivitiesActivity.class.getName(), ad.getComponent().getClassName());
    }

    @Test
    public void messageWithoutAContentTypeIsStoredAndNotifiedAsType1() throws Exception {
        topPackage("com.other.launcher");
        // A null type puts a null content-type extra on the broadcast.
        arrive(null, "No type", "{\"msg_id\":\"m7\"}");
        PushModel stored = PushMessageDao.getInstance(app).loadNormalMessages().stream()
                .filter(m -> "m7".equals(m.getExtras().getMsg_id())).findFirst().get();
        // The message is stored with content type 1, and one notification is posted.
        assertEquals(1, stored.getContentType());
        assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size());
    }

    @Test
    public void messageWithBadExtrasOpensItsTextFromTheNotification() throws Exception {
        topPackage("com.other.launcher");
        // The extras are not JSON. The message is still notified, and opening it shows its text.
        arrive("1", "Bad extras", "not json");
        Intent next = openNotification();
        assertEquals(MsgContentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Body of Bad extras", next.getStringExtra("content"));
    }

    @Test
    public void aNotificationThePushLibraryPostedOpensItsScreen() throws Exception {
        Intent posted = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_TITLE, "New rules").putExtra(JPushInterface.EXTRA_MESSAGE, "Read them")
                .putExtra(JPushInterface.EXTRA_CONTENT_TYPE, "3")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"msg_id\":\"m8\",\"content_id\":\"9002\"}");
        app.sendBroadcast(posted);
        Screens.settle(200);
        shadowApp.clearNextStartedActivities();
        // A copy of the received intent keeps its title, message, type and extras, and only the
        // action changes to opened.
        app.sendBroadcast(new Intent(posted).setAction(JPushInterface.ACTION_NOTIFICATION_OPENED));
        Screens.settle(200);
        Intent news = shadowApp.getNextStartedActivity();
        assertEquals(InformationDetailActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("9002", news.getStringExtra("information_id"));
        // Message m8 must be stored and marked read after being opened.
        assertTrue(PushMessageDao.getInstance(app).loadNormalMessages().stream()
                .anyMatch(m -> "m8".equals(m.getExtras().getMsg_id()) && m.isRead()));
    }

    @Test
    public void switchedOffPushStoresNothing() throws Exception {
        topPackage("com.other.launcher");
        // The stored count is taken after push is switched off and compared after the arrival, so
        // no message may be added.
        PushReceiver.setPushEnabled(app, false);
        int stored = PushMessageDao.getInstance(app).loadNormalMessages().size();
        arrive("1", "Quiet", "{\"msg_id\":\"m9\"}");
        assertEquals(stored, PushMessageDao.getInstance(app).loadNormalMessages().size());
        assertFalse(PushReceiver.isPushEnabled(app));
        // After the switch and the arrival, push_cfg.xml holds a msg_not_push_time entry.
        assertNotNull(app.getSharedPreferences("push_cfg.xml", 0).getAll().get("msg_not_push_time"));
    }
}
