package com.android.cheyooh.quotes;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.ListView;

import com.android.cheyooh.Models.CityRule;
import com.android.cheyooh.Models.car.QuotesMyCarModel;
import com.android.cheyooh.R;
import com.android.cheyooh.Screens;
import com.android.cheyooh.activity.car.AskMinimumPriceActivity;
import com.android.cheyooh.activity.car.CarTypeSelectActivity;
import com.android.cheyooh.stub.server.StubServer;
import com.android.cheyooh.view.CommentEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ask the lowest price: the series' hot style, its dealers in the city, the form, the request. */
@RunWith(RobolectricTestRunner.class)
public class AskPriceTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own stub server, so request logs and stored state never carry over
        // between tests.
        server = Screens.startServer();
    }

    @After
    public void tearDown() throws Exception {
        // Runs before the stop, so requests the screens still have in flight are waited for rather
        // than hitting a stopped server.
        Screens.awaitRequests();
        server.stop();
    }

    /**
     * Opens the ask-price form for series 402. It returns only once the city's dealer list shows,
     * so every test starts with the dealers loaded.
     */
    private AskMinimumPriceActivity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AskMinimumPriceActivity.class);
        intent.putExtra("brandId", "402");
        intent.putExtra("name", "速腾");
        intent.putExtra("from", 1);
        intent.putExtra("pageEnter", "2");
        AskMinimumPriceActivity a = Robolectric.buildActivity(AskMinimumPriceActivity.class, intent).setup().get();
        // A dealer name on screen means the dealer lookup for 深圳 has answered.
        assertTrue(Quotes.shows(a, "深圳一汽大众4S店"));
        return a;
    }

    private void fill(Activity a, String name, String phone) {
        ((CommentEditText) a.findViewById(R.id.editTextTrueName)).setText(name);
        ((CommentEditText) a.findViewById(R.id.editTextPhoneNumber)).setText(phone);
    }

    /**
     * Reads the log afresh on each call, so a waitFor condition sees asks sent after the call
     * started.
     */
    private List<Map<String, String>> asks() {
        return server.state().requests("car_consult_price");
    }

    @Test
    public void asksThreeDealersOfTheCityAndKeepsTheCar() throws Exception {
        AskMinimumPriceActivity a = open();
        // The hot style of the series fills the form before anything is chosen.
        assertTrue(Screens.text(a).contains("2018款 280TSI 自动舒适型 7挡双离合"));
        fill(a, "张三", "13800138000");
        a.findViewById(R.id.bt_submit).performClick();
        // The submit button hides only after the ask went through. Waiting on it avoids reading
        // the request log too early.
        assertTrue(Screens.waitFor(() -> a.findViewById(R.id.bt_submit).getVisibility() == View.GONE, 10000));
        assertEquals(2, ((ListView) a.findViewById(R.id.list_view)).getHeaderViewsCount());
        assertEquals(1, asks().size());
        Map<String, String> ask = asks().get(0);
        // 40201 is the hot style shown above, not the series id 402 passed in.
        assertEquals("40201", ask.get("carId"));
        assertEquals("深圳", ask.get("city"));
        // Three ids: the dealers ticked for the user when the list loads.
        assertEquals(3, ask.get("ids").split(",").length);
        assertEquals("张三", ask.get("name"));
        // The car is kept locally under style and city, with the same dealer ids that were sent.
        QuotesMyCarModel saved = QuotesMyCarModel.isExistCar(a, "40201", "深圳");
        assertEquals(ask.get("ids"), saved.getDistributorIds());
    }

    @Test
    public void refusesAnEmptyNameOrABadPhone() throws Exception {
        AskMinimumPriceActivity a = open();
        fill(a, "", "13800138000");
        a.findViewById(R.id.bt_submit).performClick();
        // Each refusal has its own toast; the second check reads the newest toast.
        assertEquals(a.getString(R.string.agency_turename_tip), ShadowToast.getTextOfLatestToast());
        // A seven-digit number fails the phone check.
        fill(a, "张三", "1380013");
        a.findViewById(R.id.bt_submit).performClick();
        assertEquals(a.getString(R.string.agency_phonenumber_tip), ShadowToast.getTextOfLatestToast());
        // Gives any wrongly sent request time to arrive before the log is checked for emptiness.
        Screens.settle(300);
        assertTrue(asks().isEmpty());
    }

    @Test
    public void takesAtMostFiveDealers() throws Exception {
        AskMinimumPriceActivity a = open();
        ListView list = (ListView) a.findViewById(R.id.list_view);
        // Three are ticked for the user; two more make five, a sixth is refused.
        assertTrue(Quotes.tapRow(list, "宝安大众4S店"));
        assertTrue(Quotes.tapRow(list, "福田车城"));
        assertTrue(Quotes.tapRow(list, "坪山汽车广场"));
        // The third tap would be a sixth dealer; it is refused with this toast.
        assertEquals("最多选5家...", ShadowToast.getTextOfLatestToast());
        fill(a, "李四", "13900139000");
        a.findViewById(R.id.bt_submit).performClick();
        assertTrue(Screens.waitFor(() -> asks().size() == 1, 10000));
        assertEquals(5, asks().get(0).get("ids").split(",").length);
        assertFalse(asks().get(0).get("ids").contains("1008"));
    }

    @Test
    public void reloadsTheDealersForANewCity() throws Exception {
        AskMinimumPriceActivity a = open();
        // Only the name is set. The dealer lookup sends the city by name, as checked below.
        CityRule city = new CityRule(0);
        city.setName("北京");
        Intent data = new Intent();
        data.putExtra("city", city);
        // Delivered as RESULT_OK with a "city" extra, as the city picker would hand it back.
        a.onActivityResult(1000, Activity.RESULT_OK, data);
        assertTrue(Quotes.shows(a, "北京大众4S店"));
        List<Map<String, String>> lookups = server.state().requests("car_distributor");
        // The last lookup is taken, because open() already made one for 深圳.
        assertEquals("北京", lookups.get(lookups.size() - 1).get("cityName"));
    }

    @Test
    public void aTapOnTheListsFooterRowIsNoDealer() throws Exception {
        AskMinimumPriceActivity a = open();
        ListView list = (ListView) a.findViewById(R.id.list_view);
        // The footer is the last position of the list, after every header and dealer row.
        int footer = list.getCount() - 1;
        // The footer has a child view only once it is scrolled into view; getChildAt sees visible
        // rows only.
        list.setSelection(footer);
        assertTrue(Screens.waitFor(() -> list.getLastVisiblePosition() == footer, 10000));
        // The child index is relative to the first visible row. For example, footer 12 with row 5
        // first visible is child 7.
        View row = list.getChildAt(footer - list.getFirstVisiblePosition());
        assertTrue(row.isShown());
        assertEquals(a.getString(R.string.quotes_data_from) + "\n", Screens.text(row));
        // The click must be handled, yet it must neither pick a dealer nor close the form.
        assertTrue(list.performItemClick(row, footer, list.getItemIdAtPosition(footer)));
        assertFalse(a.isFinishing());
    }

    @Test
    public void afterACityChangeOnlyTheNewCitysDealersAreAsked() throws Exception {
        AskMinimumPriceActivity a = open();
        CityRule city = new CityRule(0);
        city.setName("北京");
        a.onActivityResult(1000, Activity.RESULT_OK, new Intent().putExtra("city", city));
        assertTrue(Quotes.shows(a, "北京大众4S店"));
        fill(a, "张三", "13800138000");
        a.findViewById(R.id.bt_submit).performClick();
        assertTrue(Screens.waitFor(() -> asks().size() == 1, 10000));
        assertEquals("北京", asks().get(0).get("city"));
        // Only the Beijing dealer is sent; none of the Shenzhen dealers ticked at open carry over.
        assertArrayEquals(new String[] {"2002"}, asks().get(0).get("ids").split(","));
    }

    @Test
    public void aStyleChosenOnItsScreenReplacesTheHotOne() throws Exception {
        AskMinimumPriceActivity a = open();
        a.findViewById(R.id.quotes_car_type_layout).performClick();
        // This is the intent the form started for a result; receiveResult below needs the same
        // one.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        // The series (with its loan ad) crosses to the style screen marshalled, as between processes.
        Parcel parcel = Parcel.obtain();
        // The round trip fails if any extra of the intent cannot be written to or read from a
        // Parcel.
        pick.writeToParcel(parcel, 0);
        // Rewinds to the start, or createFromParcel would read past the written data.
        parcel.setDataPosition(0);
        Intent marshalled = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        CarTypeSelectActivity styles = Robolectric.buildActivity(CarTypeSelectActivity.class, marshalled).setup().get();
        assertTrue(Quotes.shows(styles, "230TSI 自动豪华型"));
        ((View) Quotes.find(styles.getWindow().getDecorView(), "230TSI 自动豪华型").getParent()).performClick();
        assertTrue(styles.isFinishing());

        // Hands the style screen's result back to the form, as the system would on return.
        shadowOf(a).receiveResult(pick, shadowOf(styles).getResultCode(), shadowOf(styles).getResultIntent());
        assertTrue(Quotes.shows(a, "2018款 230TSI 自动豪华型 7挡双离合"));
        // The new style must trigger a fresh dealer lookup for 40202, and it is the last one
        // logged.
        assertTrue(Screens.waitFor(() -> {
            List<Map<String, String>> lookups = server.state().requests("car_distributor");
            return "40202".equals(lookups.get(lookups.size() - 1).get("carId"));
        }, 10000));
        // The stats record for the new style must carry subBut "0".
        assertTrue(Screens.waitFor(() -> stats("saveModels").stream()
                .anyMatch(p -> "40202".equals(p.get("carId")) && "0".equals(p.get("subBut"))), 10000));
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, String>> stats(String path) {
        Object records = server.state().area("car_quotes").get(path);
        return records == null ? new java.util.ArrayList<>() : new java.util.ArrayList<>((List<Map<String, String>>) records);
    }
}
