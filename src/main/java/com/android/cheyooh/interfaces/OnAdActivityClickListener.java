/*
 * Callback that receives the advertisement model of a clicked ad item.
 */
package com.android.cheyooh.interfaces;

import com.android.cheyooh.Models.ad.AdvertisementModel;

public interface OnAdActivityClickListener {
	
	public void onAdItemClick(AdvertisementModel advertisement);
}
