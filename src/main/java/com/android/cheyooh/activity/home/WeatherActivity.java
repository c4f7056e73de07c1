/*
 * Shows the weather for a chosen city: today's description, temperature, car-wash tip, icon and
 * full-screen background, plus up to three following days with icons, temperatures and restriction
 * tags. The city name and code come from the home_setting preferences. initViews loads them and
 * starts a NetTask with command id 0, whose result reaches onTaskRunSuccessful and fills the views
 * through showForecast. setViewState switches between the loading, retry and content states, and a
 * failed or cancelled task ends in the retry state. Tapping the title opens the city chooser; a
 * valid answer is saved back to the preferences and triggers a new request.
 */
package com.android.cheyooh.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.cheyooh.Models.WeatherOfDay;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.activity.CityChooseActivity;
import com.android.cheyooh.activity.city.CityActivity;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.weatheroil.WeatherOilRequest;
import com.android.cheyooh.netengine.cache.DailyCacheFile;
import com.android.cheyooh.parse.weatheroil.WeatherOilData;
import com.android.cheyooh.task.NetTask;
import com.android.cheyooh.util.CalendarUtil;
import com.android.cheyooh.util.Constants;
import com.android.cheyooh.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;

public class WeatherActivity extends BaseActivity implements View.OnClickListener, NetTask.TaskListener {

    private static final String TAG = WeatherActivity.class.getSimpleName();
    private TextView titleText;
    private View waitLayout;
    private View errorLayout;
    private View contentLayout;
    private ImageView backgroundImage;
    private ProgressBar progressBar;
    private TextView waitTextView;

    /**
     * City name and code loaded from home_setting; the name builds the title and the code is sent
     * with every request.
     */
    private String currentCity;
    private String currentCityCode;
    /**
     * Reported by finish; it becomes RESULT_OK once the city chooser has been opened and stays
     * RESULT_CANCELED otherwise.
     */
    private int resultCode = Activity.RESULT_CANCELED;
    /**
     * The most recent weather task; onDestroy cancels it and clears its callback.
     */
    private NetTask weatherEngine;

    // sizeType 0 selects the full-screen background, any other value the home-page variant
    public static int getWeatherBackground(int sizeType,String picId) {
        // The default is the full-screen sunny image; for sizeType 0, any path that does not
        // change it returns this image.
        int resId = R.drawable.weather_bg_sunny;
        // A non-numeric picId gets the sunny background. An empty string counts as digits-only, so
        // it is checked separately and also gets the sunny background.
        if (TextUtils.isEmpty(picId) || !TextUtils.isDigitsOnly(picId)) {
            if (sizeType != 0) {
                resId = R.drawable.weather_bg_sunny_home;
            }
            return resId;
        }
        // Ids are grouped into snow, rain, sunny, fog and cloudy images, each with a full-screen
        // and a home-page drawable. For example, picId 2 with sizeType 0 gives weather_bg_rain,
        // picId 2 with sizeType 1 gives weather_bg_rain_home, and picId 31 with sizeType 0 gives
        // weather_bg_cloudy.
        switch (Integer.valueOf(picId)) {
            case 1:
            case 3:
            case 8:
            case 12:
            case 16:
            case 17:
            case 19:
            case 25:
                if (sizeType == 0) {
                    resId = R.drawable.weather_bg_snow;
                } else {
                    resId = R.drawable.weather_bg_snow_home;
                }
                break;
            case 2:
            case 4:
            case 7:
            case 13:
            case 18:
            case 20:
            case 26:
                if (sizeType == 0) {
                    resId = R.drawable.weather_bg_rain;
                } else {
                    resId = R.drawable.weather_bg_rain_home;
                }
                break;
            // These ids and every unlisted id keep the sunny image, so with sizeType 0 both picId
            // 5 and picId 99 give weather_bg_sunny.
            case 5:
            case 9:
            case 10:
            case 21:
            case 23:
                if (sizeType != 0) {
                    resId = R.drawable.weather_bg_sunny_home;
                }
                break;
            case 6:
            case 22:
                if (sizeType == 0) {
                    resId = R.drawable.weather_bg_fog;
                } else {
                    resId = R.drawable.weather_bg_fog_home;
                }
                break;
            case 11:
            case 15:
            case 24:
            case 27:
            case 31:
                if (sizeType == 0) {
                    resId = R.drawable.weather_bg_cloudy;
                } else {
                    resId = R.drawable.weather_bg_cloudy_home;
                }
                break;
            default:
                if (sizeType != 0) {
                    resId = R.drawable.weather_bg_sunny_home;
                }
                break;
        }
        return resId;
    }

