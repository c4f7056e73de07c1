package com.android.cheyooh.mall;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.android.cheyooh.R;
import com.android.cheyooh.Screens;
import com.android.cheyooh.activity.mall.MallCategorysActivity;
import com.android.cheyooh.activity.mall.MallSearchActivity;
import com.android.cheyooh.activity.mall.MallSearchResultActivity;
import com.android.cheyooh.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Mall search: hot words and history, the result list, and a blank search refused. */
@RunWith(RobolectricTestRunner.class)
public class MallSearchTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
        // categoryResult is static, so a value left by another test would carry over; it is
        // cleared so each test starts from null.
        MallCategorysActivity.categoryResult = null;
    }

    @After
    public void tearDown() throws Exception {
        // Requests still running are awaited before the server stops, so none of them lands on a
        // stopped server.
        Screens.awaitRequests();
        server.stop();
    }

    @Test
    public void aHotWordSearchesShowsStoresWithTheirProductsAndIsRemembered() throws Exception {
        ActivityController<MallSearchActivity> c = Robolectric.buildActivity(MallSearchActivity.class).setup();
        MallSearchActivity a = c.get();
        ViewPager pager = (ViewPager) a.findViewById(R.id.mall_search_hotSearchViewPager);
        // The hot words load asynchronously. The wait ends only once the first page's grid holds
        // all five.
        assertTrue(Screens.waitFor(() -> pager.getChildCount() > 0
                && ((GridView) pager.getChildAt(0)).getAdapter().getCount() == 5, 10000));
        GridView grid = (GridView) pager.getChildAt(0);
        // Position 0 is the first hot word, "洗车", which the next screen gets as its search value.
        grid.performItemClick(null, 0, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("洗车", next.getStringExtra("searhValue"));

        // Robolectric only records the started intent, so the result screen is built from it here.
        MallSearchResultActivity r = Robolectric.buildActivity(MallSearchResultActivity.class, next).setup().get();
        ListView lv = (ListView) r.findViewById(R.id.mall_search_result_listview);
        assertTrue(Screens.waitFor(() -> MallBrowseTest.storeCount(lv) > 0, 10000));
        String shown = MallBrowseTest.rows(lv);
        // A store with a matching product is listed, and a store without one is not.
        assertTrue(shown, shown.contains("快洁洗车天河店") && shown.contains("精洗套餐") && !shown.contains("驰加轮胎"));

        // The history is read after a pause and resume. It must hold exactly one row, the word
        // just searched.
        c.pause().resume();
        ListView history = (ListView) a.findViewById(R.id.mall_search_history_listview);
        assertEquals("洗车\n", MallBrowseTest.rows(history));
    }

    @Test
    public void aBlankSearchStartsNothingAndIsNotRemembered() throws Exception {
        MallSearchActivity a = Robolectric.buildActivity(MallSearchActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.mall_search_text)).setText("   ");
        a.findViewById(R.id.mall_search_btn).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        // Whitespace-only text is treated as blank. Nothing is written under the history key.
        assertNull(a.getSharedPreferences("mall_search_history", 0).getString("mall_search_history_val", null));
    }
}
