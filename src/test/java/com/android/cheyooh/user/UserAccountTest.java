package com.android.cheyooh.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.R;
import com.android.cheyooh.Screens;
import com.android.cheyooh.activity.user.ChangePasswordActivity;
import com.android.cheyooh.activity.user.UserEditInfoActivity;
import com.android.cheyooh.activity.user.UserLoginActivity;
import com.android.cheyooh.c.home.UserCenterFragment;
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
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The user centre tab in a host activity, as HomePageActivity adds it. */
    static ActivityController<FragmentActivity> userCentre() {
        ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
        c.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new UserCenterFragment(), "user").commitNow();
        return c;
    }

    /** Taps the entry and returns the screen it starts. */
    static Intent tap(Activity host, int id) {
        host.findViewById(id).performClick();
        return shadowOf(host).getNextStartedActivity();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Fills the login screen in the given mode and submits; returns once the answer is shown. */
    private UserLoginActivity submit(Intent intent, boolean register, String phone, String pwd) throws Exception {
        UserLoginActivity a = Robolectric.buildActivity(UserLoginActivity.class, intent).setup().get();
        if (register) {
            a.findViewById(R.id.user_login_switch_tv).performClick();
        }
        type(a, R.id.user_login_phone_et, phone);
        type(a, R.id.user_login_pwd_et, pwd);
        ShadowToast.reset();
        a.findViewById(R.id.user_login_btn).performClick();
        Screens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
        return a;
    }

    @Test
    public void registersFromTheUserCentreThenLogsInAgain() throws Exception {
        ActivityController<FragmentActivity> tab = userCentre();
        FragmentActivity host = tab.get();
        assertTrue(Screens.text(host).contains("Log in / Register"));
        Intent login = tap(host, R.id.user_center_header);
        assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());

        UserLoginActivity a = submit(login, true, "13800001111", "secret1");
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(UserInfo.isLogin(ctx));
        Map<String, String> sent = server.state().requests("user_register").get(0);
        assertEquals("13800001111", sent.get("un"));

        UserInfo.logout(ctx);
        a = submit(login, false, "13800001111", "secret1");
        assertTrue(a.isFinishing());
        assertEquals("13800001111", UserInfo.getUserInfo(ctx).getLoginName());
        tab.pause().resume();
        assertTrue(Screens.text(host).contains("user1111"));
    }
}
