package com.android.cheyooh.news;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.android.cheyooh.R;
import com.android.cheyooh.Screens;
import com.android.cheyooh.activity.GalleryActivity;
import com.android.cheyooh.stub.server.StubServer;
import com.android.cheyooh.util.StoragePaths;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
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
        Screens.awaitRequests();
        server.stop();
    }

    /**
     * Native graphics, so pictures are really decoded and the screenshot holds pixels.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void picturesPageFromTheLinkedOneAndTheShownOneIsSaved() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class)
                .putExtra("information_id", "1002").putExtra("current_index", 2);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.gallery_layout_pager);
        // The first load decodes real images, so the wait is longer.
        assertTrue(Screens.waitFor(() -> pager.getAdapter() != null, 60000));
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertTrue(Screens.text(gallery).contains("2/3"));

        // The shown page's picture, once the image loader has it on disk.
        String url = server.getBaseUrl() + "/img/1002_1.png";
        // The cache returns the file path before the download. The wait polls until the file
        // appears.
        File cached = ImageLoader.getInstance().getDiskCache().get(url);
        assertTrue(Screens.waitFor(cached::exists, 60000));
        // Save is clicked only once the shown picture is on disk.
        gallery.findViewById(R.id.gallery_layout_save).performClick();
        // The saved file keeps the picture's name from its URL.
        File saved = new File(StoragePaths.appRootDir, "1002_1.png");
        assertEquals(gallery.getString(R.string.save_file_success_at, saved.getAbsolutePath()),
                ShadowToast.getTextOfLatestToast());
        byte[] png;
        // Bytes fetched straight from the server, so the saved file must match them byte for byte.
        try (InputStream in = new URL(url).openStream()) {
            png = in.readAllBytes();
        }
        assertArrayEquals(png, Files.readAllBytes(saved.toPath()));
        Screens.shot(gallery.getWindow().getDecorView(), "news-gallery-saved");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void withoutAnIndexTheFirstPictureIsShownAndSaved() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class)
                .putExtra("information_id", "1002");
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.gallery_layout_pager);
        assertTrue(Screens.waitFor(() -> pager.getAdapter() != null, 60000));
        // Without current_index the pager starts at item 0, shown as "1/3".
        assertEquals(0, pager.getCurrentItem());
        assertTrue(Screens.text(gallery).contains("1/3"));

        File cached = ImageLoader.getInstance().getDiskCache().get(server.getBaseUrl() + "/img/1002_0.png");
        assertTrue(Screens.waitFor(cached::exists, 60000));
        assertTrue(gallery.findViewById(R.id.gallery_layout_save).isShown());
        gallery.findViewById(R.id.gallery_layout_save).performClick();
        File saved = new File(StoragePaths.appRootDir, "1002_0.png");
        assertEquals(gallery.getString(R.string.save_file_success_at, saved.getAbsolutePath()),
                ShadowToast.getTextOfLatestToast());
    }
}
