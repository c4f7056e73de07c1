package com.android.cheyooh.quotes;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.android.cheyooh.Models.car.PicModel;
import com.android.cheyooh.Models.car.QuotesMyCarModel;
import com.android.cheyooh.R;
import com.android.cheyooh.Screens;
import com.android.cheyooh.activity.GalleryActivity;
import com.android.cheyooh.activity.car.AskMinimumPriceActivity;
import com.android.cheyooh.activity.car.CarBrandChooseActivity;
import com.android.cheyooh.activity.car.CarImagesActivity;
import com.android.cheyooh.activity.car.CarQuotesMainActivity;
import com.android.cheyooh.stub.server.StubServer;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My cars (reopen, delete), the series' pictures, and the brand picker that other screens start. */
@RunWith(RobolectricTestRunner.class)
public class MyCarsAndPicturesTest {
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
     * Stores a car the way a sent ask keeps it: city 深圳, series 402, two dealer ids. Fails the
     * test if the insert is refused.
     */
    private void keep(int carId, String name, String type) {
        QuotesMyCarModel car = new QuotesMyCarModel();
        car.setCsId(carId);
        car.setCsName(name);
        car.setType(type);
        car.setCityName("深圳");
        car.setBrandId("402");
        // The trailing comma is kept; the form must get the ids exactly as stored.
        car.setDistributorIds("1003,1004,");
        car.setCurrentPrice("13.90");
        assertTrue(car.insertCar(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void myCarsReopensTheFormAndDeletes() throws Exception {
        keep(40201, "速腾", "280TSI 自动舒适型");
        keep(10101, "奥迪A4L", "40 TFSI 时尚型");
        CarQuotesMainActivity a = Robolectric.buildActivity(CarQuotesMainActivity.class).setup().get();
        ((FragmentTabHost) a.findViewById(R.id.carquotes_tab_host)).setCurrentTab(3);
        // Rows show name(city).
        assertTrue(Quotes.shows(a, "速腾(深圳)"));
        ListView list = (ListView) a.findViewById(R.id.my_car_listview);

        assertTrue(Quotes.tapRow(list, "速腾(深圳)"));
        Intent form = shadowOf(a).getNextStartedActivity();
        assertEquals(AskMinimumPriceActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("40201", form.getStringExtra("id"));
        // The stored dealer ids go to the form unchanged, trailing comma included.
        assertEquals("1003,1004,", form.getStringExtra("disId"));

        // Rows are built through the adapter, so the search works even for rows not laid out. row
        // stays -1 when no row matches.
        int row = -1;
        for (int i = 0; i < list.getCount(); i++) {
            if (Screens.text(list.getAdapter().getView(i, null, list)).contains("奥迪A4L(深圳)")) {
                row = i;
            }
        }
        AdapterView.OnItemLongClickListener longClick = list.getOnItemLongClickListener();
        // Called with a null view, so the listener must work from the position alone.
        longClick.onItemLongClick(list, null, row, 0);
        // Button 1 of the dialog confirms the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog_button1).performClick();
        // Only the long-pressed car is deleted; the other stays.
        assertEquals(1, QuotesMyCarModel.getAllQuotesCars(a).size());
        assertEquals("速腾", QuotesMyCarModel.getAllQuotesCars(a).get(0).getCsName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void picturesOpenTheGallery() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarImagesActivity.class);
        intent.putExtra("id", "402");
        CarImagesActivity a = Robolectric.buildActivity(CarImagesActivity.class, intent).setup().get();
        GridView grid = (GridView) a.findViewById(R.id.gv_car_images);
        // The long wait allows for the picture list to load over the stub server.
        assertTrue(Screens.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4, 60000));
        // Position 1 is the second picture; the gallery must open on it.
        grid.performItemClick(null, 1, 1);
        Intent gallery = shadowOf(a).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        ArrayList<PicModel> pics = gallery.getParcelableArrayListExtra("images");
        // Picture urls are numbered from 1, so position 1 maps to 402_2.png.
        assertEquals(server.getBaseUrl() + "/pic/car/402_2.png", pics.get(1).getUrl());
        // The gallery opens on the tapped picture.
        GalleryActivity shown = Robolectric.buildActivity(GalleryActivity.class, gallery).setup().get();
        ViewPager pager = (ViewPager) shown.findViewById(R.id.gallery_layout_pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // Waits until the tapped picture is in the loader's disk cache, so the screenshot shows
        // it.
        assertTrue(Screens.waitFor(() -> ImageLoader.getInstance().getDiskCache().get(pics.get(1).getUrl()).exists(), 60000));
        Screens.settle(500);
        Screens.shot(shown.getWindow().getDecorView(), "car-pictures-gallery");
    }

    @Test
    public void brandPickerHandsBackTheChosenBrand() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Request code 0 is passed again to parseBrandResult below; the two must match.
        CarBrandChooseActivity.startForResult(caller, 0);
        Intent start = shadowOf(caller).getNextStartedActivityForResult().intent;
        CarBrandChooseActivity picker = Robolectric.buildActivity(CarBrandChooseActivity.class, start).setup().get();
        assertTrue(Quotes.shows(picker, "比亚迪"));
        assertTrue(Quotes.tapRow((ListView) picker.findViewById(R.id.car_brand_choose_listview), "大众"));
        assertTrue(picker.isFinishing());
        // A chosen brand parses to a two-element array with the name first.
        assertArrayEquals(new String[] {"大众", "4"}, CarBrandChooseActivity.parseBrandResult(0,
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent()));
        // A cancel with no data gives null, not an empty array.
        assertNull(CarBrandChooseActivity.parseBrandResult(0, Activity.RESULT_CANCELED, null));
    }
}
