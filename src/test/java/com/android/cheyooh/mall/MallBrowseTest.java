/*
 * Drives the mall screens under Robolectric against a stub server. The category pager opens a
 * sub-category's store list. The store list then loads further pages from its footer and queries
 * again when a sort or sub-category filter is chosen. Its adapter also clears the tag icons of a
 * recycled row. Helpers count store rows by subtracting header and footer views from the adapter
 * count, and read row text after laying each row out at 720 px wide.
 */
package com.android.cheyooh.mall;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.cheyooh.Models.mall.StoreModel;
import com.android.cheyooh.Screens;
import com.android.cheyooh.activity.mall.MallCategoryListActivity;
import com.android.cheyooh.activity.mall.MallCategorysActivity;
import com.android.cheyooh.stub.server.StubServer;
import com.android.cheyooh.view.PullToRefreshListView;
import com.android.cheyooh.view.filter.FilterTabView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Mall categories and the store / product lists of a category. */
@RunWith(RobolectricTestRunner.class)
public class MallBrowseTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
        // categoryResult is static and outlives any one activity. Clearing it makes each test load
        // the categories from the server instead of reusing an earlier test's result.
        MallCategorysActivity.categoryResult = null;
    }

    @After
    public void tearDown() throws Exception {
        Screens.awaitRequests();
        server.stop();
    }

    @Test
    public void categoriesOpenTheStoreListOfASubCategory() throws Exception {
        MallCategorysActivity a = Robolectric.buildActivity(MallCategorysActivity.class).setup().get();
        ViewPager pager = (ViewPager) a.findViewById(com.android.cheyooh.R.id.mall_categroy_viewpage);
        // The pager gets its adapter and pages only after the category reply arrives, so this
        // waits up to 10 s.
        assertTrue(Screens.waitFor(() -> pager.getAdapter() != null && pager.getChildCount() > 0, 10000));
        GridView grid = (GridView) pager.getChildAt(0);
        // Measures the grid, then lays it out at 720 by 1000, so it has a size before its first
        // item is clicked.
        grid.measure(0, 0);
        grid.layout(0, 0, 720, 1000);
        assertEquals(2, grid.getAdapter().getCount());
        // Clicks position 0 with a null view and id 0. This must start the store list for
        // sub-category 101.
        grid.performItemClick(null, 0, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("101", next.getStringExtra("current_subcategory_id"));

        MallCategoryListActivity list = Robolectric.buildActivity(MallCategoryListActivity.class, next).setup().get();
        PullToRefreshListView lv = storeList(list);
        assertTrue(Screens.waitFor(() -> storeCount(lv) > 0, 10000));
        String shown = rows(lv);
        // The first argument is the failure message, so a failing check prints all rendered row
        // text.
        assertTrue(shown, shown.contains("快洁洗车天河店") && shown.contains("蓝鲸洗车") && !shown.contains("驰加轮胎"));
    }

    @Test
    public void theListPagesAndSortsByTheChosenOrder() throws Exception {
        MallCategoryListActivity list = openWashStores();
        PullToRefreshListView lv = storeList(list);
        // The first page holds 4 stores, and footer refresh is on, meaning more pages are
        // expected.
        assertEquals(4, storeCount(lv));
        assertTrue(lv.isRefreshOnFooter());

        // Calls the footer handler directly to load the next page. The count rising from 4 to 5
        // means the second page adds one store.
        list.onFooterRefreshing();
        assertTrue(Screens.waitFor(() -> storeCount(lv) == 5, 10000));
        assertTrue(rows(lv).contains("白云洗车坊"));

        FilterTabView tabs = (FilterTabView) list.findViewById(com.android.cheyooh.R.id.filter_view);
        // The second tab opens its options in a popup window, and the latest popup's content view
        // holds the list.
        tabs.getChildAt(1).performClick();
        View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView options = (ListView) panel.findViewById(com.android.cheyooh.R.id.listView);
        // Builds the view for option 2 and clicks its item layout, where the click is handled,
        // rather than firing a ListView item click.
        options.getAdapter().getView(2, null, options).findViewById(com.android.cheyooh.R.id.filter_list_item_layout).performClick();
        // The store at the header count is the first store after the headers. The sorted list must
        // show 4 stores with the expected store first.
        assertTrue(Screens.waitFor(() -> storeCount(lv) == 4
                && "星光洗车海珠店".equals(((StoreModel) lv.getAdapter().getItem(lv.getHeaderViewsCount())).getName()), 10000));
        assertEquals("评分最高", tabs.getTitle(1));
        // Requests are recorded in order: the first-page load, the footer's page, then the sort's
        // request. That third request must carry smart_sort 3 and pageIndex 1.
        assertEquals("3", server.state().requests("mall_storeList").get(2).get("smart_sort"));
        assertEquals("1", server.state().requests("mall_storeList").get(2).get("pageIndex"));

        // The first tab's popup lists sub-categories in its right-hand list. Choosing option 1
        // narrows the list to a single store.
        tabs.getChildAt(0).performClick();
        panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        options = (ListView) panel.findViewById(com.android.cheyooh.R.id.filter_right_view);
        options.getAdapter().getView(1, null, options).findViewById(com.android.cheyooh.R.id.filter_list_item_layout).performClick();
        assertTrue(Screens.waitFor(() -> storeCount(lv) == 1 && rows(lv).contains("亮车美容中心"), 10000));
        assertEquals("美容打蜡", tabs.getTitle(0));
    }

    @Test
    public void aRecycledRowOfATaggedStoreShowsNoTagsForAnUntaggedOne() throws Exception {
        MallCategoryListActivity list = openWashStores();
        PullToRefreshListView lv = storeList(list);
        // -1 marks a store kind not found. The test relies on the stub data holding both a tagged
        // and an untagged store.
        int tagged = -1, untagged = -1;
        // Walks adapter positions from the first store to the last, skipping the header views.
        for (int i = lv.getHeaderViewsCount(); i < lv.getHeaderViewsCount() + storeCount(lv); i++) {
            String tags = ((StoreModel) lv.getAdapter().getItem(i)).getStoreTag();
            if ("2,3".equals(tags)) tagged = i;
            if (tags == null || tags.isEmpty()) untagged = i;
        }
        // A freshly built row for the store tagged "2,3" shows two icons, one per tag.
        View row = lv.getAdapter().getView(tagged, null, lv);
        ViewGroup icons = (ViewGroup) row.findViewById(com.android.cheyooh.R.id.mall_shop_active_layout);
        assertEquals(2, icons.getChildCount());
        // Passes the tagged row as convertView. The adapter must reuse it, so the icon container
        // captured earlier must now be empty.
        assertSame(row, lv.getAdapter().getView(untagged, row, lv));
        assertEquals(0, icons.getChildCount());
    }

    /** The store list of sub-category 101 (car wash), once its first page shows. */
    private static MallCategoryListActivity openWashStores() throws Exception {
        Intent in = new Intent().putExtra("current_subcategory_id", "101");
        MallCategoryListActivity list = Robolectric.buildActivity(MallCategoryListActivity.class, in).setup().get();
        assertTrue(Screens.waitFor(() -> storeCount(storeList(list)) > 0, 10000));
        return list;
    }

    private static PullToRefreshListView storeList(MallCategoryListActivity list) {
        return (PullToRefreshListView) list.findViewById(com.android.cheyooh.R.id.pull_to_refresh_listview);
    }

    static int storeCount(ListView lv) {
        ListAdapter ad = lv.getAdapter();
        // Returns 0 while no adapter is set, so it can be polled in waits. For example, an adapter
        // count of 6 with one header and one footer gives 4 stores.
        return ad == null ? 0 : ad.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** The text of every row the list's adapter shows, headers included, each row laid out. */
    static String rows(android.widget.ListView lv) {
        StringBuilder sb = new StringBuilder();
        ListAdapter ad = lv.getAdapter();
        for (int i = 0; i < ad.getCount(); i++) {
            // A null convertView builds each row fresh, so recycling cannot affect the text read.
            View row = ad.getView(i, null, lv);
            // Measures at an exact 720 px width with unspecified height, then lays out at the
            // measured height, so the text views are sized before their text is collected.
            row.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
            row.layout(0, 0, 720, row.getMeasuredHeight());
            sb.append(Screens.text(row));
        }
        return sb.toString();
    }
}
