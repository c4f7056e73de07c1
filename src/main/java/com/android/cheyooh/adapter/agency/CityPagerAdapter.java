/*
 * Supplies a two-page pager: a query page for the first city of a CityMuchModels, followed by a
 * car helper page. The fragments live in a list built in the constructor. setCityModels replaces
 * the query fragment when the first city changes. getItemId and getItemPosition then make the
 * pager drop the old fragment and create the new one rather than reuse a cached copy.
 */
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

public class CityPagerAdapter extends FragmentPagerAdapter {

  private List<Fragment> fragments = new ArrayList<Fragment>();

  private CityMuchModels citys;

  /**
   * Item id for page 0. It changes whenever the query fragment is replaced, because the pager
   * caches fragments by item id.
   */
  private long queryPageId = 0;

  public CityPagerAdapter(FragmentManager fm, CityMuchModels citys) {
    super(fm);
    this.citys = citys;
    WzQueryByCityFragment qycf = new WzQueryByCityFragment();
    Bundle bundle = new Bundle();
    bundle.putInt(WzQueryByCityFragment.positionKey, 0);
    bundle.putSerializable(WzQueryByCityFragment.cityKey, citys.getCitysAtPosition(0));
    qycf.setArguments(bundle);

    fragments.add(qycf);
    fragments.add(new CarHelperFragment());
  }

  /** The query page reads the first city it was given; a changed first city is shown again. */
  public void setCityModels(CityMuchModels citys) {
    this.citys = citys;
    // The != test compares references, so an equal but distinct city object still counts as a
    // change and rebuilds the page.
    if (fragments.get(0).getArguments().getSerializable(WzQueryByCityFragment.cityKey)
        != citys.getCitysAtPosition(0)) {
      WzQueryByCityFragment qycf = new WzQueryByCityFragment();
      Bundle bundle = new Bundle();
      bundle.putInt(WzQueryByCityFragment.positionKey, 0);
      bundle.putSerializable(WzQueryByCityFragment.cityKey, citys.getCitysAtPosition(0));
      qycf.setArguments(bundle);
      fragments.set(0, qycf);
      // Stepping by the page count keeps page 0's id clear of the other page's fixed id: with two
      // pages it goes 0, 2, 4 while page 1 stays 1.
      queryPageId += getCount();
    }
    notifyDataSetChanged();
  }

  @Override
  public long getItemId(int position) {
    return position == 0 ? queryPageId : position;
  }

  @Override
  public int getItemPosition(Object object) {
    // A replaced fragment is no longer in the list, so it reports POSITION_NONE and the pager
    // removes it on notifyDataSetChanged.
    return fragments.contains(object) ? POSITION_UNCHANGED : POSITION_NONE;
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
