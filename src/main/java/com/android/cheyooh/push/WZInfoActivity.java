/*
 * Shows the violations carried in a content-type-5 push and opens the violation detail screen for
 * the one tapped. initData reads the PushExtrasModel from the "pushextrasmodel" extra, parses its
 * wz JSON array into PushWZ objects with parseJsonList, and binds them to the list. onItemClick
 * copies the tapped PushWZ into a TrafficViolation and passes it, with the city, to
 * ViolateDetailMapActivity. The title bar's back action finishes the screen.
 */
package com.android.cheyooh.push;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.cheyooh.Models.TrafficViolation;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.activity.violate.ViolateDetailMapActivity;
import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.view.titlebar.TitleBarLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class WZInfoActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, TitleBarLayout.TitleBarListener {
	private ListView listView;
	private TitleBarLayout titleBar;
	private List<PushWZ> violations;
	private PushWzListAdapter adapter;
	private PushExtrasModel extras;

	/**
	 * Parses the text as an array of JSON objects first, then maps each object to cls separately.
	 * A top-level value that is not an array throws JsonSyntaxException.
	 */
	public static <T> java.util.ArrayList<T> parseJsonList(String jsonStrList,
			Class<T> cls) {
		Type type = new TypeToken<ArrayList<JsonObject>>() {
		}.getType();
		ArrayList<JsonObject> jsonObjs = new Gson().fromJson(jsonStrList, type);

		ArrayList<T> objList = new ArrayList<T>();
		// A null input makes Gson return null, so this loop throws NullPointerException. initData
		// catches it and violations stays null.
		for (JsonObject jsonObj : jsonObjs) {
			T obj = new Gson().fromJson(jsonObj, cls);
			objList.add(obj);
		}
		return objList;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_wz_info;
	}

	@Override
	protected void initViews() {
		listView = (ListView) findViewById(R.id.lv_info);
		titleBar = (TitleBarLayout) findViewById(R.id.title_layout);
		titleBar.setTitleBarListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void initListeners() {
	}

	@Override
	protected void initData() {
		// Needs listView to have been found by initViews first, because the adapter is set on it
		// here.
		extras = (PushExtrasModel) getIntent().getSerializableExtra(
				"pushextrasmodel");
		if (extras != null) {
			String wzString = extras.getWz();
			LogUtil.debug("WZInfoActivity", "WZ string: " + wzString);
			try {
				violations =  parseJsonList(wzString,PushWZ.class);

			} catch (Exception e) {
				LogUtil.debug("WZInfoActivity", "message: " + e.getMessage());
				e.printStackTrace();
			}

			// The adapter is built even when parsing failed, so it can receive a null list.
			adapter = new PushWzListAdapter(context, violations);
			listView.setAdapter(adapter);
		}
	}

	@Override
	protected void initTitleBar() {

	}

	@Override
	public void onBackClick() {
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object item = parent.getAdapter().getItem(position);
		// The instanceof check skips any adapter item that is not a PushWZ.
		if (item instanceof PushWZ) {
			PushWZ wz = (PushWZ) item;
			if (wz != null) {
				TrafficViolation violate = new TrafficViolation();
				violate.setLocation(wz.getLocation());
				violate.setReason(wz.getReason());
				violate.setPoints(wz.getPoints());
				// Truncates the penalty toward zero, for example 99.9 becomes 99.
				violate.setPenalty((int) (wz.getPenalty()));
				violate.setLpn(wz.getLpn());
				violate.setTime(wz.getTime());
				violate.setCanProcess(wz.getCanProcess());
				violate.setDaiBanReason(wz.getDaiBanReason());
				violate.setCanAgency("1".equals(wz.getCanAgency()) ? true : false);
				Intent intent = new Intent(context, ViolateDetailMapActivity.class);
				// City is passed as a separate extra because it is not copied into the
				// TrafficViolation.
				intent.putExtra("city", wz.getCity());
				intent.putExtra("violation_model", violate);
				startActivity(intent);
			}

		}
	}

	@Override
	public void onCloseClick() {

	}

	@Override
	public void onActionClick() {

	}

	@Override
	public void onNaviItemClick(int index) {

	}
}
