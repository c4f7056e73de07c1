/*
 * Feeds a ViewPager with one WzQueryByCityFragment per city in a CityMuchModels. Each fragment
 * receives its index and its serialized city through the argument bundle. setCityModels swaps the
 * data and refreshes, and getItemPosition forces every page to be rebuilt from the new data.
 */
package com.android.cheyooh.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.android.cheyooh.Models.violate.CityMuchModels;
import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.violate.fragment.WzQueryByCityFragment;

public class CityPagerAdapter extends FragmentStatePagerAdapter {
	/**
	 * Null until setCityModels is called, and getCount is 0 until then.
	 */
	private CityMuchModels cityModels;

	public CityPagerAdapter(FragmentManager fm) {
		super(fm);
	}
	
	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		// Returns null for a position without a city, including before any models are set.
		if(cityModels != null && position < cityModels.getCityCount()){
            LogUtil.debug("moreCitys",cityModels.getCitysAtPosition(position).getName());
            fragment = new WzQueryByCityFragment();  
            Bundle args = new Bundle();  
            args.putInt(WzQueryByCityFragment.positionKey,position);
            args.putSerializable(WzQueryByCityFragment.cityKey, cityModels.getCitysAtPosition(position));  
            fragment.setArguments(args);
		}
		return fragment;
	}

	public void setCityModels(CityMuchModels cityModel) {
		this.cityModels = cityModel;
		 notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (cityModels != null && cityModels.getCityCount() > 0) {
			return cityModels.getCityCount();
		}else{
		    return 0;
		}
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes notifyDataSetChanged destroy and recreate every page, so no page
		// keeps a city from a replaced model.
		return POSITION_NONE;
	}

    /**
	 * Return the Fragment associated with a specified position.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return (WzQueryByCityFragment) super.instantiateItem(container, position);
	}

}
