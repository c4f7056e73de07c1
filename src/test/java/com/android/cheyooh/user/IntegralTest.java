package com.android.cheyooh.user;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.Models.integral.IntegralEvent;
import com.android.cheyooh.Screens;
import com.android.cheyooh.database.IntegralDao;
import com.android.cheyooh.f.a.integral.AddIntegralRequest;
import com.android.cheyooh.f.a.integral.IntegerTaskListRequest;
import com.android.cheyooh.f.a.integral.QueryIntegralRequest;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.result.integral.QueryIntegralResult;
import com.android.cheyooh.stub.server.StubServer;
import com.android.cheyooh.task.NetTask;
import com.android.cheyooh.util.IntegralHelper;
import com.android.cheyooh.view.dialog.DialogUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.widget.ListView;

import com.android.cheyooh.R;
import com.android.cheyooh.activity.integral.IntegralActivity;
import com.android.cheyooh.activity.integral.IntegralTaskDetailActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Points awarded for the app's events, once as each task's rule says, and the daily sign-in. */
@RunWith(RobolectricTestRunner.class)
public class IntegralTest {
    private StubServer server;
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
        ctx = RuntimeEnvironment.getApplication();
        // Drops the DAO statics so this test opens the current application's database.
        UserAccountTest.freshDatabase();
        // Points are reported only for a logged-in user.
        UserInfo user = new UserInfo();
        user.setUid("500001");
        user.setLoginName("13800007777");
        UserInfo.saveUserInfo(ctx, user);
    }

    @After
    public void tearDown() throws Exception {
        // the sign dialog is kept in a static until it is dismissed
        if (DialogUtils.callDialog != null) {
            DialogUtils.callDialog.dismiss();
            // Cleared as well as dismissed, so the next test does not find this test's dialog.
            DialogUtils.callDialog = null;
        }
        Screens.awaitRequests();
        server.stop();
        UserAccountTest.freshDatabase();
    }

    private int awards() {
        // Counts award requests of every event, not just one.
        return server.state().requests("add_integral").size();
    }

    /** Runs the app's request and returns its engine once answered. */
    private BaseNetEngine run(BaseNetEngine engine) throws Exception {
        final BaseNetEngine[] done = new BaseNetEngine[1];
        NetTask task = new NetTask(ctx, engine, 1);
        task.setCallback(new NetTask.TaskListener() {
            public void onTaskRunSuccessful(int id, BaseNetEngine e) {
                done[0] = e;
            }

            // An error or cancel leaves done[0] null. The wait then fails the test after 10
            // seconds instead of hanging.
            public void onTaskRunError(int id) {
            }

            public void onTaskRunCanceled(int id) {
            }
        });
        new Thread(task).start();
        assertTrue(Screens.waitFor(() -> done[0] != null, 10000));
        return done[0];
    }

    @Test
    public void anEventIsAwardedOnceAndTheUserCentreShowsThePoints() throws Exception {
        IntegralHelper.reportEvent(ctx, null, IntegralEvent.add_car);
        assertTrue(Screens.waitFor(() -> awards() == 1, 10000));
        // Gives the first award time to be counted locally before the repeat.
        Screens.settle(300);
        // The repeat must send no request, because the local count already shows the award.
        IntegralHelper.reportEvent(ctx, null, IntegralEvent.add_car);
        Screens.settle(500);
        assertEquals(1, awards());

        ActivityController<FragmentActivity> tab = UserAccountTest.userCentre();
        // add_car is worth 10 points, shown as 积分：10.
        assertTrue(Screens.waitFor(() -> Screens.text(tab.get()).contains("积分：10"), 10000));
        assertEquals("10", UserInfo.getUserTotalIntegral(ctx));
    }

    @Test
    public void aRefusedAwardFillsTheLocalCountSoItIsNotAskedAgain() throws Exception {
        IntegralHelper.reportEvent(ctx, null, IntegralEvent.app_start);
        assertTrue(Screens.waitFor(() -> awards() == 1, 10000));
        Screens.settle(300);
        // the local counts are gone (as after a reinstall); the server still knows today's award
        IntegralDao.getInstance(ctx).deleteAll();
        // With the local count gone, the app asks again and the server refuses the award.
        IntegralHelper.reportEvent(ctx, null, IntegralEvent.app_start);
        assertTrue(Screens.waitFor(() -> awards() == 2, 10000));
        Screens.settle(300);
        // The refusal must have filled the local count, so this third report sends nothing.
        IntegralHelper.reportEvent(ctx, null, IntegralEvent.app_start);
        Screens.settle(500);
        assertEquals(2, awards());
        QueryIntegralResult r = (QueryIntegralResult) run(new QueryIntegralRequest()).getResultData();
        // A total of 3 shows that the refused second award added no points.
        assertEquals("3", r.getTotal());
    }

    @Test
    public void nothingIsReportedWhileLoggedOut() throws Exception {
        UserInfo.logout(ctx);
        IntegralHelper.reportEvent(ctx, null, IntegralEvent.read_info);
        Screens.settle(500);
        assertEquals(0, awards());
    }

    @Test
    public void theSignInCountsOnceADay() throws Exception {
        QueryIntegralResult before = (QueryIntegralResult) run(new QueryIntegralRequest()).getResultData();
        assertEquals("0", before.getSignStatus());
        // The first day_sign of the day returns error code 0, and a second one the same day
        // returns 1.
        assertEquals(0, run(new AddIntegralRequest(IntegralEvent.day_sign, "")).getResultData().getErrorCode());
        assertEquals(1, run(new AddIntegralRequest(IntegralEvent.day_sign, "")).getResultData().getErrorCode());
        QueryIntegralResult after = (QueryIntegralResult) run(new QueryIntegralRequest()).getResultData();
        assertEquals("1", after.getSignStatus());
        // One sign-in gives a series of 1 day and a total of 3 points.
        assertEquals("1", after.getSignSeriesDays());
        assertEquals("3", after.getTotal());
    }
    @Test
    public void thePointsCentreListsTheTasksExplainsOneAndOpensTheMall() throws Exception {
        IntegralHelper.reportEvent(ctx, null, IntegralEvent.read_info);
        assertTrue(Screens.waitFor(() -> awards() == 1, 10000));
        ActivityController<FragmentActivity> tab = UserAccountTest.userCentre();
        assertTrue(Screens.waitFor(() -> Screens.text(tab.get()).contains("积分：3"), 10000));
        Intent open = UserAccountTest.tap(tab.get(), R.id.user_center_integral);
        assertEquals(IntegralActivity.class.getName(), open.getComponent().getClassName());

        IntegralActivity a = Robolectric.buildActivity(IntegralActivity.class, open).setup().get();
        ListView list = (ListView) a.findViewById(R.id.lvTask);
        // The list holds 11 tasks in all.
        assertTrue(Screens.waitFor(() -> list.getAdapter().getCount() == 11, 10000));
        assertTrue(Screens.text(a).contains("3"));
        // daily tasks first, the one done today on top with its points
        shadowOf(list).populateItems();
        assertTrue(Screens.text(list.getChildAt(0)).contains("+3"));
        ((android.widget.RadioButton) a.findViewById(R.id.rb_task1)).setChecked(true);
        assertEquals(4, list.getAdapter().getCount());

        shadowOf(list).performItemClick(0);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(IntegralTaskDetailActivity.class.getName(), detail.getComponent().getClassName());
        IntegralTaskDetailActivity d = Robolectric.buildActivity(IntegralTaskDetailActivity.class, detail).setup().get();
        assertTrue(Screens.text(d).contains(d.getString(R.string.integral_detail_maxpoints_first)));

        a.onActionClick();
        // The mall link arrives after a request, so the test waits for the started activity.
        assertTrue(Screens.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null, 10000));
        String url = shadowOf(a).getNextStartedActivity().getStringExtra("url");
        // The link carries the logged-in uid, 500001.
        assertTrue(url, url.startsWith(server.getBaseUrl() + "/duiba?uid=500001"));
    }

    @Test
    public void aTaskSentWithoutNowPointsIsListedWithTheOthers() throws Exception {
        // The stand-in names every task's points: the screen's own request finds no server, and the app's parser
        // reads a reply where one task has none, which the screen gets as its request's result.
        server.stop();
        IntegralActivity a = Robolectric.buildActivity(IntegralActivity.class).setup().get();
        IntegerTaskListRequest reply = new IntegerTaskListRequest();
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><response><info error=\"0\"/><new_user_task/><day_task>"
                + "<task event=\"read_info\" title=\"阅读资讯\" max_points=\"3\"/>"
                + "<task event=\"app_start\" title=\"开启客户端\" max_points=\"3\" now_points=\"3\"/></day_task></response>";
        assertTrue(reply.getResultData().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))));
        // The parsed engine is handed straight to the screen's callback, as if its own request had
        // returned it.
        a.onTaskRunSuccessful(1, reply);
        ListView list = (ListView) a.findViewById(R.id.lvTask);
        // Both tasks are listed even though one has no now_points.
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(list).populateItems();
        // The task with now_points comes first and shows +3分. The one without shows no points
        // line.
        assertEquals("开启客户端\n（3分/次）\n+3分\n", Screens.text(list.getChildAt(0)));
        assertEquals("阅读资讯\n（3分/次）\n", Screens.text(list.getChildAt(1)));
    }

    @Test
    public void signsInOnceADayThroughTheSignDialog() throws Exception {
        ActivityController<FragmentActivity> tab = UserAccountTest.userCentre();
        tab.get().findViewById(R.id.user_center_sign).performClick();
        assertTrue(Screens.waitFor(() -> awards() == 1, 10000));
        // The first tap signs in and shows the success text.
        assertTrue(Screens.text(tab.get()).contains(ctx.getString(R.string.today_sign_success)));
        assertEquals("day_sign", server.state().requests("add_integral").get(0).get("event"));
        // the sign-in broadcast refreshes the points shown
        assertTrue(Screens.waitFor(() -> Screens.text(tab.get()).contains("积分：3"), 10000));
        // The dialog is dismissed before the second tap.
        ShadowDialog.getLatestDialog().dismiss();
        Screens.settle(100);

        tab.get().findViewById(R.id.user_center_sign).performClick();
        // The second tap the same day shows the already-signed text, and no second award is sent.
        assertTrue(Screens.waitFor(() -> Screens.text(tab.get()).contains(ctx.getString(R.string.today_is_signed)), 10000));
        Screens.settle(300);
        assertEquals(1, awards());
    }
}
