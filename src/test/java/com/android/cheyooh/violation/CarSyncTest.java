package com.android.cheyooh.violation;

import android.content.Context;

import com.android.cheyooh.Models.UserCarInfo;
import com.android.cheyooh.Screens;
import com.android.cheyooh.stub.server.StubServer;
import com.android.cheyooh.util.sync.CarDataSyncer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Car sync: the phone's own cars go up, the server's come down, and the phone's cars are not wiped. */
@RunWith(RobolectricTestRunner.class)
public class CarSyncTest {
    private StubServer server;
    private final Boolean[] result = new Boolean[1];

    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void uploadsThePhonesCarsAndKeepsThemBesideTheServers() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        UserCarInfo mine = ViolationQueryTest.car("苏A24680", "南京", "320100", "123456", "654321");
        mine.setLocal("0");
        mine.saveToDb(ctx);
        Map<String, String> held = new LinkedHashMap<>();
        held.put("lpn", "京A12345");
        held.put("vao", "北京");
        held.put("vin", "ENG123456");
        Map<String, Map<String, String>> cars = new LinkedHashMap<>();
        cars.put("京A12345", held);
        server.state().area("violation", "10001").put("cars", cars);
        ctx.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putBoolean("can_sync_car_data", true).commit();

        CarDataSyncer syncer = new CarDataSyncer(ctx, ok -> result[0] = ok);
        syncer.synData();
        assertTrue(Screens.waitFor(() -> result[0] != null, 60000));
        assertTrue(result[0]);
        assertEquals(1, syncer.getSynSize());
        assertTrue(cars.containsKey("苏A24680"));
        assertNotNull(UserCarInfo.GetUserCarInfoByLpn(ctx, "苏A24680"));
        UserCarInfo down = UserCarInfo.GetUserCarInfoByLpn(ctx, "京A12345");
        assertEquals("ENG123456", down.getVin());
        assertEquals("1", down.getLocal());
    }
}
