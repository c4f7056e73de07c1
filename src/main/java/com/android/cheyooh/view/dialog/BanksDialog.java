/*
 * Shows a grid of banks, each an icon with its name, and hands the tapped name to a listener
 * before closing. The grid rows are built once at construction from two parallel constant arrays;
 * the cancel control reports a cancel instead and also closes.
 */
package com.android.cheyooh.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.android.cheyooh.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BanksDialog extends Dialog implements AdapterView.OnItemClickListener {
	private GridView mGridView;
	private IBankSelectorListener mBankSelectorListener;
	private static final String ITEM_IMAGE = "item_iv";
	private static final String ITEM_TEXT = "item_tv";
	/**
	 * NAMES and IMAGES are parallel: index i of each forms one grid cell, so both must keep the
	 * same order and IMAGES needs at least NAMES.length entries.
	 */
	private static final String[] NAMES = new String[] { "中国工商银行", "中国农业银行",
			"中国银行", "中国建设银行", "招商银行", "中国交通银行", "光大银行", "浦发银行", "广发银行",
			"中信银行", "兴业银行", "中国民生银行", "平安银行", "华夏银行", "北京银行", "渣打银行",
			"上海银行", "东亚银行", "汇丰银行" };
	private static final int[] IMAGES = new int[] { R.drawable.bank_gongshang,
			R.drawable.bank_nongye, R.drawable.bank_zhongguo,
			R.drawable.bank_jianshe, R.drawable.bank_zhaoshang,
			R.drawable.bank_jiaotong, R.drawable.bank_guangda,
			R.drawable.bank_pufa, R.drawable.bank_guangfa,
			R.drawable.bank_zhongxin, R.drawable.bank_xingye,
			R.drawable.bank_minsheng, R.drawable.bank_pingan,
			R.drawable.bank_huaxia, R.drawable.bank_beijing,
			R.drawable.bank_zhada, R.drawable.bank_shanghai,
			R.drawable.bank_dongya, R.drawable.bank_huifeng };

	public interface IBankSelectorListener {
		void onBankSelect(String bank);

		void onBankSelectCancel();
	}

	public BanksDialog(Context context) {
		super(context, R.style.custom_dialog_theme);
		init(context);
	}

	/**
	 * Each row maps ITEM_IMAGE to a drawable id and ITEM_TEXT to a name; the adapter in init binds
	 * these keys to R.id.iv and R.id.tv by their matching positions in its two arrays.
	 */
	private List<HashMap<String, Object>> getGridViewData() {
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < NAMES.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put(ITEM_IMAGE, IMAGES[i]);
			map.put(ITEM_TEXT, NAMES[i]);
			list.add(map);
		}
		return list;
	}

	private void init(Context context) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_banks);
		mGridView = (GridView) findViewById(R.id.gv_banks);
		SimpleAdapter mSimpleAdapter = new SimpleAdapter(context,
				getGridViewData(), R.layout.item_bank, new String[] {
						ITEM_IMAGE, ITEM_TEXT }, new int[] { R.id.iv, R.id.tv });
		mGridView.setAdapter(mSimpleAdapter);
		mGridView.setOnItemClickListener(this);
		findViewById(R.id.rl_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mBankSelectorListener != null) {
					mBankSelectorListener.onBankSelectCancel();
				}
				BanksDialog.this.dismiss();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter returns the row map built in getGridViewData, so the name is read back under
		// ITEM_TEXT; the dialog closes whether or not a listener is set.
		HashMap<String, Object> item = (HashMap<String, Object>) parent
				.getItemAtPosition(position);
		String selectedBank = (String) item.get(ITEM_TEXT);
		if (mBankSelectorListener != null) {
			mBankSelectorListener.onBankSelect(selectedBank);
		}
		this.dismiss();
	}

	/**
	 * 设置银行选择接口
	 * 
	 * @param bankSelectorListener
	 */
	public void setBankSelectorListener(IBankSelectorListener bankSelectorListener) {
		mBankSelectorListener = bankSelectorListener;
	}

}
