package com.android.cheyooh;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.content.Intent;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.android.cheyooh.stub.server.StubServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers: the server stand-in pointed at by the app's one server setting, waiting, and what a screen shows. */
public final class Screens {
    private Screens() {
    }

    /** Starts a fresh server stand-in and points the app's server setting at it. */
    public static StubServer startServer() throws Exception {
        StubServer server = new StubServer(0).start();
        System.setProperty("cheyooh.server", server.getBaseUrl());
        return server;
    }

    /**
     * Gives the device a status bar as a phone has (Robolectric's default has none), so a screen that makes it
     * translucent and fits system windows keeps its content below the tinted bar. Robolectric offers this only
     * through its package-private SystemUi.
     */
    public static void statusBar() throws Exception {
        // Reflection, as SystemUi and its members are package-private; these names must match
        // Robolectric's own.
        Class<?> ui = Class.forName("org.robolectric.shadows.SystemUi");
        Method display = ui.getDeclaredMethod("systemUiForDefaultDisplay");
        Method set = ui.getDeclaredMethod("setStatusBarBehavior", Class.forName("org.robolectric.shadows.SystemUi$StatusBarBehavior"));
        Field standard = ui.getDeclaredField("STANDARD_STATUS_BAR");
        display.setAccessible(true);
        set.setAccessible(true);
        standard.setAccessible(true);
        set.invoke(display.invoke(null), standard.get(null));
    }

    /** The system's sticky connectivity broadcast, which a device holds and a receiver registered for it gets at once. */
    @SuppressWarnings("deprecation")
    public static void networkUp() {
        // Sticky, so a receiver registered after this call still gets it at registration.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** The least time a wait allows: on a busy machine a screen or a reply can take that long. */
    private static final long LEAST_WAIT = 60000;

    /**
     * Runs the main looper until the condition holds (background requests post their results to it); its clock goes
     * on as the wait does, so delayed posts run as on a device. It waits for the given time, and at least a minute.
     */
    public static boolean waitFor(Callable<Boolean> condition, long millis) throws Exception {
        // A shorter time is raised to the minute: waitFor(c, 10000) waits up to 60 s.
        long end = System.currentTimeMillis() + Math.max(millis, LEAST_WAIT);
        // Posts already queued run before the first check.
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.call()) {
            if (System.currentTimeMillis() >= end) {
                return false;
            }
            Thread.sleep(20);
            // Sleep 20 ms of real time and advance the looper clock by the same 20 ms, so both
            // clocks move together.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        return true;
    }

    /**
     * Waits, before a test ends, until no thread runs the app's code: the app runs each request on a thread of its own
     * (NetTask, the violation web query, AsyncTask) and posts the result to the main looper, which is idled here so
     * that results are delivered and the requests they start are waited for too. Fails after a minute, naming the
     * threads still running, so that no request of a test reaches the next test in the same JVM. Then it closes the
     * test's windows.
     */
    public static void awaitRequests() throws Exception {
        long end = System.currentTimeMillis() + LEAST_WAIT;
        // quiet twice in a row: a thread just started has reached the app's code by the second look
        for (int quiet = 0; quiet < 2; ) {
            shadowOf(Looper.getMainLooper()).idle();
            String running = appThreads();
            quiet = running.isEmpty() ? quiet + 1 : 0;
            // The deadline fails the test only on a busy look; a quiet look past the minute still
            // gets its second check.
            if (quiet == 0 && System.currentTimeMillis() >= end) {
                throw new AssertionError("requests still running after the test:\n" + running);
            }
            Thread.sleep(50);
        }
        // The screens' windows close: a timer of theirs that ticks on (a code countdown runs a minute) then lays out
        // nothing in the next test, whose start runs the main looper before its application exists.
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            // true removes each window at once rather than through a post.
            windows.removeView(windows.getRootView(name), true);
        }
    }

    /** The threads, other than this one, with the app's code on their stack (the server stand-in's aside). */
    private static String appThreads() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            if (e.getKey() == Thread.currentThread()) {
                continue;
            }
            for (StackTraceElement f : e.getValue()) {
                String c = f.getClassName();
                if (c.startsWith("com.android.cheyooh.") && !c.startsWith("com.android.cheyooh.stub.")) {
                    sb.append(e.getKey().getName()).append(" at ").append(f).append('\n');
                    break;
                }
            }
        }
        return sb.toString();
    }

    /** Idles the main looper for a while, letting delayed posts run: both the real time and the looper's clock pass. */
    public static void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // Goes on until both 100 ms looper steps add up to millis and that much real time has
        // passed: settle(1000) takes at least 10 steps and 1 s.
        for (long idled = 0; idled < millis || System.currentTimeMillis() < end; idled += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** The visible text of a view tree, one line a view. */
    public static String text(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // A view that is INVISIBLE or GONE is skipped with all its children.
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                sb.append(t).append('\n');
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), sb);
            }
        }
    }

    /** True while the latest dialog is showing. */
    public static boolean dialogShowing() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing();
    }

    /** The title bar's action, the view that takes its tap, found by its text; null when the bar has none. */
    public static View titleAction(Activity a, int text) {
        // Requires that the activity has R.id.title_layout.
        ViewGroup bar = (ViewGroup) a.findViewById(R.id.title_layout);
        for (int i = 0; i < bar.getChildCount(); i++) {
            View c = bar.getChildAt(i);
            // An action is a ViewGroup whose first child is the TextView carrying its label.
            if (c instanceof ViewGroup && ((ViewGroup) c).getChildAt(0) instanceof TextView
                    && a.getString(text).contentEquals(((TextView) ((ViewGroup) c).getChildAt(0)).getText())) {
                return c;
            }
        }
        return null;
    }

    /** Taps the page a visible ViewPager shows (a user tapping through a paged guide); false when there is none. */
    public static boolean tapPager(View v) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (v instanceof ViewPager) {
            ViewPager pager = (ViewPager) v;
            // The current page's left edge: item 2 in a 720 px pager with margin 0 sits at 1440.
            int left = pager.getCurrentItem() * (pager.getWidth() + pager.getPageMargin());
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (pager.getChildAt(i).getLeft() == left) {
                    return pager.getChildAt(i).performClick();
                }
            }
            return false;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (tapPager(g.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** What the screen shows, with the latest dialog that is showing. */
    public static String text(Activity a) {
        String s = text(a.getWindow().getDecorView());
        Dialog d = ShadowDialog.getLatestDialog();
        // Only the latest dialog is added, and only while it shows.
        if (d != null && d.isShowing()) {
            s += "[dialog]\n" + text(d.getWindow().getDecorView());
        }
        return s;
    }

    /** Writes a PNG of the view tree under target/. */
    public static File shot(View v, String name) throws Exception {
        // A view never laid out is measured and laid out at 720x1280 px first.
        if (v.getWidth() == 0) {
            v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        }
        // At least 1x1, as a bitmap cannot be created with a zero side.
        Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        File f = new File("target/screens/" + name + ".png");
        // The path is relative to the working directory.
        f.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        return f;
    }
}
