package com.android.cheyooh.f.b.info;

import android.content.Context;

import com.android.cheyooh.result.AdvertisementResultData;

/** The recommended ads of the home popup: the info tag, then one {@code <ad .../>} per ad. */
public class AdListResultData extends AdvertisementResultData {

    /**
     * Parsing is inherited unchanged from AdvertisementResultData.
     */
    public AdListResultData(Context context, String action) {
        super(context, action);
    }
}
