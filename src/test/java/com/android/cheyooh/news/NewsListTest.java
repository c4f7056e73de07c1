package com.android.cheyooh.news;

import android.content.Intent;
import android.widget.ListView;

import com.android.cheyooh.R;
import com.android.cheyooh.Screens;
import com.android.cheyooh.activity.ActivitiesActivity;
import com.android.cheyooh.activity.HomePageActivity;
import com.android.cheyooh.activity.home.InformationDetailActivity;
import com.android.cheyooh.c.home.InformationFragment;
import com.android.cheyooh.database.ReadNewsDatabase;
import com.android.cheyooh.service.DownloadApkService;
import com.android.cheyooh.stub.server.StubServer;
import com.android.cheyooh.view.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The news tab: a paged list from information_home_v3; rows open articles, ads and APKs. */
@RunWith(RobolectricTestRunner.class)
public class NewsListTest {
    private StubServer server;
    private HomePageActivity home;
    private InformationFragment fragment;
    private PullToRefreshListView list;

    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
        home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        fragment = new InformationFragment();
        // commitNow makes the fragment's view exist before the list is looked up.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        list = (PullToRefreshListView) fragment.getView().findViewById(R.id.infomation_layout_listview);
        // Header and footer views are excluded from rows(). The first page holds five items.
        assertTrue(Screens.waitFor(() -> list.getAdapter() != null && rows() == 5, 10000));
    }

    @After
    public void tearDown() throws Exception {
        Screens.awaitRequests();
        server.stop();
    }

    private int rows() {
        ListView l = list;
        return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    private Intent click(int row) {
        // Click positions include the header views, so the row index is shifted by them.
        list.performItemClick(null, row + list.getHeaderViewsCount(), 0);
        // Runs the click's posted work before the started activity is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void pagesLoadUntilTheLastOneTurnsTheFooterOff() throws Exception {
        assertTrue(Screens.text(list).contains("冬季轮胎：何时更换"));
        assertTrue(list.isRefreshOnFooter());
        fragment.onFooterRefreshing();
        // A full page of five keeps the footer refresh on.
        assertTrue(Screens.waitFor(() -> rows() == 10, 10000));
        assertTrue(list.isRefreshOnFooter());
        fragment.onFooterRefreshing();
        // The third page brings only two rows (5 + 5 + 2 = 12), and after it the footer refresh is
        // off.
        assertTrue(Screens.waitFor(() -> rows() == 12, 10000));
        assertFalse(list.isRefreshOnFooter());
        // Pages count from 0, so the third information_home_v3 request asks for pageIndex "2".
        assertEquals("2", server.state().requests("information_home_v3").get(2).get("pageIndex"));
    }

    @Test
    public void anArticleOpensItsPageAndAnAdItsLinkWithAClickReport() throws Exception {
        Intent article = click(0);
        assertEquals(InformationDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("1001", article.getStringExtra("information_id"));

        // Row 2 is an ad. It opens its link and reports the click with the ad's id.
        Intent ad = click(2);
        assertEquals(ActivitiesActivity.class.getName(), ad.getComponent().getClassName());
        assertTrue(ad.getStringExtra("url").endsWith("/pages/carwash.html"));
        assertTrue(Screens.waitFor(() -> server.state().requests("ad_cpc_statistics").size() == 1, 10000));
        assertEquals("n1003", server.state().requests("ad_cpc_statistics").get(0).get("ad_id"));
    }

    @Test
    public void aReadArticleIsGreyedOnTheNextRefresh() throws Exception {
        ReadNewsDatabase.getInstance(home).markRead("1002");
        fragment.onHeaderRefreshing(); // the first page comes from the cache this time
        int grey = home.getResources().getColor(R.color.color_8b8b8b);
        android.widget.TextView[] title = new android.widget.TextView[1];
        assertTrue(Screens.waitFor(() -> {
            // The view is rebuilt on every poll because the grey is applied when a row is bound.
            title[0] = (android.widget.TextView) list.getAdapter().getView(1 + list.getHeaderViewsCount(), null, list)
                    .findViewById(R.id.information_item_title_tv);
            return title[0].getCurrentTextColor() == grey;
        }, 60000));
        assertEquals("本月城市停车新规", title[0].getText().toString());
    }

    @Test
    public void anApkRowDownloadsTheApk() throws Exception {
        // The APK row is on the second page, at row 5.
        fragment.onFooterRefreshing();
        assertTrue(Screens.waitFor(() -> rows() == 10, 10000));
        click(5);
        // On mobile data (Robolectric's network) the download is confirmed first.
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(Screens.text(confirm.getWindow().getDecorView()).contains(confirm.getContext().getString(R.string.sure_to_download)));
        java.util.ArrayList<android.view.View> yes = new java.util.ArrayList<>();
        String yesText = confirm.getContext().getString(R.string.yes);
        // findViewsWithText matches case-insensitive substrings, so exact matches are filtered out
        // next.
        confirm.getWindow().getDecorView().findViewsWithText(yes, yesText, android.view.View.FIND_VIEWS_WITH_TEXT);
        yes.removeIf(v -> !yesText.equals(((android.widget.TextView) v).getText().toString()));
        yes.get(0).performClick();
        // Confirming starts the download service rather than an activity.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadApkService.class.getName(), service.getComponent().getClassName());
        assertTrue(service.getStringExtra("extra_latest_apk_download_url").endsWith("/files/carhelper.apk"));
    }
}
