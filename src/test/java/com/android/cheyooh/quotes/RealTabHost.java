package com.android.cheyooh.quotes;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost run its own code under Robolectric, whose ShadowTabHost keeps the tab indicators
 * out of the TabWidget that the hub reads its tab labels from.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** Lets TabSpec keep its indicator and content as TabHost reads them. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
