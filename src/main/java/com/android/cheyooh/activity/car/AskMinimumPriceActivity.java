/*
 * Runs a screen where the user asks dealers for a car's lowest price: it shows a header with the
 * car and a contact form, loads the dealers for the current city, lets the user pick up to five,
 * and submits name, phone and chosen dealers. initListeners reads the intent extras that initViews
 * then relies on (brandId, carId, fromType, cityName), so it must run first. Requests run on
 * background threads and report back through onTaskRunSuccessful and onTaskRunError, keyed by the
 * NET_TYPE constants. The shared state is selectedDistributors (ids to submit), distributors (the
 * list the adapter shows) and quoteCar (the record sent to the server and stored locally).
 * fromType chooses how the header is filled and which dealers start out selected.
 */
package com.android.cheyooh.activity.car;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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

import com.android.cheyooh.R;
import com.android.cheyooh.Models.CityRule;
import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.Models.car.AskCarPriceInfoModel;
import com.android.cheyooh.Models.car.CarDetailModel;
import com.android.cheyooh.Models.car.CarStyleModel;
import com.android.cheyooh.Models.car.DistributorsModel;
import com.android.cheyooh.Models.car.QuotesMyCarModel;
import com.android.cheyooh.Models.integral.IntegralEvent;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.activity.violate.VAOCityChooseActivity;
import com.android.cheyooh.adapter.car.DistributorListAdapter;
import com.android.cheyooh.database.QuotesMyCarDatabase;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.request.car.CarConsultPriceRequest;
import com.android.cheyooh.request.car.CarDetailsRequest;
import com.android.cheyooh.request.car.CarDistributorRequest;
import com.android.cheyooh.request.car.HotCarDetailsRequest;
import com.android.cheyooh.car.result.AdvertisementResult;
import com.android.cheyooh.car.result.CarDetailResult;
import com.android.cheyooh.car.result.CarDistributorResultData;
import com.android.cheyooh.car.result.CarStyleResultData;
import com.android.cheyooh.task.NetTask;
import com.android.cheyooh.device.DeviceInfo;
import com.android.cheyooh.util.CitySettings;
import com.android.cheyooh.util.ImageOptionsFactory;
import com.android.cheyooh.util.IntegralHelper;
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

/**
 * Acts as its own listener for clicks, list taps, network task results, reload requests and title
 * bar events, so every callback below reads and writes the same fields.
 */
