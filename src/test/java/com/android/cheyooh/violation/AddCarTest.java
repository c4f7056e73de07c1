package com.android.cheyooh.violation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.cheyooh.Models.CityRule;
import com.android.cheyooh.Models.UserCarInfo;
import com.android.cheyooh.R;
import com.android.cheyooh.Screens;
import com.android.cheyooh.activity.violate.AddCarActivity;
import com.android.cheyooh.activity.violate.TrafficViolationQueryActivity;
import com.android.cheyooh.activity.violate.VAOCityChooseActivity;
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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding a car: city from the server's list, plate, the numbers the city's rule asks for, saved on the server and on the phone, then its query opens. */
@RunWith(RobolectricTestRunner.class)
public class AddCarTest {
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

    private AddCarActivity form() {
        return Robolectric.buildActivity(AddCarActivity.class).setup().get();
    }

    /** Picks the city by name on the real city screen and hands its answer back to the form. */
    private void chooseCity(AddCarActivity form, String city) throws Exception {
        // Opens the city screen for a result.
        form.findViewById(R.id.edit_car_vao_layout).performClick();
        Intent open = shadowOf(form).getNextStartedActivityForResult().intent;
        VAOCityChooseActivity chooser = Robolectric.buildActivity(VAOCityChooseActivity.class, open).setup().get();
        final ListView list = (ListView) chooser.findViewById(R.id.vao_city_choose_listview);
        // The city list comes from the server. More than three entries means it is loaded, not
        // just a placeholder.
        assertTrue(Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 3, 60000));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            CityRule rule = (CityRule) list.getAdapter().getItem(i);
            // Only city entries can be picked; entries of other types with the same name are
            // skipped.
            if (rule.getType() == CityRule.TYPE_CITY && city.equals(rule.getName())) {
                list.performItemClick(null, i, i);
                break;
            }
        }
        // Picking a city finishes the chooser. Activities built separately do not pass results, so
        // its result intent is handed to the form by hand.
        assertTrue(chooser.isFinishing());
        shadowOf(form).receiveResult(open, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
    }

    @Test
    public void addsTheCarAndOpensItsQuery() throws Exception {
        AddCarActivity form = form();
        chooseCity(form, "上海");
        assertEquals("上海", ((TextView) form.findViewById(R.id.edit_car_city)).getText().toString());
        assertEquals("沪", ((TextView) form.findViewById(R.id.edit_car_lpn_region)).getText().toString());
        ((EditText) form.findViewById(R.id.edit_car_lpn_number)).setText("b67890");
        ((EditText) form.findViewById(R.id.edit_car_vin)).setText("332211");
        // The plate was typed in lower case. The app saves it upper-cased after the region, as
        // "沪B67890".
        form.findViewById(R.id.btn_save).performClick();
        assertTrue(Screens.waitFor(form::isFinishing, 60000));

        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(TrafficViolationQueryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("from", 0));
        UserCarInfo stored = UserCarInfo.GetUserCarInfoByLpn(form, "沪B67890");
        assertNotNull(stored);
        assertEquals("上海", stored.getVao());
        assertEquals("310100", stored.getCityId());
        // "0" before any sync, against "1" for every car after the sign-up sync in CarSyncTest.
        assertEquals("0", stored.getLocal());
        // The engine number reaches the server as entered.
        assertEquals("332211", server.state().requests("wz_add_car").get(0).get("vin"));
        Screens.shot(form.getWindow().getDecorView(), "violation-add-car");
    }

    @Test
    public void theCityRuleRefusesAnEngineNumberOfTheWrongLength() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // A saved current city lets the form fill the region without the city screen.
        ctx.getSharedPreferences("home_setting", Context.MODE_PRIVATE).edit().putString("currentCity", "上海").commit();
        AddCarActivity form = form();
        assertEquals("沪", ((TextView) form.findViewById(R.id.edit_car_lpn_region)).getText().toString());
        ((EditText) form.findViewById(R.id.edit_car_lpn_number)).setText("C24680");
        ((EditText) form.findViewById(R.id.edit_car_vin)).setText("12345");
        form.findViewById(R.id.btn_save).performClick();
        // Five digits are refused by the city's rule before any request or local save.
        assertEquals("请输入后6位发动机号", ShadowToast.getTextOfLatestToast());
        assertTrue(server.state().requests("wz_add_car").isEmpty());
        assertNull(UserCarInfo.GetUserCarInfoByLpn(form, "沪C24680"));
    }
}
