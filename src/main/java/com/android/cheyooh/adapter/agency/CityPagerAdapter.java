package com.android.cheyooh.adapter.agency;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.android.cheyooh.Models.violate.CityMuchModels;
import com.android.cheyooh.violate.fragment.CarHelperFragment;
import com.android.cheyooh.violate.fragment.WzQueryByCityFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager holding two fixed pages: a city query page followed by the car helper page.
 */
public class CityPagerAdapter extends FragmentPagerAdapter {

  private List<Fragment> fragments = new ArrayList<Fragment>();

  private CityMuchModels citys;

  public CityPagerAdapter(FragmentManager fm, CityMuchModels citys) {
    super(fm);
    this.citys = citys;
    WzQueryByCityFragment qycf = new WzQueryByCityFragment();
    Bundle bundle = new Bundle();
    bundle.putInt(WzQueryByCityFragment.positionKey, 0);
    // Only the cities at position 0 are passed in; the query page is also given position 0.
    bundle.putSerializable(WzQueryByCityFragment.cityKey, citys.getCitysAtPosition(0));
    qycf.setArguments(bundle);

    fragments.add(qycf);
    fragments.add(new CarHelperFragment());
  }

  /** The query page reads the cities it was given; a changed set is shown again. */
  public void setCityModels(CityMuchModels citys) {
    this.citys = citys;
    notifyDataSetChanged();
  }

  @Override
  public Fragment getItem(int position) {
    return fragments.get(position);
  }

  @Override
  public int getCount() {
    return fragments.size();
  }
}
