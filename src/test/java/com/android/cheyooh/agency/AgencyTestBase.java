package com.android.cheyooh.agency;

import android.content.Context;

import com.android.cheyooh.Screens;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.stub.server.StubServer;
import com.android.cheyooh.task.NetTask;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertTrue;

/** A logged-in user, the server stand-in, running the app's own requests, and the user's agency orders on the server. */
abstract class AgencyTestBase {

    static final String UID = "20001";
    static final String PHONE = "13800138000";
    StubServer server;
    Context ctx;

    /**
     * Each test gets a fresh server. A logged-in user is written to the "userinfo" preferences
     * before any screen is built.
     */
    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
        ctx = RuntimeEnvironment.getApplication();
        ctx.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putString("uid", UID)
                .putString("loginName", PHONE).putString("mobile", PHONE).commit();
    }

    @After
    public void tearDown() throws Exception {
        // Requests still in flight finish before the server stops.
        Screens.awaitRequests();
        server.stop();
    }

    <T> T run(BaseNetEngine engine) throws Exception {
        // Runs the engine on its own thread and waits up to 10 s. It returns the result data, or
        // the string "error" or "canceled", which fails at the caller's cast.
        final Object[] done = new Object[1];
        NetTask task = new NetTask(ctx, engine, 1);
        task.setCallback(new NetTask.TaskListener() {
            public void onTaskRunSuccessful(int id, BaseNetEngine e) {
                done[0] = e.getResultData();
            }

            public void onTaskRunError(int id) {
                done[0] = "error";
            }

            public void onTaskRunCanceled(int id) {
                done[0] = "canceled";
            }
        });
        new Thread(task).start();
        assertTrue(Screens.waitFor(() -> done[0] != null, 10000));
        @SuppressWarnings("unchecked")
        T t = (T) done[0];
        return t;
    }

    List<Map<String, String>> orders() {
        @SuppressWarnings("unchecked")
        List<Map<String, String>> o = (List<Map<String, String>>) server.state().area("agency", UID).get("orders");
        // With no orders yet this gives an empty list that is not stored on the server.
        return o == null ? new ArrayList<Map<String, String>>() : o;
    }
}
