package com.android.cheyooh.quotes;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.cheyooh.Screens;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Helpers of the car-quotes tests: waiting for a text while frames run, and tapping a row by its text. */
final class Quotes {
    private Quotes() {
    }

    /** Waits until the screen shows the text, letting layout passes run. */
    static boolean shows(Activity a, String text) throws Exception {
        return Screens.waitFor(() -> {
            // Runs 50 ms of the main looper on every poll, so posted layout and network callbacks
            // get to run before the text is read.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            return Screens.text(a).contains(text);
        }, 10000);
    }

    /** Taps the first row of the list with a line that is the text; false when no row shows it. */
    static boolean tapRow(AdapterView<?> list, String text) {
        for (int position = 0; position < list.getCount(); position++) {
            // A fresh view for every position, including headers and footers, so rows off screen
            // are found too.
            View row = list.getAdapter().getView(position, null, (ViewGroup) list);
            // The text must end a line, so 速腾 does not match a row reading 速腾(深圳).
            if (Screens.text(row).contains(text + "\n")) {
                // The position is the list's own, headers included, as the click listener expects.
                return list.performItemClick(row, position, list.getItemIdAtPosition(position));
            }
        }
        return false;
    }

    /** The first view under the root whose text is exactly the given one. */
    static TextView find(View root, String text) {
        // Depth-first in child order; the first exact match wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
