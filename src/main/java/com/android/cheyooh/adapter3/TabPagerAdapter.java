/*
 * Supplies four order-list pages, creating each UserOrderFragment the first time it is requested
 * and keeping it in pages for later calls.
 */
package com.android.cheyooh.adapter3;

import android.support.v4.app.Fragment;

import com.android.cheyooh.threadfragments.UserOrderFragment;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
    private List<UserOrderFragment> pages = new ArrayList<>();

    public TabPagerAdapter(android.support.v4.app.FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment result = null;
        if (pages.size() > position) {
            result = pages.get(position);
        }
        // Create the missing pages up to the requested position, each tagged with its index
        while (position >= pages.size()) {
            UserOrderFragment fragment = new UserOrderFragment();
            // The order type is the page index as a string. Asking for position 2 on an empty list
            // creates pages "0", "1" and "2" and returns the last one.
            fragment.setOrderType(pages.size() + "");
            pages.add(fragment);
            result = fragment;
        }
        return result;
    }

    @Override
    public int getCount() {
        return 4;
    }
}
