package com.android.cheyooh;

import android.app.Activity;
import android.content.Intent;

import com.android.cheyooh.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the server stand-in and the app from its launcher (or a named screen), under Robolectric.
 * mvn test -Dtest=Start [-Dscreen=activity.city.CityActivity] [-Dextras=key=value,...] [-Dwait=6] [-Dfollow=3]
 *     [-Dplace=latitude,longitude,city] (where the device stands, and the city its geocoder names there)
 * Prints the visible text of each screen reached and writes target/screens/<screen>.png (and
 * <screen>-dialog.png for a dialog it shows). Paged guides are tapped through page by page, as a user
 * would, before the screen is printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = Places.class)
public class Start {

    @Test
    public void start() throws Exception {
        // The status bar is set before any activity is built, so the first layout already fits
        // below it.
        Screens.statusBar();
        StubServer server = Screens.startServer();
        Screens.networkUp();
        // Used only with exactly three parts, so a city name containing a comma leaves the place
        // unset.
        String[] place = System.getProperty("place", "").split(",");
        if (place.length == 3) {
            Places.standAt(Double.parseDouble(place[0]), Double.parseDouble(place[1]), place[2]);
        }
        try {
            String screen = System.getProperty("screen", "activity.LoadingActivity");
            // The screen is named relative to the com.android.cheyooh package.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(),
                    Class.forName("com.android.cheyooh." + screen));
            String extras = System.getProperty("extras", "");
            // Extras are all strings; a pair without '=' or with an empty key is skipped.
            for (String kv : extras.split(",")) {
                int eq = kv.indexOf('=');
                if (eq > 0) {
                    intent.putExtra(kv.substring(0, eq), kv.substring(eq + 1));
                }
            }
            // -Dwait is given in seconds.
            long wait = Long.parseLong(System.getProperty("wait", "6")) * 1000;
            int follow = Integer.parseInt(System.getProperty("follow", "3"));
            // Hop 0 is the first screen, so up to follow + 1 screens are shown.
            for (int hop = 0; intent != null && hop <= follow; hop++) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                ActivityController<? extends Activity> ctl = Robolectric.buildActivity(c, intent).setup();
                Activity a = ctl.get();
                Screens.settle(wait);
                // At most 10 taps; tapping stops once a dialog shows or no visible pager is left.
                for (int tap = 0; tap < 10 && !Screens.dialogShowing() && Screens.tapPager(a.getWindow().getDecorView()); tap++) {
                    Screens.settle(1000);
                }
                String name = c.getSimpleName();
                System.out.println("=== " + name + " ===");
                System.out.println(Screens.text(a));
                System.out.println("screenshot: " + Screens.shot(a.getWindow().getDecorView(), name));
                if (Screens.dialogShowing()) {
                    System.out.println("screenshot: " + Screens.shot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), name + "-dialog"));
                }
                // The screen this one started becomes the next hop; null ends the run.
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        } finally {
            server.stop();
        }
    }
}