    private void loadWeatherIcon(ImageView icon, Constants.WeatherIconType sizeType, String picId, int defaultIcon) {
        // Builds the drawable name from the enum's string form and the id, for example
        // weather_icon_large_2 when the enum prints as large and picId is 2; a null picId becomes
        // the text null in the name.
        String picString = String.format("weather_icon_%s_%s", sizeType, picId);
        Resources resources = getResources();
        // getIdentifier returns 0 when no drawable has that name, and the caller's default icon is
        // used instead.
        int resId = resources.getIdentifier(picString, "drawable", getPackageName());
        if (resId == 0) {
            resId = defaultIcon;
        }
        icon.setImageResource(resId);
    }

    /**
     * Expects a non-empty list, since it reads element 0 without a check; onTaskRunSuccessful
     * calls it only when there is at least one day. Element 0 fills the main panel and the
     * background, and elements 1 to 3 fill the three smaller day panels when they are present.
     */
    private void showForecast(ArrayList<WeatherOfDay> list) {
        WeatherOfDay day = list.get(0);

        ImageView weather_icon = (ImageView)findViewById(R.id.weather_icon);
        TextView weather_desc = (TextView)findViewById(R.id.weather_desc);
        TextView weather_temp = (TextView)findViewById(R.id.weather_temp);
        TextView weather_wash = (TextView)findViewById(R.id.weather_washtip);

        loadWeatherIcon(weather_icon, Constants.WeatherIconType.large, day.getPicId(), R.drawable.weather_default_large);
        backgroundImage.setImageResource(getWeatherBackground(0, day.getPicId()));

        weather_desc.setText(day.getDescribe());
        // Today shows as low/high, for example 3/12℃, while the later days use the low ~ high
        // form.
        weather_temp.setText(day.getTemperatureLow() + "/" + day.getTemperatureHight() + "℃");
        weather_wash.setText(day.getWashCar());

        Calendar calendar = Calendar.getInstance();
        // The month is passed 1-based, because Calendar months start at 0. Each add(DAY_OF_MONTH,
        // 1) call before a label steps the date on for the next panel.
        CalendarUtil calendarUtil = new CalendarUtil(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
        calendarUtil.add(Calendar.DAY_OF_MONTH, 1);
        // The weekday labels are set whether or not the list has an entry for that day.
        TextView w = (TextView)findViewById(R.id.weather_week_day_1);
        w.setText(getString(R.string.week) + calendarUtil.getChineseWeek());

        TextView weather_temp1 = (TextView)findViewById(R.id.weather_temp_1);
        // Panel 1 is filled only when the list has a second day; otherwise its views keep what the
        // layout or an earlier call gave them.
        if (list.size() > 1) {
            //明天
            WeatherOfDay day1 = list.get(1);

            ImageView weather_icon1 = (ImageView)findViewById(R.id.weather_icon_1);
            TextView weather_restrict1_1 = (TextView)findViewById(R.id.weather_restrict_1_1);
            TextView weather_restrict1_2 = (TextView)findViewById(R.id.weather_restrict_1_2);
            TextView weather_restrict1_3 = (TextView)findViewById(R.id.weather_restrict_1_3);

            TextView weather_desc1 = (TextView)findViewById(R.id.weather_desc_1);
            weather_desc1.setText(day1.getDescribe());

            loadWeatherIcon(weather_icon1, Constants.WeatherIconType.small, day1.getPicId(), R.drawable.weather_default_small);

            weather_temp1.setText(day1.getTemperatureLow() + " ~ " + day1.getTemperatureHight() + "℃");

            String restrict = day1.getRestrict();
            if (TextUtils.isEmpty(restrict)) {
                findViewById(R.id.weather_restrict_layout_1).setVisibility(View.GONE);
            } else {
                findViewById(R.id.weather_restrict_layout_1).setVisibility(View.VISIBLE);
                // The restriction string is split on commas into slot texts. For example, 1,6 puts
                // 1 in slot one and 6 in slot two and leaves slot three as it was, and 1,,3 hides
                // slot two. Parts past the third are ignored.
                String[] r = restrict.split(",");
                // Each part is logged at debug level; only this day's panel logs its parts.
                for (int i = 0; i < r.length; i++) {
                    LogUtil.debug(TAG, r[i]);
                }
                if (!TextUtils.isEmpty(r[0])) {
                    weather_restrict1_1.setVisibility(View.VISIBLE);
                    weather_restrict1_1.setText(r[0]);
                } else {
                    weather_restrict1_1.setVisibility(View.GONE);
                }
                if (r.length > 1) {
                    if(!TextUtils.isEmpty(r[1])) {
                        weather_restrict1_2.setVisibility(View.VISIBLE);
                        weather_restrict1_2.setText(r[1]);
                    }else{
                        weather_restrict1_2.setVisibility(View.GONE);
                    }
                }
                if (r.length > 2) {
                    if(!TextUtils.isEmpty(r[2])) {
                        weather_restrict1_3.setVisibility(View.VISIBLE);
                        weather_restrict1_3.setText(r[2]);
                    }else{
                        weather_restrict1_3.setVisibility(View.GONE);
                    }
                }
            }
        }

        calendarUtil.add(Calendar.DAY_OF_MONTH, 1);
        w = (TextView)findViewById(R.id.weather_week_day_2);
        w.setText(getString(R.string.week) + calendarUtil.getChineseWeek());

        // Same filling rules as panel 1, applied to the third day in the list.
        if (list.size() > 2) {
            //后天
            WeatherOfDay day2 = list.get(2);

            ImageView weather_icon2 = (ImageView)findViewById(R.id.weather_icon_2);
            TextView weather_temp2 = (TextView)findViewById(R.id.weather_temp_2);
            TextView weather_restrict2_1 = (TextView)findViewById(R.id.weather_restrict_2_1);
            TextView weather_restrict2_2 = (TextView)findViewById(R.id.weather_restrict_2_2);
            TextView weather_restrict2_3 = (TextView)findViewById(R.id.weather_restrict_2_3);

            TextView weather_desc2 = (TextView)findViewById(R.id.weather_desc_2);
            weather_desc2.setText(day2.getDescribe());

            loadWeatherIcon(weather_icon2, Constants.WeatherIconType.small, day2.getPicId(), R.drawable.weather_default_small);

            weather_temp2.setText(day2.getTemperatureLow() + " ~ " + day2.getTemperatureHight() + "℃");
            String restrict = day2.getRestrict();
            if (TextUtils.isEmpty(restrict)) {
                findViewById(R.id.weather_restrict_layout_2).setVisibility(View.GONE);
            } else {
                findViewById(R.id.weather_restrict_layout_2).setVisibility(View.VISIBLE);
                String[] r = restrict.split(",");
                if (!TextUtils.isEmpty(r[0])) {
                    weather_restrict2_1.setVisibility(View.VISIBLE);
                    weather_restrict2_1.setText(r[0]);
                } else {
                    weather_restrict2_1.setVisibility(View.GONE);
                }
                if (r.length > 1) {
                    if(!TextUtils.isEmpty(r[1])) {
                        weather_restrict2_2.setVisibility(View.VISIBLE);
                        weather_restrict2_2.setText(r[1]);
                    }else{
                        weather_restrict2_2.setVisibility(View.GONE);
                    }
                }
                if (r.length > 2) {
                    if(!TextUtils.isEmpty(r[2])) {
                        weather_restrict2_3.setVisibility(View.VISIBLE);
                        weather_restrict2_3.setText(r[2]);
                    }else{
                        weather_restrict2_3.setVisibility(View.GONE);
                    }
                }
            }
        }

        calendarUtil.add(Calendar.DAY_OF_MONTH, 1);
        w = (TextView)findViewById(R.id.weather_week_day_3);
        w.setText(getString(R.string.week) + calendarUtil.getChineseWeek());

        // Same filling rules again, applied to the fourth day in the list.
        if (list.size() > 3) {
            //大后天
            WeatherOfDay day3 = list.get(3);
            ImageView weather_icon3 = (ImageView)findViewById(R.id.weather_icon_3);
            TextView weather_temp3 = (TextView)findViewById(R.id.weather_temp_3);
            TextView weather_restrict3_1 = (TextView)findViewById(R.id.weather_restrict_3_1);
            TextView weather_restrict3_2 = (TextView)findViewById(R.id.weather_restrict_3_2);
            TextView weather_restrict3_3 = (TextView)findViewById(R.id.weather_restrict_3_3);

            TextView weather_desc3 = (TextView)findViewById(R.id.weather_desc_3);
            weather_desc3.setText(day3.getDescribe());

            loadWeatherIcon(weather_icon3, Constants.WeatherIconType.small, day3.getPicId(), R.drawable.weather_default_small);

            weather_temp3.setText(day3.getTemperatureLow() + " ~ " + day3.getTemperatureHight() + "℃");
            String restrict = day3.getRestrict();
            if (TextUtils.isEmpty(restrict)) {
                findViewById(R.id.weather_restrict_layout_3).setVisibility(View.GONE);
            } else {
                findViewById(R.id.weather_restrict_layout_3).setVisibility(View.VISIBLE);
                String[] r = restrict.split(",");
                if (!TextUtils.isEmpty(r[0])) {
                    weather_restrict3_1.setVisibility(View.VISIBLE);
                    weather_restrict3_1.setText(r[0]);
                } else {
                    weather_restrict3_1.setVisibility(View.GONE);
                }
                if (r.length > 1) {
                    if(!TextUtils.isEmpty(r[1])) {
                        weather_restrict3_2.setVisibility(View.VISIBLE);
                        weather_restrict3_2.setText(r[1]);
                    }else{
                        weather_restrict3_2.setVisibility(View.GONE);
                    }
                }
                if (r.length > 2) {
                    if(!TextUtils.isEmpty(r[2])) {
                        weather_restrict3_3.setVisibility(View.VISIBLE);
                        weather_restrict3_3.setText(r[2]);
                    }else{
                        weather_restrict3_3.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * With isWaitText true, the spinner shows and the content and error layouts are hidden,
     * whatever isError is. With (false, true), the wait layout stays and swaps the spinner for a
     * retry message and button. With (false, false), the content shows.
     */
    private void setViewState(boolean isWaitText, boolean isError) {
        if (isWaitText) {
            contentLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            waitLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            waitTextView.setVisibility(View.VISIBLE);
            waitTextView.setText(R.string.loading_wait);
        } else {
            ImageView retryBtnImg = (ImageView) waitLayout.findViewById(R.id.wait_view_layout_button);
            if (isError) {
                progressBar.setVisibility(View.GONE);
                waitTextView.setVisibility(View.VISIBLE);
                waitTextView.setText(R.string.loading_failed_retry);
                retryBtnImg.setVisibility(View.VISIBLE);
                retryBtnImg.setBackgroundResource(R.drawable.wait_view_retry);
                // Each error state sets a fresh listener. Pressing it restores the spinner, hides
                // the button and requests the current city again, and requestWeather switches back
                // to the loading state.
                retryBtnImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        progressBar.setVisibility(View.VISIBLE);
                        waitTextView.setText(R.string.ptrl_refreshing_please_wait);
                        waitLayout.findViewById(R.id.wait_view_layout_button).setVisibility(View.GONE);
                        waitLayout.setOnClickListener(null);
                        v.setVisibility(View.GONE);
                        requestWeather(currentCity, currentCityCode);
                    }
                });
            } else {
                waitLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
            }
        }
    }

    private void openCityChooser() {
        // Request code 2 goes to the city screen; its answer arrives in onActivityResult through
        // CityChooseActivity.parseResult.
        CityActivity.startFromContext(this, currentCity, 2);
        // Set as soon as the chooser opens, whether or not a city is then picked, so finish
        // reports RESULT_OK to the caller.
        resultCode = Activity.RESULT_OK;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.weather_layout;
    }

    @Override
    protected void initViews() {
        waitLayout = findViewById(R.id.weather_oil_wait_layout);
        errorLayout = findViewById(R.id.weather_oil_error_layout);
        contentLayout = findViewById(R.id.weather_oil_content);
        backgroundImage = (ImageView)findViewById(R.id.weather_background);
        // The cloudy image shows until the first forecast replaces it.
        backgroundImage.setImageResource(R.drawable.weather_bg_cloudy);

        // Tapping the error layout retries through onClick.
        errorLayout.setOnClickListener(this);

        progressBar = (ProgressBar) waitLayout.findViewById(R.id.wait_view_layout_progress_bar);
        waitTextView = (TextView) waitLayout.findViewById(R.id.wait_view_layout_textview);

        // The city must be loaded before the first request, which is built from its code.
        loadSavedCity();
        requestWeather(currentCity,currentCityCode);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initTitleBar() {
        setupBackButton();

        findViewById(R.id.title_navi).setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.title_text);
        // Relies on currentCity having been loaded by loadSavedCity; the title is the city name
        // followed by a fixed suffix.
        titleText.setText(currentCity + "天气");
    }

    @Override
    public void finish() {
        // Every exit, the back button included, reports resultCode to the starting activity.
        setResult(resultCode);
        super.finish();
    }

    private void setupBackButton() {
        ImageView backImage = (ImageView)findViewById(R.id.back);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadSavedCity() {
        // When nothing has been saved yet, both values are empty strings, and the request is still
        // made with that code.
        SharedPreferences sharedPreferences = getSharedPreferences("home_setting", MODE_PRIVATE);
        currentCity = sharedPreferences.getString("currentCity","");
        currentCityCode = sharedPreferences.getString("currentCityCode","");
    }

    private void saveCity() {
        SharedPreferences sharedPreferences = getSharedPreferences("home_setting", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("currentCity",currentCity);
        editor.putString("currentCityCode",currentCityCode);
        // commit writes synchronously on the calling thread, so the new city is stored before the
        // new request starts.
        editor.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // parseResult decides whether this is a city answer; a null result is ignored.
        String[] result = CityChooseActivity.parseResult(requestCode, resultCode, data);
        if (result != null) {
            String city = result[0];
            String cityCode = result[1];
            // Name and code must both be non-empty; otherwise the current city is kept and only a
            // log line is written.
            if(!TextUtils.isEmpty(city) && !TextUtils.isEmpty(cityCode)) {
               // This runs before the fields change, so it logs the previous city and code.
               LogUtil.info(TAG, "onActivityResult city" + currentCity + " code" + currentCityCode);
                currentCity = city;
                currentCityCode = cityCode;
                titleText.setText(currentCity + "天气");
                saveCity();
                requestWeather(city, cityCode);
            } else {
               LogUtil.info(TAG, "city choose error");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title opens the city chooser, and the error layout retries the current city.
            case R.id.title_navi:
                MobclickAgent.onEvent(context, "z1_2_1");
                openCityChooser();
                break;
            case R.id.weather_oil_error_layout:
                requestWeather(currentCity,currentCityCode);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the task and clearing its callback means this activity is no longer its
        // listener once destroyed.
        if (weatherEngine != null) {
            weatherEngine.cancel();
            weatherEngine.setCallback((NetTask.TaskListener) null);
            weatherEngine = null;
        }
    }

    private void requestWeather(String city,String cityCode) {
        // Switches to the loading state first, so a retry and a city change show the same spinner.
        setViewState(true, false);

        // The request is built from the city code alone, with a DailyCacheFile cache attached.
        WeatherOilRequest request = new WeatherOilRequest(cityCode);
        request.setCache(new DailyCacheFile());
        // Command id 0 is the one onTaskRunSuccessful checks; each call replaces weatherEngine
        // with a new task.
        weatherEngine = new NetTask(this, request, 0);
        weatherEngine.setCallback(this);
        new Thread(weatherEngine).start();
    }

    @Override
    public void onTaskRunCanceled(int cmdId) {
        // Cancelled and failed tasks both end in the retry state.
        setViewState(false, true);
    }

    @Override
    public void onTaskRunError(int requestCmdId) {
        setViewState(false, true);
    }

    @Override
    public void onTaskRunSuccessful(int cmdId, BaseNetEngine engine) {
        LogUtil.debug(TAG, "onTaskRunSuccessful city" + currentCity + " engine" + engine.toString());
        // Only command 0 is handled. The result must be non-null with at least one day; otherwise
        // the retry state shows instead of an empty forecast.
        if (cmdId == 0) {
            WeatherOilData result = (WeatherOilData) engine.getResultData();
            if (result != null && result.getWeathers() != null && result.getWeathers().size() > 0) {
                // showForecast runs before the content is revealed, so the views are already
                // filled when they become visible.
                showForecast(result.getWeathers());
                setViewState(false, false);
            } else {
               LogUtil.debug(TAG, "switchViews");
                setViewState(false, true);
            }
        }
    }
}
