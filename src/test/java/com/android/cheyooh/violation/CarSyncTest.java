package com.android.cheyooh.violation;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.android.cheyooh.Models.UserCarInfo;
import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.R;
import com.android.cheyooh.Screens;
import com.android.cheyooh.activity.user.UserLoginActivity;
import com.android.cheyooh.activity.violate.AddCarActivity;
import com.android.cheyooh.service.SynDataInfoService;
import com.android.cheyooh.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Car sync at sign-up: a car added as a guest goes up to the new account, and the account's cars come down beside it. */
@RunWith(RobolectricTestRunner.class)
public class CarSyncTest {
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

    @Test
    @SuppressWarnings("unchecked")
    public void aGuestsCarReachesTheAccountAtSignUpAndStaysOnThePhone() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // A saved current city lets the form fill the region without the city screen.
        ctx.getSharedPreferences("home_setting", Context.MODE_PRIVATE).edit().putString("currentCity", "上海").commit();
        AddCarActivity form = Robolectric.buildActivity(AddCarActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.edit_car_lpn_number)).setText("C24680");
        ((EditText) form.findViewById(R.id.edit_car_vin)).setText("123456");
        // Saved as a guest, so the car exists only on the phone and on the server without an
        // account.
        form.findViewById(R.id.btn_save).performClick();
        assertTrue(Screens.waitFor(form::isFinishing, 60000));

        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        // The sign-up used here depends on this switch being clicked first.
        login.findViewById(R.id.user_login_switch_tv).performClick();
        ((EditText) login.findViewById(R.id.user_login_phone_et)).setText("13800007777");
        ((EditText) login.findViewById(R.id.user_login_pwd_et)).setText("secret1");
        login.findViewById(R.id.user_login_btn).performClick();
        assertTrue(Screens.waitFor(login::isFinishing, 60000));
        // The account already holds a car on the server.
        Map<String, String> held = new LinkedHashMap<>();
        held.put("lpn", "京A12345");
        held.put("vao", "北京");
        Map<String, Map<String, String>> cars = new LinkedHashMap<>();
        cars.put("京A12345", held);
        // Seeded only after sign-up, because the uid exists only then. The sync writes into this
        // same map, which 519 reads back.
        server.state().area("violation", UserInfo.getUid(ctx)).put("cars", cars);

        // Signing up asks for the sync service, but the service is not run automatically, so it is
        // built and started by hand.
        Intent sync = shadowOf(login).getNextStartedService();
        Robolectric.buildService(SynDataInfoService.class, sync).create().startCommand(0, 1);
        // Two cars on the phone means the guest car plus the one held by the account.
        assertTrue(Screens.waitFor(() -> !server.state().requests("sync_cars").isEmpty()
                && UserCarInfo.getUserCarInfoList(ctx).size() == 2, 60000));
        assertEquals("123456", cars.get("沪C24680").get("vin"));
        List<UserCarInfo> onPhone = UserCarInfo.getUserCarInfoList(ctx);
        for (UserCarInfo car : onPhone) {
            // After the sync, every car on the phone has local "1".
            assertEquals("1", car.getLocal());
        }
        assertEquals("沪C24680", UserCarInfo.GetUserCarInfoByLpn(ctx, "沪C24680").getLpn());
        assertEquals("北京", UserCarInfo.GetUserCarInfoByLpn(ctx, "京A12345").getVao());
    }
}
