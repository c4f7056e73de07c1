package com.android.cheyooh.task;

import android.content.Context;

import com.android.cheyooh.Screens;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.f.task.ChannelStatsNetEngine;
import com.android.cheyooh.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Device registration: the first network job registers the device, then its own request goes out signed with the uid. */
@RunWith(RobolectricTestRunner.class)
public class NetTaskRegisterTest {
    private StubServer server;
    /**
     * Written by the listener on the task's thread. It stays null until some callback fires.
     */
    private final String[] outcome = new String[1];

    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
    }

    @After
    public void tearDown() throws Exception {
        Screens.awaitRequests();
        server.stop();
    }

    private void run(Context ctx) throws Exception {
        // 7 is the task id that each callback echoes back, as in "ok 7" and "error 7".
        NetTask task = new NetTask(ctx, new ChannelStatsNetEngine(ctx), 7);
        task.setCallback(new NetTask.TaskListener() {
            public void onTaskRunSuccessful(int id, BaseNetEngine engine) {
                outcome[0] = "ok " + id;
            }

            public void onTaskRunError(int id) {
                outcome[0] = "error " + id;
            }

            public void onTaskRunCanceled(int id) {
                outcome[0] = "canceled " + id;
            }
        });
        // The task runs on its own thread. The wait gives up after 10 seconds if no callback
        // comes.
        new Thread(task).start();
        assertTrue(Screens.waitFor(() -> outcome[0] != null, 10000));
    }

    @Test
    public void registersThenSendsTheRequestWithTheUid() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        run(ctx);
        assertEquals("ok 7", outcome[0]);
        // The uid from registration is kept under register_id in the userinfo preferences.
        String uid = ctx.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("register_id", null);
        assertEquals("10001", uid);
        List<Map<String, String>> sent = server.state().requests("channel_stats");
        assertEquals(1, sent.size());
        assertEquals(uid, sent.get(0).get("uid"));
        // Only the key's length, 32 characters, is checked.
        assertTrue(sent.get(0).get("key").length() == 32);
    }

    @Test
    public void aRefusedRegistrationReportsAnErrorAndStoresNoUid() throws Exception {
        server.refuse("register");
        Context ctx = RuntimeEnvironment.getApplication();
        run(ctx);
        assertEquals("error 7", outcome[0]);
        // With "-1" as the default, the check holds whether nothing or "-1" is stored.
        assertEquals("-1", ctx.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("register_id", "-1"));
        // A failed registration means the job's own request is never sent.
        assertTrue(server.state().requests("channel_stats").isEmpty());
    }
}
