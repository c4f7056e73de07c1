package com.android.cheyooh.violation;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.android.cheyooh.Models.UserCarInfo;
import com.android.cheyooh.Models.violate.CityMuchModels;
import com.android.cheyooh.R;
import com.android.cheyooh.Screens;
import com.android.cheyooh.activity.violate.EditCarActivity;
import com.android.cheyooh.activity.violate.TrafficViolationQueryActivity;
import com.android.cheyooh.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Editing a car's numbers (plate and city locked) and deleting a car the server knows. */
@RunWith(RobolectricTestRunner.class)
public class EditDeleteCarTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
    }

    @After
    public void tearDown() throws Exception {
        // Stays before server.stop() here and in every test class of this set; keep that order.
        Screens.awaitRequests();
        server.stop();
    }

    private EditCarActivity edit(UserCarInfo car) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditCarActivity.class);
        intent.putExtra("car", car);
        // The query city is built from the car's own city id and vao, which is why the form shows
        // "上海" as its city.
        intent.putExtra("query_city", new CityMuchModels().new City(car.getCityId(), car.getVao()));
        return Robolectric.buildActivity(EditCarActivity.class, intent).setup().get();
    }

    @Test
    public void editsTheNumbersAndHandsTheCarBack() throws Exception {
        UserCarInfo car = ViolationQueryTest.car("沪B13579", "上海", "310100", "111111", "");
        EditCarActivity form = edit(car);
        assertEquals("上海", ((TextView) form.findViewById(R.id.edit_car_city)).getText().toString());
        // The plate field is locked while editing, so a plate change cannot be what makes the form
        // count as changed.
        assertFalse(form.findViewById(R.id.edit_car_lpn_number).isEnabled());

        // Saving with nothing changed only shows no_change and sends no wz_edit_car request.
        form.findViewById(R.id.btn_save).performClick();
        assertEquals(form.getString(R.string.no_change), ShadowToast.getTextOfLatestToast());
        assertTrue(server.state().requests("wz_edit_car").isEmpty());

        ((EditText) form.findViewById(R.id.edit_car_vin)).setText("222222");
        form.findViewById(R.id.btn_save).performClick();
        assertTrue(Screens.waitFor(form::isFinishing, 60000));
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        UserCarInfo back = (UserCarInfo) shadowOf(form).getResultIntent().getSerializableExtra("user_car");
        assertEquals("222222", back.getVin());
        // The new vin is also written to the phone's store, where the car is found again by its
        // plate.
        assertEquals("222222", UserCarInfo.GetUserCarInfoByLpn(form, "沪B13579").getVin());
        Map<String, String> sent = server.state().requests("wz_edit_car").get(0);
        assertEquals("沪B13579", sent.get("lpn"));
        // The plate did not change, so the request carries no oldLpn.
        assertNull(sent.get("oldLpn"));
    }

    @Test
    public void deletesTheCarOnTheServerThenOnThePhone() throws Exception {
        UserCarInfo car = ViolationQueryTest.car("粤A11111", "广州", "440100", "", "662211");
        Map<String, String> known = new LinkedHashMap<>();
        known.put("lpn", "粤A11111");
        known.put("vao", "广州");
        Map<String, Map<String, String>> cars = new LinkedHashMap<>();
        cars.put("粤A11111", known);
        // The stub's "violation" area under "10001" is given the car. The delete must empty this
        // same map, which is checked at the end.
        server.state().area("violation", "10001").put("cars", cars);

        TrafficViolationQueryActivity screen = ViolationQueryTest.open(car);
        // as a user would, once the screen's query has shown its row
        assertTrue(Screens.waitFor(() -> ViolationQueryTest.rows(screen) == 1, 60000));
        // Item 1 of the navigation bar starts the delete. The server call comes first, then the
        // phone's copy is removed.
        screen.onNaviItemClick(1);
        assertTrue(Screens.waitFor(screen::isFinishing, 60000));
        assertEquals("粤A11111", server.state().requests("home_delete_car").get(0).get("lpn"));
        // The stub removes the entry from the very map put in above, so the map is checked
        // directly.
        assertTrue(cars.isEmpty());
        assertNull(UserCarInfo.GetUserCarInfoByLpn(screen, "粤A11111"));
    }
}
