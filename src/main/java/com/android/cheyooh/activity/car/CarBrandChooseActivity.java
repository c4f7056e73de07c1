package com.android.cheyooh.activity.car;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.android.cheyooh.Models.car.CarMasterModel;
import com.android.cheyooh.R;
import com.android.cheyooh.carselect.CarBrandChooseFragment;
import com.android.cheyooh.view.titlebar.TitleBarLayout;

/**
 * Picks a car brand from the brand list of CarBrandChooseFragment and hands its name and id back
 * to the caller (the rescue phone book filters by it).
 */
public class CarBrandChooseActivity extends FragmentActivity implements
        CarBrandChooseFragment.CarBrandChooseListener, TitleBarLayout.TitleBarListener {

    /**
     * Extra keys of the result. parseBrandResult reads the same two keys, so renaming one side
     * breaks the other.
     */
    public static final String EXTRA_BRAND_NAME = "brandName";
    public static final String EXTRA_BRAND_ID = "brandId";

    /**
     * Starts the picker for a result; the context must be an Activity.
     */
    public static void startForResult(Context context, int requestCode) {
        // The context is cast to Activity, so a non-Activity context such as the application
        // context throws ClassCastException.
        Intent intent = new Intent(context, CarBrandChooseActivity.class);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * The chosen brand as {name, id}, or null when the picker was left without a choice.
     */
    public static String[] parseBrandResult(int requestCode, int resultCode, Intent data) {
        // A missing name counts as no choice even on RESULT_OK. The id is not checked and may be
        // null in the returned array.
        if (resultCode != Activity.RESULT_OK || data == null
                || data.getStringExtra(EXTRA_BRAND_NAME) == null) {
            return null;
        }
        return new String[] {data.getStringExtra(EXTRA_BRAND_NAME),
                data.getStringExtra(EXTRA_BRAND_ID)};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_brand_choose);
        TitleBarLayout titleBar = (TitleBarLayout) findViewById(R.id.title_layout);
        titleBar.showNavigation(false);
        titleBar.setTitleText(R.string.choose_car_brand);
        titleBar.setTitleBarListener(this);

        CarBrandChooseFragment fragment = new CarBrandChooseFragment();
        Bundle args = new Bundle();
        // No brand id: the list holds every brand.
        args.putString("brandId", "");
        fragment.setArguments(args);
        fragment.setListener(this);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.car_brand_choose_container, fragment).commit();
    }

    /**
     * Empty because a choice ends the picker at once, so there is no selection to clear.
     */
    @Override
    public void onBrandChooseReset() {
    }

    @Override
    public void onBrandSelected(CarMasterModel brand) {
        Intent data = new Intent();
        data.putExtra(EXTRA_BRAND_NAME, brand.getName());
        data.putExtra(EXTRA_BRAND_ID, brand.getBrandId());
        // The result is set before finish() so it reaches the caller. Leaving by back gives
        // RESULT_CANCELED, which parseBrandResult maps to null.
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onNaviItemClick(int position) {
    }

    @Override
    public void onCloseClick() {
    }

    @Override
    public void onActionClick() {
    }
}
