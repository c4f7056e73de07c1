package com.android.cheyooh.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open screens of the payment flow, so that they can all be closed together once it ends.
 */
public class ActivityStack {

    /**
     * Screens are held until remove or finishAll drops them.
     */
    private static final List<Activity> activities = new ArrayList<Activity>();

    public static synchronized void push(Activity activity) {
        // There are no duplicates, so a single remove takes a screen out.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static synchronized void remove(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every screen on the stack and empties it.
     */
    public static synchronized void finishAll() {
        // The list is copied and cleared first, so a remove made while screens finish cannot
        // change the list being walked.
        List<Activity> open = new ArrayList<Activity>(activities);
        activities.clear();
        for (Activity activity : open) {
            // Screens that are already finishing are not finished again.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
