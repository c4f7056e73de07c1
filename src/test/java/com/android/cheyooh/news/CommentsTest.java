package com.android.cheyooh.news;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.cheyooh.R;
import com.android.cheyooh.Screens;
import com.android.cheyooh.activity.home.CommontsListActivity;
import com.android.cheyooh.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** An article's comments: info_comments with their replies, a new comment, a reply, a like, more pages. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {
    private StubServer server;
    private CommontsListActivity screen;

    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
        ArticleTest.login("13800000000");
    }

    @After
    public void tearDown() throws Exception {
        Screens.awaitRequests();
        server.stop();
    }

    private void open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommontsListActivity.class)
                .putExtra("information_id", "1001").putExtra("size", "0评论");
        screen = Robolectric.buildActivity(CommontsListActivity.class, intent).setup().get();
        // && binds tighter than ||. The wait ends once a list request was made and the progress
        // bar is gone, or as soon as the rows are visible.
        assertTrue(Screens.waitFor(() -> server.state().requests("info_comments").size() > 0
                && screen.findViewById(R.id.wait_view_layout_progress_bar).getVisibility() != View.VISIBLE
                || screen.findViewById(R.id.layout_container).getVisibility() == View.VISIBLE, 10000));
    }

    private String shown() {
        return Screens.text(screen.findViewById(R.id.layout_container));
    }

    /**
     * Counts both top-level and reply requests, so the same helper works for a comment or a reply.
     * It requires exactly one new request.
     */
    private void send(String text) throws Exception {
        int sent = server.state().requests("information_pub_comment_new").size()
                + server.state().requests("info_child_comment").size();
        ((EditText) screen.findViewById(R.id.info_detail_comment)).setText(text);
        screen.findViewById(R.id.info_comment_send).performClick();
        assertTrue(Screens.waitFor(() -> "评论发表成功".equals(ShadowToast.getTextOfLatestToast())
                && server.state().requests("information_pub_comment_new").size()
                + server.state().requests("info_child_comment").size() == sent + 1, 10000));
        // Cleared so the next send cannot match this toast.
        ShadowToast.reset();
    }

    private View row(int i) {
        return ((LinearLayout) screen.findViewById(R.id.layout_container)).getChildAt(i);
    }

    @Test
    public void commentsRepliesAndLikesReachTheServerAndComeBack() throws Exception {
        open();
        // On a fresh server the article has no comments yet.
        assertTrue(Screens.text(screen.getWindow().getDecorView()).contains(screen.getString(R.string.no_comment)));

        // The input is opened from the comment bar before typing.
        screen.findViewById(R.id.info_detail_comment_tv).performClick();
        send("First!");
        // Reopened so the rows come from the server's list rather than from the local send.
        open();
        assertTrue(shown().contains("First!"));
        // the account's nickname and the time it was posted
        assertEquals("user0000", ((TextView) row(0).findViewById(R.id.tv_name)).getText().toString());
        // Date shown as, for example, "2024-01-05 09:30", with no seconds.
        assertTrue(((TextView) row(0).findViewById(R.id.tv_date)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        row(0).findViewById(R.id.layout_father_commont).performClick();
        send("A reply");
        assertTrue(shown().contains("A reply"));
        row(0).findViewById(R.id.layout_like).performClick();
        assertTrue(Screens.waitFor(() -> "1".equals(((TextView) row(0).findViewById(R.id.like_size)).getText().toString()), 10000));
        assertEquals("1", server.state().requests("user_like").get(0).get("is_like"));

        open();
        String again = shown();
        assertTrue(again, again.contains("First!") && again.contains("A reply"));
        assertEquals("1", ((TextView) row(0).findViewById(R.id.like_size)).getText().toString());
    }

    @Test
    public void aSecondPageLoadsFromTheMoreRow() throws Exception {
        open();
        screen.findViewById(R.id.info_detail_comment_tv).performClick();
        // Six comments fill more than the first page. The newest come first, so "Comment 1" is
        // left for the next page.
        for (int i = 1; i <= 6; i++) {
            send("Comment " + i);
        }
        open();
        // "Comment 1" is matched with its newline as a whole line of the shown text.
        assertTrue(shown().contains("Comment 6") && !shown().contains("Comment 1\n"));
        LinearLayout rows = (LinearLayout) screen.findViewById(R.id.layout_container);
        // The last child of the container is the load-more row.
        rows.getChildAt(rows.getChildCount() - 1).performClick();
        assertTrue(Screens.waitFor(() -> shown().contains("Comment 1\n"), 10000));
        // Request 0 and request 1 are the two opens, and request 2 is the more row. The second
        // page is pageIndex "1".
        assertEquals("1", server.state().requests("info_comments").get(2).get("pageIndex"));
        // The more row is gone once the last page is in.
        assertTrue(!shown().contains(screen.getString(R.string.follow_thread_load_more)));
    }
}
