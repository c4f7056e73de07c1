/*
 * Base for title-bar fragments, holding the inflated root view and the host activity, which
 * onAttach casts to QuoteBaseFragmentActivity. Subclasses can set a title and receive network task
 * callbacks, which do nothing by default. A subclass must call inflateView before setTitle,
 * because setTitle looks up the title layout inside rootView. A back click on the title bar is
 * passed to the activity's back handling.
 */
package com.android.cheyooh.carselect;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.android.cheyooh.R;
import com.android.cheyooh.activity.car.QuoteBaseFragmentActivity;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.task.NetTask;
import com.android.cheyooh.view.titlebar.TitleBarLayout;

public abstract class BaseTitleBarFragment extends Fragment implements
		NetTask.TaskListener, TitleBarLayout.TitleBarListener {
	protected View rootView;
	protected QuoteBaseFragmentActivity activity;
	
	@Override
	public void onBackClick() {
		activity.onBackPressed();
	}

	@Override
	public void onNaviItemClick(int selectedId) {
	}
	
	/**
	 * Hides the navigation items and registers this fragment as the title bar listener, so back
	 * clicks reach onBackClick.
	 */
	protected void setTitle(int titleId){
		TitleBarLayout titleLayout = (TitleBarLayout) rootView
				.findViewById(R.id.title_layout);
		titleLayout.showNavigation(false);
		titleLayout.setTitleText(titleId);
		titleLayout.setTitleBarListener(this);
	}
	
	protected void setTitle(String title){
		TitleBarLayout titleLayout = (TitleBarLayout) rootView
				.findViewById(R.id.title_layout);
		titleLayout.showNavigation(false);
		titleLayout.setTitleText(title);
		titleLayout.setTitleBarListener(this);
	}
	
	protected void inflateView(LayoutInflater inflater, int rid){
		// Inflates without a parent, so the root element's layout attributes have no container to
		// resolve against.
		rootView = inflater.inflate(rid, null);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host activity is not a QuoteBaseFragmentActivity.
		this.activity=(QuoteBaseFragmentActivity) activity;
	}
	
	@Override
	public void onTaskRunSuccessful(int taskTag, BaseNetEngine netData) {
	}

	@Override
	public void onTaskRunError(int taskTag) {
	}

	@Override
	public void onTaskRunCanceled(int taskTag) {
	}
}
