package com.android.cheyooh.view.filter;

/**
 * Show and hide contract implemented by filter panels such as FilterViewOneColumn.
 */
public interface FilterViewBaseAction {
	public void show();
	public void hide();
}
