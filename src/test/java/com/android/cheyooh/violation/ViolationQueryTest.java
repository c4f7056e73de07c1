package com.android.cheyooh.violation;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.cheyooh.Models.TrafficViolation;
import com.android.cheyooh.Models.UserCarInfo;
import com.android.cheyooh.R;
import com.android.cheyooh.Screens;
import com.android.cheyooh.activity.violate.TrafficViolationQueryActivity;
import com.android.cheyooh.database.TrafficViolationDatabase;
import com.android.cheyooh.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A car's violation query: the server's script replayed against the site, the captcha typed, the list and totals shown and kept. */
@RunWith(RobolectricTestRunner.class)
public class ViolationQueryTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static UserCarInfo car(String lpn, String vao, String cityId, String vin, String vfn) {
        UserCarInfo car = new UserCarInfo();
        car.setLpn(lpn);
        car.setVao(vao);
        car.setCityId(cityId);
        car.setVin(vin);
        car.setVfn(vfn);
        car.setLocal("1");
        car.saveToDb(RuntimeEnvironment.getApplication());
        return car;
    }

    static TrafficViolationQueryActivity open(UserCarInfo car) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrafficViolationQueryActivity.class);
        intent.putExtra("user_car", car);
        return Robolectric.buildActivity(TrafficViolationQueryActivity.class, intent).setup().get();
    }

    static int rows(TrafficViolationQueryActivity screen) {
        ListView list = (ListView) screen.findViewById(R.id.pull_to_refresh_listview);
        return list == null || list.getAdapter() == null || list.getVisibility() != android.view.View.VISIBLE
                ? -1 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** What the screen shows once laid out at phone size. */
    static String shown(android.app.Activity screen) {
        android.view.View d = screen.getWindow().getDecorView();
        d.measure(android.view.View.MeasureSpec.makeMeasureSpec(720, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1280, android.view.View.MeasureSpec.EXACTLY));
        d.layout(0, 0, 720, 1280);
        return Screens.text(screen);
    }

    private static Dialog captcha() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(R.id.captcha_edit) != null ? d : null;
    }

    /** The code the site's captcha image shows, as the user reads it. */
    static String shownCode(StubServer server) {
        for (Map.Entry<String, Object> e : server.state().area("violation").entrySet()) {
            if (e.getKey().startsWith("token:") && !e.getValue().toString().isEmpty()) {
                return e.getValue().toString();
            }
        }
        return null;
    }

    @Test
    public void queriesThroughTheCaptchaAndShowsTheViolations() throws Exception {
        UserCarInfo car = car("京A12345", "北京", "110100", "ENG123456", "");
        TrafficViolationQueryActivity screen = open(car);
        assertTrue(Screens.waitFor(() -> captcha() != null, 60000));
        Dialog dialog = captcha();
        ((EditText) dialog.findViewById(R.id.captcha_edit)).setText(shownCode(server));
        dialog.findViewById(R.id.captcha_dialog_left_btn).performClick();
        assertTrue(Screens.waitFor(() -> rows(screen) == 2, 60000));
        ListView list = (ListView) screen.findViewById(R.id.pull_to_refresh_listview);
        TrafficViolation first = (TrafficViolation) list.getItemAtPosition(1);
        assertEquals("违反禁止停车标志", first.getReason());
        List<TrafficViolation> kept = TrafficViolationDatabase.getInstance(screen).queryByLpn("京A12345");
        assertEquals(2, kept.size());
        Map<String, String> sent = server.state().requests("wz_query_v5").get(0);
        assertTrue(sent.get("response").contains("东三环中路"));
        Screens.shot(screen.getWindow().getDecorView(), "violation-query");
    }
}
