package com.android.cheyooh.find;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.cheyooh.R;
import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.Screens;
import com.android.cheyooh.activity.ActivitiesActivity;
import com.android.cheyooh.activity.HomePageActivity;
import com.android.cheyooh.activity.LoadingActivity;
import com.android.cheyooh.c.home.FinancialFragment;
import com.android.cheyooh.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The find tab: ad_toolbox_category fills the carousel, the left/right pair, the banner and the owner benefits. */
@RunWith(RobolectricTestRunner.class)
public class FindTabTest {
    private StubServer server;
    private View root;

    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
    }

    @After
    public void tearDown() throws Exception {
        Screens.awaitRequests();
        // sourceFlag is static. If it were not reset here, every later test would also run with
        // the ads hidden.
        LoadingActivity.sourceFlag = 0;
        server.stop();
    }

    private void open() throws Exception {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        FinancialFragment fragment = new FinancialFragment();
        // commitNow() makes getView() non-null on the next line; a plain commit() would leave it
        // null until the main looper ran.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        root = fragment.getView();
        // The content layout turns visible only after ad_toolbox_category has answered, so the
        // groups can be checked from here on.
        assertTrue(Screens.waitFor(() -> root.findViewById(R.id.home_page_financial_content_layout).isShown(), 10000));
    }

    private ListView benefits() {
        return (ListView) root.findViewById(R.id.home_page_financial_fragment_insurance_listview);
    }

    private String benefit(int i) {
        return ((AdvertisementModel) benefits().getAdapter().getItem(i)).getTitle();
    }

    @Test
    public void everyGroupShowsAndABenefitOpensItsPageWithAClickReport() throws Exception {
        open();
        assertTrue(root.findViewById(R.id.find_banner_top).isShown());
        assertTrue(root.findViewById(R.id.ll_left_right_content).isShown());
        assertTrue(root.findViewById(R.id.home_page_financial_fragment_first_pic_ad).isShown());
        // The banner's picture is the one the server serves for its path, not the fallback.
        ImageView banner = (ImageView) root.findViewById(R.id.home_page_financial_fragment_first_pic_ad);
        // Images load asynchronously, so the test polls until a bitmap has been set.
        assertTrue(Screens.waitFor(() -> banner.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) banner.getDrawable()).getBitmap().getWidth() == 160, 10000));
        assertEquals(4, benefits().getAdapter().getCount());
        assertEquals("免费车检", benefit(0));

        // Passes a null view with position 0 and id 0. The click must both open the page and send
        // the click report.
        benefits().performItemClick(null, 0, 0);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivitiesActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("/pages/check.html"));
        assertEquals("206", page.getStringExtra("AD_ID"));
        // The report is sent in the background. Exactly one report is expected, and its ad_code
        // c206 belongs to the clicked AD_ID 206.
        assertTrue(Screens.waitFor(() -> server.state().requests("ad_cpc_statistics_v5").size() == 1, 10000));
        assertEquals("c206", server.state().requests("ad_cpc_statistics_v5").get(0).get("ad_code"));
    }

    @Test
    public void underStoreReviewTheAdsAreHiddenAndTwoBenefitsRemoved() throws Exception {
        // Set before open() so the fragment lays out in review mode from its first load.
        LoadingActivity.sourceFlag = 1;
        open();
        assertEquals(View.GONE, root.findViewById(R.id.find_banner_top).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.ll_left_right_content).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.home_page_financial_fragment_first_pic_ad).getVisibility());
        // Of the four benefits, only the first two stay, in their original order.
        assertEquals(2, benefits().getAdapter().getCount());
        assertEquals("免费车检", benefit(0));
        assertEquals("随手记", benefit(1));
    }
}
