package com.android.cheyooh.user;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.R;
import com.android.cheyooh.Screens;

import com.android.cheyooh.Models.user.ThreadModel;
import com.android.cheyooh.activity.user.MyThreadsActivity;
import com.android.cheyooh.activity.user.OriginThreadsActivity;
import com.android.cheyooh.f.b.info.PublishCommentResultData;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.info.InformationPubCommentRequest;
import com.android.cheyooh.info.InformationReplyRequest;
import com.android.cheyooh.news.ArticleTest;
import com.android.cheyooh.task.NetTask;
import com.android.cheyooh.activity.user.UserCollectActivity;
import com.android.cheyooh.push.MsgCenterActivity;
import com.android.cheyooh.push.MsgContentActivity;
import com.android.cheyooh.push.PushExtrasModel;
import com.android.cheyooh.push.PushMessageDao;
import com.android.cheyooh.push.PushModel;
import com.android.cheyooh.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user's own lists from the user centre: favourites (open, remove) and my threads and replies. */
@RunWith(RobolectricTestRunner.class)
public class UserPagesTest {
    /**
     * The user saved in setUp and the records read through kept() share this uid, so records
     * seeded with kept() are what the screens receive for this login.
     */
    private static final String UID = "500001";
    private StubServer server;
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
        ctx = RuntimeEnvironment.getApplication();
        // Start from an empty database so no user or push message from an earlier test remains;
        // the user saved below is then the only one logged in.
        UserAccountTest.freshDatabase();
        UserInfo user = new UserInfo();
        user.setUid(UID);
        user.setLoginName("13800008888");
        user.setNickName("Driver Wang");
        UserInfo.saveUserInfo(ctx, user);
    }

    @After
    public void tearDown() throws Exception {
        // Requests the screens started may still be running; let them finish before the server
        // stops so none fails into the next test.
        Screens.awaitRequests();
        server.stop();
        // Clear again so the next test class does not inherit this login or these messages.
        UserAccountTest.freshDatabase();
    }

    /**
     * Takes alternating keys and values, in order: row("id", "1001", "title", "x") gives {id=1001,
     * title=x}. An odd count throws on the last key.
     */
    private static Map<String, String> row(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    /** Records the server keeps for the user under the key. */
    @SuppressWarnings("unchecked")
    private List<Map<String, String>> kept(String key) {
        // The list is created on first use so a test can seed records before any screen asks. It
        // is copy-on-write because the server's thread reads and removes entries while the test
        // thread adds and polls the size.
        return (List<Map<String, String>>) server.state().area("user", UID)
                .computeIfAbsent(key, k -> new CopyOnWriteArrayList<Map<String, String>>());
    }

    @Test
    public void opensAFavouriteArticleAndRemovesAnother() throws Exception {
        kept("collect:news").add(row("id", "1001", "pic", "", "title", "Winter tyres", "author", "a", "replies", "2"));
        kept("collect:news").add(row("id", "1002", "pic", "", "title", "City parking", "author", "b", "replies", "0"));
        FragmentActivity host = UserAccountTest.userCentre().get();
        Intent open = UserAccountTest.tap(host, R.id.user_center_collect);
        UserCollectActivity a = Robolectric.buildActivity(UserCollectActivity.class, open).setup().get();
        // Wait for the first tab's request before switching, so the news tab's request is the
        // second one.
        assertTrue(Screens.waitFor(() -> !server.state().requests("user_collection").isEmpty(), 10000));
        // Switching to the news tab sends a second user_collection request.
        a.findViewById(R.id.user_collect_activity_infoText).performClick();
        assertTrue(Screens.waitFor(() -> shows(a, "City parking"), 10000));
        ListView list = listShowing(a, "City parking");
        // Index 1 is the tab switch; index 0 is the default tab loaded at setup.
        assertEquals("news", server.state().requests("user_collection").get(1).get("type"));

        // Data rows start after the headers, so this is the first seeded record, 1001.
        shadowOf(list).performItemClick(list.getHeaderViewsCount());
        Intent article = shadowOf(a).getNextStartedActivity();
        assertEquals("com.android.cheyooh.activity.home.InformationDetailActivity", article.getComponent().getClassName());
        assertEquals("1001", article.getStringExtra("information_id"));

        // Edit mode adds a check box to each row; the rows are laid out again so the boxes exist.
        a.onActionClick();
        // Header count + 1 is the second data row, 1002.
        shadowOf(list).populateItems();
        ((android.widget.CheckBox) list.getChildAt(list.getHeaderViewsCount() + 1)
                .findViewById(R.id.user_collect_list_item_check)).setChecked(true);
        // visible() skips gone or hidden views with this id, which findViewById could return
        // first.
        visible(a, R.id.user_collect_fragment_deleteBtn).performClick();
        assertTrue(Screens.waitFor(() -> kept("collect:news").size() == 1, 10000));
        // Each selected id is followed by a comma, so one selection gives "1002,".
        assertEquals("1002,", server.state().requests("user_cancel_collection").get(0).get("ids"));
        assertTrue(Screens.waitFor(() -> !shows(a, "City parking")
                && Screens.text(a).contains("Winter tyres"), 10000));
    }

    @Test
    public void theFavouritesRecreatedAsOnARotationAskForTheirTabsListAgain() throws Exception {
        ActivityController<UserCollectActivity> c = Robolectric.buildActivity(UserCollectActivity.class).setup();
        assertTrue(Screens.waitFor(() -> server.state().requests("user_collection").size() == 1, 10000));
        assertEquals("product", server.state().requests("user_collection").get(0).get("type"));
        // recreate() runs the destroy-and-create pass of a rotation. The new instance must ask
        // again, and for the first tab, not the one last shown.
        c.recreate();
        assertTrue(Screens.waitFor(() -> server.state().requests("user_collection").size() == 2, 10000));
        assertEquals("product", server.state().requests("user_collection").get(1).get("type"));
    }

    @Test
    public void listsMyThreadsAndRepliesAndOpensTheirArticle() throws Exception {
        kept("threads").add(row("info_id", "1001", "title", "Winter tyres", "comments", "3", "likes", "1",
                "time", "12-13 10:00", "user_thread_text", "Change them in November", "been_reply_name", "",
                "comment_id", "77", "source_content", ""));
        kept("replies").add(row("info_id", "1002", "title", "City parking", "time", "12-13 11:00", "likes", "0",
                "reply_text", "I agree", "user_thread", "Parking is hard", "reply_name", "Li", "been_reply_name",
                "Driver Wang", "comments", "1", "comment_id", "78", "gender", "1"));
        FragmentActivity host = UserAccountTest.userCentre().get();
        Intent open = UserAccountTest.tap(host, R.id.user_center_threads);
        assertEquals(MyThreadsActivity.class.getName(), open.getComponent().getClassName());
        MyThreadsActivity a = Robolectric.buildActivity(MyThreadsActivity.class, open).setup().get();
        assertTrue(Screens.waitFor(() -> shows(a, "Change them in November"), 10000));
        ListView threads = listShowing(a, "Change them in November");
        shadowOf(threads).performItemClick(threads.getHeaderViewsCount());
        Intent article = shadowOf(a).getNextStartedActivity();
        assertEquals("com.android.cheyooh.activity.home.InformationDetailActivity", article.getComponent().getClassName());
        assertEquals("1001", article.getStringExtra("information_id"));

        // Switches to the replies tab, which loads its first page, index 0.
        a.findViewById(R.id.rl_reply).performClick();
        assertTrue(Screens.waitFor(() -> shows(a, "I agree"), 10000));
        assertEquals("0", server.state().requests("user_reply_list").get(0).get("pageIndex"));
    }

    @Test
    public void noThreadsShowsTheEmptyState() throws Exception {
        // Nothing is seeded, so the server's thread list is empty.
        MyThreadsActivity a = Robolectric.buildActivity(MyThreadsActivity.class).setup().get();
        assertTrue(Screens.waitFor(() -> Screens.text(a).contains(ctx.getString(R.string.no_thread)), 10000));
    }

    /** Whether the screen shows the text, its visible list's rows laid out. */
    private static boolean shows(android.app.Activity a, String text) {
        return listShowing(a, text) != null;
    }

    /** The shown list that has a row with the text, rows laid out. */
    private static ListView listShowing(android.app.Activity a, String text) {
        java.util.List<ListView> lists = new java.util.ArrayList<>();
        lists(a.getWindow().getDecorView(), lists);
        for (ListView l : lists) {
            // Rows are laid out before the text check, since text is only found in laid-out rows.
            shadowOf(l).populateItems();
            // Lists of hidden tabs can hold the same text; only a shown list counts.
            if (l.isShown() && Screens.text(l).contains(text)) {
                return l;
            }
        }
        return null;
    }

    /**
     * Depth-first. It does not descend into a ListView, so lists inside rows are not collected.
     */
    private static void lists(android.view.View v, java.util.List<ListView> out) {
        if (v instanceof ListView) {
            out.add((ListView) v);
        } else if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                lists(g.getChildAt(i), out);
            }
        }
    }

    private static android.view.View visible(android.app.Activity a, int id) {
        return findId(a.getWindow().getDecorView(), id);
    }

    private static android.view.View findId(android.view.View v, int id) {
        // A gone view hides its whole subtree, so none of it is searched.
        if (v.getVisibility() == android.view.View.GONE) {
            return null;
        }
        // A matching view that is not shown does not count, but its children are still searched.
        // The first shown match, depth-first, wins.
        if (v.getId() == id && v.isShown()) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.view.View f = findId(g.getChildAt(i), id);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
    private void message(String id, String title, String text, int type) {
        PushModel m = new PushModel();
        PushExtrasModel extras = new PushExtrasModel();
        extras.setMsg_id(id);
        // The id becomes the last minute digit, so "1" gives minute 01. A two-digit id would give
        // three minute digits.
        extras.setMsg_time("2026-12-13 09:0" + id);
        // A ZIXUN message opens this article when tapped.
        extras.setContent_id("1001");
        m.setExtras(extras);
        m.setTitle(title);
        m.setMessage(text);
        m.setContentType(type);
        assertTrue(PushMessageDao.getInstance(ctx).saveMessage(m));
    }

    @Test
    public void theMessageCentreListsMessagesOpensOneAndClearsTheRedDot() throws Exception {
        message("1", "Violation reminder", "Your car has a new violation", PushModel.MSG_TYPE_TEXT);
        message("2", "New article", "Winter tyres", PushModel.MSG_TYPE_ZIXUN);
        ActivityController<FragmentActivity> tab = UserAccountTest.userCentre();
        assertTrue(tab.get().findViewById(R.id.user_center_msg_dot).isShown());
        Intent open = UserAccountTest.tap(tab.get(), R.id.user_center_msg);
        assertEquals(MsgCenterActivity.class.getName(), open.getComponent().getClassName());

        MsgCenterActivity a = Robolectric.buildActivity(MsgCenterActivity.class, open).setup().get();
        ListView list = listShowing(a, "Violation reminder");
        assertTrue(shows(a, "New article"));
        int row = -1;
        // Adapter positions are matched against laid-out children, so every row must already be
        // laid out. row stays -1 if no row matches.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (Screens.text(list.getChildAt(i)).contains("Violation reminder")) {
                row = i;
            }
        }
        shadowOf(list).performItemClick(row);
        Intent content = shadowOf(a).getNextStartedActivity();
        assertEquals(MsgContentActivity.class.getName(), content.getComponent().getClassName());
        MsgContentActivity c = Robolectric.buildActivity(MsgContentActivity.class, content).setup().get();
        assertTrue(Screens.text(c).contains("Your car has a new violation"));

        // The user centre rereads the dot on resume. One of the two messages is still unread, so
        // the dot stays.
        tab.pause().resume();
        assertTrue(tab.get().findViewById(R.id.user_center_msg_dot).isShown());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (Screens.text(list.getChildAt(i)).contains("New article")) {
                shadowOf(list).performItemClick(i);
            }
        }
        assertEquals("1001", shadowOf(a).getNextStartedActivity().getStringExtra("information_id"));
        tab.pause().resume();
        // Both messages are now read, so the dot goes.
        assertFalse(tab.get().findViewById(R.id.user_center_msg_dot).isShown());
    }

    @Test
    public void theMessageCentreClearsAllMessagesFromItsTitleBarAfterAsking() throws Exception {
        message("3", "Car wash week", "Half price", PushModel.MSG_TYPE_TEXT);
        message("4", "New article", "Winter tyres", PushModel.MSG_TYPE_ZIXUN);
        MsgCenterActivity a = Robolectric.buildActivity(MsgCenterActivity.class).setup().get();
        ListView list = listShowing(a, "Car wash week");
        android.view.View clear = Screens.titleAction(a, R.string.msg_clear);
        // A non-zero size shows the action was laid out, not only marked visible.
        assertTrue(clear.isShown() && clear.getWidth() > 0 && clear.getHeight() > 0);
        clear.performClick();
        assertTrue(Screens.dialogShowing());
        android.view.View confirm = ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog_button1);
        assertTrue(confirm.isShown());
        confirm.performClick();
        assertFalse(list.isShown());
        assertFalse(clear.isShown());
        assertTrue(Screens.text(a).contains(ctx.getString(R.string.no_message_hint)));
        assertTrue(PushMessageDao.getInstance(ctx).loadNormalMessages().isEmpty());
    }

    /** Runs the app's request as the logged-in user and returns its engine once answered. */
    private BaseNetEngine run(BaseNetEngine engine) throws Exception {
        // The anonymous listener can only write through a final reference, so the result goes into
        // a one-slot array.
        final BaseNetEngine[] done = new BaseNetEngine[1];
        NetTask task = new NetTask(ctx, engine, 1);
        task.setCallback(new NetTask.TaskListener() {
            public void onTaskRunSuccessful(int id, BaseNetEngine e) {
                done[0] = e;
            }

            // Errors and cancels set nothing, so they surface as the wait below timing out.
            public void onTaskRunError(int id) {
            }

            public void onTaskRunCanceled(int id) {
            }
        });
        new Thread(task).start();
        assertTrue(Screens.waitFor(() -> done[0] != null, 10000));
        // An answer with a non-zero error code fails the test here.
        assertEquals(0, done[0].getResultData().getErrorCode());
        return done[0];
    }

    @Test
    public void myCommentOnAnArticleIsAThreadAndAnAnswerToItOpensTheOriginThread() throws Exception {
        // Kept so this user can be restored at 314 without logging in again.
        UserInfo me = ArticleTest.login("13800008888");
        run(new InformationPubCommentRequest("1001", "Worth it"));
        MyThreadsActivity a = Robolectric.buildActivity(MyThreadsActivity.class).setup().get();
        assertTrue(Screens.waitFor(() -> shows(a, "Worth it"), 10000));
        // The thread row also shows the commented article's title as the server returns it.
        assertTrue(shows(a, "冬季轮胎"));
        ListView threads = listShowing(a, "Worth it");
        // The first data row, after the headers, is the comment just posted.
        String myComment = ((ThreadModel) threads.getAdapter().getItem(threads.getHeaderViewsCount())).getCommentId();

        // another user answers it, and I answer back
        ArticleTest.login("13800009999");
        // Posted as the second account. Its comment id is needed to answer it back.
        String answer = ((PublishCommentResultData) run(new InformationReplyRequest(myComment, "Agreed",
                "info_child_comment")).getResultData()).getCommentId();
        UserInfo.saveUserInfo(ctx, me);
        run(new InformationReplyRequest(answer, "Thanks", "info_child_comment"));

        a.findViewById(R.id.rl_reply).performClick();
        assertTrue(Screens.waitFor(() -> shows(a, "Agreed"), 10000));
        String replies = Screens.text(a);
        // The message holds the screen text, so a failure shows what was listed. The reply row
        // quotes my original comment.
        assertTrue(replies, replies.contains("user9999") && replies.contains(ctx.getString(R.string.origin_thread_text, "Worth it")));
        ListView replyList = listShowing(a, "Agreed");
        shadowOf(replyList).performItemClick(replyList.getHeaderViewsCount());
        Intent origin = shadowOf(a).getNextStartedActivity();
        assertEquals(OriginThreadsActivity.class.getName(), origin.getComponent().getClassName());
        OriginThreadsActivity o = Robolectric.buildActivity(OriginThreadsActivity.class, origin).setup().get();
        assertTrue(Screens.waitFor(() -> Screens.text(o).contains("Agreed") && Screens.text(o).contains("Worth it"), 10000));

        // A new instance, since the first one loaded its threads before "Thanks" was posted. My
        // answer counts as a thread quoting "Agreed".
        MyThreadsActivity again = Robolectric.buildActivity(MyThreadsActivity.class).setup().get();
        assertTrue(Screens.waitFor(() -> shows(again, "Thanks"), 10000));
        assertTrue(Screens.text(again).contains(ctx.getString(R.string.origin_thread_text, "Agreed")));
    }
}
