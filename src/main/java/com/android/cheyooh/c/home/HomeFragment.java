package com.android.cheyooh.c.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.cheyooh.Models.NewOil;
import com.android.cheyooh.Models.UserCarInfo;
import com.android.cheyooh.Models.WeatherOfDay;
import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.HomePageActivity;
import com.android.cheyooh.activity.home.WeatherActivity;
import com.android.cheyooh.activity.violate.TrafficViolationQueryActivity;
import com.android.cheyooh.adapter2.CarViolationAdapter;
import com.android.cheyooh.adapter2.HomeGoodsAdapter;
import com.android.cheyooh.database.UserCarDatabase;
import com.android.cheyooh.fragment.BaseFragment;
import com.android.cheyooh.interfaces.OnAdActivityClickListener;
import com.android.cheyooh.parse.weatheroil.WeatherOilData;
import com.android.cheyooh.result.AdvertisementResultData;
import com.android.cheyooh.result.BaseResultData;
import com.android.cheyooh.util.CitySettings;
import com.android.cheyooh.util.ShareAdHelper;
import com.android.cheyooh.view.breakrules.BreakRulesView;
import com.android.cheyooh.view.home.GridViewGallery;
import com.android.cheyooh.view.home.ScrollTextView;

import java.util.ArrayList;

/**
 * Home tab: the city's weather and oil prices (tap for the weather screen), the user's cars with
 * their violation totals, the home ad grid (ad_home_ads) and the product ads with their rolling
 * titles (ad_home_produce_ads). The results come from HomePageActivity's requests through
 * setResultListener: 16 weather, 29 and 30 ads, 17 city switched, 4097 data synced.
 */
