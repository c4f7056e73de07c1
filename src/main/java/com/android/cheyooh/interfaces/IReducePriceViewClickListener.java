/*
 * Callback that receives the price-range model of a clicked price-cut view.
 */
package com.android.cheyooh.interfaces;

import com.android.cheyooh.Models.car.CarPriceZoneModel;

/**
 * 降价区间点击监听接口
 */

public interface IReducePriceViewClickListener {
	
	public void onReducePriceViewClick(CarPriceZoneModel model);
	
}
