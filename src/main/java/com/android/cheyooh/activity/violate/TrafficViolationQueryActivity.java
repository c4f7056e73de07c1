/*
 * Shows traffic violation results for one car across several cities, using a horizontal strip of
 * city tabs (a GridView inside a HorizontalScrollView) and a ViewPager of per-city pages. Both
 * adapters share one CityMuchModels instance, so adding or selecting a city updates the tabs and
 * the pager together through refreshCities. The title-bar menu edits the car, deletes it, opens
 * the order centre or the FAQ, or opens an optional external site. Network work runs as NetTask
 * jobs on plain threads, and the results come back through onTaskRunSuccessful and onTaskRunError
 * keyed by task id: 14 for the bottom ad, 32 for saving the car, and 4098 for deleting it. The
 * bottom-ad response is kept in a static field, so later instances of this screen reuse it.
 */
package com.android.cheyooh.activity.violate;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cheyooh.Models.CityRule;
import com.android.cheyooh.Models.UserCarInfo;
import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.Models.integral.IntegralEvent;
import com.android.cheyooh.Models.violate.CityMuchModels;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseFragmentActivity;
import com.android.cheyooh.activity.user.UserLoginActivity;
import com.android.cheyooh.adapter.agency.CityPagerAdapter;
import com.android.cheyooh.database.UserCarDatabase;
import com.android.cheyooh.violate.fragment.WzQueryByCityFragment;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.info.AdTimestampRequest;
import com.android.cheyooh.request.violate.DeleteCarRequest;
import com.android.cheyooh.request.violate.EditCarRequest;
import com.android.cheyooh.result.UserCarsResultData;
import com.android.cheyooh.f.b.info.AdPopupResultData;
import com.android.cheyooh.task.NetTask;
import com.android.cheyooh.push.PushTagManager;
import com.android.cheyooh.util.AdViewFactory;
import com.android.cheyooh.util.DensityUtil;
import com.android.cheyooh.util.IntegralHelper;
import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.util.ShareAdHelper;
import com.android.cheyooh.util.ToastUtils;
import com.android.cheyooh.view.ZoomTextView;
import com.android.cheyooh.view.dialog.DialogUtils;
import com.android.cheyooh.view.titlebar.TitleBarLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class TrafficViolationQueryActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, AdapterView.OnItemClickListener, NetTask.TaskListener, AdViewFactory.AdActionListener, TitleBarLayout.TitleBarListener {
    /**
     * Set when task 14 succeeds. Because it is static, each later instance of this screen shows
     * the ad from initTitleBar without sending a new request.
     */
    private static AdPopupResultData cachedAdResponse;
    private CityPagerAdapter fragmentAdapter;
    private TrafficViolationQueryActivity.CityTabAdapter cityTabAdapter;
    /**
     * The tab text that is currently zoomed. selectTabDelayed and onItemClick narrow it before
     * swapping in the new one, so only one tab looks selected.
     */
    private ZoomTextView selectedCityView;
    private HorizontalScrollView cityScrollView;
    private ProgressDialog progressDialog;
    private TextView wzTextView;
    private TextView carHelperTextView;
    private View leftIndicator;
    private View rightIndicator;
    /**
     * Set by markCarInfoChanged. When true, onBackPressed writes the summed counts, points and
     * fines back to the car before finishing.
     */
    private boolean carInfoChanged;
    private UserCarInfo userCar;
    private NetTask editTask;
    private NetTask cityTask;
    private TitleBarLayout titleBar;
    private String tmbSite;
    private LinearLayout bottomAdContainer;
    private ViewPager cityViewPager;
    private GridView cityTabsGrid;
    public final int addCityRequestCode;
    /**
     * Read from the "from" extra and updated from activity results. The value 1 makes initData
     * report the add_car integral event.
     */
    private int fromSource;
    /**
     * A single shared instance. The tab adapter and the pager adapter both receive this object, so
     * a city added here reaches both once refreshCities runs.
     */
    private CityMuchModels cityModels;
    /**
     * The value 100 is only a starting value. updateTabWidth replaces it with 72dp in pixels, and
     * scrollToTab uses it for scroll offsets.
     */
    private int tabWidth;
    /**
     * A value of -1 means no tab is selected yet. selectTabDelayed, selectCity and onItemClick set
     * it, and onItemClick compares against it to ignore taps on the current tab.
     */
    private int currentCityIndex;
    private Handler handler;
    /**
     * Starts true, becomes false in onResume, and is set true again in onDestroy.
     */
    public boolean paused;

    public TrafficViolationQueryActivity() {
        this.addCityRequestCode = 32;
        this.fromSource = 0;
        this.cityModels = new CityMuchModels();
        this.tabWidth = 100;
        this.currentCityIndex = -1;
        this.handler = new Handler();
        this.paused = true;
    }

    // Returns the visible child for the position, or builds a fresh view from the adapter
    private View getViewAtPosition(int position, GridView grid) {
        int firstVisible = grid.getFirstVisiblePosition();
        // As written, position is checked against childCount - 1. For example, with firstVisible 0
        // and 4 children, positions 0 to 3 map to attached children. Any other position gets a new
        // view from the adapter with no convertView.
        int lastChild = grid.getChildCount() - 1;
        return position >= firstVisible && position <= lastChild ? grid.getChildAt(position - firstVisible) : grid.getAdapter().getView(position, null, grid);
    }

    /**
     * Scrolls the tab strip so the chosen tab sits about one tab in from the left edge. Negative
     * positions are ignored, and position 0 goes to the start.
     */
    private void scrollToTab(int position) {
        if(position >= 0) {
            if(position == 0) {
                this.cityScrollView.smoothScrollTo(0, 0);
            } else {
                // With tabWidth 216 px, position 3 gives 2 * 216 + 108 = 540. The strip's left
                // edge then lands in the middle of tab 2, so half of the previous tab shows beside
                // tab 3.
                int scrollX = (position - 1) * this.tabWidth + this.tabWidth / 2;
                this.cityScrollView.smoothScrollTo(scrollX, 0);
            }
        }

    }

    /**
     * Defers selection through the handler so callers may invoke it before the grid exists. For
     * example, initTitleBar calls it before initCityTabs, and the Runnable runs only after that
     * call has returned and the fields are set.
     */
    private void selectTabDelayed(final int position, final long delayMillis) {
        // Dropping every pending message means only the latest request runs. Two quick calls with
        // delays 100 and 200 leave only the second one to fire.
        this.handler.removeCallbacksAndMessages(null);
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                TrafficViolationQueryActivity.this.currentCityIndex = position;
                TrafficViolationQueryActivity.this.scrollToTab(position);
                View tabView = TrafficViolationQueryActivity.this.getViewAtPosition(position, TrafficViolationQueryActivity.this.cityTabsGrid);
                // CityTabAdapter.getView returns null for an out-of-range position, such as 0 when
                // no cities exist. In that case the index and scroll still change but no tab is
                // zoomed.
                if(tabView != null) {
                    ZoomTextView cityText = (ZoomTextView)tabView.findViewById(R.id.city);
                    cityText.zoom();
                    if(TrafficViolationQueryActivity.this.selectedCityView != null) {
                        TrafficViolationQueryActivity.this.selectedCityView.narrow();
                    }

                    TrafficViolationQueryActivity.this.selectedCityView = cityText;
                }

            }
        }, delayMillis);
    }

    /**
     * Pushes the shared cityModels into both adapters and resizes the grid. The pager moves only
     * when the index names an existing city, so an empty list leaves it alone.
     */
    private void refreshCities(int position, boolean animateTab) {
        if(position < 0) {
            // A -1 from selectCity, which happens when the list is empty, becomes 0 here. The
            // range check below then still rejects it because the count is 0.
            position = 0;
        }

        this.cityTabAdapter.setCities(this.cityModels);
        this.updateTabWidth();
        if(animateTab) {
            // The 200 ms delay gives the grid time to lay out the tabs from the new adapter data
            // before the zoom looks them up.
            this.selectTabDelayed(position, 200L);
        }

        this.fragmentAdapter.setCityModels(this.cityModels);
        if(position >= 0 && position < this.cityModels.getCityCount()) {
            this.cityViewPager.setCurrentItem(position, true);
        }

    }

    /**
     * A null car is sent to EditCarActivity so the user creates one first. Otherwise the car and
     * source travel as the "user_car" and "from" extras, which initViews reads back.
     */
    public static void start(Context context, UserCarInfo car, int from) {
        Intent intent = new Intent();
        if(car == null) {
            intent.setClass(context, EditCarActivity.class);
        } else {
            intent.setClass(context, TrafficViolationQueryActivity.class);
            intent.putExtra("user_car", car);
            intent.putExtra("from", from);
        }

        context.startActivity(intent);
    }

    /**
     * Removes the car locally only. It deletes the row, clears userCar, re-applies the push alias
     * and tags, and closes the screen.
     */
    private void deleteCar(UserCarInfo car) {
        UserCarDatabase.getInstance(this).deleteCar(car);
        this.userCar = null;
        PushTagManager.applyAliasAndTags(this.context);
        this.finish();
    }

    private void showCityAd(AdPopupResultData adData) {
        // Shows the ad only when the response has a non-null list with at least one entry. Each
        // call adds another view to the container.
        if(adData != null && adData.getAdList() != null && adData.getAdCount() > 0) {
            this.bottomAdContainer.setVisibility(0);
            this.bottomAdContainer.addView(AdViewFactory.createAdView(this.context, this, adData));
        }

    }

    /**
     * Adds the city if no listed city has that name, then selects it. For example, with A and B
     * listed and currentCityIndex 0, picking C appends it at index 2 and animates the tab. Picking
     * B reuses index 1.
     */
    private void selectCity(String cityCode, String cityName) {
        boolean changed = false;
        int existingIndex = this.cityModels.isCityNameHave(cityName);
        int index;
        if(existingIndex < 0) {
            this.cityModels.addcitys(cityCode, cityName);
            index = this.cityModels.getCityCount() - 1;
        } else {
            index = existingIndex;
        }

        // Keeps index within 0 to count - 1, or -1 when the list is empty.
        if(this.cityModels.getCityCount() > 0) {
            if(index < 0) {
                index = 0;
            } else if(index >= this.cityModels.getCityCount()) {
                index = this.cityModels.getCityCount() - 1;
            }
        } else {
            index = -1;
        }

        if(this.currentCityIndex != index) {
            changed = true;
        }

        this.currentCityIndex = index;
        this.refreshCities(index, changed);
        if(this.userCar != null) {
            // The car's city fields are rebuilt as strings from the whole list, so a later
            // saveToDb stores every listed city, not just the new one.
            this.userCar.setVao(this.cityModels.getVaoNameStr());
            this.userCar.setCityId(this.cityModels.getVaoKeyStr());
        }

    }

    private void deleteCarByLpn(String lpn) {
        // Used for cars marked local "1". The dialog stays up until task 4098 reports back through
        // onTaskRunSuccessful or onTaskRunError, and only the success path removes the local row.
        this.progressDialog.show();
        DeleteCarRequest request = new DeleteCarRequest(lpn);
        this.cityTask = new NetTask(this.context, request, 4098);
        this.cityTask.setCallback(this);
        (new Thread(this.cityTask)).start();
    }

    private void initCityPager() {
        this.cityViewPager = (ViewPager)this.findViewById(R.id.cityFragmentViewPager);
        this.fragmentAdapter = new CityPagerAdapter(getSupportFragmentManager(), this.cityModels);
        this.cityViewPager.setAdapter(this.fragmentAdapter);
        // This activity listens for page changes so onPageSelected can move the two indicators.
        this.cityViewPager.addOnPageChangeListener(this);
    }

    private void initCityTabs() {
        this.cityScrollView = (HorizontalScrollView)this.findViewById(R.id.layout_city);
        this.cityTabAdapter = new TrafficViolationQueryActivity.CityTabAdapter(this.cityModels);
        this.cityTabsGrid = (GridView)this.findViewById(R.id.cityTabs);
        this.updateTabWidth();
        this.cityTabsGrid.setAdapter(this.cityTabAdapter);
        this.cityTabsGrid.setOnItemClickListener(this);
    }

    private void updateTabWidth() {
        ViewGroup.LayoutParams params = this.cityTabsGrid.getLayoutParams();
        // For example, 3 cities at density 2 give a tabWidth of 144 px and a grid 432 px wide with
        // 3 columns. That is a single row the HorizontalScrollView can scroll. It must run after
        // every change in city count, which is why refreshCities calls it.
        this.tabWidth = DensityUtil.dip2px(this, 72.0F);
        params.width = this.tabWidth * this.cityModels.getCityCount();
        this.cityTabsGrid.setLayoutParams(params);
        this.cityTabsGrid.setNumColumns(this.cityModels.getCityCount());
    }

    private void saveCarAndAddCity() {
        try {
            // Saves locally first. Only a logged-in user also sends the car to the server, as task
            // 32, whose success only writes a log line.
            this.userCar.saveToDb(this);
            if(UserInfo.isLogin(this)) {
                EditCarRequest request = new EditCarRequest(this.context, this.userCar, this.userCar.getLpn());
                NetTask task = new NetTask(this.context, request, 32);
                task.setCallback(this);
                (new Thread(task)).start();
            }
        } catch (Exception e) {
        }

    }

    private void showDeleteCarFailed() {
        Toast.makeText(this, this.getResources().getString(R.string.delete_car_fail), 0).show();
    }

    private boolean checkLogin() {
        // Returns false right away while the dialog is showing, so the caller never waits for the
        // user's choice. Confirming opens login with forward 4 and request code 1.
        boolean loggedIn;
        if(UserInfo.isLogin(this)) {
            loggedIn = true;
        } else {
            DialogUtils.showTwoButtonDialog(this, this.getResources().getString(R.string.login_prompt), this.getResources().getString(android.R.string.ok), this.getResources().getString(android.R.string.cancel), new DialogUtils.OnButtonClickListener() {
                @Override
                public void cancleClick() {
                }

                @Override
                public void confirmClick() {
                    Bundle bundle = new Bundle();
                    bundle.putInt("forward", 4);
                    Intent intent = new Intent(TrafficViolationQueryActivity.this, UserLoginActivity.class);
                    intent.putExtras(bundle);
                    TrafficViolationQueryActivity.this.startActivityForResult(intent, 1);
                }
            });
            loggedIn = false;
        }

        return loggedIn;
    }

    public void setWzInfo(int position, int count, int points, int money) {
        // Stores one city's count, points and fine. Positions at or past the city count are
        // dropped. onBackPressed later sums these values for the car.
        if(this.cityModels != null && this.cityModels.getCityCount() > 0 && position < this.cityModels.getCityCount()) {
            this.cityModels.setWzInfoAtPos(position, count, points, money);
        }

    }

    @Override
    public void onAdClicked(AdvertisementModel model) {
        ShareAdHelper.handleAdClick(this, model, "ad_cpc_statistics");
    }

    public void setTmbSite(String tmbSite) {
        // Setting the site does not add a menu entry by itself. addTmbNavItem supplies the entry
        // that onNaviItemClick handles as index 4.
        this.tmbSite = tmbSite;
    }

    @Override
    public void onNoAd() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_traffic_violation_query;
    }

    @Override
    protected void initViews() {
        Intent intent = this.getIntent();
        if(intent != null) {
            this.userCar = (UserCarInfo)intent.getSerializableExtra("user_car");
            // The city list is seeded from the car passed by start. start only starts this
            // screen with a non-null car, and a null car goes to EditCarActivity instead.
            this.cityModels.initcitys(this.userCar);
            // Defaults to 0 when the extra is absent, so initData reports no integral event.
            this.fromSource = intent.getIntExtra("from", 0);
        } else {
            // Without an intent the screen closes and userCar stays null.
            this.finish();
        }

    }

    @Override
    protected void initData() {
        this.wzTextView = (TextView)this.findViewById(R.id.tv_wz);
        this.carHelperTextView = (TextView)this.findViewById(R.id.tv_car_helper);
        this.leftIndicator = this.findViewById(R.id.view_left);
        this.rightIndicator = this.findViewById(R.id.view_right);
        this.wzTextView.setOnClickListener(this);
        this.carHelperTextView.setOnClickListener(this);
        this.bottomAdContainer = (LinearLayout)this.findViewById(R.id.traffic_violation_query_bottom_ad);
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage(this.getString(R.string.loading_common_info));
        if(this.fromSource == 1) {
            IntegralHelper.reportEvent(this, null, IntegralEvent.add_car);
        }

    }

    @Override
    protected void initListeners() {
        // The four items are added in the order onNaviItemClick expects for indices 0 to 3: edit,
        // delete, order centre and FAQ. Reordering them requires the switch to change too. The
        // title reads the plate from userCar, so userCar must already be set.
        this.titleBar = (TitleBarLayout)this.findViewById(R.id.title_layout);
        this.titleBar.setPopupWindowWidth(120);
        this.titleBar.showNavigation(true);
        this.titleBar.setTitleBarListener(this);
        this.titleBar.setTitleText(this.userCar.getLpn());
        ArrayList<TitleBarLayout.NaviItem> naviItems = new ArrayList<>();
        naviItems.add(new TitleBarLayout.NaviItem(R.drawable.wzquery_edit_city_icon, this.getString(R.string.edit_car)));
        naviItems.add(new TitleBarLayout.NaviItem(R.drawable.dele_car_pai, this.getString(R.string.delete_wzquery_pai)));
        naviItems.add(new TitleBarLayout.NaviItem(R.drawable.violoation_wz_order, this.getString(R.string.order_center)));
        naviItems.add(new TitleBarLayout.NaviItem(R.drawable.wzquery_commonquestion_icon, this.getString(R.string.common_question)));
        this.titleBar.setNavigationList(naviItems);
        this.titleBar.setTitleBarListener(this);
    }

    @Override
    protected void initTitleBar() {
        this.selectTabDelayed(0, 100L);
        this.initCityTabs();
        this.initCityPager();
        // The first instance fetches the ad asynchronously as task 14, and later instances reuse
        // the static cache.
        if(cachedAdResponse == null) {
            NetTask task = new NetTask(this, new AdTimestampRequest("ad_wz_detail_bottom"), 14);
            task.setCallback(this);
            (new Thread(task)).start();
        } else {
            this.showCityAd(cachedAdResponse);
        }

        MobclickAgent.onEvent(this.context, "z1_3_4");
    }

    /**
     * Appends a fifth entry, which onNaviItemClick handles as index 4 when the four base items are
     * present.
     */
    public void addTmbNavItem() {
        this.titleBar.addNavigationItem(R.drawable.goto_tmd_icon, this.getString(R.string.goto_tmb_site));
        this.titleBar.notifyAdapterChange();
    }

    public void removeTmbNavItem() {
        this.titleBar.removeNavigationItem(R.drawable.goto_tmd_icon);
        this.titleBar.notifyAdapterChange();
    }

    public UserCarInfo getUserCar() {
        return this.userCar;
    }

    /**
     * Called from outside this class to flag that per-city totals changed, so that onBackPressed
     * writes them to the car.
     */
    public void markCarInfoChanged() {
        this.carInfoChanged = true;
    }

    @Override
    public void onActionClick() {
        // Asks the per-city pages to reload by broadcasting WzQueryByCityFragment.refreshAction to
        // any receiver registered for it.
        MobclickAgent.onEvent(this.context, "1_7_6_1");
        Intent intent = new Intent();
        intent.setAction(WzQueryByCityFragment.refreshAction);
        this.sendBroadcast(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Keep only the lower 16 bits of the request code
        int maskedRequestCode = requestCode & '\uffff';
        // -1 is Activity.RESULT_OK. The masking matters because FragmentActivity puts a fragment
        // index in the upper 16 bits of requests started from a fragment, and masking lets those
        // match 1000 and 1003.
        if(resultCode == -1) {
            // This result carries the picked city in "city" and may carry a car whose id is copied
            // over. The city is added and selected, then the car is saved with its rebuilt city
            // fields.
            if(maskedRequestCode == 1000) {
                Bundle extras = data.getExtras();
                CityRule cityRule = (CityRule)extras.getSerializable("city");
                this.fromSource = extras.getInt("from");
                UserCarInfo car = (UserCarInfo)extras.getSerializable("car");
                if(car != null) {
                    this.userCar.setCarId(car.getCarId());
                }

                if(cityRule != null) {
                    this.selectCity(cityRule.getCityCode(), cityRule.getName());
                    this.saveCarAndAddCity();
                }
            } else if(maskedRequestCode == 1003) {
                // Returned by the edit menu item. A returned car replaces userCar, and the pager
                // adapter is told its data changed.
                Bundle extras = data.getExtras();
                UserCarInfo car = (UserCarInfo)extras.getSerializable("user_car");
                CityMuchModels.City queryCity = (CityMuchModels.City)extras.getSerializable("query_city");
                this.fromSource = extras.getInt("from");
                if(car != null) {
                    this.userCar = car;
                    if(this.fragmentAdapter != null) {
                        this.fragmentAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

    }

    @Override
    public void onBackClick() {
        this.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Totals are written as strings only after markCarInfoChanged. Otherwise the screen closes
        // without touching the stored car.
        if(this.userCar != null && this.cityModels != null && this.carInfoChanged) {
            this.userCar.setIllegalCount(this.cityModels.getSumWzCount() + "");
            this.userCar.setPoints(this.cityModels.getSumWzPoint() + "");
            this.userCar.setFine(this.cityModels.getSumWzMoney() + "");
            this.userCar.updateCarInfo(this);
        }

        this.finish();
    }

    @Override
    public void onClick(View view) {
        // The two text views switch the pager to page 0 or page 1, and onPageSelected then moves
        // the indicators.
        switch(view.getId()) {
            case R.id.tv_wz:
                this.cityViewPager.setCurrentItem(0);
                return;
            default:
                return;
            case R.id.tv_car_helper:
                this.cityViewPager.setCurrentItem(1);
        }
    }

    @Override
    public void onCloseClick() {
    }

    @Override
    protected void onDestroy() {
        this.paused = true;
        // Cancels the task and detaches its callback before super.onDestroy, so no result reaches
        // the destroyed activity.
        if(this.editTask != null) {
            this.editTask.cancel();
            this.editTask.setCallback(null);
            this.editTask = null;
        }

        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps on the current tab are ignored. Otherwise the old page loses its visible hint
        // before the pager moves, and the scroll and zoom run at once, unlike the delayed path in
        // selectTabDelayed.
        if(position != this.currentCityIndex) {
            this.fragmentAdapter.getItem(this.currentCityIndex).setUserVisibleHint(false);
            this.scrollToTab(position);
            ZoomTextView cityText = (ZoomTextView)view.findViewById(R.id.city);
            cityText.zoom();
            if(this.selectedCityView != null) {
                this.selectedCityView.narrow();
            }

            this.selectedCityView = cityText;
            this.currentCityIndex = position;
            this.cityViewPager.setCurrentItem(position, true);
            MobclickAgent.onEvent(this.context, "z1_3_4_7");
        }

    }

    @Override
    public void onNaviItemClick(int index) {
        // The indices follow the item order set in initListeners, plus index 4 from addTmbNavItem.
        switch(index) {
            case 0:
                MobclickAgent.onEvent(this, "z1_3_4_6_1");
                Intent editIntent = new Intent(this, EditCarActivity.class);
                // Passes the first city as "query_city" and the car as "car". The result returns
                // as request 1003.
                editIntent.putExtra("query_city", this.cityModels.getCitysAtPosition(0));
                LogUtil.debug("mCurrentCar", this.userCar.getVao());
                editIntent.putExtra("car", this.userCar);
                this.startActivityForResult(editIntent, 1003);
                break;
            case 1:
                // A local value of "1" deletes on the server first. Any other value, including
                // null, deletes only the local row.
                String local = this.userCar.getLocal();
                if(local != null && local.equals("1")) {
                    this.deleteCarByLpn(this.userCar.getLpn());
                } else {
                    this.deleteCar(this.userCar);
                }
                break;
            case 2:
                // The order centre requires login. Otherwise checkLogin shows its dialog and
                // nothing opens.
                if(this.checkLogin()) {
                    this.startActivity(new Intent(this, AgencyOrderManagerActivity.class));
                    MobclickAgent.onEvent(this.context, "4_2_6_3_2");
                }
                break;
            case 3:
                MobclickAgent.onEvent(this, "z1_3_4_6_4");
                Intent faqIntent = new Intent(this, FAQActivity.class);
                faqIntent.putExtra("from", 3);
                this.startActivity(faqIntent);
                break;
            case 4:
                MobclickAgent.onEvent(this, "1_7_3");
                LogUtil.info("TrafficViolationQueryActivity", " tmbSite >> " + this.tmbSite);

                // Parsing and launching sit inside the try, so a bad address or no app to handle
                // it only prints a stack trace.
                try {
                    if(!TextUtils.isEmpty(this.tmbSite)) {
                        Uri uri = Uri.parse(this.tmbSite);
                        this.startActivity(new Intent("android.intent.action.VIEW", uri));
                    }
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            default:
                break;
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // 0 is View.VISIBLE and 4 is View.INVISIBLE. Other positions leave both indicators
        // unchanged.
        if(position == 0) {
            this.leftIndicator.setVisibility(0);
            this.rightIndicator.setVisibility(4);
        } else if(position == 1) {
            this.leftIndicator.setVisibility(4);
            this.rightIndicator.setVisibility(0);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Cleared before super.onResume, so code running during resume already sees paused as
        // false.
        this.paused = false;
        super.onResume();
    }

    @Override
    public void onTaskRunCanceled(int taskId) {
    }

    @Override
    public void onTaskRunError(int taskId) {
        // Only the delete task reports a failure. Errors from tasks 14 and 32 produce no feedback.
        if(4098 == taskId) {
            if(this.progressDialog != null) {
                this.progressDialog.dismiss();
            }
            this.showDeleteCarFailed();
        }

    }

    @Override
    public void onTaskRunSuccessful(int taskId, BaseNetEngine engine) {
        // Dispatches on the id given when each NetTask was created in this class.
        switch(taskId) {
            case 14:
                // Stores the response in the static cache so later instances skip the request.
                cachedAdResponse = (AdPopupResultData)engine.getResultData();
                this.showCityAd(cachedAdResponse);
                break;
            case 32:
                Log.e("TAG_NET_ADD_CITY", "添加成功");
                break;
            case 4098:
                if(this.progressDialog != null) {
                    this.progressDialog.dismiss();
                }

                // The server delete succeeded, so it runs the same local cleanup as the local-only
                // path, which finishes the screen, and then toasts the server's message.
                UserCarsResultData result = (UserCarsResultData)engine.getResultData();
                this.deleteCar(this.userCar);
                ToastUtils.showToast(this, result.getMessage());
                break;
            default:
        }

    }

    public int getCurrentCityPosition() {
        // Returns -1 until initCityPager has assigned the pager.
        return this.cityViewPager != null?this.cityViewPager.getCurrentItem():-1;
    }

    /**
     * Feeds the tab strip from CityMuchModels. getView stores the ZoomTextView on each row under
     * the layout id key, so recycled rows skip findViewById.
     */
    class CityTabAdapter extends BaseAdapter {
        private CityMuchModels cities;
        ZoomTextView cityView;

        public CityTabAdapter(CityMuchModels cities) {
            this.cities = cities;
        }

        public void setCities(CityMuchModels cities) {
            // refreshCities passes the same shared object it already holds, so this call mainly
            // triggers a redraw.
            this.cities = cities;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return this.cities.getCityCount();
        }

        @Override
        public Object getItem(int position) {
            return this.cities.getCitysAtPosition(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Out-of-range positions return null instead of a view, which selectTabDelayed checks
            // for.
            if(position >= 0 && position < this.cities.getCityCount()) {
                if(convertView == null) {
                    convertView = TrafficViolationQueryActivity.this.getLayoutInflater().inflate(R.layout.item_violate_common_city, null);
                    this.cityView = (ZoomTextView)convertView.findViewById(R.id.city);
                    convertView.setTag(R.layout.item_violate_common_city, this.cityView);
                } else {
                    this.cityView = (ZoomTextView)convertView.getTag(R.layout.item_violate_common_city);
                }

                this.cityView.setText(this.cities.getCitysAtPosition(position).getName());
            } else {
                convertView = null;
            }

            return convertView;
        }
    }
}
