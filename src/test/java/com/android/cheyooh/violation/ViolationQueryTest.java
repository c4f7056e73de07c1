package com.android.cheyooh.violation;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.cheyooh.Models.TrafficViolation;
import com.android.cheyooh.Models.UserCarInfo;
import com.android.cheyooh.R;
import com.android.cheyooh.Screens;
import com.android.cheyooh.activity.violate.TrafficViolationQueryActivity;
import com.android.cheyooh.activity.violate.ViolateAgencyConfirmOrderActivity;
import com.android.cheyooh.database.TrafficViolationDatabase;
import com.android.cheyooh.stub.server.StubServer;
import com.android.cheyooh.util.DensityUtil;
import com.android.cheyooh.util.StoragePaths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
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
    public void tearDown() throws Exception {
        Screens.awaitRequests();
        server.stop();
    }

    /**
     * Saves the car to the phone's store with local "1" before any screen opens. EditDeleteCarTest
     * builds its cars here too.
     */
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

    /**
     * Returns -1 while the list is missing, has no adapter or is hidden, so a wait on a row count
     * never matches an unshown list. The header wrapper is unwrapped so only violations are
     * counted.
     */
    static int rows(TrafficViolationQueryActivity screen) {
        ListView list = (ListView) screen.findViewById(R.id.pull_to_refresh_listview);
        return list == null || list.getAdapter() == null || list.getVisibility() != android.view.View.VISIBLE
                ? -1 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /**
     * Returns -1 until an adapter is set, which lets a wait for 2 ads tell "not loaded" from
     * "empty".
     */
    static int helperAds(TrafficViolationQueryActivity screen) {
        ListView ads = (ListView) screen.findViewById(R.id.lv_car_helper);
        return ads.getAdapter() == null ? -1 : ads.getAdapter().getCount();
    }

    /** What the screen shows once laid out at phone size. */
    static String shown(android.app.Activity screen) {
        // The decor view is measured and laid out at exactly 720×1280 so the collected text
        // reflects a phone-sized screen.
        android.view.View d = screen.getWindow().getDecorView();
        d.measure(android.view.View.MeasureSpec.makeMeasureSpec(720, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1280, android.view.View.MeasureSpec.EXACTLY));
        d.layout(0, 0, 720, 1280);
        return Screens.text(screen);
    }

    private static Dialog captcha() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null unless the latest dialog is showing and holds the captcha input. Other dialogs do
        // not count.
        return d != null && d.isShowing() && d.findViewById(R.id.captcha_edit) != null ? d : null;
    }

    /** The code the site's captcha image shows, as the user reads it. */
    static String shownCode(StubServer server) {
        // Returns the first non-empty "token:" entry in the stub's violation area, or null when
        // there is none.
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
        // the site's picture is wider than 100px: it stands 140dp high, the input below it keeps the dialog's width
        ImageView image = (ImageView) dialog.findViewById(R.id.captcha_image);
        assertTrue(Screens.waitFor(() -> image.getDrawable() != null, 60000));
        // 140dp is turned into pixels for the running density, so the check holds on any screen
        // density.
        assertEquals(DensityUtil.dip2px(screen, 140), image.getLayoutParams().height);
        EditText input = (EditText) dialog.findViewById(R.id.captcha_edit);
        View send = dialog.findViewById(R.id.captcha_dialog_left_btn);
        assertTrue(input.isShown() && input.getWidth() >= DensityUtil.dip2px(screen, 200) && send.isShown() && send.getWidth() > 0);
        // Types the code the stub holds for this captcha, as a user reading the image would.
        input.setText(shownCode(server));
        send.performClick();
        assertTrue(Screens.waitFor(() -> rows(screen) == 2, 60000));
        ListView list = (ListView) screen.findViewById(R.id.pull_to_refresh_listview);
        // getItemAtPosition counts the header row, so the first violation sits at position 1.
        TrafficViolation first = (TrafficViolation) list.getItemAtPosition(1);
        assertEquals("违反禁止停车标志", first.getReason());
        List<TrafficViolation> kept = TrafficViolationDatabase.getInstance(screen).queryByLpn("京A12345");
        assertEquals(2, kept.size());
        Map<String, String> sent = server.state().requests("wz_query_v5").get(0);
        // The site's replayed answer is sent back to the server in "response".
        assertTrue(sent.get("response").contains("东三环中路"));
        Screens.shot(screen.getWindow().getDecorView(), "violation-query");
    }

    @Test
    public void afterSigningUpTheAgencyTapOffersTheQuerysViolations() throws Exception {
        UserCarInfo car = car("粤A11111", "广州", "440100", "", "662211");
        // a first query: nothing kept on the phone from an earlier one (rows, and answers cached on disk)
        TrafficViolationDatabase.getInstance(RuntimeEnvironment.getApplication()).deleteByLpn("粤A11111");
        File[] cached = new File(StoragePaths.cacheDir).listFiles();
        for (int i = 0; cached != null && i < cached.length; i++) {
            cached[i].delete();
        }
        // after the query, the bar that orders the agency of its agency-able violation shows
        TrafficViolationQueryActivity screen = open(car);
        assertTrue(Screens.waitFor(() -> rows(screen) == 1 && helperAds(screen) == 2, 60000));
        assertEquals(1, server.state().requests("wz_query_v5").size());
        // Signing up puts the new account's uid in place of the device's.
        RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
                .putString("uid", "30001").putString("loginName", "13900000000").commit();
        View bar = screen.findViewById(R.id.ll_wzagency_jump);
        assertTrue(bar.isShown() && bar.getWidth() > 0 && bar.getHeight() > 0);
        bar.performClick();
        // The tap leads to the confirm screen only after the wz_agency request, hence the wait.
        assertTrue(Screens.waitFor(() -> org.robolectric.Shadows.shadowOf(screen).peekNextStartedActivity() != null, 10000));
        Intent confirm = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(ViolateAgencyConfirmOrderActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("30001", server.state().requests("wz_agency").get(0).get("uid"));
        List<?> offered = (List<?>) confirm.getSerializableExtra(ViolateAgencyConfirmOrderActivity.selectedViolateKey);
        assertEquals("粤A11111", ((TrafficViolation) offered.get(0)).getLpn());
    }

    @Test
    public void aWrongEngineNumberAsksToFixTheCar() throws Exception {
        UserCarInfo car = car("沪B67890", "上海", "310100", "999999", "");
        TrafficViolationQueryActivity screen = open(car);
        assertTrue(Screens.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.text_dialog_content_tv) != null;
        }, 60000));
        Dialog fix = ShadowDialog.getLatestDialog();
        assertEquals("发动机号或车架号有误，请修改车辆信息",
                ((TextView) fix.findViewById(R.id.text_dialog_content_tv)).getText().toString());
        // button3 of the error dialog opens EditCarActivity with this car.
        fix.findViewById(R.id.text_dialog_button3).performClick();
        Intent edit = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(com.android.cheyooh.activity.violate.EditCarActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("沪B67890", ((UserCarInfo) edit.getSerializableExtra("car")).getLpn());
        // A failed query keeps no rows for the plate.
        assertTrue(TrafficViolationDatabase.getInstance(screen).queryByLpn("沪B67890").isEmpty());
    }

    @Test
    public void keptViolationsAreReusedForTwoDaysAndTheCarHelperShowsItsAds() throws Exception {
        UserCarInfo car = car("粤A11111", "广州", "440100", "", "662211");
        TrafficViolationQueryActivity first = open(car);
        assertTrue(Screens.waitFor(() -> rows(first) == 1, 60000));
        assertTrue(Screens.waitFor(() -> helperAds(first) == 2, 60000));
        assertEquals(1, server.state().requests("wz_web_query").size());

        TrafficViolationQueryActivity again = open(car);
        assertTrue(Screens.waitFor(() -> rows(again) == 1, 60000));
        // The second open reuses the kept rows: the web query count stays at 1.
        assertEquals(1, server.state().requests("wz_web_query").size());

        List<TrafficViolation> kept = TrafficViolationDatabase.getInstance(again).queryByLpn("粤A11111");
        // Backdated one second past EXPIRE_MILLIS. The row is then deleted and saved again so the
        // stored copy carries the old time.
        kept.get(0).setLastSearchTime(System.currentTimeMillis() - TrafficViolationDatabase.EXPIRE_MILLIS - 1000);
        TrafficViolationDatabase.getInstance(again).deleteByLpn("粤A11111");
        TrafficViolationDatabase.getInstance(again).saveViolations(kept, "1", true);
        TrafficViolationQueryActivity old = open(car);
        // A row past expiry makes the next open query the site again, raising the count to 2.
        assertTrue(Screens.waitFor(() -> server.state().requests("wz_web_query").size() == 2, 60000));
    }
}