public class AskMinimumPriceActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, NetTask.TaskListener,
		LoadingView.IReloadDataDelegate, TitleBarLayout.TitleBarListener {
	/**
	 * The first header is always headerView; the empty, success and footer views are added and
	 * removed around it as results arrive.
	 */
	private PinnedHeaderListView listView;
	/**
	 * Built over the same distributors list object, so clearing or refilling that list changes
	 * what the adapter holds before refreshDistributorList tells it to redraw.
	 */
	private DistributorListAdapter adapter;

	// view
	private TextView submitButton;
	/**
	 * Found inside headerView, not the activity layout, so the form scrolls with the list.
	 */
	private CommentEditText trueNameEdit;
	private CommentEditText phoneEdit;
	/**
	 * Created on first use by showProgress and reused afterwards.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Both radios come from the activity layout, unlike the edit fields.
	 */
	private RadioButton manRadio;
	private RadioButton womanRadio;
	private TextView typeView;
	private TextView carTypeView;

	private TextView carNameView;
	private TextView cityView;
	private TextView cityTextView;
	private TextView imagesCountView;

	private ImageView carImageView;
	private LoadingView loadingView;

	private View headerView;
	/**
	 * Added when the dealer list is empty or failed to load; hasEmptyHeader tracks whether it is
	 * attached so it is never added twice.
	 */
	private View emptyHeaderView;
	/**
	 * Added only after a successful submit, in place of the form.
	 */
	private View successHeaderView;
	/**
	 * Attached only while the list has dealers; hasFooter records whether it is attached.
	 */
	private View footerView;

	private TextView emptyTextView;
	private RelativeLayout yicheLayout;

	// param
	private String brandId = "";
	/**
	 * Kept as text and parsed to an int when the record is saved; saveQuoteInfo expects it to be
	 * numeric.
	 */
	private String carId;
	private String csPic;
	private String csName;
	private String carType;

	private String cityName;

	private String pageEnter;
	private String power;
	private String carYear;
	private String gearBox;

	/**
	 * Set to 1 after a successful submit or after onBackClick has saved a record, so leaving the
	 * screen does not save the record a second time.
	 */
	private int submitCount = 0;
	/**
	 * 1 means the man option, 0 the woman option, as set in onClick.
	 */
	private int gender;

	// data
	private List<DistributorsModel> distributors = new ArrayList<DistributorsModel>();
	/**
	 * Stays null until applyCarStyle runs; it is passed to the car images screen.
	 */
	private AskCarPriceInfoModel askInfo;
	/**
	 * Filled from preferences in bindHeader, completed by saveQuoteInfo or onBackClick, then sent
	 * in the submit request and inserted locally.
	 */
	private QuotesMyCarModel quoteCar = new QuotesMyCarModel();
	/**
	 * Price text from the intent or the applied car style; an empty value or one containing 价 is
	 * replaced by "0.00" before saving.
	 */
	private String currentPriceText = "";

	/**
	 * Rebuilt on every submit as the chosen ids, each followed by a comma, e.g. "a,b,".
	 */
	private StringBuffer distributorIds = new StringBuffer();
	private boolean hasEmptyHeader = false;
	private boolean hasFooter = false;

	/**
	 * Holds the latest dealer or submit task so onDestroy can cancel it; the hot car request is
	 * not stored here.
	 */
	private NetTask netTask;
	private CarDetailModel carDetail;
	private AdvertisementModel adModel;
	private ArrayList<String> carYears;
	private CarStyleModel carStyle;

	/**
	 * Static, so it is shared by every instance and reset from the "from" extra (default 1) each
	 * time initListeners runs; bindHeader and trackEvent branch on values such as 1, 2, 3, 4, 11,
	 * 21 and 41.
	 */
	private static int fromType = 1;
	/**
	 * Dealer ids used as both key and value, so adding an id twice keeps one entry; this map, not
	 * the list flags, decides what submitOrder sends.
	 */
	private Map<String, String> selectedDistributors = new HashMap<String, String>();

	private static final int REQ_CODE_CITY_CHANGED = 1000;
	private static final int REQ_CODE_STYLE_CHANGE = 11;

	/**
	 * Passed to each NetTask and handed back to the callbacks, which branch on it to know which
	 * response arrived.
	 */
	private static final int NET_TYPE_DETAIL = 0x00;
	private static final int NET_TYPE_DISTRIBUTOR = 0x01;
	private static final int NET_TYPE_COMMIT = 0x02;
	private static final int NET_TYPE_HOT_CAR_DETAIL = 0x03;

	/**
	 * Keeps only dealers of type 0, puts selected ones before the rest, and records in belongTo
	 * the index where each group starts. Example: [A type 0 selected, B type 1, C type 0, D type 0
	 * selected] gives [A, D, C] with A and D at belongTo 0 and C at belongTo 2, and B dropped.
	 */
	private List<DistributorsModel> filterDistributors(
			List<DistributorsModel> distributorsModels) {
		List<DistributorsModel> temp = new ArrayList<DistributorsModel>();
		List<DistributorsModel> spreader = new ArrayList<DistributorsModel>();
		List<DistributorsModel> normal = new ArrayList<DistributorsModel>();
		for (DistributorsModel distributor : distributorsModels) {
			if (distributor.getType() == 0) {
				if (distributor.isSelected()) {
					spreader.add(distributor);
				} else {
					normal.add(distributor);
				}
			}
		}
		if (spreader.size() > 0) {
			// 这里是区分推广商家与普通商家的
			int belong = temp.size();
			for (DistributorsModel spread : spreader) {
				// Selected dealers kept in the first group are also added to the map, so they are
				// submitted even if the user never taps them.
				if (!selectedDistributors.containsKey(spread.getDistributorId())) {
					selectedDistributors.put(spread.getDistributorId(),
							spread.getDistributorId());
				}
				spread.setBelongTo(belong);
				spread.setType(0);
				temp.add(spread);
			}
		}

		if (normal.size() > 0) {

			// Equals the size of the selected group, since that group is already in temp.
			int belong = temp.size();
			for (int j = 0; j < normal.size(); j++) {
				DistributorsModel distributors = normal.get(j);
				distributors.setBelongTo(belong);
				distributors.setType(0);
				temp.add(distributors);

			}
		}
		return temp;
	}

	/**
	 * Only level 2 sends an event; openCarImages calls it with 2, and the key depends on whether
	 * fromType equals CarQuotesMainActivity.TAB_SELECT_CAR.
	 */
	private void trackEvent(int level) {
		switch (level) {
		default:
			break;
		case 2:
			if (fromType == CarQuotesMainActivity.TAB_SELECT_CAR) {
				MobclickAgent.onEvent(this, "z5_1_4_1");
			} else {
				MobclickAgent.onEvent(this, "z5_2_4_1");
			}
			break;
		}
	}

	private void trackEvent(int level, int lvOldType) {
		trackEvent(level, lvOldType, "咨询成功");
	}

	/**
	 * level is the fromType on the success path, and lvOldType 3 picks the last key in the levels
	 * that branch on it; levels with no case send nothing.
	 */
	private void trackEvent(int level, int lvOldType, String label) {
		switch (level) {
		default:
			break;
		case 4:
			MobclickAgent.onEvent(context, "z5_1_4_1_1_1_1", label);
			break;
		case 1:
			if (lvOldType == 1) {
				MobclickAgent.onEvent(context, "z5_1_4_3_1", label);
			} else if (lvOldType == 2) {
				MobclickAgent.onEvent(context, "z5_1_4_4_1", label);

			} else {
				MobclickAgent.onEvent(context, "z5_1_4_5_1", label);
			}
			break;
		case 11:
			if (lvOldType == 1) {
				MobclickAgent.onEvent(context, "z5_2_4_3_1", label);
			} else if (lvOldType == 2) {
				MobclickAgent.onEvent(context, "z5_2_4_4_1", label);

			} else {
				MobclickAgent.onEvent(context, "z5_2_4_5_1", label);
			}
			break;
		case 2:
			if (lvOldType == 1) {
				MobclickAgent.onEvent(context, "z5_3_5_1", label);
			} else if (lvOldType == 2) {
				MobclickAgent.onEvent(context, "z5_3_6_1", label);

			} else {
				MobclickAgent.onEvent(context, "z5_3_7_1", label);
			}
			break;
		case 41:
			MobclickAgent.onEvent(context, "z5_2_4_1_1_1_1", label);
			break;
		case 3:
			MobclickAgent.onEvent(context, "z5_4_1_1", label);
			break;
		case 22:
			MobclickAgent.onEvent(context, "z5_3_4_3_1", label);
			break;
		case 21:
			MobclickAgent.onEvent(context, "z5_3_4_1_1", label);
			break;

		}
	}

	/**
	 * Passes no car id or city, so initViews asks for the brand's hot car and initListeners falls
	 * back to the saved city.
	 */
	public static void startFromBrand(Context context, String brandId,
			String csName, String csPic, int from, String pageEnter) {
		Intent intent = new Intent();
		intent.setClass(context, AskMinimumPriceActivity.class);
		intent.putExtra("brandId", brandId);
		intent.putExtra("name", csName);
		intent.putExtra("picUrl", csPic);
		intent.putExtra("from", from);
		intent.putExtra("pageEnter", pageEnter);
		context.startActivity(intent);
	}

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP is set here only, unlike the other two starters.
	 */
	public static void startWithCar(Context context, String brandId,
			String carId, String city, String carName, String type,
			String csPic, String price, String power, String year,
			String gearBox, int from, String pageEnter) {
		Intent intent = new Intent();
		intent.setClass(context, AskMinimumPriceActivity.class);
		intent.putExtra("city", city);
		intent.putExtra("brandId", brandId);
		intent.putExtra("id", carId);
		intent.putExtra("name", carName);
		intent.putExtra("picUrl", csPic);
		intent.putExtra("type", type);
		intent.putExtra("from", from);
		intent.putExtra("price", price);
		intent.putExtra("power", power);
		intent.putExtra("year", year);
		intent.putExtra("gearbox", gearBox);
		intent.putExtra("pageEnter", pageEnter);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	/**
	 * disId may hold one id or several separated by commas; bindHeader reads it when fromType is
	 * 2, 21 or 3.
	 */
	public static void startWithDistributor(Context context, String brandId,
			String carId, String city, String carName, String type,
			String csPic, String distributorId, String price, String power,
			String year, String gearBox, int from, String pageEnter) {
		Intent intent = new Intent();
		intent.setClass(context, AskMinimumPriceActivity.class);
		intent.putExtra("brandId", brandId);
		intent.putExtra("city", city);
		intent.putExtra("id", carId);
		intent.putExtra("name", carName);
		intent.putExtra("picUrl", csPic);
		intent.putExtra("type", type);
		intent.putExtra("disId", distributorId);
		intent.putExtra("from", from);
		intent.putExtra("price", price);
		intent.putExtra("power", power);
		intent.putExtra("year", year);
		intent.putExtra("gearbox", gearBox);
		intent.putExtra("pageEnter", pageEnter);
		context.startActivity(intent);
	}

	/**
	 * A later call only shows the existing dialog again, so a new title or message passed later is
	 * not applied.
	 */
	private void showProgress(CharSequence title, CharSequence msg) {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.showProgress(this, title,
					msg, false, true);
		} else {
			progressDialog.show();
		}

	}

	/**
	 * Splits on commas and skips empty pieces, e.g. "a,,b," adds a and b; since ids are map keys,
	 * a repeated id is stored once.
	 */
	private void addDistributorIds(String distrubutorId) {
		if (!TextUtils.isEmpty(distrubutorId)) {
			if (distrubutorId.contains(",")) {
				String[] ids = distrubutorId.split(",");
				for (int i = 0; i < ids.length; i++) {
					if (!TextUtils.isEmpty(ids[i])) {
						selectedDistributors.put(ids[i], ids[i]);
					}
				}
			} else {
				selectedDistributors.put(distrubutorId, distrubutorId);
			}
		}
	}

	/**
	 * Copies the form and car fields into quoteCar before submit; Integer.parseInt throws if carId
	 * is null or not a number.
	 */
	private void saveQuoteInfo(String name, String phone) {
		quoteCar.setName(name);
		quoteCar.setPhoneNumber(phone);
		quoteCar.setCityName(cityName);
		quoteCar.setCsId(Integer.parseInt(carId));
		quoteCar.setDistributorIds(distributorIds.toString());
		quoteCar.setCsName(csName);
		quoteCar.setType(carType);
		quoteCar.setCsPic(csPic);
		quoteCar.setGender(gender);
		// A missing price or one containing 价 becomes "0.00", e.g. "" is stored as "0.00".
		if (TextUtils.isEmpty(currentPriceText)
				|| currentPriceText.contains("价")) {
			currentPriceText = "0.00";
		}
		quoteCar.setCurrentPrice(currentPriceText);
		quoteCar.setCarYear(carYear);
		quoteCar.setPower(power);
		quoteCar.setGearBox(gearBox);
		quoteCar.setBrandId(brandId);

	}

	private void createLoadingView(View parentView) {
		loadingView = new LoadingView(this, parentView, this);
	}

	/**
	 * When the network is down the network error text replaces the given message.
	 */
	private void showError(String defualt) {
		String msg = null;
		if (!NetworkUtils.isNetworkAvailable(this)) {
			msg = getResources().getString(R.string.net_err_load_failed);
		} else {
			msg = defualt;
		}
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 请求车型详情
	 */
	private void requestDetail() {
		// The loading view stays up until a response path hides it.
		loadingView.showLoadingView();
		CarDetailsRequest request = new CarDetailsRequest(brandId, pageEnter);
		ShareAdHelper.requestWithCallback(this, request, this);
	}

	// 填充头部
	private void bindHeader() {
		if (!TextUtils.isEmpty(csPic)) {
			ImageLoader.getInstance().displayImage(
					csPic,
					carImageView,
					ImageOptionsFactory.getInstance().createDisplayOptions(
							R.drawable.default_image_rectangle_small));
		} else {
			carImageView.setImageResource(R.drawable.default_image_rectangle_small);
		}
		if (!TextUtils.isEmpty(csName)) {
			carNameView.setText(csName);
		} else {
			carNameView.setText("");
		}
		// carDetail is still null before the detail response, so the type and image count are
		// cleared.
		if (carDetail == null) {
			typeView.setText("");
			imagesCountView.setVisibility(View.GONE);
		}

		// Example: year "2016", type "1.5L" and gearbox "AT" give "2016款 1.5L AT"; empty parts are
		// left out.
		String carName = "";
		if (!TextUtils.isEmpty(carYear)) {
			carName += carYear + "款 ";
		}
		if (!TextUtils.isEmpty(carType)) {
			carName += carType + " ";
		}
		if (!TextUtils.isEmpty(gearBox)) {
			carName += gearBox;
		}
		carTypeView.setText(carName);
		headerView.findViewById(R.id.layout_city).setVisibility(View.GONE);
		// For these sources the dealer list is not loaded, so the preselected ids come from the
		// intent, and the submit button gets a 170dp bottom margin (510px at density 3) while the
		// 40 side margins are raw pixels.
		if (fromType == 21 || fromType == 2) {
			addDistributorIds(getIntent().getStringExtra("disId"));
			headerView.findViewById(R.id.layout_city).setVisibility(View.GONE);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) submitButton
					.getLayoutParams();
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			params.setMargins(40, 0, 40, (int) (dm.density * 170));
		} else if (fromType == 1 || fromType == 11
				|| fromType == 4 || fromType == 41) {
			headerView.findViewById(R.id.layout_city).setVisibility(View.GONE);
			// Reuses the dealer ids saved earlier for this car and city, if a record exists.
			if (!TextUtils.isEmpty(carId)) {
				QuotesMyCarModel carModel = QuotesMyCarModel.isExistCar(this,
						carId, cityName);
				if (carModel != null && !TextUtils.isEmpty(carModel.getDistributorIds())){
					addDistributorIds(carModel.getDistributorIds());
				}
			}
		} else if (fromType == 3) {
			addDistributorIds(getIntent().getStringExtra("disId"));
		}
		// Loads the stored name, phone, gender and city into quoteCar so the form can be
		// prefilled.
		PreferenceUtil.readUserInfo(quoteCar, this);
		trueNameEdit.setText(quoteCar.getName());
		phoneEdit.setText(quoteCar.getPhoneNumber());
		gender = quoteCar.getGender();
		// A gender other than 0 or 1 leaves both radios as they are.
		if (gender == 1) {
			manRadio.setChecked(true);
			womanRadio.setChecked(false);
		} else if (gender == 0) {
			womanRadio.setChecked(true);
			manRadio.setChecked(false);
		}

		// For the other sources a city saved with the user details overrides the one from the
		// intent.
		if (fromType != 21 && fromType != 2 && fromType != 3) {
			cityName = TextUtils.isEmpty(quoteCar.getCityName()) ? cityName
					: quoteCar.getCityName();
		}

		cityView.setText(cityName);
		cityTextView.setText(cityName);
		/** 添加网络请求处理 */
		showLoadingState();
		requestDistributors();
	}

	/**
	 * 请求城市渠道
	 */
	private void requestDistributors() {
		// These sources never load a dealer list; the loading view is just hidden and submitOrder
		// skips its empty-list check for them.
		if (fromType == 21 || fromType == 2) {
			hideLoading();
		} else {
			CarDistributorRequest request = new CarDistributorRequest(carId,
					cityName, pageEnter);
			// Stored in netTask so onDestroy can cancel it.
			netTask = new NetTask(this, request, NET_TYPE_DISTRIBUTOR);
			netTask.setCallback(this);
			new Thread(netTask).start();
		}
	}

	/**
	 * Shows the large spinner over a transparent background, so the header stays visible.
	 */
	private void showLoadingState() {
		loadingView.setBackgroundColor(getResources().getColor(
				R.color.transparent));
		loadingView.showLargeWaitting();
	}

	/**
	 * 请求热门车型详情
	 */
	private void requestHotCarDetail() {
		// Only brandId is sent; the resulting style is handled in the NET_TYPE_HOT_CAR_DETAIL
		// branch.
		HotCarDetailsRequest request = new HotCarDetailsRequest(brandId);
		NetTask task = new NetTask(this, request, NET_TYPE_HOT_CAR_DETAIL);
		task.setCallback(this);
		new Thread(task).start();
	}

	/**
	 * On the shown success path it runs after carDetail has been checked to be non-null; the type
	 * reads "category level" and the image label is hidden when hasPictures is false.
	 */
	private void updateCarInfo() {
		if (carDetail == null) {
			typeView.setText("");
			imagesCountView.setVisibility(View.GONE);
		}
		if (TextUtils.isEmpty(carDetail.getCategory())
				&& TextUtils.isEmpty(carDetail.getLevel())) {
			typeView.setText("");
		} else {
			typeView.setText(carDetail.getCategory() + " "
					+ carDetail.getLevel());
		}
		imagesCountView.setText(carDetail.getPicCount() + "张图片");
		if (!hasPictures()) {
			imagesCountView.setVisibility(View.GONE);
		} else {
			imagesCountView.setVisibility(View.VISIBLE);
		}
	}

	private void refreshDistributorList() {
		// The footer is removed before being added again so there is only ever one copy and it
		// stays after the rows.
		if (distributors.size() > 0) {
			if (hasFooter) {
				listView.removeFooterView(footerView);
			}
			listView.addFooterView(footerView);
			hasFooter = true;
		} else {
			if (hasFooter) {
				listView.removeFooterView(footerView);
				hasFooter = false;
			}
		}
		// The header count changes as the empty and success headers come and go, so the adapter is
		// told again on every refresh.
		adapter.setHeaderCount(listView.getHeaderViewsCount());
		adapter.updateList(distributors, cityName);
		adapter.notifyDataSetChanged();
	}

	private void removeHeader() {
		if (hasEmptyHeader) {
			listView.removeHeaderView(emptyHeaderView);
			hasEmptyHeader = false;
		}
	}

	/**
	 * Replaces any previous empty header with the no-dealer message, drops the footer and clears
	 * the list.
	 */
	private void showNoDistributors() {
		loadingView.hideLoadingView();
		if (hasEmptyHeader) {
			listView.removeHeaderView(emptyHeaderView);
		}
		if (hasFooter) {
			listView.removeFooterView(footerView);
			hasFooter = false;
		}
		hasEmptyHeader = true;
		emptyTextView.setText(getString(R.string.has_no_dis));
		listView.addHeaderView(emptyHeaderView);
		distributors.clear();
		refreshDistributorList();
	}

	private void hideLoading() {
		loadingView.hideLoadingView();
	}

	/**
	 * Same steps as showNoDistributors but with a load failure message, or the network error text
	 * when offline.
	 */
	private void showLoadFailed() {
		loadingView.hideLoadingView();
		String msg = null;
		if (!NetworkUtils.isNetworkAvailable(this)) {
			msg = getResources().getString(R.string.net_err_load_failed);
		} else {
			msg = getResources().getString(R.string.load_failed);
		}
		if (hasEmptyHeader) {
			listView.removeHeaderView(emptyHeaderView);
		}
		hasEmptyHeader = true;
		emptyTextView.setText(msg);
		listView.addHeaderView(emptyHeaderView);
		distributors.clear();
		refreshDistributorList();
	}

	/**
	 * A null or non-numeric count makes parseInt throw, which is caught, so the count stays 0 and
	 * the result is false.
	 */
	private boolean hasPictures() {
		int count = 0;
		if (carDetail != null) {
			String picsCount = carDetail.getPicCount();
			try {
				count = Integer.parseInt(picsCount);
			} catch (NumberFormatException e) {
			}
		}
		return count != 0;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_ask_minimum_price;
	}

	@Override
	protected void initViews() {
		// Relies on brandId, carId and cityName having been read from the intent already.
		listView = (PinnedHeaderListView) findViewById(R.id.list_view);
		headerView = View.inflate(this, R.layout.view_distributor_header, null);
		emptyHeaderView = View.inflate(this,
				R.layout.view_ask_price_dis_empty, null);
		emptyTextView = (TextView) emptyHeaderView.findViewById(R.id.tv_empty);
		successHeaderView = View.inflate(this,
				R.layout.view_ask_price_successful, null);
		footerView = View.inflate(this, R.layout.yiche_logo_layout, null);
		yicheLayout = (RelativeLayout) findViewById(R.id.yiche_layout);
		// The adapter gets the same list instance that later code clears and refills.
		adapter = new DistributorListAdapter(this, distributors, cityName);
		listView.addHeaderView(headerView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		carNameView = (TextView) headerView.findViewById(R.id.tv_name);
		cityTextView = (TextView) headerView
				.findViewById(R.id.car_distributor_city_text);
		imagesCountView = (TextView) headerView.findViewById(R.id.tv_images);
		imagesCountView.setOnClickListener(this);
		typeView = (TextView) headerView.findViewById(R.id.tv_type);
		carTypeView = (TextView) headerView.findViewById(R.id.tv_car_type);
		carImageView = (ImageView) headerView.findViewById(R.id.iv_car_pic);
		cityView = (TextView) headerView.findViewById(R.id.tv_city);
		trueNameEdit = (CommentEditText) headerView
				.findViewById(R.id.editTextTrueName);
		phoneEdit = (CommentEditText) headerView
				.findViewById(R.id.editTextPhoneNumber);
		manRadio = (RadioButton) findViewById(R.id.rb_man);
		womanRadio = (RadioButton) findViewById(R.id.rb_women);
		manRadio.setOnClickListener(this);
		womanRadio.setOnClickListener(this);
		findViewById(R.id.ll_man).setOnClickListener(this);
		findViewById(R.id.ll_women).setOnClickListener(this);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// A hidden list skips the pinned header update.
				if (view.getVisibility() == View.GONE) {
					return;
				}
				if (view instanceof PinnedHeaderListView) {
					((PinnedHeaderListView) view)
							.configureHeaderView(firstVisibleItem);
				}
			}
		});
		submitButton = (TextView) findViewById(R.id.bt_submit);
		// 加载框
		createLoadingView(getContentView());
		// The car detail is requested whenever a brand is known; with a car id the header is bound
		// at once, otherwise the brand's hot car is fetched and applied later.
		if (!TextUtils.isEmpty(brandId)) {
			requestDetail();
		}
		if (!TextUtils.isEmpty(carId)) {
			bindHeader();
		} else {
			// 从品牌进入时，需要请求一次品牌下热门车型
			requestHotCarDetail();
		}
		yicheLayout.setVisibility(View.GONE);
	}

	@Override
	protected void initData() {
	}

	/**
	 * Does nothing until a successful submit has returned an advertisement with a link.
	 */
	public void clickAd(View v) {// 点击广告按钮
		if (adModel != null && !TextUtils.isEmpty(adModel.getLinkUrl())) {
			ShareAdHelper.openActivitiesPage(this, adModel.getLinkUrl(), null);
		}
	}

	@Override
	protected void initListeners() {
		// Reads every intent extra into fields; missing string extras stay null.
		brandId = getIntent().getStringExtra("brandId");
		csPic = getIntent().getStringExtra("picUrl");
		carType = getIntent().getStringExtra("type");
		csName = getIntent().getStringExtra("name");
		carId = getIntent().getStringExtra("id");
		cityName = getIntent().getStringExtra("city");
		currentPriceText = getIntent().getStringExtra("price");
		pageEnter = getIntent().getStringExtra("pageEnter");
		power = getIntent().getStringExtra("power");
		carYear = getIntent().getStringExtra("year");
		gearBox = getIntent().getStringExtra("gearbox");
		fromType = getIntent().getIntExtra("from", 1);
		// With no city in the intent the first saved city is used, and if that is also empty a
		// fixed default city.
		if (TextUtils.isEmpty(cityName)) {
			String city = ((CitySettings.loadCity(this) != null) ? CitySettings
					.loadCity(this)[0] : "");
			cityName = TextUtils.isEmpty(city) ? "深圳" : city;

		}
	}

	@Override
	protected void initTitleBar() {
		TitleBarLayout bar = (TitleBarLayout) findViewById(R.id.title_layout);
		bar.setTitleBarListener(this);
		bar.setTitleText(R.string.ask_price);
	}

	// 跳转至车型图片
	public void openCarImages() {
		trackEvent(2);
		if (hasPictures()) {
			Intent intent = new Intent(this, CarImagesActivity.class);
			intent.putExtra("id", brandId);
			intent.putExtra("askPriceInfoModel", askInfo);
			intent.putExtra("from", fromType);
			startActivity(intent);

			// 统计--图片被查看的数量
			DeviceInfo.sendRequest(this, "saveImages", 0,
					DeviceInfo.getModelQueryParams(this, brandId), null);
		}
	}

	@Override
	public void onActionClick() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A new city reloads the dealer list; an empty city name falls back to the default city,
		// and selectedDistributors is kept, so matching ids in the new list start selected.
		if (requestCode == REQ_CODE_CITY_CHANGED) {
			// 当城市改变时重新请求
			if (resultCode == RESULT_OK) {
				CityRule city = (CityRule) data.getExtras().getSerializable(
						"city");
				cityName = TextUtils.isEmpty(city.getName()) ? "深圳" : city
						.getName();
				cityView.setText(cityName);
				cityTextView.setText(cityName);
				removeHeader();
				showLoadingState();
				reloadData();
			}
		} else if (requestCode == REQ_CODE_STYLE_CHANGE) {
			if (resultCode == RESULT_OK) {
				carStyle = (CarStyleModel) data.getExtras().getSerializable(
						"car_detail_model");
				// 在车型选择处 进入
				// 1. 先应用车型，然后就刷新页面头部
				// 2. 重新请求城市车商
				onCarStyleSelected();
			}
		}
	}

	@Override
	public void onBackClick() {
		// Saves a browse record once, unless a submit already saved one or fromType is 3; a car id
		// that does not parse is stored as 0.
		if (!(submitCount == 1) && fromType != 3) {
			int carsId = 0;
			try {
				carsId = Integer.parseInt(carId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			QuotesMyCarDatabase db = QuotesMyCarDatabase
					.getInstance(AskMinimumPriceActivity.this);
			// The dealer ids already stored for this car and city are carried over, or null if
			// there is no record.
			QuotesMyCarModel record = db.findByIdAndCity(carsId, cityName);
			String disIds = null;
			if (record != null) {
				disIds = record.getDistributorIds();
			}

			// car is the same object as quoteCar, so these setters also change the record used by
			// any later submit.
			QuotesMyCarModel car = quoteCar;
			car.setDistributorIds(disIds);
			car.setCityName(cityName);
			car.setCsId(carsId);
			car.setCsName(csName);
			car.setType(carType);
			car.setCsPic(csPic);
			car.setGender(gender);
			if (TextUtils.isEmpty(currentPriceText)
					|| currentPriceText.contains("价")) {
				currentPriceText = "0.00";
			}
			car.setCurrentPrice(currentPriceText);
			car.setCarYear(carYear);
			car.setPower(power);
			car.setGearBox(gearBox);
			car.setBrandId(brandId);
			car.insertCar(AskMinimumPriceActivity.this);
			submitCount = 1;
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		// Routes the hardware back key through onBackClick so it saves the record the same way.
		onBackClick();
	}

	@Override
	public void onClick(View view) {
		// The radio itself and its surrounding row both set the gender, so tapping either behaves
		// the same.
		switch (view.getId()) {
		case R.id.rb_man:
		case R.id.ll_man:
			gender = 1;
			womanRadio.setChecked(false);
			manRadio.setChecked(true);
			break;
		case R.id.rb_women:
		case R.id.ll_women:
			gender = 0;
			manRadio.setChecked(false);
			womanRadio.setChecked(true);
			break;
		case R.id.tv_images:
			openCarImages();
			break;
		}
	}

	@Override
	public void onCloseClick() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the task in netTask is cancelled.
		if (netTask != null) {
			netTask.cancel();
			netTask = null;
		}
	}

	// 点击车商列表
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// List positions include header views, so they are subtracted to get an index into
		// distributors.
		if (listView.getHeaderViewsCount() != 0) {
			position -= listView.getHeaderViewsCount();
		}
		if (position >= 0 && position < distributors.size()) {
			DistributorsModel distributor = distributors.get(position);
			if (distributor != null) {
				// Choosing is limited to five: with five already chosen, count is 5, which is over
				// 4, so a sixth is refused. Unchoosing is always allowed.
				if (!distributor.isChoose()) {
					int count = 0;
					for (DistributorsModel distributorsModel : distributors) {
						if (distributorsModel != null) {
							if (distributorsModel.isChoose()) {
								count++;
							}
						}
					}
					if (count > 4) {
						Toast.makeText(this, "最多选5家...", Toast.LENGTH_SHORT)
								.show();
						return;
					}
				}
				// 切换车商选择状态
				distributor.setSelected(!distributor.isSelected());
				distributor.setChoose(!distributor.isChoose());
				if (distributor.isChoose()) {
					if (!selectedDistributors.containsKey(distributor
							.getDistributorId())) {
						selectedDistributors.put(distributor.getDistributorId(),
								distributor.getDistributorId());
					}
				} else {
					selectedDistributors.remove(distributor.getDistributorId());
				}
				refreshDistributorList();
			}
		}
	}

	@Override
	public void onNaviItemClick(int item) {
	}

	@Override
	public void onTaskRunCanceled(int type) {
	}

	@Override
	public void onTaskRunError(int type) {
		// Dealer and detail failures show the failure header; submit failures close the dialog and
		// show a toast; hot car failures are ignored.
		if (type == NET_TYPE_DISTRIBUTOR || type == NET_TYPE_DETAIL) {
			showLoadFailed();
		} else if (type == NET_TYPE_COMMIT) {
			if (progressDialog != null)
				progressDialog.dismiss();
			showError(getResources().getString(
					R.string.submit_ask_price_failure));
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onTaskRunSuccessful(int type, BaseNetEngine data) {
		// Each request type has its own branch; the result is cast to the type that branch
		// expects.
		if (type == NET_TYPE_DETAIL) {
			CarDetailResult result = (CarDetailResult) data.getResultData();
			if (result != null && result.getErrorCode() == 0) {
				carDetail = result.getCarDetail();
				if (carDetail != null) {
					loadingView.hideLoadingView();
					if (!TextUtils.isEmpty(carDetail.getPicUrl())) {
						csPic = carDetail.getPicUrl();
					}
					carYears = carDetail.getYears();

					/* 应用车型 */
					if (carYears != null && carYears.size() > 0) {

						// 如果传了车型id，则需要检测该车型是否在列表返回中
						// 如果存在，则要求显示该车型
						if (!TextUtils.isEmpty(carId)) {
							boolean isFind = false;
							for (String year : carYears) {
								if (!isFind) {
									ArrayList<CarStyleModel> carList = carDetail
											.getCarListData(year);
									for (CarStyleModel car : carList) {
										if (car != null
												&& !TextUtils.isEmpty(car
														.getId())
												&& car.getId().equals(carId)) {
											carStyle = car;
											applyCarStyle();
											isFind = true;
											break;
										}
									}
								}
							}
						}

						/* 默认应用车型 */
						ArrayList<CarStyleModel> carList = carDetail
								.getCarListData(carYears.get(0));// 取出第一个车型信息
						// If no style is set yet, the second style of the first year is applied;
						// an existing style, such as one from the match above or from the hot car
						// request, is applied again. A first year with fewer than two styles
						// applies nothing here.
						if (carList.size() >= 2) {
							if (carStyle == null) {
								carStyle = carList.get(1);
								if (carStyle != null) {
									applyCarStyle();
								}
							} else {
								applyCarStyle();
							}
						}
					}
					updateCarInfo();
					// bindHeader runs again here because applying a style may have changed carId,
					// the price and the header fields.
					if (fromType != 3) {
						bindHeader();
					}
				} else {
					showLoadFailed();
				}
			} else {
				showLoadFailed();
			}
		} else if (type == NET_TYPE_DISTRIBUTOR) {
			CarDistributorResultData result = (CarDistributorResultData) data
					.getResultData();
			if (result != null && result.getErrorCode() == 0) {
				List<DistributorsModel> temp = result.getDistributors();
				if (temp != null) {
					hideLoading();
					if (temp.size() == 0) {
						showNoDistributors();
					} else {
						// Ids already in the map are marked selected and chosen; other type 0
						// dealers are chosen automatically while num is below 3. Example: map {X},
						// list [A, X, B, C] all type 0: A makes num 1, X makes 2, B makes 3, and C
						// stays unchosen.
						int num = 0;
						for (int i = 0; i < temp.size(); i++) {
							DistributorsModel distributor = temp.get(i);
							if (!TextUtils.isEmpty(distributor
									.getDistributorId())) {
								if (selectedDistributors.size() > 0
										&& selectedDistributors
												.containsKey(distributor
														.getDistributorId())) {
									distributor.setSelected(true);
									distributor.setChoose(true);
									num++;
								} else {
									if (distributor.getType() == 0) {
										if (num < 3) {
											distributor.setChoose(true);
											num++;
											if (!selectedDistributors
													.containsKey(distributor
															.getDistributorId())) {
												selectedDistributors.put(
														distributor
																.getDistributorId(),
														distributor
																.getDistributorId());
											}
										}
									}
								}
							}
						}
						// The map is rebuilt from the chosen flags, so ids that are not in this
						// response are dropped.
						selectedDistributors.clear();
						for (DistributorsModel distributor : temp) {
							if (distributor.isChoose()
									&& !TextUtils.isEmpty(distributor.getDistributorId())) {
								selectedDistributors.put(distributor.getDistributorId(),
										distributor.getDistributorId());
							}
						}
						distributors.clear();
						// For fromType 3 the list is filtered to type 0 dealers and regrouped;
						// both branches show the dealer type.
						if (fromType == 3) {
							distributors.addAll(filterDistributors(temp));
							adapter.setShowDealerType(true);
						} else {
							distributors.addAll(temp);
							adapter.setShowDealerType(true);
						}
						removeHeader();
						refreshDistributorList();
						// The pinned section header is set only after a non-empty list has been
						// loaded.
						listView.setPinnedHeaderView(getLayoutInflater()
								.inflate(R.layout.car_list_section, listView,
										false));
					}
				} else {
					showNoDistributors();
				}
			} else {
				showNoDistributors();
			}
		} else if (type == NET_TYPE_HOT_CAR_DETAIL) {
			CarStyleResultData styleResult = (CarStyleResultData) data
					.getResultData();
			if (styleResult != null && styleResult.getErrorCode() == 0) {
				CarStyleModel carStyleModel = styleResult.getCarStyle();
				if (carStyleModel != null) {
					carStyle = carStyleModel;
					// The style is applied now only when the car detail is loaded; otherwise
					// carStyle is kept and the detail branch applies it when the first year has at
					// least two styles.
					if (carDetail != null) {
						onCarStyleSelected();
					}
				}
			}
			if (carDetail != null) {
			}
		} else if (type == NET_TYPE_COMMIT) {
			AdvertisementResult result = (AdvertisementResult) data
					.getResultData();
			// progressDialog was shown by submitAskPrice before this request started.
			progressDialog.dismiss();
			if (result != null && result.getErrorCode() == 0) {
				adModel = result.getAdvertisement();
				if (adModel != null) {
					successHeaderView.findViewById(R.id.btn_ad).setVisibility(
							View.VISIBLE);
					((TextView) successHeaderView.findViewById(R.id.btn_ad))
							.setText(adModel.getTitle());
				} else {
					successHeaderView.findViewById(R.id.btn_ad).setVisibility(
							View.GONE);
				}
				// On success the form and submit button are hidden, the success header is added
				// and the list is cleared, so no dealers can be picked again.
				headerView.findViewById(R.id.layout_info).setVisibility(
						View.GONE);
				submitButton.setVisibility(View.GONE);
				yicheLayout.setVisibility(View.VISIBLE);
				listView.addHeaderView(successHeaderView);
				distributors.clear();
				refreshDistributorList();
				// Saves the record locally, and submitCount keeps onBackClick from saving it
				// again.
				quoteCar.insertCar(this);
				submitCount = 1;
				// fromType is passed as the level, and 3 selects the last key in the branches that
				// test it.
				trackEvent(fromType, 3);

				// 统计--统计该车型用户咨询成功数量
				DeviceInfo.sendRequest(this, "saveModels", 1,
						DeviceInfo.getCarQueryParams(this, brandId, carId, "1"),
						null);

				// 咨询积分
				IntegralHelper
						.reportEvent(this, null, IntegralEvent.ask_price);
			} else {
				String defualt = getResources().getString(
						R.string.submit_ask_price_failure);
				// The server message is shown when there is one; otherwise the default submit
				// failure text.
				showError(result == null || TextUtils.isEmpty(result.getMessage()) ? defualt
						: result.getMessage());
			}
		}
	}

	// 重新加载
	@Override
	public void reloadData() {
		// Only the dealer list is reloaded; the car detail is not fetched again.
		requestDistributors();
	}

	// 选择车型
	public void selectCarType(View v) {
		// Without a brand there is no style list to choose from, so the tip icon is hidden and
		// nothing opens.
		if (TextUtils.isEmpty(brandId)) {
			v.findViewById(R.id.image_tip).setVisibility(View.GONE);
			return;
		} else {
			v.findViewById(R.id.image_tip).setVisibility(View.VISIBLE);
		}
		Intent intent = new Intent(this, CarTypeSelectActivity.class);
		intent.putExtra("from", 11);
		intent.putExtra("name", csName);
		intent.putExtra("car_detail_model", carDetail);
		startActivityForResult(intent, REQ_CODE_STYLE_CHANGE);
	}

	// 选择城市
	public void selectCity(View v) {
		Intent intent = new Intent(this, VAOCityChooseActivity.class);
		// The answer comes back in onActivityResult under REQ_CODE_CITY_CHANGED.
		intent.putExtra("from", 3);
		intent.putExtra("pageEnter", pageEnter);
		startActivityForResult(intent, REQ_CODE_CITY_CHANGED);
	}

	/**
	 * 提交咨询
	 * 
	 * @param v
	 */
	public void submitOrder(View v) {
		// Checks run in this order and stop at the first failure: the list has dealers (skipped
		// for fromType 2 and 21), at least one id is selected, the name is non-empty and Chinese
		// only, and the phone number is valid.
		if ((!(fromType == 21 || fromType == 2))
				&& (distributors == null || distributors.size() == 0)) {
			Toast.makeText(this,
					getResources().getString(R.string.has_no_dis),
					Toast.LENGTH_SHORT).show();
			return;
		}
		int distributorCount = selectedDistributors.size();
		if (distributorCount == 0) {
			Toast.makeText(this,
					getResources().getString(R.string.not_select_dis),
					Toast.LENGTH_SHORT).show();
			return;
		}

		// 姓名
		String trueName = trueNameEdit.getEditableText().toString();
		if (TextUtils.isEmpty(trueName) || !StringUtils.isChineseOnly(trueName)) {
			Toast.makeText(this,
					getResources().getString(R.string.agency_turename_tip),
					Toast.LENGTH_SHORT).show();
			return;
		}
		// 电话
		String telPhone = phoneEdit.getEditableText().toString();
		if (TextUtils.isEmpty(telPhone) || !StringUtils.isPhoneNumber(telPhone)) {
			Toast.makeText(
					this,
					getResources().getString(R.string.agency_phonenumber_tip),
					Toast.LENGTH_SHORT).show();
			return;
		}
		// Emptied first so ids from an earlier attempt are not sent twice; the order follows
		// HashMap iteration.
		distributorIds.setLength(0);
		for (Map.Entry<String, String> entry : selectedDistributors.entrySet()) {
			distributorIds.append(entry.getValue()).append(",");
		}
		// quoteCar must be filled before submitAskPrice, because the request is built from it.
		saveQuoteInfo(trueName, telPhone);
		saveQuoteLocal();
		submitAskPrice();

	}

	/**
	 * 应用车型
	 */
	private void applyCarStyle() {
		carId = carStyle.getId();
		carType = carStyle.getName();
		currentPriceText = carStyle.getPrice();
		carYear = carStyle.getCarYear();
		power = carStyle.getPower();
		gearBox = carStyle.getGearBox();

		// 扩展askInfo对象
		askInfo = new AskCarPriceInfoModel(brandId, carStyle.getId(), cityName,
				carDetail.getName(), carStyle.getName(),
				carDetail.getPicUrl(), carStyle.getPrice(),
				fromType, pageEnter);
		askInfo.setPower(power);
		askInfo.setCarYear(carYear);
		askInfo.setGearBox(gearBox);

	}

	/**
	 * 选择车型
	 */
	private void onCarStyleSelected() {
		// The header text is built the same way as in bindHeader, e.g. "2016款 1.5L AT";
		// selectedDistributors is not cleared before the reload.
		applyCarStyle();
		// 更新页面头部
		String carName = "";
		if (!TextUtils.isEmpty(carYear)) {
			carName += carYear + "款 ";
		}
		if (!TextUtils.isEmpty(carType)) {
			carName += carType + " ";
		}
		if (!TextUtils.isEmpty(gearBox)) {
			carName += gearBox;
		}
		carTypeView.setText(carName);

		removeHeader();
		// 重新请求商家列表
		showLoadingState();
		reloadData();

		// 统计--咨询价格时本车点击率
		DeviceInfo.sendRequest(this, "saveModels", 1,
				DeviceInfo.getCarQueryParams(this, brandId, carId, "0"), null);
	}

	/**
	 * 提交咨询
	 */
	private void submitAskPrice() {
		// The dialog stays open until the submit branch of onTaskRunSuccessful or onTaskRunError
		// closes it.
		showProgress(null, "正在提交信息...");
		CarConsultPriceRequest request = new CarConsultPriceRequest(quoteCar,
				pageEnter);
		netTask = new NetTask(this, request, NET_TYPE_COMMIT);
		netTask.setCallback(this);
		new Thread(netTask).start();
	}
	
	/**
	 * 在本地保存此条报价记录
	 */
	private void saveQuoteLocal() {
		// Stores the user details so bindHeader can prefill the form on a later visit.
		PreferenceUtil.saveUserInfo(this, quoteCar);
	}
}
