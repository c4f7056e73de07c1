package com.android.cheyooh;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost run its own code under Robolectric, whose ShadowTabHost keeps the tab indicators
 * out of the TabWidget that the car-quotes hub reads its tab labels from. Set for every run in
 * robolectric.properties, so that the start command opens the hub as the tests do.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** Lets TabSpec keep its indicator and content as TabHost reads them. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
