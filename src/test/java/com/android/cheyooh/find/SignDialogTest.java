package com.android.cheyooh.find;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.android.cheyooh.R;
import com.android.cheyooh.Screens;
import com.android.cheyooh.activity.ActivitiesActivity;
import com.android.cheyooh.stub.server.StubServer;
import com.android.cheyooh.view.dialog.DialogUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sign-in dialog shows one of its ad_sign_ads "like" ads; the ad opens its page with a click report. */
@RunWith(RobolectricTestRunner.class)
public class SignDialogTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
        // callDialog is static and outlives the activity that showed it.
        DialogUtils.callDialog = null; // a sign dialog left open by an earlier test would keep this one shut
    }

    @After
    public void tearDown() throws Exception {
        // Dismissing the dialog here leaves callDialog pointing at a closed dialog, and the next
        // setUp clears it.
        if (DialogUtils.callDialog != null) {
            DialogUtils.callDialog.dismiss();
        }
        Screens.awaitRequests();
        server.stop();
    }

    @Test
    public void theDialogShowsABenefitAdThatOpensItsPage() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // All arguments are strings. The "120" is what tv_total_integral must show at the end.
        DialogUtils.showSignDialog(host, "0", "3", "120", "0");
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = (TextView) dialog.findViewById(R.id.tv_guess_title);
        // The title is filled in only after ad_sign_ads answers. Either of the two ads may be
        // picked, so both titles are accepted.
        assertTrue(Screens.waitFor(() -> title.getText().length() > 0, 10000));
        // The failure message carries the title that was actually shown.
        assertTrue(title.getText().toString(), java.util.Arrays.asList("免费车检", "车险优惠")
                .contains(title.getText().toString()));

        dialog.findViewById(R.id.go_to_see_btn).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivitiesActivity.class.getName(), opened.getComponent().getClassName());
        // Exactly one click report is expected for the single tap.
        assertTrue(Screens.waitFor(() -> server.state().requests("ad_cpc_statistics_v5").size() == 1, 10000));
        assertEquals("120", ((TextView) dialog.findViewById(R.id.tv_total_integral)).getText().toString());
    }
}
