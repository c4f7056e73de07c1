package com.android.cheyooh.news;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.cheyooh.R;
import com.android.cheyooh.Screens;
import com.android.cheyooh.activity.user.OriginThreadsActivity;
import com.android.cheyooh.f.b.info.PublishCommentResultData;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.info.InformationReplyRequest;
import com.android.cheyooh.stub.server.StubServer;
import com.android.cheyooh.task.NetTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** One comment with its replies (child_comments): a reply to it goes under it. */
@RunWith(RobolectricTestRunner.class)
public class CommentThreadTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
        // Every test runs logged in, so the comment and the reply are posted by that account.
        ArticleTest.login("13800000000");
    }

    @After
    public void tearDown() throws Exception {
        Screens.awaitRequests();
        server.stop();
    }

    /**
     * Posts a top-level comment and returns the id the server gives it. It fails after 10 s
     * without an id, since error and cancel callbacks set nothing.
     */
    private String post(String text) throws Exception {
        // A one-element array lets the anonymous listener hand the id back to this method.
        String[] id = new String[1];
        NetTask task = new NetTask(RuntimeEnvironment.getApplication(),
                new InformationReplyRequest("1001", text, "information_pub_comment_new"), 1);
        task.setCallback(new NetTask.TaskListener() {
            public void onTaskRunSuccessful(int t, BaseNetEngine e) {
                id[0] = ((PublishCommentResultData) e.getResultData()).getCommentId();
            }

            public void onTaskRunError(int t) {
            }

            public void onTaskRunCanceled(int t) {
            }
        });
        // The task runs on its own thread, and the test polls for the result.
        new Thread(task).start();
        assertTrue(Screens.waitFor(() -> id[0] != null, 10000));
        return id[0];
    }

    @Test
    public void theThreadShowsAndTakesAReply() throws Exception {
        String id = post("Which tyres?");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OriginThreadsActivity.class)
                .putExtra("comment_id", id).putExtra("info_id", "1001")
                .putExtra("info_title", "Winter tyres").putExtra("comments_size", "1评论");
        OriginThreadsActivity thread = Robolectric.buildActivity(OriginThreadsActivity.class, intent).setup().get();
        LinearLayout rows = (LinearLayout) thread.findViewById(R.id.layout_container);
        assertTrue(Screens.waitFor(() -> Screens.text(rows).contains("Which tyres?"), 10000));
        // The article title is shown with the "原文：" prefix.
        assertTrue(Screens.text(thread).contains("原文：Winter tyres"));

        // Tapping the parent comment makes the next send a reply to it. The reply's comment_id
        // must be the posted id.
        rows.getChildAt(0).findViewById(R.id.layout_father_commont).performClick();
        ((EditText) thread.findViewById(R.id.info_detail_comment)).setText("All-season ones");
        thread.findViewById(R.id.info_comment_send).performClick();
        assertTrue(Screens.waitFor(() -> Screens.text(rows).contains("All-season ones"), 10000));
        assertEquals(id, server.state().requests("info_child_comment").get(0).get("comment_id"));
    }
}