public class HomeFragment extends BaseFragment implements HomePageActivity.TaskResultListener,
        View.OnClickListener, OnAdActivityClickListener {

    /**
     * Checked in onActivityResult to tell the weather screen's answer apart.
     */
    private static final int REQUEST_WEATHER = 1;

    private TextView cityText;
    private TextView weatherText;
    private TextView oilText;
    private BreakRulesView breakRulesView;
    private LinearLayout carListLayout;
    private GridViewGallery adGallery;
    private ScrollTextView scrollText;
    private LinearLayout goodsLayout;
    private CarViolationAdapter carAdapter;
    private HomeGoodsAdapter goodsAdapter;
    /**
     * Bound to the thread that creates the fragment. The rolling titles are driven through it.
     */
    private final Handler handler = new Handler();

    @Override
    protected int getLayoutId() {
        return R.layout.home_fragment_layout;
    }

    @Override
    protected void initViews(View view) {
        cityText = (TextView) view.findViewById(R.id.home_weather_city);
        weatherText = (TextView) view.findViewById(R.id.home_weather_text);
        oilText = (TextView) view.findViewById(R.id.home_oil_text);
        breakRulesView = (BreakRulesView) view.findViewById(R.id.home_break_rules);
        carListLayout = (LinearLayout) view.findViewById(R.id.home_car_list);
        adGallery = (GridViewGallery) view.findViewById(R.id.home_ad_gallery);
        scrollText = (ScrollTextView) view.findViewById(R.id.home_scroll_text);
        goodsLayout = (LinearLayout) view.findViewById(R.id.home_goods_list);
        carAdapter = new CarViolationAdapter(context);
        goodsAdapter = new HomeGoodsAdapter(context);
    }

    @Override
    protected void initData() {
        // Without a saved city the label stays empty. The cast on the next line assumes this tab
        // is hosted by HomePageActivity, which delivers the results.
        String[] city = CitySettings.loadCity(context);
        cityText.setText(city != null ? city[0] : "");
        ((HomePageActivity) getActivity()).setResultListener(this);
    }

    @Override
    protected void setListeners(View view) {
        view.findViewById(R.id.home_weather_layout).setOnClickListener(this);
        scrollText.setListener(this);
    }

    @Override
    protected void loadData() {
        loadCars();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume can come before the views exist. After that, cars added or removed on another
        // screen show on return.
        if (rootView != null) {
            loadCars();
        }
    }

    /** The user's cars from the local table, as a carousel and as rows. */
    private void loadCars() {
        ArrayList<UserCarInfo> cars = UserCarDatabase.getInstance(context).getAllCars();
        breakRulesView.setBanners(cars);
        carAdapter.setList(cars);
        // The rows are rebuilt on every load, so the old ones go first or they would be listed
        // twice.
        carListLayout.removeAllViews();
        // A null list gives no rows. It is still handed to the carousel and the adapter above.
        for (int i = 0; cars != null && i < cars.size(); i++) {
            final UserCarInfo car = cars.get(i);
            // A LinearLayout does not recycle, so each row is a fresh view (null convertView).
            View row = carAdapter.getView(i, null, carListLayout);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each row captures its own car.
                    TrafficViolationQueryActivity.start(context, car, 0);
                }
            });
            carListLayout.addView(row);
        }
    }

    @Override
    public void onTaskResult(int seqId, BaseResultData result) {
        // Results arriving after the views are gone are dropped.
        if (rootView == null) {
            return;
        }
        switch (seqId) {
            case 16:
                showWeather((WeatherOilData) result);
                break;
            case 29:
                ArrayList<AdvertisementModel> ads = ((AdvertisementResultData) result).getAds();
                // An empty or null ad list hides the grid.
                adGallery.setVisibility(ads != null && ads.size() > 0 ? View.VISIBLE : View.GONE);
                adGallery.setList(ads);
                break;
            case 30:
                showGoods(((AdvertisementResultData) result).getAds());
                break;
            // The city was switched elsewhere. The label is reloaded, then the activity reloads
            // the data for the new location.
            case 17:
                String[] city = CitySettings.loadCity(context);
                cityText.setText(city != null ? city[0] : "");
                ((HomePageActivity) getActivity()).loadLocationInfo();
                break;
            case 4097:
                loadCars();
                break;
        }
    }

    private void showWeather(WeatherOilData data) {
        ArrayList<WeatherOfDay> weathers = data.getWeathers();
        // Only the first day is shown. An empty list leaves the earlier weather text in place.
        if (weathers != null && weathers.size() > 0) {
            WeatherOfDay today = weathers.get(0);
            weatherText.setText(getString(R.string.home_weather_format, today.getDescribe(),
                    today.getTemperatureLow(), today.getTemperatureHight(), today.getWashCar()));
        }
        StringBuilder oils = new StringBuilder();
        if (data.getOils() != null) {
            for (NewOil oil : data.getOils()) {
                // Each oil is written as name, space, price, two spaces, and the trim drops the
                // trailing pair. For example, A 7.5 and B 8.0 give "A 7.5  B 8.0".
                oils.append(oil.getName()).append(' ').append(oil.getPrice()).append("  ");
            }
        }
        // With no oils the text is cleared.
        oilText.setText(oils.toString().trim());
    }

    private void showGoods(final ArrayList<AdvertisementModel> goods) {
        goodsAdapter.setList(goods);
        goodsLayout.removeAllViews();
        // The old rows are already removed, so an empty answer leaves no products and hides the
        // rolling titles.
        boolean any = goods != null && goods.size() > 0;
        scrollText.setVisibility(any ? View.VISIBLE : View.GONE);
        if (!any) {
            return;
        }
        scrollText.setScrollModel(1, 3000, goods);
        scrollText.scroll(handler);
        // goods is non-null and non-empty here.
        for (int i = 0; i < goods.size(); i++) {
            final AdvertisementModel model = goods.get(i);
            View row = goodsAdapter.getView(i, null, goodsLayout);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdItemClick(model);
                }
            });
            goodsLayout.addView(row);
        }
    }

    @Override
    public void onAdItemClick(AdvertisementModel advertisement) {
        // Rolling titles (listener set in setListeners) and product rows both land here, with the
        // same statistics key.
        ShareAdHelper.handleAdClick(context, advertisement, "ad_cpc_statistics_v5");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.home_weather_layout) {
            startActivityForResult(new Intent(context, WeatherActivity.class), REQUEST_WEATHER);
        }
    }

    /** The weather screen answers RESULT_OK once the user went to choose another city. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as leaving without choosing a city, leaves the tab as it was.
        if (requestCode == REQUEST_WEATHER && resultCode == Activity.RESULT_OK) {
            String[] city = CitySettings.loadCity(context);
            cityText.setText(city != null ? city[0] : "");
            ((HomePageActivity) getActivity()).loadLocationInfo();
            ((HomePageActivity) getActivity()).loadAdvertisements();
        }
    }
}
