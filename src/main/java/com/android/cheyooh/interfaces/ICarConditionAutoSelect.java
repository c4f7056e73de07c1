/*
 * Callback fired when a car selection condition is chosen, along with its list position.
 */
package com.android.cheyooh.interfaces;

import com.android.cheyooh.Models.car.CarAutoSelectConditionModel;

/**
 * 选车条件选中回调
 */
public interface ICarConditionAutoSelect {
	
	public void selected(int postion, CarAutoSelectConditionModel condition);
	
}
