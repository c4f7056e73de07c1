/*
 * Exercises three APK download routes under Robolectric, each against a stub server started fresh
 * for the test. In the first, a service is started with a URL and a file name, downloads the file
 * and then starts an install view intent. In the second, the downloader runs directly through a
 * network task that reports its progress in percent. In the third, a web page's download link is
 * handed to the system DownloadManager, and its completion broadcast renames the temporary file
 * and starts the installer.
 */
package com.android.cheyooh.find;

import android.app.Application;
import android.content.Intent;

import android.app.DownloadManager;
import android.content.Context;
import android.webkit.WebView;

import com.android.cheyooh.R;
import com.android.cheyooh.Screens;
import com.android.cheyooh.activity.ActivitiesActivity;
import com.android.cheyooh.receiver.CompleteReceiver;
import com.android.cheyooh.util.SharedStringCache;
import com.android.cheyooh.util.StoragePaths;
import com.android.cheyooh.service.DownloadApkService;
import com.android.cheyooh.f.task.ApkDownloader;
import com.android.cheyooh.task.NetTask;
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
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** APK download: the service fetches the file and opens the installer; a page's download goes through the system's DownloadManager. */
@RunWith(RobolectricTestRunner.class)
public class ApkDownloadTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server, and every URL in the tests is built from this server's
        // base URL.
        server = Screens.startServer();
    }

    @After
    public void tearDown() throws Exception {
        // Outstanding background requests finish before the server stops, so a late request cannot
        // fail against a stopped server or spill into the next test.
        Screens.awaitRequests();
        server.stop();
    }

    @Test
    public void theApkIsFetchedAndTheInstallerOpened() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent start = new Intent(app, DownloadApkService.class)
                .putExtra("extra_latest_apk_download_url", server.getBaseUrl() + "/files/carhelper.apk")
                .putExtra("extra_latest_apk_name", "carhelper.apk");
        // The start command has flags 0 and start id 1. The download runs off the main thread, so
        // the result is polled for rather than asserted at once.
        Robolectric.buildService(DownloadApkService.class, start).create().startCommand(0, 1);
        Intent[] install = new Intent[1];
        // Polls for up to 15000 ms. The one-element array lets the lambda hand back the started
        // intent, because a lambda may only capture effectively final locals.
        assertTrue(Screens.waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null, 15000));
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The path of the intent's data URI is the downloaded file on disk. Its bytes must equal
        // the body the stub server serves for this path.
        File apk = new File(install[0].getData().getPath());
        assertEquals("PK stand-in apk", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void theDownloaderFetchesTheApkToTheDownloadFolder() throws Exception {
        List<Integer> progress = new ArrayList<>();
        // The method reference appends every progress value the downloader reports, in the order
        // they arrive.
        ApkDownloader downloader = new ApkDownloader(server.getBaseUrl() + "/files/carhelper.apk", progress::add);
        // Calling run() directly executes the task on the test thread, so the file and all
        // progress values are in place when it returns.
        new NetTask(RuntimeEnvironment.getApplication(), downloader, 0).run();
        File apk = new File(downloader.getLocalPath());
        assertEquals("PK stand-in apk", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        // Only the final progress value is checked, and it must be 100.
        assertEquals(100, (int) progress.get(progress.size() - 1));
    }

    @Test
    public void aPagesDownloadGoesThroughTheSystemAndIsRenamedForTheInstallerWhenDone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent page = new Intent(app, ActivitiesActivity.class).putExtra("url", server.getBaseUrl() + "/pages/check.html");
        ActivitiesActivity screen = Robolectric.buildActivity(ActivitiesActivity.class, page).setup().get();
        WebView web = (WebView) screen.findViewById(R.id.browser_layout_webview);
        // The listener's arguments are the URL, an empty user agent, an empty content disposition,
        // the APK mime type and a content length of 15.
        shadowOf(web).getDownloadListener().onDownloadStart(server.getBaseUrl() + "/files/carhelper.apk",
                "", "", "application/vnd.android.package-archive", 15);

        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one request reaches the DownloadManager.
        assertEquals(1, shadowOf(dm).getRequestCount());
        // The cache maps a download id to its temporary file name. The test expects a single entry
        // and takes its key as the id.
        long id = SharedStringCache.cache.keySet().iterator().next();
        assertEquals("carhelper.temp", SharedStringCache.cache.get(id));
        // What the system's download leaves behind: the file under its temporary name, marked done.
        File temp = new File(StoragePaths.apkTempDir, "carhelper.temp");
        Files.write(temp.toPath(), "PK".getBytes(StandardCharsets.UTF_8));
        // Marks the request successful, so the receiver sees a finished download when it looks up
        // this id.
        shadowOf(shadowOf(dm).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);

        // Delivers the completion broadcast by hand, carrying the id recorded in the cache.
        new CompleteReceiver().onReceive(app, new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        File apk = new File(StoragePaths.apkTempDir, "carhelper.apk");
        // Checks the rename: the .apk file now exists and the .temp file is gone.
        assertTrue(apk.exists() && !temp.exists());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
        // The id's entry is removed once its download has been handled.
        assertTrue(SharedStringCache.cache.isEmpty());
    }
}
