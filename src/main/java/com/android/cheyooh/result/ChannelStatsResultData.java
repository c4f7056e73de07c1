/*
 * Result handler for the channel_stats action. It logs the stream and then returns the superclass
 * parse result unchanged.
 */
package com.android.cheyooh.result;

import android.util.Log;

import java.io.InputStream;

public class ChannelStatsResultData extends BaseResultData {
	
	private static final String TAG = ChannelStatsResultData.class.getSimpleName();
	
    public ChannelStatsResultData() {
        action = "channel_stats";
    }

    @Override
    public boolean parseStream(InputStream stream) {
    	Log.i(TAG, "ChannelStatsResultData parseData" + stream);
        return super.parseStream(stream);
    }

}
