package com.android.cheyooh.find;

import android.app.Application;
import android.content.Intent;

import com.android.cheyooh.Screens;
import com.android.cheyooh.service.DownloadApkService;
import com.android.cheyooh.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** APK download: the service fetches the file with its notification and then opens the installer. */
@RunWith(RobolectricTestRunner.class)
public class ApkDownloadTest {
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
    public void theApkIsFetchedAndTheInstallerOpened() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent start = new Intent(app, DownloadApkService.class)
                .putExtra("extra_latest_apk_download_url", server.getBaseUrl() + "/files/carhelper.apk")
                .putExtra("extra_latest_apk_name", "carhelper.apk");
        Robolectric.buildService(DownloadApkService.class, start).create().startCommand(0, 1);
        Intent[] install = new Intent[1];
        assertTrue(Screens.waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null, 15000));
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(install[0].getData().getPath());
        assertEquals("PK stand-in apk", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }
}
