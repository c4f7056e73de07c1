package com.android.cheyooh.record;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.android.cheyooh.R;
import com.android.cheyooh.Screens;
import com.android.cheyooh.activity.car.CarBrandChooseActivity;
import com.android.cheyooh.activity.rescue.RescuePhoneActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rescue phone book: groups read from the bundled asset, dialling, and the brand filter. */
@RunWith(RobolectricTestRunner.class)
public class RescuePhoneTest {

    /**
     * Returns the first view whose text contains the given string. With no match the list is empty
     * and get(0) throws, so a missing label fails the test at this point.
     */
    private static View withText(Activity a, String text) {
        ArrayList<View> out = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
        return out.get(0);
    }

    @Test
    public void listsTheGroupsDialsAndFiltersByBrand() throws Exception {
        RescuePhoneActivity a = Robolectric.buildActivity(RescuePhoneActivity.class).setup().get();
        String shown = Screens.text(a);
        assertTrue(shown, shown.contains("道路救援") && shown.contains("高速公路救援") && shown.contains("保险公司：")
                && shown.contains("送油服务") && shown.contains("换胎服务"));
        // The brand section is absent until a brand has been chosen. The end of the test checks
        // that it appears after the choice.
        assertFalse(shown.contains("品牌救援电话"));

        // The label's parent is the clickable row, and the row's parent holds both the row and its
        // collapsed details. The details and the call button are therefore looked up in that
        // group, not in the whole window.
        View row = (View) withText(a, "高速公路救援").getParent();
        ViewGroup child = (ViewGroup) row.getParent();
        row.performClick();
        View details = child.findViewById(R.id.rescue_phone_child_content_layout);
        assertEquals(View.VISIBLE, details.getVisibility());
        child.findViewById(R.id.rescue_phone_child_call_button).performClick();
        ShadowActivity sa = shadowOf(a);
        // Dialling is started for a result, so it is read with getNextStartedActivityForResult
        // rather than getNextStartedActivity.
        Intent dial = sa.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:12122", dial.getData().toString());

        ((View) withText(a, "选择品牌").getParent()).performClick();
        Intent choose = sa.getNextStartedActivityForResult().intent;
        assertEquals(CarBrandChooseActivity.class.getName(), choose.getComponent().getClassName());
        // Returns the chooser's answer as if a brand had been picked. The list must then show that
        // brand's numbers and none of another brand's.
        sa.receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra(CarBrandChooseActivity.EXTRA_BRAND_NAME, "丰田"));
        shown = Screens.text(a);
        assertTrue(shown, shown.contains("品牌救援电话") && shown.contains("丰田") && !shown.contains("本田"));
    }
}
