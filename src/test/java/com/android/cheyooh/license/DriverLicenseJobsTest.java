package com.android.cheyooh.license;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.cheyooh.Models.CityRule;
import com.android.cheyooh.Models.license.DriverLicenseModel;
import com.android.cheyooh.R;
import com.android.cheyooh.Screens;
import com.android.cheyooh.activity.home.LicenseActivity;
import com.android.cheyooh.activity.license.DriverLicenseAddUpdateDeleteActivity;
import com.android.cheyooh.activity.license.DriverLicenseQueryActivity;
import com.android.cheyooh.activity.license.DriverLicenseRuleActivity;
import com.android.cheyooh.activity.violate.VAOCityChooseActivity;
import com.android.cheyooh.database.DriverLicenseDao;
import com.android.cheyooh.stub.server.StubServer;
import com.android.cheyooh.view.dialog.CaptchaDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Driver licences: list, add and delete, the points query with its captcha, the background sync and the rules page. */
@RunWith(RobolectricTestRunner.class)
public class DriverLicenseJobsTest {
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The database is emptied both before and after each test, so licences never leak from one
        // test into another.
        TestUser.freshDatabase();
        server = Screens.startServer();
        app = RuntimeEnvironment.getApplication();
        // Logs in after the server is up, so the licence calls run for TestUser.UID.
        TestUser.logIn(app);
    }

    @After
    public void tearDown() throws Exception {
        Screens.awaitRequests();
        server.stop();
        TestUser.freshDatabase();
    }

    /**
     * Builds a local licence with driver 李四 and city 上海/021. A null itemId marks a licence the
     * server does not know yet.
     */
    private static DriverLicenseModel licence(String no, String fileNo, String itemId, String wzReduce) {
        DriverLicenseModel m = new DriverLicenseModel();
        m.setLicenseNo(no);
        m.setFileNo(fileNo);
        m.setItemId(itemId);
        m.setWzReduce(wzReduce);
        m.setDriver("李四");
        m.setCity("上海");
        m.setCityCode("021");
        return m;
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, String>> serverLicences() {
        // The server keeps this user's licences under the "licences" key. A missing key means the
        // list is empty. A copy is returned so callers never iterate the live list.
        Object l = server.state().area("license", TestUser.UID).get("licences");
        return l == null ? new ArrayList<Map<String, String>>() : new ArrayList<>((List<Map<String, String>>) l);
    }

    private static View withText(Activity a, String text) {
        ArrayList<View> out = new ArrayList<>();
        // findViewsWithText matches any view whose text contains the given text. If no view
        // matches, get(0) throws.
        a.getWindow().getDecorView().findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
        return out.get(0);
    }

    /** The list position of the city row with this name, or -1. */
    private static int position(ListView cities, String name) {
        // Only rows of type 1 count as cities, even when another row has the same name.
        for (int i = 0; i < cities.getAdapter().getCount(); i++) {
            CityRule rule = (CityRule) cities.getAdapter().getItem(i);
            if (rule.getType() == 1 && name.equals(rule.getName())) {
                return i;
            }
        }
        return -1;
    }

    private DriverLicenseQueryActivity query(String licenseNo) {
        Intent i = new Intent(app, DriverLicenseQueryActivity.class).putExtra("driver_license_no", licenseNo);
        return Robolectric.buildActivity(DriverLicenseQueryActivity.class, i).setup().get();
    }

    @Test
    public void addsALicenceOnTheServerListsItAndDeletesIt() throws Exception {
        app.getSharedPreferences("home_setting", Context.MODE_PRIVATE).edit().putString("currentCity", "上海")
                .putString("currentCityCode", "021").commit();
        Intent add = new Intent(app, DriverLicenseAddUpdateDeleteActivity.class).putExtra("driver_license_action", 1);
        DriverLicenseAddUpdateDeleteActivity a = Robolectric.buildActivity(DriverLicenseAddUpdateDeleteActivity.class, add)
                .setup().get();
        ((View) a.findViewById(R.id.driver_license_city).getParent()).performClick();
        ShadowActivity sa = shadowOf(a);
        Intent chooser = sa.getNextStartedActivityForResult().intent;
        assertEquals(VAOCityChooseActivity.class.getName(), chooser.getComponent().getClassName());
        // from=4 is what the add screen puts on the chooser intent.
        assertEquals(4, chooser.getIntExtra("from", 0));
        // The chooser lists the server's licence cities (Hangzhou is not among the built-in ones).
        VAOCityChooseActivity choose = Robolectric.buildActivity(VAOCityChooseActivity.class, chooser).setup().get();
        ListView cities = (ListView) choose.findViewById(R.id.vao_city_choose_listview);
        // Hangzhou appearing means the server's city list has arrived and been shown.
        assertTrue(Screens.waitFor(() -> cities.isShown() && position(cities, "杭州") > 0, 10000));
        assertEquals(1, server.state().requests("driverLicense_city_list").size());
        int shanghai = position(cities, "上海");
        cities.performItemClick(null, shanghai, shanghai);
        // The chosen row carries 310100, not the 021 kept in preferences.
        assertEquals("310100", ((CityRule) shadowOf(choose).getResultIntent().getSerializableExtra("city")).getCityCode());
        // Hands the chooser's result back as if it had finished on its own.
        sa.receiveResult(chooser, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        ((EditText) a.findViewById(R.id.driver_license_no)).setText("310104198505052345");
        ((EditText) a.findViewById(R.id.driver_license_file_no)).setText("310100654321");
        ((EditText) a.findViewById(R.id.driver_license_name)).setText("李四");
        // Search adds the licence on the server, stores it locally, opens the query screen and
        // finishes.
        a.findViewById(R.id.driver_license_btn_search).performClick();

        assertTrue(Screens.waitFor(a::isFinishing, 10000));
        Map<String, String> onServer = serverLicences().get(0);
        assertEquals("上海", onServer.get("belongCityName"));
        DriverLicenseModel local = DriverLicenseDao.getInstance(app).findByLicenseNo("310104198505052345");
        // The local copy takes the itemId the server assigned.
        assertEquals(onServer.get("itemId"), local.getItemId());
        assertEquals("李四", local.getDriver());
        assertEquals(DriverLicenseQueryActivity.class.getName(), sa.getNextStartedActivity().getComponent().getClassName());

        LicenseActivity list = Robolectric.buildActivity(LicenseActivity.class).setup().get();
        // Licence numbers are shown masked as the first six characters, then ***, then the last
        // character; for example, 310104198505052345 shows as 310104***5.
        assertTrue(Screens.waitFor(() -> Screens.text(list).contains("310104***5"), 60000));
        ListView lv = list.findViewById(R.id.activity_license_licenseListView);
        // A long press on row 0 asks for confirmation. button1 then deletes the licence on the
        // server and on the phone.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.text_dialog_button1).performClick();
        assertTrue(Screens.waitFor(() -> serverLicences().isEmpty()
                && DriverLicenseDao.getInstance(app).findAll().isEmpty(), 10000));
        assertTrue(Screens.waitFor(() -> list.findViewById(R.id.activity_license_empty_layout).getVisibility() == View.VISIBLE, 60000));
    }

    @Test
    public void editingALicenceFromTheQueryScreenUpdatesItOnTheServerAndHere() throws Exception {
        // The list is synchronized because the server's threads read and change it while the test
        // reads it too.
        List<Map<String, String>> serverList = Collections.synchronizedList(new ArrayList<Map<String, String>>());
        Map<String, String> same = serverLicence("7", "110101199001011234", "110100123456");
        same.put("driver", "李四");
        same.put("belongCityName", "上海");
        same.put("belongCityId", "021");
        same.put("wzReduce", "3");
        serverList.add(same);
        server.state().area("license", TestUser.UID).put("licences", serverList);
        // The same licence exists both locally and on the server with itemId 7, so saving updates
        // it instead of adding a new one.
        DriverLicenseDao.getInstance(app).insert(licence("110101199001011234", "110100123456", "7", "3"));
        DriverLicenseQueryActivity q = query("110101199001011234");
        ((View) withText(q, "编辑").getParent()).performClick();
        Intent edit = shadowOf(q).getNextStartedActivityForResult().intent;
        DriverLicenseAddUpdateDeleteActivity e = Robolectric.buildActivity(DriverLicenseAddUpdateDeleteActivity.class, edit)
                .setup().get();
        assertEquals("李四", ((EditText) e.findViewById(R.id.driver_license_name)).getText().toString());
        ((EditText) e.findViewById(R.id.driver_license_no)).setText("110101199001011235");
        ((EditText) e.findViewById(R.id.driver_license_name)).setText("王五");
        // The edit screen saves with driver_license_btn_save; the add screen uses the search
        // button.
        e.findViewById(R.id.driver_license_btn_save).performClick();

        assertTrue(Screens.waitFor(e::isFinishing, 10000));
        assertEquals("110101199001011235", serverLicences().get(0).get("licenseNo"));
        assertEquals("王五", serverLicences().get(0).get("driver"));
        assertEquals("王五", DriverLicenseDao.getInstance(app).findByLicenseNo("110101199001011235").getDriver());
        // Changing the number replaces the old row instead of adding a second one.
        assertNull(DriverLicenseDao.getInstance(app).findByLicenseNo("110101199001011234"));
        // The edit result is handed back so the query screen shows the new number, 110101***5.
        shadowOf(q).receiveResult(edit, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
        assertEquals("110101***5", ((TextView) q.findViewById(R.id.driver_license_search_licenseNo)).getText().toString());
    }

    /**
     * The array holds key and value pairs: even indexes are keys and odd indexes are their values.
     * wzReduce is left empty.
     */
    private static Map<String, String> serverLicence(String itemId, String no, String fileNo) {
        Map<String, String> l = new LinkedHashMap<>();
        String[] kv = {"itemId", itemId, "licenseNo", no, "fileNo", fileNo, "driver", "张三",
            "belongCityName", "北京", "belongCityId", "010", "wzReduce", ""};
        for (int i = 0; i < kv.length; i += 2) {
            l.put(kv[i], kv[i + 1]);
        }
        return l;
    }

    private DriverLicenseAddUpdateDeleteActivity addScreen(String no, String fileNo) {
        app.getSharedPreferences("home_setting", Context.MODE_PRIVATE).edit().putString("currentCity", "深圳")
                .putString("currentCityCode", "0755").commit();
        Intent add = new Intent(app, DriverLicenseAddUpdateDeleteActivity.class).putExtra("driver_license_action", 1);
        DriverLicenseAddUpdateDeleteActivity a = Robolectric.buildActivity(DriverLicenseAddUpdateDeleteActivity.class, add)
                .setup().get();
        CityRule city = new CityRule(0);
        city.setName("深圳");
        city.setCityCode("0755");
        ((View) a.findViewById(R.id.driver_license_city).getParent()).performClick();
        // Skips the chooser and hands back a 深圳 city directly as its result.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("city", city));
        ((EditText) a.findViewById(R.id.driver_license_no)).setText(no);
        ((EditText) a.findViewById(R.id.driver_license_file_no)).setText(fileNo);
        ((EditText) a.findViewById(R.id.driver_license_name)).setText("赵六");
        // Returns the screen after the tap, so callers can check whether it finished.
        a.findViewById(R.id.driver_license_btn_search).performClick();
        return a;
    }

    @Test
    public void loggedOutTheLicenceStaysOnThePhoneAndANumberIsAddedOnce() throws Exception {
        // Removing loginName and uid from userinfo logs the user out.
        app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().remove("loginName").remove("uid").commit();
        // While logged out, adding stores the licence only on the phone and finishes without a
        // driverLicense_add request.
        assertTrue(addScreen("44030519920202345X", "440300112233").isFinishing());
        DriverLicenseModel local = DriverLicenseDao.getInstance(app).findByLicenseNo("44030519920202345X");
        assertEquals("深圳", local.getCity());
        assertTrue(server.state().requests("driverLicense_add").isEmpty());

        // Adding the same number again keeps the screen open with a toast, and the phone still
        // holds a single licence.
        assertFalse(addScreen("44030519920202345X", "440300112233").isFinishing());
        assertEquals("该驾驶证号码已添加", ShadowToast.getTextOfLatestToast());
        assertEquals(1, DriverLicenseDao.getInstance(app).findAll().size());
    }

    @Test
    public void aFileNumberThatDoesNotMatchShowsTheServersMessage() throws Exception {
        // This file number does not match the one the server has. The query runs as soon as the
        // screen opens.
        DriverLicenseDao.getInstance(app).insert(licence("110101199001011234", "110100999999", null, null));
        DriverLicenseQueryActivity q = query("110101199001011234");
        // The search button is enabled again once the query has ended, whatever its result.
        assertTrue(Screens.waitFor(() -> q.findViewById(R.id.driver_license_search_searchBtn).isEnabled(), 10000));
        assertEquals("档案编号与驾驶证号码不符", ShadowToast.getTextOfLatestToast());
        // "-" stands in for points when none were stored.
        assertEquals("-", ((TextView) q.findViewById(R.id.driver_license_search_fraction)).getText().toString());
    }

    private DriverLicenseQueryActivity queryUntilCaptcha(String typed) throws Exception {
        DriverLicenseDao.getInstance(app).insert(licence("310104198505052345", "310100654321", null, null));
        DriverLicenseQueryActivity q = query("310104198505052345");
        // The query stops at the captcha the server asked for.
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CaptchaDialog, 10000));
        CaptchaDialog d = (CaptchaDialog) ShadowDialog.getLatestDialog();
        String code = null;
        // Reads the code the server generated from its "captcha:" entry; if there are several, the
        // last one read wins.
        for (Map.Entry<String, Object> e : server.state().area("license").entrySet()) {
            if (e.getKey().startsWith("captcha:")) {
                code = ((Map<?, ?>) e.getValue()).get("code").toString();
            }
        }
        ((EditText) d.findViewById(R.id.captcha_edit)).setText(typed == null ? code : typed);
        d.findViewById(R.id.captcha_dialog_left_btn).performClick();
        assertTrue(Screens.waitFor(() -> q.findViewById(R.id.driver_license_search_searchBtn).isEnabled(), 10000));
        return q;
    }

    @Test
    public void thePointsQueryAsksForTheCaptchaTheServerWantsAndStoresThePoints() throws Exception {
        DriverLicenseQueryActivity q = queryUntilCaptcha(null);
        // The 6 points are both shown and stored on the licence.
        assertEquals("6", ((TextView) q.findViewById(R.id.driver_license_search_fraction)).getText().toString());
        assertEquals("6", DriverLicenseDao.getInstance(app).findByLicenseNo("310104198505052345").getWzReduce());
    }

    @Test
    public void aWrongCaptchaShowsTheServersMessageAndStoresNothing() throws Exception {
        DriverLicenseQueryActivity q = queryUntilCaptcha("x");
        assertEquals("-", ((TextView) q.findViewById(R.id.driver_license_search_fraction)).getText().toString());
        assertEquals("验证码错误，请重新查询", ShadowToast.getTextOfLatestToast());
        // A failed query leaves wzReduce empty.
        assertTrue(TextUtils.isEmpty(DriverLicenseDao.getInstance(app).findByLicenseNo("310104198505052345").getWzReduce()));
    }

    @Test
    public void theSyncStartedWithTheAppMergesServerAndLocalLicencesAndRefreshesTheList() throws Exception {
        List<Map<String, String>> serverList = Collections.synchronizedList(new ArrayList<Map<String, String>>());
        serverList.add(serverLicence("7", "110101199001011234", "110100123456"));
        server.state().area("license", TestUser.UID).put("licences", serverList);
        DriverLicenseDao dao = DriverLicenseDao.getInstance(app);
        dao.insert(licence("310104198505052345", "310100654321", null, null));
        dao.insert(licence("44030519920202345X", "440300112233", "99", null));
        // The list screen is already open before the sync, so the test sees it being refreshed.
        LicenseActivity list = Robolectric.buildActivity(LicenseActivity.class).setup().get();
        Screens.settle(500);

        // Running onCreate again starts the sync the way an app start would.
        app.onCreate();

        assertTrue(Screens.waitFor(() -> Screens.text(list).contains("110101***4"), 10000));
        String shown = Screens.text(list);
        // The local licence without an itemId is uploaded and stays. The one with itemId 99, which
        // the server does not have, is removed.
        assertTrue(shown, shown.contains("310104***5") && !shown.contains("440305***X"));
        assertEquals(2, serverLicences().size());
        // The uploaded licence is the server's second entry, and the local row takes its itemId.
        assertEquals(serverLicences().get(1).get("itemId"), dao.findByLicenseNo("310104198505052345").getItemId());
    }

    @Test
    public void theRulesLinkOpensTheRulesPage() throws Exception {
        DriverLicenseDao.getInstance(app).insert(licence("110101199001011234", "110100123456", null, "3"));
        DriverLicenseQueryActivity q = query("110101199001011234");
        // With wzReduce already stored as "3", it is shown without a captcha step.
        assertEquals("3", ((TextView) q.findViewById(R.id.driver_license_search_fraction)).getText().toString());
        withText(q, "驾照扣分规则").performClick();
        Intent rules = shadowOf(q).getNextStartedActivity();
        DriverLicenseRuleActivity r = Robolectric.buildActivity(DriverLicenseRuleActivity.class, rules).setup().get();
        String url = shadowOf((WebView) r.findViewById(R.id.webView)).getLastLoadedUrl();
        // The rules page loads the server's /rules/ path.
        assertEquals(server.getBaseUrl() + "/rules/", url);
        // Fetches the same URL directly to check the page content, since the WebView in the test
        // renders nothing.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("记分周期"));
        }
    }
}
