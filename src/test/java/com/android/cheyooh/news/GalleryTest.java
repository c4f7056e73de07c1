package com.android.cheyooh.news;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.android.cheyooh.R;
import com.android.cheyooh.Screens;
import com.android.cheyooh.activity.GalleryActivity;
import com.android.cheyooh.netengine.cache.FileCache;
import com.android.cheyooh.stub.server.StubServer;
import com.android.cheyooh.util.StoragePaths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** An article's pictures: information_gallery pages them from the index the article's link gives; a shown picture is saved. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
    }

    @After
    public void tearDown() throws Exception {
        // Lets requests still running reach the server before it stops.
        Screens.settle(500);
        server.stop();
    }

    @Test
    public void picturesPageFromTheLinkedOneAndTheShownOneIsSaved() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class)
                .putExtra("information_id", "1002").putExtra("current_index", 2);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.gallery_layout_pager);
        assertTrue(Screens.waitFor(() -> pager.getAdapter() != null, 10000));
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertTrue(Screens.text(gallery).contains("2/3"));

        // The page's picture, as the image view left it in the cache.
        String url = server.getBaseUrl() + "/img/1002_1.png";
        File cached = new FileCache(url).getFile();
        if (cached == null) {
            cached = new FileCache(url).getFile();
        }
        byte[] png = {(byte) 0x89, 'P', 'N', 'G'};
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(png);
        }
        gallery.findViewById(R.id.gallery_layout_save).performClick();
        File saved = new File(StoragePaths.appRootDir, "1002_1.png");
        assertEquals("图片已保存到" + saved.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(png, Files.readAllBytes(saved.toPath()));
    }
}
