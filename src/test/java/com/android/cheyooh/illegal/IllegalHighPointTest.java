package com.android.cheyooh.illegal;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.cheyooh.Models.illegal.IllegalPointModel;
import com.android.cheyooh.Places;
import com.android.cheyooh.R;
import com.android.cheyooh.Screens;
import com.android.cheyooh.activity.illegal.IllegalHighPointActivity;
import com.android.cheyooh.activity.illegal.RankerDetailMapActivity;
import com.android.cheyooh.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The high-violation map: spots near the phone's position, the city's ranking (kept by timestamp) and a spot's detail. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Places.class)
public class IllegalHighPointTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
    }

    @After
    public void tearDown() throws Exception {
        Screens.awaitRequests();
        server.stop();
    }

    /** The spots the nearby view was given (the map stand-in draws no markers to look at). */
    private static List<?> nearSpots(IllegalHighPointActivity screen) throws Exception {
        // Uses reflection by field name, so renaming nearView or models in the activity makes this
        // throw NoSuchFieldException.
        Field view = IllegalHighPointActivity.class.getDeclaredField("nearView");
        view.setAccessible(true);
        Object near = view.get(screen);
        if (near == null) {
            return null;
        }
        Field models = near.getClass().getDeclaredField("models");
        models.setAccessible(true);
        return (List<?>) models.get(near);
    }

    @Test
    public void showsTheSpotsNearThePosition() throws Exception {
        // Places, installed through @Config, makes the screen see these coordinates and this city
        // name as the phone's position.
        Places.standAt(39.91, 116.40, "北京市");
        IllegalHighPointActivity screen = Robolectric.buildActivity(IllegalHighPointActivity.class).setup().get();
        // Up to 60 seconds, since the position is resolved before near_illegal_point is requested.
        assertTrue(Screens.waitFor(() -> nearSpots(screen) != null, 60000));
        assertEquals(2, nearSpots(screen).size());
        Map<String, String> sent = server.state().requests("near_illegal_point").get(0);
        // The request carries the position exactly as given, 39.91.
        assertEquals("39.91", sent.get("latitude"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_near).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.wait_view_layout).getVisibility());
    }

    @Test
    public void noSpotsFarFromAnyCity() throws Exception {
        // With no city, the nearby request is still sent; the view may then either be missing or
        // hold no spots.
        Places.standAt(30.0, 90.0, null);
        IllegalHighPointActivity screen = Robolectric.buildActivity(IllegalHighPointActivity.class).setup().get();
        assertTrue(Screens.waitFor(() -> !server.state().requests("near_illegal_point").isEmpty(), 60000));
        // Waits for the wait view to go away, so the spots are read only after the answer has been
        // handled.
        assertTrue(Screens.waitFor(() -> screen.findViewById(R.id.wait_view_layout).getVisibility() == View.GONE, 60000));
        List<?> spots = nearSpots(screen);
        assertTrue(spots == null || spots.isEmpty());
    }

    private static ListView ranking(IllegalHighPointActivity screen, int spots) throws Exception {
        // Opens the ranking tab, then waits until the list holds exactly the given number of
        // spots.
        screen.findViewById(R.id.bottom_layout_ranker).performClick();
        ListView list = (ListView) screen.findViewById(R.id.lv_rank);
        assertTrue(Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == spots, 60000));
        return list;
    }

    @Test
    public void theRankingIsOfTheCityThePhoneIsIn() throws Exception {
        Places.standAt(31.23, 121.47, "上海市");
        IllegalHighPointActivity screen = Robolectric.buildActivity(IllegalHighPointActivity.class).setup().get();
        // Waits for the nearby spots before opening the ranking, so the city is known when
        // illegal_sort is sent.
        assertTrue(Screens.waitFor(() -> nearSpots(screen) != null, 60000));
        ListView list = ranking(screen, 1);
        assertEquals("延安东路外滩", ((IllegalPointModel) list.getAdapter().getItem(0)).getAddress());
        // Standing in 上海市, the request must carry cityCode 310100.
        assertEquals("310100", server.state().requests("illegal_sort").get(0).get("cityCode"));
    }

    @Test
    public void theCityRankingIsKeptUntilTheServerHasNewer() throws Exception {
        Places.standAt(39.91, 116.40, "北京市");
        IllegalHighPointActivity first = Robolectric.buildActivity(IllegalHighPointActivity.class).setup().get();
        ListView list = ranking(first, 3);
        assertEquals("长安街与西单路口", ((IllegalPointModel) list.getAdapter().getItem(0)).getAddress());
        assertEquals("110100", server.state().requests("illegal_sort").get(0).get("cityCode"));
        // The first request sends timestamp "0", meaning no ranking is kept for this city yet.
        assertEquals("0", server.state().requests("illegal_sort").get(0).get("timestamp"));

        // A second screen in the same city shows the same 3 spots while the request count stays at
        // 1, so the kept ranking was reused.
        IllegalHighPointActivity again = Robolectric.buildActivity(IllegalHighPointActivity.class).setup().get();
        ranking(again, 3);
        assertEquals(1, server.state().requests("illegal_sort").size());

        // Clicks the first screen's list, whose adapter holds the spot 长安街与西单路口.
        list.performItemClick(null, 0, 0);
        Intent detail = shadowOf(first).getNextStartedActivity();
        assertEquals(RankerDetailMapActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent is opened as a real screen, so the address and rows it shows come from
        // that intent.
        RankerDetailMapActivity map = Robolectric.buildActivity(RankerDetailMapActivity.class, detail).setup().get();
        assertEquals("长安街与西单路口", ((TextView) map.findViewById(R.id.tv_address)).getText().toString());
        // The chosen spot's detail list has 3 rows.
        assertEquals(3, ((ListView) map.findViewById(R.id.lv_details)).getAdapter().getCount());
    }
}
