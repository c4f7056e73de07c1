package com.android.cheyooh.news;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.R;
import com.android.cheyooh.Screens;
import com.android.cheyooh.activity.home.CommontsListActivity;
import com.android.cheyooh.activity.home.InformationDetailActivity;
import com.android.cheyooh.database.ReadNewsDatabase;
import com.android.cheyooh.f.a.user.RegisterRequest;
import com.android.cheyooh.f.b.user.UserRegisterResultData;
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
import static org.robolectric.Shadows.shadowOf;

/** The article page: information_detail in the WebView, comments, favourites, and the login gate. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {
    private StubServer server;
    private InformationDetailActivity page;

    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
    }

    @After
    public void tearDown() throws Exception {
        // Requests still running are awaited before the server stops.
        Screens.awaitRequests();
        server.stop();
    }

    /** Registers the phone's account with the server stand-in and logs in with it, as the login screen does. */
    public static UserInfo login(String phone) {
        RegisterRequest register = new RegisterRequest(phone, "secret1");
        // execute runs on the calling thread and returns whether the request succeeded.
        assertTrue(register.execute(RuntimeEnvironment.getApplication()));
        UserInfo user = ((UserRegisterResultData) register.getResultData()).getUserInfo();
        // Saving the user is what makes the app treat the account as logged in.
        UserInfo.saveUserInfo(RuntimeEnvironment.getApplication(), user);
        return user;
    }

    private void open(String id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InformationDetailActivity.class)
                .putExtra("information_id", id).putExtra("comments_size", "0");
        page = Robolectric.buildActivity(InformationDetailActivity.class, intent).setup().get();
        // The WebView URL is set only after the detail request returns, so the test waits for it.
        assertTrue(Screens.waitFor(() -> url() != null, 10000));
    }

    private String url() {
        return shadowOf((android.webkit.WebView) page.findViewById(R.id.info_detail_webview)).getLastLoadedUrl();
    }

    private String count() {
        return ((TextView) page.findViewById(R.id.title_comment_count)).getText().toString();
    }

    private void send(String text) {
        ((EditText) page.findViewById(R.id.info_detail_comment)).setText(text);
        page.findViewById(R.id.info_comment_send).performClick();
    }

    @Test
    public void theArticleShowsItsPageIsMarkedReadAndTakesAComment() throws Exception {
        login("13800000000");
        open("1002");
        // The article id and p=0 are carried in the loaded page URL.
        assertTrue(url(), url().endsWith("/news/page?id=1002&p=0"));
        assertTrue(ReadNewsDatabase.getInstance(page).isRead("1002"));
        assertEquals("0评论", count());

        send("Good advice");
        // The count moves to "1评论" only after the server has taken the comment.
        assertTrue(Screens.waitFor(() -> count().equals("1评论"), 10000));
        assertEquals("Good advice", server.state().requests("information_pub_comment").get(0).get("content"));
        // After a successful send, the page opens the comment list for the same article id.
        Intent list = shadowOf(page).getNextStartedActivity();
        assertEquals(CommontsListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("1002", list.getStringExtra("information_id"));
    }

    @Test
    public void anEmptyCommentIsNotSent() throws Exception {
        login("13800000000");
        open("1002");
        send("");
        // There is nothing to wait for when no request is made. A short pause comes before
        // checking that none went out.
        Screens.settle(300);
        assertTrue(server.state().requests("information_pub_comment").isEmpty());
        assertEquals("0评论", count());
    }

    @Test
    public void theFavouriteTogglesOnAndOff() throws Exception {
        login("13800000000");
        open("1004");
        page.findViewById(R.id.info_detail_favor).performClick();
        assertTrue(Screens.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals("1004", server.state().requests("user_collect_add").get(0).get("id"));
        assertEquals("information", server.state().requests("user_collect_add").get(0).get("type"));

        page.findViewById(R.id.info_detail_favor).performClick();
        assertTrue(Screens.waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(1, server.state().requests("user_delete_collect").size());

        // A refused toggle keeps the state: removing again is refused by the server.
        server.refuse("user_collect_add");
        // Add #2 is refused, so the article stays not favourited.
        page.findViewById(R.id.info_detail_favor).performClick();
        assertTrue(Screens.waitFor(() -> "操作失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // Because the state did not change, this click tries to add again. That makes the third
        // user_collect_add, and user_delete_collect stays at one.
        page.findViewById(R.id.info_detail_favor).performClick();
        Screens.waitFor(() -> server.state().requests("user_collect_add").size() == 3, 10000);
        assertTrue(server.state().requests("user_delete_collect").size() == 1);
    }

    @Test
    public void loggedOutTheFavouriteAsksForALogin() throws Exception {
        open("1004");
        // When logged out, the click opens the login screen and sends nothing to the server.
        page.findViewById(R.id.info_detail_favor).performClick();
        Intent login = shadowOf(page).getNextStartedActivity();
        assertEquals("com.android.cheyooh.activity.user.UserLoginActivity", login.getComponent().getClassName());
        assertEquals(1, login.getIntExtra("forward", 0));
        assertTrue(server.state().requests("user_collect_add").isEmpty());
    }
}
