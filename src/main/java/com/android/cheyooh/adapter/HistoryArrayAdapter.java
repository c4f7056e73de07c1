package com.android.cheyooh.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.android.cheyooh.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The remembered numbers, newest first, followed by one "clear history" row; clear() empties it.
 */
public class HistoryArrayAdapter extends ArrayAdapter<String> {

    public HistoryArrayAdapter(Context context, int resource, String[] items) {
        // Copied into an ArrayList because the list from Arrays.asList is fixed-size, and add
        // would throw. Items keep the order given.
        super(context, resource, new ArrayList<String>(Arrays.asList(items)));
        add(context.getString(R.string.oil_card_history_clear));
    }
}
