/*
 * Shows a ranked list of illegal points for one city. initView finds the list and the city label,
 * builds the NetTask, and starts the fetch on a new thread. Building the task calls getNetEngine,
 * which turns the city name into a request through the cached city rules. A successful result is
 * appended to mData and shown. The delegate gets (3, 4) when rows are shown and (3, 5) on an
 * error, a cancel or an empty result. Tapping a row opens a detail map for that point.
 */
package com.android.cheyooh.view.illegal;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cheyooh.Models.CityRule;
import com.android.cheyooh.Models.CityRuleList;
import com.android.cheyooh.Models.illegal.IllegalPointModel;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter.illegal.IllegalRankAdapter;
import com.android.cheyooh.activity.illegal.RankerDetailMapActivity;
import com.android.cheyooh.interfaces.IllegalDelegate;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.f.a.illegal.IllegalSortRequest;
import com.android.cheyooh.f.b.illegal.IllegalPointTimestampResultData;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class IllegalPointRankerView extends BaseHighIllegalView implements AdapterView.OnItemClickListener{
	
	private ListView mList;
	private IllegalRankAdapter mAdapter;
	private List<IllegalPointModel> mData = new ArrayList<IllegalPointModel>();
	private TextView mCityTv;
	private IllegalSortRequest engine;
	private String mCity;

	public IllegalPointRankerView(View view, IllegalDelegate delegate,
			Activity activity, String city) {
		super(view, delegate, activity);
		this.mCity = city;
	}

	private void getNetData(){
		// engine is null when the city had no rule. mData is cleared before the fetch, so a
		// success replaces the old rows instead of adding to them.
		if(engine != null){
			mData.clear();
			mNetTask.setTask(engine);
			new Thread(mNetTask).start();
		}else{
			Toast.makeText(mActivity, R.string.please_choose_query_city, Toast.LENGTH_SHORT).show();
		}
	}
	
	private void initBaseView(){
		mList = (ListView) mView.findViewById(R.id.lv_rank);
		mList.setOnItemClickListener(this);
		mCityTv = (TextView) mView.findViewById(R.id.tv_city);
		mCityTv.setText("当前城市   "+mCity);
	}

	@Override
	protected BaseNetEngine getNetEngine() {
		// A city with no rule returns null and leaves the engine field as it was.
		CityRuleList rulList = new CityRuleList(mActivity, 1, CityRuleList.CACHE_QUERY_CITY_FILE);
		CityRule cityRule = rulList.getCityRule(mCity);
		if(cityRule != null){
	    engine = new IllegalSortRequest(mActivity, cityRule.getCityCode());
	    return engine;
		}
		
		return null;
	}

	@Override
	public void initView() {
		initBaseView();
		initNetTask();
		getNetData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes mData, the same list the adapter was built from, so rows and models
		// line up.
		IllegalPointModel model = mData.get(position);
		Intent intent = new Intent(mActivity,RankerDetailMapActivity.class);
		intent.putExtra("model", model);
		mActivity.startActivity(intent);
		MobclickAgent.onEvent(mActivity, "z3_6_3_1");
	}

	@Override
	public void onTaskRunCanceled(int taskId) {
		mIllegalDelegate.loadDataComplete(3, 5);
	}

	@Override
	public void onTaskRunError(int taskId) {
		mIllegalDelegate.loadDataComplete(3, 5);
	}

	@Override
	public void onTaskRunSuccessful(int taskId, BaseNetEngine engine) {
		IllegalPointTimestampResultData data = (IllegalPointTimestampResultData) engine.getResultData();
		// A non-zero error code leaves the list unchanged and reports nothing to the delegate.
		if (data != null && data.getErrorCode() == 0) {
			mData.addAll(data.getIllegalPoints());
			refreshView();
		}
	}

	@Override
	public void refreshView() {
		// A new adapter is built on every refresh instead of the old one being updated.
		if(mData != null && mData.size() > 0){
			mIllegalDelegate.loadDataComplete(3, 4);
			mAdapter = new IllegalRankAdapter(mActivity,mData);
			mList.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
			mList.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.popup_menu_entry));
		}else{
			mIllegalDelegate.loadDataComplete(3, 5);
		}
	}
	
	/**
	 * The engine is rebuilt from the new city before the ranking is fetched again.
	 */
	public void reloadData(String city){
		mCity = city;
		mCityTv.setText("当前城市   "+ mCity);
		// Assigning the result sets engine to null when the new city has no rule, so getNetData
		// shows the choose-city toast instead of fetching the old city again.
		engine = (IllegalSortRequest) getNetEngine();
		getNetData();
	}
}
