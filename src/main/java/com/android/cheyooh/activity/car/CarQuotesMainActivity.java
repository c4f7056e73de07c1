/*
 * Hosts the car-quote section as four bottom tabs on a FragmentTabHost: select car, auto select,
 * price zone and my cars. tabFragmentClasses, tabIcons and tabTitles have to stay aligned by
 * index. initData builds each tab's indicator view, attaches touch listeners, starts a background
 * request for a news title and sends a user-info request. When the title request succeeds, the
 * price-zone tab label and the static newsTitle and newsLink are replaced, and a price-zone page
 * on screen is told to load; when it fails, such a page loads anyway. The my-cars tab shows a red
 * dot when QuotesMyCarModel reports a new price, checked again on resume and in setCurrentTab.
 */
package com.android.cheyooh.activity.car;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.cheyooh.Models.car.QuotesMyCarModel;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.ActivitiesActivity;
import com.android.cheyooh.carselect.CarSelectFragment;
import com.android.cheyooh.carselect.CarSelectFragment2;
import com.android.cheyooh.carselect.MyCarFragment;
import com.android.cheyooh.carselect.QuotesWebFragment;
import com.android.cheyooh.car.result.CarRecommendResult;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.device.DeviceInfo;
import com.android.cheyooh.request.car.HomeTab3Request;
import com.android.cheyooh.task.NetTask;
import com.umeng.analytics.MobclickAgent;

public class CarQuotesMainActivity extends QuoteBaseFragmentActivity implements NetTask.TaskListener {
	/**
	 * Tab indexes that match positions in the arrays below; CarDetailActivity and
	 * CarImagesActivity compare their source value against them.
	 */
	public static int TAB_SELECT_CAR = 0;
	public static int TAB_AUTO_SELECT = 1;
	public static int TAB_PRICE_ZONE = 2;
	public static int TAB_MY_CARS = 3;
	public static String newsTitle = "";//资讯的标题
	public static String newsLink = "";//资讯的链接
	
	private String[] tabTitles;
	private View selectCarTabView;
	private View myCarsTabView;
	private View priceZoneTabView;
	private View autoSelectTabView;
	/**
	 * Origin string from the "from" extra; a back press passes it to
	 * ActivitiesActivity.launchByOrigin.
	 */
	private String fromSource = "";

	/**
	 * Fragment for each tab, in tab index order.
	 */
	@SuppressWarnings("rawtypes")
	private Class[] tabFragmentClasses = {
			CarSelectFragment.class,
			CarSelectFragment2.class,
			QuotesWebFragment.class, 
			MyCarFragment.class };
	
	private int[] tabIcons = {
			R.drawable.quotes_select_car_bottom_bar,
			R.drawable.quotes_auto_select_car_bar,
			R.drawable.quotes_price_zone_bar,
			R.drawable.quotes_my_cars };

	private FragmentTabHost tabHost;
	private LayoutInflater inflater;

	@Override
	public void onTaskRunCanceled(int arg0) {
	}

	/**
	 * Inflates one indicator with the icon and title at the same index and keeps a reference to it
	 * for the touch listeners and red-dot updates; only index 3 can show the red dot.
	 */
	private View createTabView(int index) {
		View tabView = inflater.inflate(R.layout.tab_item_view, null);
		ImageView imageView = (ImageView) tabView.findViewById(R.id.imageview);
		imageView.setImageResource(tabIcons[index]);
		TextView textView = (TextView) tabView.findViewById(R.id.textview);
		textView.setText(tabTitles[index]);
		
		//“我的爱车”增加红点
		if (index == 3) {	
			myCarsTabView = tabView;	
			if(QuotesMyCarModel.hasNewPrice(this)) {
				tabView.findViewById(R.id.iv_red_point).setVisibility(View.VISIBLE);
			} else {
				tabView.findViewById(R.id.iv_red_point).setVisibility(View.GONE);
			}
		} else {
			tabView.findViewById(R.id.iv_red_point).setVisibility(View.GONE);
		}

		if (index == 0) {
			selectCarTabView = tabView;
		} else if (index == 1) {
			autoSelectTabView = tabView;
		} else if (index == 2) {
			priceZoneTabView = tabView;
		}
		return tabView;
	}
	
