package com.android.cheyooh.start;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.android.cheyooh.Places;
import com.android.cheyooh.R;
import com.android.cheyooh.Screens;
import com.android.cheyooh.activity.CityChooseActivity;
import com.android.cheyooh.activity.HomePageActivity;
import com.android.cheyooh.activity.city.CityActivity;
import com.android.cheyooh.activity.city.CityGroup;
import com.android.cheyooh.view.PinnedHeaderListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** First-run city choice (CityActivity) and the old chooser (CityChooseActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Places.class)
public class CityTest {

    /**
     * Waits for requests still in flight, so that they neither outlive this test nor reach the
     * next one.
     */
    @After
    public void tearDown() throws Exception {
        Screens.awaitRequests();
    }

    @Test
    public void gpsRowPicksTheLocatedCity() throws Exception {
        // Places is installed as a shadow by the class annotation. This sets the position it
        // reports and the city name for it, so the GPS row resolves to this city.
        Places.standAt(31.23, 121.47, "上海市");
        // An empty defaultCity means nothing is preselected. targetActivity is the screen opened
        // once a city is picked.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CityActivity.class)
                .putExtra("from", 0).putExtra("defaultCity", "").putExtra("targetActivity", HomePageActivity.class);
        CityActivity a = Robolectric.buildActivity(CityActivity.class, intent).setup().get();
        PinnedHeaderListView list = (PinnedHeaderListView) a.findViewById(R.id.city_choose_listview);
        // The list can fill before location finishes, so the wait also requires row 1 to carry
        // funcFlag 1. A count above 5 shows that the ordinary city rows have loaded too.
        assertTrue(Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 5
                && ((CityGroup) list.getAdapter().getItem(1)).getFuncFlag() == 1, 5000));
        assertEquals("上海", ((CityGroup) list.getAdapter().getItem(1)).getTitle());
        // With a null view, the click only reaches the list's item-click listener. That listener
        // must start the target screen with the city's code and name.
        list.performItemClick(null, 1, 1);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("021", next.getStringExtra("cityId"));
        assertEquals("上海", next.getStringExtra("cityName"));
    }

    @Test
    public void searchedCityOpensHomeWithIt() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CityActivity.class)
                .putExtra("from", 0).putExtra("defaultCity", "").putExtra("targetActivity", HomePageActivity.class);
        CityActivity a = Robolectric.buildActivity(CityActivity.class, intent).setup().get();
        PinnedHeaderListView list = (PinnedHeaderListView) a.findViewById(R.id.city_choose_listview);
        // The long timeout covers loading the full city list before search can be used.
        assertTrue(Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 5, 60000));
        // Tapping the field in the list header opens the search box whose text drives the result
        // list.
        a.findViewById(R.id.city_choose_search_edit).performClick();
        ((EditText) a.findViewById(R.id.city_search_edit)).setText("hz");
        ListView results = (ListView) a.findViewById(R.id.city_search_result_list);
        // The query "hz" must narrow the results to exactly one city. That city is then tapped
        // through its own row view.
        assertTrue(Screens.waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() == 1, 60000));
        results.performItemClick(results.getChildAt(0), 0, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("0571", next.getStringExtra("cityId"));
        assertEquals("杭州", next.getStringExtra("cityName"));
        // After handing the city to the target screen, the chooser finishes.
        assertTrue(a.isFinishing());
    }

    @Test
    public void oldChooserReturnsAHotCityFromTheProtobufList() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CityChooseActivity.class).putExtra("defaultCity", "");
        CityChooseActivity a = Robolectric.buildActivity(CityChooseActivity.class, intent).setup().get();
        PinnedHeaderListView list = (PinnedHeaderListView) a.findViewById(R.id.city_choose_listview);
        // The adapter is read straight after setup without waiting, so this list is ready
        // synchronously. Position 4 must be this city.
        assertEquals("上海", ((com.android.cheyooh.Models.CityRule) list.getAdapter().getItem(4)).getName());
        list.performItemClick(null, 4, 4);
        assertTrue(a.isFinishing());
        // parseResult gives {name, code} for RESULT_OK with request code 1003, and null for a
        // cancelled result, as the last line checks.
        String[] picked = CityChooseActivity.parseResult(1003, Activity.RESULT_OK, shadowOf(a).getResultIntent());
        assertEquals("上海", picked[0]);
        assertEquals("021", picked[1]);
        assertNull(CityChooseActivity.parseResult(1003, Activity.RESULT_CANCELED, shadowOf(a).getResultIntent()));
    }
}
