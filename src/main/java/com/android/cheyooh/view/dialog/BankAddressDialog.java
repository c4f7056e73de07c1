/*
 * Shows a three-wheel picker for a province and city, with provinces grouped under initial
 * letters. The constructor loads every letter's provinces and every province's cities from
 * string-array resources into two maps, then builds the wheels, and later lookups read only those
 * maps. Turning a wheel rebuilds the wheels to its right, resets them to their first item and
 * records that item. OK reports the recorded province and city, Cancel reports a cancel, and both
 * dismiss.
 */
package com.android.cheyooh.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.android.cheyooh.R;
import com.android.cheyooh.view.picker.ArrayWheelAdapter;
import com.android.cheyooh.view.picker.OnWheelChangedListener;
import com.android.cheyooh.view.picker.WheelView;

import java.util.HashMap;
import java.util.Map;

public class BankAddressDialog extends Dialog implements OnWheelChangedListener {
	/**
	 * Each entry is also the name of a string-array resource listing that letter's provinces, and
	 * the letter wheel's positions index this array directly.
	 */
	private static final String[] LETTERS = new String[] { "A", "B", "C", "F",
			"G", "H", "J", "L", "N", "Q", "S", "T", "X", "Y", "Z" };

	private Context mContext;
	// 第一列 字母+WheelView
	private WheelView mLetterWv;
	// 第二列 对应省份+WheelView
	private WheelView mProviceWv;

	private WheelView mCityWv;

	private Button mOk;
	private Button mCancel;

	/**
	 * Maps a letter to its province names and a province name to its city names; a province whose
	 * array could not be resolved has no entry in the city map.
	 */
	private Map<String, String[]> mProvicesMap;
	private Map<String, String[]> mCitiesMap;
	// 当前字母
	private String mLetter;
	// 当前Provice
	private String mProvice;
	// 当前city
	private String mCity;

	private ICitySelectorListener mCitySelectorListener;

	/**
	 * 接口，用以回调
	 * 
	 */
	public interface ICitySelectorListener {
		void onCitySelect(String provice, String city);

		void onCitySelectCancel();
	}

	public BankAddressDialog(Context context) {
		super(context, R.style.custom_dialog_theme);
		mProvicesMap = new HashMap<String, String[]>();
		mCitiesMap = new HashMap<String, String[]>();
		mContext = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_bankaddress);
		initDatas();
		initViews();
	}

	// 初始数据。
	// 平时如果有更新省市信息，只需要在R.array这个类中找到开头这个，然后在array中修改就好了
	private void initDatas() {
		// For a letter such as "A", the array named "A" gives province names, and each province
		// name is then resolved as the name of its own city array.
		for (String letter : LETTERS) {
			int id = mContext.getResources().getIdentifier(letter, "array",
					mContext.getPackageName());
			String[] provices = mContext.getResources().getStringArray(id);

			for (String province : provices) {
				int proid = mContext.getResources().getIdentifier(province,
						"array", mContext.getPackageName());
				// getIdentifier returns 0 when no resource matches, so the R.array field of the
				// same name is tried instead; any reflection failure leaves proid at 0 and the
				// province is kept without cities.
				if (proid == 0) {
					try {
						proid = R.array.class.getField(province).getInt(null);
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (NoSuchFieldException e) {
						e.printStackTrace();
					}
				}
				if (proid != 0) {
					String[] cities = mContext.getResources()
							.getStringArray(proid);
					mCitiesMap.put(province, cities);
				}

			}
			mProvicesMap.put(letter, provices);
		}
		mLetter = LETTERS[0];
	}

	private void initViews() {
		mLetterWv = (WheelView) findViewById(R.id.wv_letter);

		mProviceWv = (WheelView) findViewById(R.id.wv_provice);

		mCityWv = (WheelView) findViewById(R.id.wv_city);

		mOk = (Button) findViewById(R.id.bt_ok);
		mOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mCitySelectorListener != null) {
					if (!TextUtils.isEmpty(mProvice) && !TextUtils.isEmpty(mCity))
						mCitySelectorListener.onCitySelect(mProvice, mCity);
				}
				BankAddressDialog.this.dismiss();
			}
		});

		mCancel = (Button) findViewById(R.id.bt_cancel);
		mCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mCitySelectorListener != null) {
					mCitySelectorListener.onCitySelectCancel();
				}
				BankAddressDialog.this.dismiss();
			}
		});

		mLetterWv
				.setAdapter(new ArrayWheelAdapter<String>(LETTERS, LETTERS.length));
		mLetterWv.addChangingListener(this);
		mProviceWv.addChangingListener(this);
		mCityWv.addChangingListener(this);

		// Provinces must be filled first, because updateCities reads the province that
		// updateProvices has just recorded.
		updateProvices();
		updateCities();
	}

	private void updateCities() {
		String[] cities = mCitiesMap.get(mProvice);
		// A missing list becomes one empty item so the wheel still gets an adapter with an index
		// 0; the empty city then makes OK dismiss without calling onCitySelect.
		if (cities == null) {
			cities = new String[] { "" };
		}
		mCityWv.setAdapter(new ArrayWheelAdapter<String>(cities, cities.length));
		mCityWv.setCurrentItem(0);
		mCity = cities[0];
	}

	private void updateProvices() {
		String[] provices = mProvicesMap.get(mLetter);
		if (provices == null) {
			provices = new String[] { "" };
		}
		mProviceWv.setAdapter(new ArrayWheelAdapter<String>(provices,
				provices.length));
		mProviceWv.setCurrentItem(0);
		mProvice =  provices[0];
	}

	/**
	 * One listener serves all three wheels, told apart by identity, and the final branch is the
	 * letter wheel; a wheel's index is applied to the same map array that built its adapter.
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		int curItem = wheel.getCurrentItem();
		if (wheel == mProviceWv) {
			mProvice = mProvicesMap.get(mLetter)[curItem];
			updateCities();
		} else if (wheel == mCityWv) {
			mCity = mCitiesMap.get(mProvice)[curItem];
		} else {
			mLetter = LETTERS[newValue];
			updateProvices();
			updateCities();
		}
	}

	/**
	 * 设置接口
	 * 
	 * @param iCitySelectorListener
	 */
	public void setCitySelectorListener(ICitySelectorListener iCitySelectorListener) {
		this.mCitySelectorListener = iCitySelectorListener;
	}

}