	/**
	 * Only TAB_MY_CARS has any effect, because the other two checks have empty bodies; it uses
	 * myCarsTabView, which createTabView(3) sets.
	 */
	private void refreshRedPoint(int tabIndex) {
		//监听“我的爱车”
		if (tabIndex == TAB_MY_CARS) {    		
			if (QuotesMyCarModel.hasNewPrice(this)) {
                myCarsTabView.findViewById(R.id.iv_red_point).setVisibility(View.VISIBLE);    			
    		} else {
    			myCarsTabView.findViewById(R.id.iv_red_point).setVisibility(View.GONE);
    		}
    	}
		
		if (tabIndex == TAB_AUTO_SELECT) {
        }
		
		if (tabIndex == TAB_SELECT_CAR) {
        }
	}
	
	@Override
	public void setCurrentTab(int index) {	
		refreshRedPoint(index);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_carquotes;
	}

	@Override
	protected void initViews() {
		fromSource = getIntent().getStringExtra("from");
	}

	@Override
	protected void initData() {
		tabTitles = new String[] {
				getResources().getString(R.string.quotes_select_car_type),
				getResources().getString(R.string.quotes_auto_select),
				getResources().getString(R.string.quotes_reduce_price),
				getResources().getString(R.string.quotes_my_cars) };
		inflater = LayoutInflater.from(this);
		tabHost = (FragmentTabHost) findViewById(R.id.carquotes_tab_host);
		// FragmentTabHost needs setup before addTab; tab fragments are placed in realtabcontent.
		tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		int count = tabFragmentClasses.length;

		for (int i = 0; i < count; i++) {
			// Each tab's tag is its title string.
			TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabTitles[i]).setIndicator(
					createTabView(i));
			tabHost.addTab(tabSpec, tabFragmentClasses[i], null);
		}
		tabHost.getTabWidget().setDividerDrawable(null);
		// The four tab views exist only once the loop above has built every tab.
		myCarsTabView.setOnTouchListener(new QuoteTouchListener(TAB_MY_CARS));
		selectCarTabView.setOnTouchListener(new QuoteTouchListener(TAB_SELECT_CAR));
		autoSelectTabView.setOnTouchListener(new QuoteTouchListener(TAB_AUTO_SELECT));
		priceZoneTabView.setOnTouchListener(new QuoteTouchListener(TAB_PRICE_ZONE));

		//请求资讯标题
		requestNewsTitle();

		DeviceInfo.sendRequest(context, "saveUserInfo", 1,
                DeviceInfo.getCommonParams(context), null);
	}

	@Override
	protected void initListeners() {
	}

	@Override
	protected void initTitleBar() {

	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	public void requestNewsTitle() {
        HomeTab3Request request = new HomeTab3Request();
        // Task id 0 is how both callbacks recognise this request; the task runs on a new thread.
        NetTask task = new NetTask(this, request, 0);
        task.setCallback(this);
        new Thread(task).start();
    }
	
	@Override
	public int getQuoteType() {
		return 2;
	}
	
	@Override
	public void onBackPressed() {
		// When the content area holds CarSelectFragment2, back removes its result fragment and the
		// activity stays; otherwise it opens the page for the stored origin and finishes.
		Fragment frag = getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
		if (frag instanceof CarSelectFragment2) {
			((CarSelectFragment2)frag).removeResultFragment();
		}else{
			ActivitiesActivity.launchByOrigin(context, fromSource);
			finish();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		
		refreshRedPoint(TAB_MY_CARS);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onTaskRunError(int arg0) {
		// Only for the title task, and only while the price-zone tab (index 2) is current, the web
		// page is loaded without the title.
		if (arg0 == 0 && tabHost != null && tabHost.getCurrentTab() == 2) {
			Fragment frag = getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
			if (frag instanceof QuotesWebFragment) {
				((QuotesWebFragment) frag).loadPage();
			}
		}
	}

	@Override
	public void onTaskRunSuccessful(int arg0, BaseNetEngine netEngine) {
		if (arg0 == 0) {
			CarRecommendResult result = (CarRecommendResult) netEngine.getResultData();
			if (result != null && result.getRecommend() != null && result.getRecommend().getData() != null) {
				// Child 2 is the price-zone tab. Its label is replaced by the news title only
				// when the recommend and data objects are present.
				TextView textView = (TextView) tabHost.getTabWidget().getChildAt(2).findViewById(R.id.textview);
                textView.setText(result.getRecommend().getData().getTitle());
                // Kept in static fields, so later reads get the title and link from the last
                // successful request.
                newsTitle = result.getRecommend().getData().getTitle();
                newsLink = result.getRecommend().getData().getLink_url();
                // If the price-zone page is already showing, it is told to load again.
                if (tabHost != null && tabHost.getCurrentTab() == 2) {
                	Fragment frag = getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
                    if (frag instanceof QuotesWebFragment) {
                        ((QuotesWebFragment) frag).loadPage();
                    }
                }
			}
		}
	}

}
