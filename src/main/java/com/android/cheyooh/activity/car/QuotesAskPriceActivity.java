/*
 * Runs a car quote request screen: it shows the car's picture, name and type with a contact form,
 * loads the dealers for the car and city over the network, lets the user tick dealers, and submits
 * name, phone, gender, city and the ticked dealer ids. The launch extras fill the car fields and
 * the static mode, which decides which dealer ids start ticked, whether the city row shows, and
 * whether the dealer list is loaded at all. Ticked dealers live in the selectedIds map, which the
 * pre-selection code, the list taps and submitOrder share. Network replies come back through
 * NetTask callbacks, told apart by id 1 for the dealer list and 2 for the submit, and a successful
 * submit hides the form and adds a success header.
 */
package com.android.cheyooh.activity.car;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cheyooh.Models.CityRule;
import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.Models.car.DistributorsModel;
import com.android.cheyooh.Models.car.QuotesMyCarModel;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter.car.DistributorListAdapter;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.activity.violate.VAOCityChooseActivity;
import com.android.cheyooh.car.result.AdvertisementResult;
import com.android.cheyooh.car.result.CarDistributorResultData;
import com.android.cheyooh.database.QuotesMyCarDatabase;
import com.android.cheyooh.request.car.CarConsultPriceRequest;
import com.android.cheyooh.request.car.CarDistributorRequest;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.task.NetTask;
import com.android.cheyooh.util.ImageOptionsFactory;
import com.android.cheyooh.util.NetworkUtils;
import com.android.cheyooh.util.PreferenceUtil;
import com.android.cheyooh.util.ShareAdHelper;
import com.android.cheyooh.util.StringUtils;
import com.android.cheyooh.view.CommentEditText;
import com.android.cheyooh.view.LoadingView;
import com.android.cheyooh.view.PinnedHeaderListView;
import com.android.cheyooh.view.dialog.CustomProgressDialog;
import com.android.cheyooh.view.titlebar.TitleBarLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuotesAskPriceActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, NetTask.TaskListener, LoadingView.IReloadDataDelegate, TitleBarLayout.TitleBarListener {

    /**
     * Also set to 1 after a successful submit and after onBackClick stores the car record; while
     * it is 1, onBackClick does not store the record again.
     */
    private int submitState = 0; // 是否保存过车型 0表示未保存，1表示已经保存
    private List<DistributorsModel> distributors = new ArrayList<DistributorsModel>();
    private TextView submitButton;
    private PinnedHeaderListView listView;
    private DistributorListAdapter distributorAdapter;
    private View headerView;
    private View successView;
    private View emptyHeaderView;
    private TextView emptyTextView;

    private String carPicUrl;
    private String carType;
    private String carName;
    private String carId;
    private String cityName;
    private String price;
    private String pageEnter;

    private ImageView carImage;
    private TextView carNameView;
    private TextView carTypeView;
    private TextView cityView;
    private CommentEditText nameEdit;
    private CommentEditText phoneEdit;
    private RadioButton maleRadio;
    private RadioButton femaleRadio;
    private int gender;

    private ProgressDialog progressDialog;
    private QuotesMyCarModel carModel = new QuotesMyCarModel();
    private NetTask currentTask;
    /**
     * Reused by submitOrder: cleared with setLength(0), refilled with the ticked ids, each
     * followed by a comma, then copied into carModel by fillCarModel.
     */
    private StringBuffer distributorIdsBuffer = new StringBuffer();
    /**
     * True while emptyHeaderView is attached as a list header; removeHeader and showEmptyList
     * check it so the view is never removed when absent or added twice.
     */
    private boolean headerShown = false;
    private LoadingView loadingView;
    /**
     * Used as a set of ticked dealer ids, with each id as both key and value; the containsKey
     * checks keep duplicates out, and submitOrder sends the values.
     */
    private Map<String, String> selectedIds = new HashMap<String, String>();
    /**
     * Static, so one value is shared by every instance of this activity; initListeners overwrites
     * it from the from extra on each launch, defaulting to 1.
     */
    private static int mode = 1;
    /**
     * Replaced in initTitleBar by the applyType extra, which may be null; parsed with
     * Integer.valueOf when a submit succeeds.
     */
    private String applyType = "0";
    private AdvertisementModel advertisement;
    /**
     * Holds the submit tasks started by submitAskPrice so onDestroy can cancel any still running;
     * the dealer list task is kept only in currentTask.
     */
    List<NetTask> tasks = new ArrayList<NetTask>();


    /**
     * Builds a section header row: type 1 marks a header, against type 0 for a dealer row, and
     * belongTo is set to the header's own index in the grouped list so its rows can point back to
     * it.
     */
    private DistributorsModel createHeaderItem(int belongTo, String name) {
        DistributorsModel headerItem = new DistributorsModel();
        headerItem.setType(1);
        headerItem.setBelongTo(belongTo);
        headerItem.setName(name);

        return headerItem;
    }

    /**
     * Rebuilds the dealers into two sections, dealers marked selected first and the rest after,
     * each under a header row, keeping input order within a section and dropping input rows whose
     * type is not 0. Example: 2 selected and 3 unselected dealers give header(0), s, s, header(3),
     * u, u, u, with the selected rows' belongTo set to 0 and the unselected rows' set to 3. An
     * empty section gets no header.
     */
    private  List<DistributorsModel> groupDistributors(List<DistributorsModel> distributors) {
        List<DistributorsModel> gpdis = new ArrayList<DistributorsModel>();
        List<DistributorsModel> selectDis = new ArrayList<DistributorsModel>();
        List<DistributorsModel> unSelectDis = new ArrayList<DistributorsModel>();
        for(DistributorsModel dis : distributors) {
            if(dis.getType() == 0) {
                if(dis.isSelected()) {
                    selectDis.add(dis);
                } else {
                    unSelectDis.add(dis);
                }
            }
        }

        int selectBase = 0;
        if(selectDis.size() > 0) {
            selectBase = gpdis.size();
            gpdis.add(createHeaderItem(selectBase, getResources().getString(R.string.aleady_ask_dis)));

            for (DistributorsModel ss : selectDis) {
                ss.setBelongTo(selectBase);
                ss.setType(0);
                gpdis.add(ss);
            }
        }

        if(unSelectDis.size() > 0) {
            int unSelectBase = gpdis.size();
            gpdis.add(createHeaderItem(unSelectBase, getResources().getString(R.string.un_ask_dis)));
            for (int i = 0; i < unSelectDis.size(); i ++) {
                DistributorsModel udd = unSelectDis.get(i);
                // Only unselected distributors already chosen by default are added to selectedIds
                // here, so in grouped mode only those are submitted unless the user changes them.
                if(udd.isChoose() && !selectedIds.containsKey(udd.getDistributorId())) {
                    selectedIds.put(udd.getDistributorId(), udd.getDistributorId());
                }
                udd.setBelongTo(unSelectBase);
                udd.setType(0);
                gpdis.add(udd);
            }
        }

        return gpdis;
    }

    /**
     * Sends the success event through the same page and apply-type mapping as reportEvent.
     */
    private void reportAskPriceSuccess(int mode, int applyType) {
        reportEvent(mode, applyType, "咨询成功");
    }

    /**
     * 统计事件
     * @param fromWhere ：页面标识
     * @param applyType : 事件标识（0: 询价  1：试驾  2：团购）
     * @param extr : 描述
     */
    private void reportEvent(int fromWhere, int applyType, String extr) {
        // Each page value picks an event id; pages 1, 2 and 11 also pick by apply type, where any
        // value other than 1 or 2 counts as the price request case, and page values not listed
        // here send no event.
        switch (fromWhere) {
            case 1:
                if(applyType == 1) {
                    // 试驾
                    MobclickAgent.onEvent(context, "z5_1_4_3_1", extr);
                } else if(applyType == 2) {
                    // 团购
                    MobclickAgent.onEvent(context, "z5_1_4_4_1", extr);
                } else {
                    // 询价
                    MobclickAgent.onEvent(context, "z5_1_4_5_1", extr);
                }

                break;

            case 2:
                if(applyType == 1) {
                    // 试驾
                    MobclickAgent.onEvent(context, "z5_3_5_1", extr);
                } else if(applyType == 2) {
                    // 团购
                    MobclickAgent.onEvent(context, "z5_3_6_1", extr);
                } else {
                    // 询价
                    MobclickAgent.onEvent(context, "z5_3_7_1", extr);
                }

                break;

            case 3:
                MobclickAgent.onEvent(context, "z5_4_1_1", extr);
                break;
            case 4:
                MobclickAgent.onEvent(context, "z5_1_4_1_1_1_1", extr);
                break;
            case 11:
                if(applyType == 1) {
                    // 试驾
                    MobclickAgent.onEvent(context, "z5_2_4_3_1", extr);
                } else if(applyType == 2) {
                    // 团购
                    MobclickAgent.onEvent(context, "z5_2_4_4_1", extr);
                } else {
                    // 询价
                    MobclickAgent.onEvent(context, "z5_2_4_5_1", extr);
                }

                break;

            case 21:
                MobclickAgent.onEvent(context, "z5_3_4_1_1", extr);
                break;
            case 22:
                MobclickAgent.onEvent(context, "z5_3_4_3_1", extr);
                break;
            case 41:
                MobclickAgent.onEvent(context, "z5_2_4_1_1_1_1", extr);
                break;
        }
    }

    /**
     * 启动询价页面
     * */
    public static void launchActivity(Context context, String carId, String city,
            String carName, String carType, String carImageUrl, String price,int from, String pageEnter, String applyType) {
        // The from value becomes mode in initListeners and applyType sets the title in
        // initTitleBar; no disId is passed, so modes that read it start with nothing pre-ticked
        // from the intent.
        Intent intent = new Intent();
        intent.setClass(context, QuotesAskPriceActivity.class);
        intent.putExtra("city", city);
        intent.putExtra("id", carId);
        intent.putExtra("name", carName);
        intent.putExtra("picUrl", carImageUrl);
        intent.putExtra("type", carType);
        intent.putExtra("from", from);
        intent.putExtra("price", price);
        intent.putExtra("pageEnter", pageEnter);
        intent.putExtra("applyType", applyType);
        context.startActivity(intent);
    }

    /**
     * 启动询价页面，并带入已选的经销商
     * */
    public static void launchActivityWithDis(Context context, String carId, String city,
            String carName, String carType, String carImageUrl, String disId,
            String price, int from, String pageEnter, String applyType) {
        // Adds disId, which initCarInfo reads only in modes 2, 21 and 3; it may hold one id or
        // several joined by commas.
        Intent intent = new Intent();
        intent.setClass(context, QuotesAskPriceActivity.class);
        intent.putExtra("city", city);
        intent.putExtra("id", carId);
        intent.putExtra("name", carName);
        intent.putExtra("picUrl", carImageUrl);
        intent.putExtra("type", carType);
        intent.putExtra("disId", disId);
        intent.putExtra("from", from);
        intent.putExtra("price", price);
        intent.putExtra("pageEnter", pageEnter);
        intent.putExtra("applyType", applyType);
        context.startActivity(intent);
    }

    private void showProgress(CharSequence title, CharSequence message) {
        // Creates the dialog once and reshows the same one afterwards, so title and message given
        // on later calls are not applied.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.showProgress(this, title, message, false, true);
        } else {
            progressDialog.show();
        }
    }

    private void addSelectedIds(String distributorIds) {
        // Accepts one id or a comma list. Example: "12,34," splits into "12" and "34", since
        // String.split drops trailing empty strings, and an inner empty part such as in "12,,34"
        // is skipped by the isEmpty check. A null or empty argument adds nothing.
        if(TextUtils.isEmpty(distributorIds)) {
            return;
        }

        if(distributorIds.contains(",")) {
            String[] dis = distributorIds.split(",");
            for(int i = 0;i < dis.length;i ++) {
                if(!TextUtils.isEmpty(dis[i])) {
                    selectedIds.put(dis[i], dis[i]);
                }
            }
        } else {
            selectedIds.put(distributorIds, distributorIds);
        }
    }

    private void fillCarModel(String name, String phone) {
        carModel.setName(name);
        carModel.setPhoneNumber(phone);
        carModel.setCityName(cityName);
        // carId must hold a decimal integer here, as Integer.parseInt throws NumberFormatException
        // otherwise.
        int id = Integer.parseInt(carId);
        carModel.setCsId(id);
        carModel.setDistributorIds(distributorIdsBuffer.toString());
        carModel.setCsName(carName);
        carModel.setType(carType);
        carModel.setCsPic(carPicUrl);
        carModel.setGender(gender);

        // A price string containing 价 is stored as 0.00; the field itself is overwritten, so later
        // uses also see 0.00.
        if (price.contains("价")) {
            price = "0.00";
        }
        carModel.setCurrentPrice(price);
    }

    private void initLoadingView(View showView) {
        // Passes this activity as the IReloadDataDelegate, whose reloadData requests the dealers
        // again.
        loadingView = new LoadingView(QuotesAskPriceActivity.this, showView, this);
    }

    private void showToast(String info) {
        String msg = info;
        // When no network is available the given message is replaced with the network error text.
        if (!NetworkUtils.isNetworkAvailable(QuotesAskPriceActivity.this)) {
            msg = getResources().getString(R.string.net_err_load_failed);
        }
        Toast.makeText(QuotesAskPriceActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

    private void initCarInfo() {
        if(!TextUtils.isEmpty(carPicUrl)) {
            ImageLoader.getInstance().displayImage(carPicUrl, carImage, ImageOptionsFactory.getInstance().createDisplayOptions(R.drawable.default_image_rectangle_small));
        } else {
            carImage.setImageResource(R.drawable.default_image_rectangle_small);
        }
        
        carNameView.setText(carName);
        carTypeView.setText(carType);

        // Modes 2 and 21 pre-tick the dealers from the disId extra and hide the city row; modes 1,
        // 11, 4 and 41 show the city row and pre-tick the ids saved with this car and city; mode 3
        // pre-ticks from disId and leaves the city row as laid out; other modes pre-tick nothing.
        if(mode == 21 || mode == 2) {
            addSelectedIds(getIntent().getStringExtra("disId"));
            headerView.findViewById(R.id.layout_city).setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) submitButton.getLayoutParams();
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);

            // Left and right margins are raw pixels, while the bottom is 170 dp converted with the
            // screen density, e.g. 340 px at density 2.0.
            layoutParams.setMargins(40, 0, 40, (int)(170 * dm.density));
        } else if(mode == 1 || mode == 11 || mode == 4 || mode == 41) {
            headerView.findViewById(R.id.layout_city).setVisibility(View.VISIBLE);

            // Looks up the saved record with the city from the intent, since the stored city
            // override is applied further down.
            QuotesMyCarModel model = QuotesMyCarModel.isExistCar(this, carId, cityName);
            if(model != null && !TextUtils.isEmpty(model.getDistributorIds())) {
                addSelectedIds(model.getDistributorIds());
            }
        } else if(mode == 3) {
            addSelectedIds(getIntent().getStringExtra("disId"));
        }
        
        // Prefills name and phone from the stored user info; gender values other than 1 and 0
        // leave both radio buttons as they are.
        PreferenceUtil.readUserInfo(carModel, this);
        nameEdit.setText(carModel.getName());
        phoneEdit.setText(carModel.getPhoneNumber());
        gender = carModel.getGender();
        if (gender == 1) {
            maleRadio.setChecked(true);
            femaleRadio.setChecked(false);
        } else if (gender == 0) {
            femaleRadio.setChecked(true);
            maleRadio.setChecked(false);
        }
        
        // In all other modes a stored city name, when present, replaces the one from the intent.
        if (mode == 21 || mode == 2 || mode == 3) {
            /* 这些入口不使用已保存的城市 */
        } else {
            cityName = TextUtils.isEmpty(carModel.getCityName()) ? cityName : carModel.getCityName();
        }
        cityView.setText(cityName);

        // The city is settled before this point because requestDistributors sends cityName.
        showLoading();
        requestDistributors();
    }

    private void requestDistributors() {
        // Modes 2 and 21 never load dealers: the list stays empty and the spinner is hidden, and
        // submitOrder lets these modes submit with only the ids taken from disId.
        if(mode != 21 && mode != 2) {
            CarDistributorRequest request = new CarDistributorRequest(carId, cityName, pageEnter);
            currentTask = new NetTask(this, request, 1);
            currentTask.setCallback(this);
            new Thread(currentTask).start();
        } else {
            hideLoading();
        }
    }

    private void showLoading() {
        loadingView.setBackgroundColor(getResources().getColor(R.color.transparent));
        loadingView.showLargeWaitting();
    }

    private void refreshList() {
        // The adapter gets the current header count along with the list, since attaching the empty
        // or success header changes it.
        distributorAdapter.setHeaderCount(listView.getHeaderViewsCount());
        distributorAdapter.setList(distributors);
    }

    private void removeHeader() {
        // Detaches the empty-list header only if showEmptyList attached it.
        if (headerShown) {
            listView.removeHeaderView(emptyHeaderView);
            headerShown = false;
        }
    }

    /**
     * Clears the adapter before adding the header so the header can be added after an adapter was
     * set, reattaches it, then resets the list to empty.
     */
    private void showEmptyList() {
        if (headerShown) {
            listView.removeHeaderView(emptyHeaderView);
        }
        headerShown = true;
        listView.setAdapter(null);
        listView.addHeaderView(emptyHeaderView);
        listView.setAdapter(distributorAdapter);

        distributors.clear();
        refreshList();
    }

    private void hideLoading() {
        loadingView.hideLoadingView();
    }

    /**
     * The message goes into the empty-list header's label, with the network error text chosen when
     * offline.
     */
    private void showLoadFailed() {
        loadingView.hideLoadingView();
        String msg = getResources().getString(R.string.load_failed);
        if (!NetworkUtils.isNetworkAvailable(QuotesAskPriceActivity.this)) {
            msg = getResources().getString(R.string.net_err_load_failed);
        }
        emptyTextView.setText(msg);
    }

    private void submitAskPrice() {
        // Task id 2 routes the reply to the submit branch of the callbacks, where the progress
        // dialog is dismissed on success or error.
        showProgress(null, "正在提交信息...");
        CarConsultPriceRequest request = new CarConsultPriceRequest(carModel, pageEnter);
        currentTask = new NetTask(this, request, 2);
        currentTask.setCallback(this);
        tasks.add(currentTask);
        new Thread(currentTask).start();
    }

    private void saveCarModel() {
        // Saves the filled model as user info, which initCarInfo reads back with
        // PreferenceUtil.readUserInfo.
        PreferenceUtil.saveUserInfo(this, carModel);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ask_price;
    }

    @Override
    protected void initViews() {
        // The car header is added before the adapter is set, so it stays the first header; the
        // empty and success headers are added after it later.
        listView = (PinnedHeaderListView) findViewById(R.id.list_view);

        headerView = View.inflate(this, R.layout.view_distributor_header, null);
        emptyHeaderView = View.inflate(this, R.layout.view_ask_price_dis_empty, null);
        emptyTextView = (TextView) emptyHeaderView.findViewById(R.id.tv_empty);
        successView = View.inflate(this, R.layout.view_ask_price_successful, null);
        distributorAdapter = new DistributorListAdapter(this, distributors);
        listView.addHeaderView(headerView);
        listView.setAdapter(distributorAdapter);
        listView.setOnItemClickListener(this);

        carNameView = (TextView) headerView.findViewById(R.id.tv_name);
        carTypeView = (TextView) headerView.findViewById(R.id.tv_type);
        carImage = (ImageView) headerView.findViewById(R.id.iv_car_pic);
        cityView = (TextView) headerView.findViewById(R.id.tv_city);
        nameEdit = (CommentEditText) headerView.findViewById(R.id.editTextTrueName);
        phoneEdit = (CommentEditText) headerView.findViewById(R.id.editTextPhoneNumber);
        maleRadio = (RadioButton) findViewById(R.id.rb_man);
        femaleRadio = (RadioButton) findViewById(R.id.rb_women);
        maleRadio.setOnClickListener(this);
        femaleRadio.setOnClickListener(this);
        findViewById(R.id.ll_man).setOnClickListener(this);
        findViewById(R.id.ll_women).setOnClickListener(this);
        // On each scroll the pinned section header is recomputed from the first visible row while
        // the list is not gone.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
               if(view.getVisibility() != View.GONE) {
                   if(view instanceof PinnedHeaderListView) {
                       ((PinnedHeaderListView)view).configureHeaderView(firstVisibleItem);
                   }
               }
            }
        });

        submitButton = (TextView) findViewById(R.id.bt_submit);
        // initCarInfo needs the loading view created first, and uses the car, city and mode fields
        // that initListeners fills from the intent.
        initLoadingView(getContentView());
        initCarInfo();
    }

    @Override
    protected void initData() {

    }

    public void clickAd(View v) {
        // Does nothing until a successful submit has supplied an advertisement with a link.
        if(advertisement != null && !TextUtils.isEmpty(advertisement.getLinkUrl())) {
            ShareAdHelper.openActivitiesPage(this, advertisement.getLinkUrl(), null);
        }
    }

    @Override
    protected void initListeners() {
        // Reads the launch extras that initCarInfo and both requests use.
        carPicUrl = getIntent().getStringExtra("picUrl");
        carType = getIntent().getStringExtra("type");
        carName = getIntent().getStringExtra("name");
        carId = getIntent().getStringExtra("id");
        cityName = getIntent().getStringExtra("city");
        price = getIntent().getStringExtra("price");
        pageEnter = getIntent().getStringExtra("pageEnter");
        mode = getIntent().getIntExtra("from", 1);
    }

    @Override
    protected void initTitleBar() {
        TitleBarLayout titleBarLayout = (TitleBarLayout)findViewById(R.id.title_layout);
        titleBarLayout.setTitleBarListener(this);

        // "1" titles the screen as a test drive, "2" as a group buy, and anything else, including
        // a missing extra, as a price request.
        applyType = getIntent().getStringExtra("applyType");
        if("1".equals(applyType)) {
            titleBarLayout.setTitleText(R.string.car_drive);
        } else if("2".equals(applyType)) {
            titleBarLayout.setTitleText(R.string.car_team_buy);
        } else {
            titleBarLayout.setTitleText(R.string.ask_price);
        }
    }

    @Override
    public void onActionClick() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1000 is the request code selectCity uses for the city picker.
        switch (requestCode) {
            case 1000:
                if (resultCode == RESULT_OK) {
                    CityRule cityRule = (CityRule) data.getExtras().getSerializable("city");
                    cityName = cityRule.getName();
                    // An empty picked name falls back to a fixed default city.
                    cityName = TextUtils.isEmpty(cityName)?"深圳":cityName;
                    cityView.setText(cityName);
                    removeHeader();
                    showLoading();
                    // Clearing the ticks means the reloaded list is pre-ticked only by the default
                    // of up to three dealers.
                    selectedIds.clear();
                    reloadData();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackClick() {
        // Unless a record was already stored or the mode is 3, leaving the screen stores the car
        // with the dealer ids found in the database for this car and city, not the ticks made on
        // screen.
        if (submitState == 1 || mode == 3) {
            /* 已保存过或来源为 3 时不再缓存车型信息 */
        } else {
            /* 对恢复供应商列表做处理 */
            int id = 0;
            // A carId that does not parse leaves id at 0 instead of stopping the back action.
            try {
                id = Integer.parseInt(carId);
            } catch(Exception e) {
                e.printStackTrace();
            }
            QuotesMyCarModel quotesMyCarModel = QuotesMyCarDatabase.getInstance(QuotesAskPriceActivity.this).findByIdAndCity(id, cityName);
            String distributor = quotesMyCarModel != null ? quotesMyCarModel.getDistributorIds() : null;
            carModel.setDistributorIds(distributor);
            carModel.setCityName(cityName);
            carModel.setCsId(id);
            carModel.setCsName(carName);
            carModel.setType(carType);
            carModel.setCsPic(carPicUrl);
            carModel.setGender(gender);

            if (price.contains("价")) {
                price = "0.00";
            }
            carModel.setCurrentPrice(price);
            carModel.insertCar(this);
            submitState = 1;
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // The hardware back key takes the same path as the title bar back, including the record
        // storing.
        onBackClick();
    }

    @Override
    public void onClick(View v) {
        // Row containers and radio buttons share handlers; gender 1 is male and 0 female, matching
        // how initCarInfo sets the radios.
        switch (v.getId()) {
            case R.id.rb_man:
            case R.id.ll_man:
                gender = 1;
                femaleRadio.setChecked(false);
                maleRadio.setChecked(true);
                break;

            case R.id.rb_women:
            case R.id.ll_women:
                gender = 0;
                maleRadio.setChecked(false);
                femaleRadio.setChecked(true);
                break;

            default:
                break;
        }
    }

    @Override
    public void onCloseClick() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels each submit task still running and clears its callback so no result reaches this
        // destroyed activity.
        if(tasks != null) {
            for(NetTask task : tasks) {
                if(task != null && task.isRunning()) {
                    task.cancel();
                    task.setCallback((NetTask.TaskListener)null);
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Turns the list position into an index into distributors by removing the header rows.
        if(listView.getHeaderViewsCount() != 0) {
            position -= listView.getHeaderViewsCount();
        }

        // Index 0 is ignored, as are taps on header rows, whose index becomes negative.
        if(position > 0) {
            DistributorsModel item = distributors.get(position);
            if(item == null) {
                return;
            }

            // Both flags flip together, and selectedIds then follows the choose flag.
            item.setSelected(!item.isSelected());
            item.setChoose(!item.isChoose());

            if(item.isChoose()) {
                if(!selectedIds.containsKey(item.getDistributorId())) {
                    selectedIds.put(item.getDistributorId(), item.getDistributorId());
                }
            } else {
                selectedIds.remove(item.getDistributorId());
            }

            refreshList();
        }
    }

    @Override
    public void onNaviItemClick(int item) {
    }

    @Override
    public void onTaskRunCanceled(int id) {
    }

    @Override
    public void onTaskRunError(int id) {
        // Id 1 is the dealer list, so the failure shows in the list; any other id is the submit,
        // whose progress dialog must be dismissed.
        if(id == 1) {
            showLoadFailed();
        } else {
            progressDialog.dismiss();
            Resources res = getResources();
            String info = res.getString(R.string.submit_ask_price_failure);
            showToast(info);
        }
    }

    @Override
    public void onTaskRunSuccessful(int id, BaseNetEngine engine) {
        if(id == 1) {
            CarDistributorResultData result = (CarDistributorResultData)engine.getResultData();
            if(result == null || result.getErrorCode() != 0) {
                showLoadFailed();
            } else {
                List<DistributorsModel> distributorsModels = result.getDistributors();
                // A null list and an empty list both show the empty-list header.
                if(distributorsModels != null) {
                    hideLoading();

                    if(distributorsModels.size() == 0) {
                        showEmptyList();
                    } else {
                        // Example with five type-0 dealers and selectedIds holding the ids of the
                        // 1st and 2nd: those two are selected and chosen and count reaches 2, the
                        // 3rd is chosen by default and added to selectedIds so count reaches 3,
                        // and the 4th and 5th stay unticked. Dealers with an empty id are skipped
                        // and never counted.
                        int count = 0;

                        // 已选过的经销商保持选中，其余最多默认勾选到 3 个
                        for(int i = 0;i < distributorsModels.size();i ++) {
                            DistributorsModel distributor = distributorsModels.get(i);
                            if(!TextUtils.isEmpty(distributor.getDistributorId())) {
                                if(selectedIds.containsKey(distributor.getDistributorId())) {
                                    distributor.setSelected(true);
                                    distributor.setChoose(true);
                                    count ++;
                                } else {
                                    if(distributor.getType() == 0 && count < 3) {
                                        distributor.setChoose(true);
                                        count ++;
                                        if(!selectedIds.containsKey(distributor.getDistributorId())) {
                                            selectedIds.put(distributor.getDistributorId(), distributor.getDistributorId());
                                        }
                                    }
                                }
                            }
                        }

                        distributors.clear();

                        // Mode 3 shows the dealers grouped into sections with dealer types shown;
                        // other modes keep the server order in a flat list.
                        if(mode == 3) {
                            distributors.addAll(groupDistributors(distributorsModels));

                            distributorAdapter.setShowDealerType(true);
                        } else {
                            distributors.addAll(distributorsModels);
                            distributorAdapter.setShowDealerType(false);
                        }
                        
                        removeHeader();
                        refreshList();
                        
                        // A new pinned section view is inflated on each successful load.
                        listView.setPinnedHeaderView(getLayoutInflater().inflate(R.layout.car_list_section, listView, false));
                    }

                } else {
                    showEmptyList();
                }
            }
        } else {
            // The submit reply is read as an AdvertisementResult; error code 0 means the request
            // went through, and its optional advertisement is offered on the success view.
            AdvertisementResult advertisementResult = (AdvertisementResult)engine.getResultData();
            progressDialog.dismiss();
            if(advertisementResult != null && advertisementResult.getErrorCode() == 0) {
                advertisement = advertisementResult.getAdvertisement();

                if(advertisement != null) {
                    successView.findViewById(R.id.btn_ad).setVisibility(View.VISIBLE);

                    TextView adtv = (TextView) successView.findViewById(R.id.btn_ad);
                    adtv.setText(advertisement.getTitle());
                } else {
                    successView.findViewById(R.id.btn_ad).setVisibility(View.GONE);
                }

                // The form and button are hidden, the success view is added as a header and the
                // dealer rows are cleared, so the list shows only headers.
                headerView.findViewById(R.id.layout_info).setVisibility(View.GONE);
                submitButton.setVisibility(View.GONE);
                listView.addHeaderView(successView);
                distributors.clear();
                refreshList();
                // Stores the car record and sets submitState so onBackClick does not store it
                // again.
                carModel.insertCar(this);
                submitState = 1;
                reportAskPriceSuccess(mode, Integer.valueOf(applyType));
            } else {
                Resources res = getResources();
                String info = res.getString(R.string.submit_ask_price_failure);
                // A server message, when present, replaces the generic failure text.
                String errorMsg = advertisementResult != null ? advertisementResult.getMessage() : null;
                info = TextUtils.isEmpty(errorMsg) ? info : errorMsg;
                showToast(info);
            }
        }
    }

    @Override
    public void reloadData() {
        // Used after a city change and by the loading view's retry; in modes 2 and 21 it only
        // hides the spinner.
        requestDistributors();
    }

    public void selectCity(View v) {
        // Passes from value 3 to the city picker; the choice comes back to onActivityResult under
        // request code 1000.
        Intent intent = new Intent(this, VAOCityChooseActivity.class);
        intent.putExtra("from", 3);
        intent.putExtra("pageEnter", pageEnter);
        startActivityForResult(intent, 1000);
    }

    public void submitOrder(View v) {
        // Modes 2 and 21 may submit with no list, using the ids from disId; other modes need at
        // least one loaded dealer row; either way at least one id must be ticked.
        if(mode == 21 || mode == 2 || (distributors != null && distributors.size() >0)) {
            if(selectedIds.size() == 0) {
                Toast.makeText(this, getResources().getString(R.string.not_select_dis), Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.has_no_dis), Toast.LENGTH_SHORT).show();
            return;
        }

        String guestName = nameEdit.getEditableText().toString();
        // The name must be non-empty and pass StringUtils.isChineseOnly, and the phone must pass
        // StringUtils.isPhoneNumber; the first failed check shows its tip and stops the submit.
        if (TextUtils.isEmpty(guestName) || !StringUtils.isChineseOnly(guestName)) {
            Toast.makeText(this, getResources().getString(R.string.agency_turename_tip), Toast.LENGTH_SHORT).show();
            return;
        }
        String phoneNum = phoneEdit.getEditableText().toString();
        if (TextUtils.isEmpty(phoneNum) || !StringUtils.isPhoneNumber(phoneNum)) {
            Toast.makeText(this, getResources().getString(R.string.agency_phonenumber_tip),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // Joins the ids with a comma after each one, e.g. ids 12 and 34 give "12,34,"; HashMap
        // iteration order decides their order.
        distributorIdsBuffer.setLength(0);
        for(Map.Entry<String, String> entry : selectedIds.entrySet()) {
            distributorIdsBuffer.append(entry.getValue());
            distributorIdsBuffer.append(",");
        }

        // The model is filled before saving, so the stored user info and the request carry the
        // same name, phone, gender and city.
        fillCarModel(guestName, phoneNum);
        // 提交前先保存用户信息
        saveCarModel();
        submitAskPrice();
    }
}
