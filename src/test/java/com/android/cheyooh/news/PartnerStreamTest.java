package com.android.cheyooh.news;

import android.content.Intent;

import com.android.cheyooh.Models.home.InformationModel;
import com.android.cheyooh.Models.toutiao.ToutiaoListModel;
import com.android.cheyooh.R;
import com.android.cheyooh.Screens;
import com.android.cheyooh.activity.ActivitiesActivity;
import com.android.cheyooh.activity.HomePageActivity;
import com.android.cheyooh.c.home.InformationFragment2;
import com.android.cheyooh.stub.server.StubServer;
import com.android.cheyooh.view.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The partner's news tab: device auth, then the car-news stream newest first, older pages from the footer. */
@RunWith(RobolectricTestRunner.class)
public class PartnerStreamTest {
    private StubServer server;
    private InformationFragment2 fragment;
    private PullToRefreshListView list;

    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
    }

    /**
     * Kept out of setUp so a test can change the server before the fragment starts loading.
     */
    private void open() {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        fragment = new InformationFragment2();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        list = (PullToRefreshListView) fragment.getView().findViewById(R.id.infomation_layout_listview);
    }

    @After
    public void tearDown() throws Exception {
        Screens.awaitRequests();
        server.stop();
    }

    private int rows() {
        // Before the first load there is no adapter, so this counts 0 rows.
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void theStreamPagesBackInTimeAndAnArticleOpensWithALogEntry() throws Exception {
        open();
        assertTrue(Screens.waitFor(() -> rows() == 5, 60000));
        assertTrue(Screens.text(list).contains("车闻：新款紧凑型SUV亮相"));

        fragment.onFooterRefreshing();
        // The second page adds four older items, so the last of the nine is the oldest.
        assertTrue(Screens.waitFor(() -> rows() == 9, 60000));
        assertEquals("车闻：车顶箱横评", ((ToutiaoListModel.Data) list.getItemAtPosition(
                8 + list.getHeaderViewsCount())).getTitle());
        // The third page brings nothing. The footer turns off and the count stays at 9.
        fragment.onFooterRefreshing();
        assertTrue(Screens.waitFor(() -> !list.isRefreshOnFooter(), 60000));
        assertEquals(9, rows());

        // Row 2 opens its page and sends a log entry naming the article's topic.
        list.performItemClick(null, 2 + list.getHeaderViewsCount(), 0);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivitiesActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("/news/stream/1765590000.html"));
        assertTrue(Screens.waitFor(() -> server.state().area("news").get("partner_log") != null
                && server.state().area("news").get("partner_log").toString().contains("刹车片"), 60000));
    }

    @Test
    public void theAppsOwnAdTakesItsSlotAndItsOwnerNewsAsksTheAdService() throws Exception {
        open();
        assertTrue(Screens.waitFor(() -> rows() == 5, 60000));
        // The stream's own items are ToutiaoListModel.Data, while the app's ad in slot 1 is an
        // InformationModel.
        InformationModel ad = (InformationModel) list.getItemAtPosition(1 + list.getHeaderViewsCount());
        assertEquals("车主资讯：冬季检查", ad.getTitle());
        // The click waits until the ad service has answered, so it sees the slot as finally
        // filled.
        assertTrue(Screens.waitFor(() -> server.state().area("news").get("adhub") != null, 60000));
        // The ad service gave nothing, so the slot keeps the app's own ad, which opens its page.
        list.performItemClick(null, 1 + list.getHeaderViewsCount(), 0);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(page.getStringExtra("url").endsWith("/pages/check.html"));
        assertTrue(Screens.waitFor(() -> server.state().requests("ad_cpc_statistics").size() == 1, 60000));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aRefusedDeviceAuthShowsTheRetryStateAndATapLoadsAgain() throws Exception {
        // Refused before open, so the very first device auth fails.
        server.refuse("/auth/access/device/");
        open();
        String retry = fragment.getString(R.string.loading_failed_retry);
        assertTrue(Screens.waitFor(() -> Screens.text(fragment.getView()).contains(retry), 60000));
        // While the retry state shows, the list is hidden.
        assertFalse(list.isShown());

        // A server that authorises the device again; the tap on the retry icon loads the stream.
        server.stop();
        // The field is reassigned so tearDown stops this server, not the one already stopped.
        server = Screens.startServer();
        fragment.getView().findViewById(R.id.wait_view_layout_button).performClick();
        assertTrue(Screens.waitFor(() -> rows() == 5, 60000));
        assertTrue(list.isShown());
        Screens.shot(fragment.getActivity().getWindow().getDecorView(), "news-partner-stream-retried");
    }
}
