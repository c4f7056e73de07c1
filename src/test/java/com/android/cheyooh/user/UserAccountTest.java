package com.android.cheyooh.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.R;
import com.android.cheyooh.Screens;
import com.android.cheyooh.activity.AboutActivity;
import com.android.cheyooh.activity.HomePageActivity;
import com.android.cheyooh.activity.user.ChangePasswordActivity;
import com.android.cheyooh.activity.user.UserEditInfoActivity;
import com.android.cheyooh.activity.user.UserLoginActivity;
import com.android.cheyooh.c.home.UserCenterFragment;
import com.android.cheyooh.database.AccountingDatabase;
import com.android.cheyooh.database.DBOpenHelper;
import com.android.cheyooh.database.DriverLicenseDao;
import com.android.cheyooh.database.IntegralDao;
import com.android.cheyooh.database.UserCarDatabase;
import com.android.cheyooh.push.PushMessageDao;
import com.android.cheyooh.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs from the user centre tab: register, log in, reset and change the password, edit the profile. */
@RunWith(RobolectricTestRunner.class)
public class UserAccountTest {
    private StubServer server;
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
        ctx = RuntimeEnvironment.getApplication();
        freshDatabase();
    }

    @After
    public void tearDown() throws Exception {
        Screens.awaitRequests();
        server.stop();
        freshDatabase();
    }

    /** The app keeps its database helpers in statics, which outlive a test's application. */
    static void freshDatabase() throws Exception {
        for (Class<?> c : new Class<?>[] {DBOpenHelper.class, IntegralDao.class, PushMessageDao.class,
                UserCarDatabase.class, AccountingDatabase.class, DriverLicenseDao.class}) {
            // Each listed class must declare a static field named instance, or setup fails with
            // NoSuchFieldException. Nulling it makes the next use open a new helper on the current
            // application.
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** The user centre tab in a host activity, as HomePageActivity adds it. */
    static ActivityController<FragmentActivity> userCentre() {
        ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
        // commitNow attaches the fragment at once, so its views can be found as soon as this
        // returns.
        c.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new UserCenterFragment(), "user").commitNow();
        return c;
    }

    /** Taps the entry and returns the screen it starts. */
    static Intent tap(Activity host, int id) {
        host.findViewById(id).performClick();
        // Removes the intent from the started-activity queue. This is null if the tap started
        // nothing.
        return shadowOf(host).getNextStartedActivity();
    }

    /** How often the event was reported to the server. */
    private long awarded(String event) {
        // Counts by event name across all award requests.
        return server.state().requests("add_integral").stream().filter(p -> event.equals(p.get("event"))).count();
    }

    /** The password the stand-in keeps for the phone's account. */
    @SuppressWarnings("unchecked")
    private String password(String phone) {
        // Accounts are kept under "phone:" plus the number in the user area, with the password
        // under "pw".
        return ((Map<String, String>) server.state().area("user").get("phone:" + phone)).get("pw");
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Fills the login screen in the given mode and submits; returns once the answer is shown. */
    private UserLoginActivity submit(Intent intent, boolean register, String phone, String pwd) throws Exception {
        UserLoginActivity a = Robolectric.buildActivity(UserLoginActivity.class, intent).setup().get();
        if (register) {
            // The switch puts the screen into register mode. Without it, the screen logs in.
            a.findViewById(R.id.user_login_switch_tv).performClick();
        }
        type(a, R.id.user_login_phone_et, phone);
        type(a, R.id.user_login_pwd_et, pwd);
        // Reset so the wait only sees the answer to this submit.
        ShadowToast.reset();
        a.findViewById(R.id.user_login_btn).performClick();
        // The wait's result is ignored. If no toast appears, this returns after 10 seconds and the
        // callers' own checks fail.
        Screens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
        return a;
    }

    @Test
    public void registersFromTheUserCentreThenLogsInAgain() throws Exception {
        ActivityController<FragmentActivity> tab = userCentre();
        FragmentActivity host = tab.get();
        assertTrue(Screens.text(host).contains(ctx.getString(R.string.user_center_login_hint)));
        Intent login = tap(host, R.id.user_center_header);
        assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());

        UserLoginActivity a = submit(login, true, "13800001111", "secret1");
        assertTrue(a.isFinishing());
        // A successful login or registration finishes the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(UserInfo.isLogin(ctx));
        assertEquals("com.android.cheyooh.service.SynDataInfoService",
                shadowOf(a).getNextStartedService().getComponent().getClassName());
        // a new user is awarded the register task's points
        assertTrue(Screens.waitFor(() -> awarded("register") == 1, 10000));
        Map<String, String> sent = server.state().requests("user_register").get(0);
        // The phone number is sent as un.
        assertEquals("13800001111", sent.get("un"));

        UserInfo.logout(ctx);
        a = submit(login, false, "13800001111", "secret1");
        assertTrue(a.isFinishing());
        assertEquals("13800001111", UserInfo.getUserInfo(ctx).getLoginName());
        // Pausing and resuming the tab makes it show the logged-in user, here user1111 for
        // 13800001111.
        tab.pause().resume();
        assertTrue(Screens.text(host).contains("user1111"));
    }
    @Test
    public void aWrongPasswordAndADuplicateRegistrationAreRefused() throws Exception {
        Intent login = new Intent(ctx, UserLoginActivity.class).putExtra("forward", 1);
        submit(login, true, "13800002222", "secret1");
        UserInfo.logout(ctx);

        UserLoginActivity a = submit(login, false, "13800002222", "wrong12");
        // A refused login keeps the screen open and shows the server's message.
        assertFalse(a.isFinishing());
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(UserInfo.isLogin(ctx));

        // Registering a number that already exists is refused the same way.
        a = submit(login, true, "13800002222", "other12");
        assertFalse(a.isFinishing());
        assertEquals("该手机号码已注册", ShadowToast.getTextOfLatestToast());
        assertFalse(UserInfo.isLogin(ctx));
    }

    @Test
    public void aPasswordWithFormCharactersRegistersAndLogsInAsTyped() throws Exception {
        Intent login = new Intent(ctx, UserLoginActivity.class);
        assertTrue(submit(login, true, "13800007777", "pa&ss+1").isFinishing());
        // & and + must reach the server unchanged. This needs the form fields to be encoded, or
        // the values would be split or turned into spaces.
        assertEquals("pa&ss+1", password("13800007777"));
        UserInfo.logout(ctx);

        UserLoginActivity a = submit(login, false, "13800007777", "pa&ss+1");
        assertTrue(a.isFinishing());
        assertTrue(UserInfo.isLogin(ctx));
    }

    @Test
    public void emptyFieldsAreRefusedWithoutARequest() throws Exception {
        Intent login = new Intent(ctx, UserLoginActivity.class);
        UserLoginActivity a = submit(login, false, "", "secret1");
        // An empty phone is reported first and sends no request.
        assertEquals(ctx.getString(R.string.please_input_phone), ShadowToast.getTextOfLatestToast());
        a = submit(login, false, "13800003333", "");
        assertEquals(ctx.getString(R.string.please_input_password), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertTrue(server.state().requests("user_login").isEmpty());
    }

    @Test
    public void aResetPasswordLogsInWithTheNewOne() throws Exception {
        Intent login = new Intent(ctx, UserLoginActivity.class);
        submit(login, true, "13800004444", "secret1");
        UserInfo.logout(ctx);

        UserLoginActivity a = Robolectric.buildActivity(UserLoginActivity.class, login).setup().get();
        // The forget link switches the screen to reset mode, where only the phone is typed.
        a.findViewById(R.id.user_login_forget_tv).performClick();
        type(a, R.id.user_login_phone_et, "13800004444");
        ShadowToast.reset();
        a.findViewById(R.id.user_login_btn).performClick();
        assertTrue(Screens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
        // The message masks the middle four digits: 13800004444 shows as 138****4444.
        assertEquals("新密码已通过短信发送到138****4444", ShadowToast.getTextOfLatestToast());
        // The reset request carries no password.
        assertNull(server.state().requests("user_reset_pw").get(0).get("pw"));

        submit(login, false, "13800004444", "secret1");
        // After the reset, the old password no longer logs in.
        assertFalse(UserInfo.isLogin(ctx));
        // the new password is the one the stand-in "sent"
        String sent = password("13800004444");
        a = submit(login, false, "13800004444", sent);
        assertTrue(a.isFinishing());
        assertTrue(UserInfo.isLogin(ctx));
    }

    @Test
    public void changesThePasswordFromTheUserCentre() throws Exception {
        submit(new Intent(ctx, UserLoginActivity.class), true, "13800005555", "secret1");
        FragmentActivity host = userCentre().get();
        Intent change = tap(host, R.id.user_center_change_pwd);
        ChangePasswordActivity a = Robolectric.buildActivity(ChangePasswordActivity.class, change).setup().get();
        type(a, R.id.change_pwd_old_et, "wrong12");
        type(a, R.id.change_pwd_new_et, "newpass");
        type(a, R.id.change_pwd_confirm_et, "newpass");
        ShadowToast.reset();
        a.findViewById(R.id.change_pwd_btn).performClick();
        assertTrue(Screens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
        // A wrong old password keeps the screen open.
        assertEquals("旧密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        type(a, R.id.change_pwd_old_et, "secret1");
        ShadowToast.reset();
        a.findViewById(R.id.change_pwd_btn).performClick();
        assertTrue(Screens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
        assertTrue(a.isFinishing());
        // The new password replaces the old one for the account.
        assertEquals("newpass", password("13800005555"));
    }

    @Test
    public void editsTheProfileAndTheUserCentreAwardsItOnce() throws Exception {
        submit(new Intent(ctx, UserLoginActivity.class), true, "13800006666", "secret1");
        ActivityController<FragmentActivity> tab = userCentre();
        Intent edit = tap(tab.get(), R.id.user_center_header);
        assertEquals(UserEditInfoActivity.class.getName(), edit.getComponent().getClassName());
        UserEditInfoActivity a = Robolectric.buildActivity(UserEditInfoActivity.class, edit).setup().get();
        assertEquals("13800006666", ((EditText) a.findViewById(R.id.et_phone)).getText().toString());
        type(a, R.id.to_perfect_name_et, "Driver Li");
        type(a, R.id.et_email, "li@example.com");
        a.findViewById(R.id.rb_women).performClick();
        a.findViewById(R.id.to_perfect_save_btn).performClick();
        assertTrue(Screens.waitFor(a::isFinishing, 10000));
        assertEquals("Driver Li", UserInfo.getUserInfo(ctx).getNickName());
        Map<String, String> sent = server.state().requests("user_completeInfo").get(0);
        // Choosing rb_women sends gender "2".
        assertEquals("2", sent.get("gender"));
        assertEquals("li@example.com", sent.get("email"));

        // Two resumes, yet complete_user_info must be awarded only once.
        tab.pause().resume();
        tab.pause().resume();
        assertTrue(Screens.waitFor(() -> awarded("complete_user_info") == 1, 10000));
        Screens.settle(300);
        assertEquals(1, awarded("complete_user_info"));
        assertTrue(Screens.text(tab.get()).contains("Driver Li"));
    }

    @Test
    public void loggedOutEntriesAskForLogin() throws Exception {
        FragmentActivity host = userCentre().get();
        // While logged out, these entries open the login screen. About opens without a login.
        for (int id : new int[] {R.id.user_center_edit_info, R.id.user_center_change_pwd}) {
            assertEquals(UserLoginActivity.class.getName(), tap(host, id).getComponent().getClassName());
        }
        assertEquals(AboutActivity.class.getName(),
                tap(host, R.id.user_center_about).getComponent().getClassName());
    }
    @Test
    public void theAboutScreenShowsTheVersionAndTheChannelOnALongPress() throws Exception {
        Intent about = tap(userCentre().get(), R.id.user_center_about);
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        String version = com.android.cheyooh.util.NetworkUtils.getVersionName(a);
        assertTrue(Screens.text(a).contains(version));
        ShadowToast.reset();
        a.findViewById(R.id.about_layout_channel).performLongClick();
        // A long press shows the channel as text in a toast.
        assertEquals(String.valueOf(com.android.cheyooh.util.NetworkUtils.getChannel(a)),
                ShadowToast.getTextOfLatestToast());
    }
    @Test
    public void theHomeScreensUserTabIsTheUserCentre() throws Exception {
        // The home screen is started with a city name and city id.
        Intent intent = new Intent(ctx, HomePageActivity.class).putExtra("cityName", "北京").putExtra("cityId", "010");
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, intent).setup().get();
        home.findViewById(R.id.home_menu_user).performClick();
        assertTrue(Screens.waitFor(() -> Screens.text(home).contains(ctx.getString(R.string.user_center_login_hint)), 10000));
        // While logged out, the collect entry also opens the login screen.
        assertEquals(UserLoginActivity.class.getName(),
                tap(home, R.id.user_center_collect).getComponent().getClassName());
    }
}
