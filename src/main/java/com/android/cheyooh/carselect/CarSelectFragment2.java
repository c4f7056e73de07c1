/*
 * Shows three grids of car-search conditions (price, compartment, country) built from string-array
 * resources, and restores each grid's chosen item from preferences. Each tap on a grid item or on
 * reset saves the choice and runs a count search: a shared NetTask on a new thread, whose success
 * callback writes the total into the filter button and keeps the returned brand list. Tapping the
 * filter button adds a CarSelectListFragment child that carries that list and the three
 * selections. onCreateView must call loadConditions before initViews, because refreshAdapters
 * reads the selections, and initSearchTask before search.
 */
package com.android.cheyooh.carselect;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cheyooh.Models.car.CarAutoSelectConditionModel;
import com.android.cheyooh.Models.car.CarBrandModel;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter.car.CarConditionAdapter;
import com.android.cheyooh.interfaces.ICarConditionAutoSelect;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.request.car.CarAutoSelectRequest;
import com.android.cheyooh.car.result.CarBrandListResult;
import com.android.cheyooh.task.NetTask;
import com.android.cheyooh.device.DeviceInfo;
import com.android.cheyooh.util.PreferenceUtil;
import com.android.cheyooh.view.violate.MyGridView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CarSelectFragment2 extends BaseTitleBarFragment
        implements View.OnClickListener, ICarConditionAutoSelect {

    /**
     * Filled once by loadConditions from resources; price and compartment ids run from 1 up in
     * array order.
     */
    private List<CarAutoSelectConditionModel> priceList
            = new ArrayList<CarAutoSelectConditionModel>();
    private List<CarAutoSelectConditionModel> compartmentList
            = new ArrayList<CarAutoSelectConditionModel>();
    private List<CarAutoSelectConditionModel> countryList
            = new ArrayList<CarAutoSelectConditionModel>();

    private MyGridView priceGridView;
    private MyGridView compartmentGridView;
    private MyGridView countryGridView;
    private CarConditionAdapter priceAdapter;
    private CarConditionAdapter compartmentAdapter;
    private CarConditionAdapter countryAdapter;
    private TextView filterButton;

    /**
     * Current choice per grid. Each is set either to the saved preference value or to the first
     * entry of its list, and is null until loadConditions runs.
     */
    private CarAutoSelectConditionModel selectedPrice;
    private CarAutoSelectConditionModel selectedCompartment;
    private CarAutoSelectConditionModel selectedCountry;
    /**
     * One request and one task serve every search; search overwrites the request fields and
     * resubmits the same task.
     */
    private CarAutoSelectRequest searchParams;
    private NetTask searchTask;
    /**
     * Set to 0 before every search here, so this fragment only ever asks for the first page.
     */
    private int page = 0;
    /**
     * Brands from the latest successful search. search clears the list, so the filter button does
     * nothing until a new result arrives.
     */
    private List<CarBrandModel> carList = new ArrayList<CarBrandModel>();

    /**
     * The type is the number each adapter was built with in initViews (1 price, 2 compartment, 3
     * country). Any other value falls to the default event id, which is the id
     * CarSelectListFragment also sends for item clicks.
     */
    private void reportSelection(int type, String name) {
        switch (type) {
            case 1:
                MobclickAgent.onEvent(activity, "z5_2_1", name);
                break;

            case 2:
                MobclickAgent.onEvent(activity, "z5_2_2", name);
                break;

            case 3:
                MobclickAgent.onEvent(activity, "z5_2_3", name);
                break;

            default:
                MobclickAgent.onEvent(activity, "z5_2_4", name);
                break;
        }
    }

    private void initViews() {
        rootView.findViewById(R.id.back).setOnClickListener(this);
        rootView.findViewById(R.id.btn_reset).setOnClickListener(this);

        filterButton = (TextView) rootView.findViewById(R.id.select_car_filter);
        filterButton.setOnClickListener(this);
        priceGridView = (MyGridView)
                rootView.findViewById(R.id.lv_price_tools);
        // The last constructor argument is the type the adapter passes back through selected(), so
        // it must match the branches there and in reportSelection.
        priceAdapter = new CarConditionAdapter(activity, priceList, this, 1);
        priceGridView.setAdapter(priceAdapter);

        compartmentGridView = (MyGridView)
                rootView.findViewById(R.id.lv_compartment_tools);
        compartmentAdapter = new CarConditionAdapter(activity, compartmentList,
                this, 2);
        compartmentGridView.setAdapter(compartmentAdapter);

        countryGridView = (MyGridView)
                rootView.findViewById(R.id.lv_country_tools);
        countryAdapter = new CarConditionAdapter(activity, countryList, this, 3);
        countryGridView.setAdapter(countryAdapter);

        // Dereferences all three selections, so loadConditions must already have set them.
        refreshAdapters();
    }

    /**
     * Highlighting goes by id, so a selection restored from preferences only shows as selected if
     * its id uses the same numbering that loadConditions assigns.
     */
    private void refreshAdapters() {
        priceAdapter.setSelectedId(selectedPrice.getId());
        priceAdapter.notifyDataSetChanged();
        compartmentAdapter.setSelectedId(selectedCompartment.getId());
        compartmentAdapter.notifyDataSetChanged();
        countryAdapter.setSelectedId(selectedCountry.getId());
        countryAdapter.notifyDataSetChanged();
    }

    /**
     * Preferences are read only at index 0, so at most once per list, and the first entry is the
     * fallback. Example: a price array of three names gives ids 1, 2, 3, with id 1 chosen unless a
     * saved price exists.
     */
    private void loadConditions() {
        String[] price = getResources().getStringArray(R.array.c_price);
        String[] compartment = getResources().getStringArray(R.array.c_compartment);
        String[] country = getResources().getStringArray(R.array.c_country);

        CarAutoSelectConditionModel model;
        for (int i = 0; i < price.length; i++) {
            model = new CarAutoSelectConditionModel(i + 1, price[i], 0);
            priceList.add(model);
            if (i == 0) {
                selectedPrice = PreferenceUtil.getSelectedPrice(activity);
                if (selectedPrice == null) {
                    selectedPrice = model;
                }
            }
        }

        for (int i = 0; i < compartment.length; i++) {
            model = new CarAutoSelectConditionModel(i + 1, compartment[i], 0);
            compartmentList.add(model);
            if (i == 0) {
                selectedCompartment
                        = PreferenceUtil.getSelectedCompartment(activity);
                if (selectedCompartment == null) {
                    selectedCompartment = model;
                }
            }
        }

        // the first country entry gets the array length as id, the others their index
        for (int i = 0; i < country.length; i++) {
            // Example: with five country names the ids become 5, 1, 2, 3, 4, so every id stays
            // distinct and the first entry does not get 0.
            if (i == 0) {
                model = new CarAutoSelectConditionModel(country.length,
                        country[i], 0);
            } else {
                model = new CarAutoSelectConditionModel(i,
                        country[i], 0);
            }
            countryList.add(model);
            if (i == 0) {
                selectedCountry
                        = PreferenceUtil.getSelectedCountry(activity);
                if (selectedCountry == null){
                    selectedCountry = model;
                }
            }
        }
    }

    private void initSearchTask() {
        // The callback is this fragment, so results land in onTaskRunSuccessful or onTaskRunError
        // with request code 0.
        searchParams = new CarAutoSelectRequest("2");
        searchTask = new NetTask(activity, searchParams, 0);
        searchTask.setCallback(this);
    }

    private void search() {
        // The button shows a count of 0 while the request is in flight; the real total arrives
        // later through the callback.
        filterButton.setText(getString(R.string.select_car_filter_tip, "0"));
        if (carList != null){
            carList.clear();
        }
        if (selectedPrice == null || selectedCompartment == null
                || selectedCountry == null){
            return;
        }

        searchParams.setPageIndex(page);
        searchParams.setCountry(selectedCountry.getId());
        // Price goes to the request by its display name, while country and compartment go by id.
        searchParams.needsCityParam(selectedPrice.getName());
        searchParams.setCompartment(selectedCompartment.getId());
        searchTask.setTask(searchParams);
        // Every search starts a fresh thread that runs the same NetTask object.
        new Thread(searchTask).start();
    }

    /**
     * Back first closes an open result list; only when none is shown does it finish the host
     * activity.
     */
    public void removeResultFragment() {
        Fragment fragment = getChildFragmentManager()
                .findFragmentById(R.id.select_car_result_layout);
        if (fragment != null) {
            getChildFragmentManager().beginTransaction()
                    .remove(fragment).commit();
        }else {
            activity.finish();
        }
    }

    @Override
    public void onActionClick() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDestroy() {
        // A count search still running must not call back into the detached fragment.
        if (searchTask != null) {
            searchTask.setCallback(null);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackClick();
                break;

            case R.id.btn_reset:
                // Reset picks the first entry of each list and saves it, so the defaults are also
                // what gets restored next time.
                selectedPrice = priceList.get(0);
                selectedCompartment = compartmentList.get(0);
                selectedCountry = countryList.get(0);
                PreferenceUtil.saveSelectedPrice(activity, selectedPrice);
                PreferenceUtil.saveSelectedCompartment(activity, selectedCompartment);
                PreferenceUtil.saveSelectedCountry(activity, selectedCountry);

                refreshAdapters();
                page = 0;
                search();
                break;

            case R.id.select_car_filter:
                // Does nothing while there are no results, for example right after search has
                // cleared the list.
                if (this.carList == null || this.carList.size() <= 0){
                    return;
                }
                CarSelectListFragment listFragment = new CarSelectListFragment();
                Bundle bundle = new Bundle();
                // These keys must match the ones CarSelectListFragment.readArguments reads. The
                // cast needs the list's runtime class to be Serializable.
                bundle.putSerializable("select_car_list", (Serializable) this.carList);
                bundle.putSerializable("defult_price",selectedPrice);
                bundle.putSerializable("defult_comprtments",selectedCompartment);
                bundle.putSerializable("defult_country", selectedCountry);
                listFragment.setArguments(bundle);

                // Added to the same container that removeResultFragment and the child's
                // onBackClick remove it from.
                getChildFragmentManager().beginTransaction()
                        .add(R.id.select_car_result_layout,listFragment)
                        .commit();

                // Joins labelled price, level and country names with '#' and sends them with the
                // "saveChoosecar" request.
                String valusString = "价格:"+selectedPrice.getName()+"#级别:"+selectedCompartment.getName()+"#国别:"+selectedCountry.getName();
                DeviceInfo.sendRequest(activity, "saveChoosecar",1,
                        DeviceInfo.getCarTypeQueryParams(activity,valusString), null);
                break;

            default:
                break;
        }
    }

    @Override
    public void onCloseClick() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A retained view is detached from its old parent and returned without reloading. This
        // matters because loadConditions appends to the lists and would duplicate every entry.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        } else {
            inflateView(inflater, R.layout.fragment_select_car_layout);
        }

        loadConditions();
        initViews();
        initSearchTask();
        search();

        return rootView;
    }

    @Override
    public void onTaskRunError(int requestCode) {
        // Only a toast is shown; the button keeps its 0 count and the list stays empty.
        Toast.makeText(activity, getString(R.string.request_falid),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onTaskRunSuccessful(int requestCode, BaseNetEngine engine) {
        CarBrandListResult result = (CarBrandListResult) engine.getResultData();
        // A null result or a non-zero error code is dropped silently, so the button keeps showing
        // 0.
        if (result == null || result.getErrorCode() != 0) {
            return;
        }

        filterButton.setText(getString(R.string.select_car_filter_tip,
                result.getTotal()));
        // Replaces the list object rather than appending, so the next search clears this returned
        // list.
        carList = result.getCarBrands();
    }

    @Override
    public void selected(int type, CarAutoSelectConditionModel model) {
        reportSelection(type, model.getName());
        if (type == 1) {
            selectedPrice = model;
            PreferenceUtil.saveSelectedPrice(activity, selectedPrice);
        }else if (type == 2) {
            selectedCompartment = model;
            PreferenceUtil.saveSelectedCompartment(activity, selectedCompartment);
        }else if (type == 3) {
            selectedCountry = model;
            PreferenceUtil.saveSelectedCountry(activity, selectedCountry);
        }
        page = 0;
        search();
    }
}
