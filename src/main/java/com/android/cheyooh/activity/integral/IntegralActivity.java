/*
 * Shows the user's total and today points from UserInfo and a task list split across two tabs, and
 * lets the title-bar action open a page whose address comes from the server. loadIntegralData
 * starts a NetTask with message id 1. Its result fills normalTasks with new-user tasks and
 * rewardTasks with day tasks, each sorted by now_points in descending order, and then selects the
 * reward tab. The radio group swaps which list the single adapter shows and sets currentTab, which
 * onItemClick uses to pick the tapped task. The action button starts a second NetTask with id 7
 * for a DuibaUrlRequest while a loading dialog is shown.
 */
package com.android.cheyooh.activity.integral;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.Models.integral.IntegralTask;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.integral.IntegralTaskAdapter;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.f.a.integral.DuibaUrlRequest;
import com.android.cheyooh.f.a.integral.IntegerTaskListRequest;
import com.android.cheyooh.result.integral.DuibaUrlResult;
import com.android.cheyooh.result.integral.IntegralTaskResult;
import com.android.cheyooh.task.NetTask;
import com.android.cheyooh.util.StatisticsKeys;
import com.android.cheyooh.util.ShareAdHelper;
import com.android.cheyooh.view.dialog.LoadingDialog;
import com.android.cheyooh.view.titlebar.TitleBarLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class IntegralActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		RadioGroup.OnCheckedChangeListener, NetTask.TaskListener, TitleBarLayout.TitleBarListener {

	RadioGroup tabGroup;
	ListView taskListView;

	TextView totalPointsView;
	TextView todayPointsView;

	IntegralTaskAdapter taskAdapter;

	List<IntegralTask> normalTasks;
	List<IntegralTask> rewardTasks;

	/**
	 * 0 means the day-task list is showing and 1 the new-user list; onItemClick relies on this
	 * matching the adapter's current list.
	 */
	int currentTab = 0;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_integral;
	}

	@Override
	protected void initViews() {
		taskListView = (ListView) findViewById(R.id.lvTask);
		taskListView.setOnItemClickListener(this);
		tabGroup = (RadioGroup) findViewById(R.id.rg_task);

		totalPointsView = (TextView) findViewById(R.id.tv_points_total);
		todayPointsView = (TextView) findViewById(R.id.tv_points_today);

		taskAdapter = new IntegralTaskAdapter(this);
		taskListView.setAdapter(taskAdapter);
		tabGroup.setOnCheckedChangeListener(this);

		// 显示积分数据
		loadIntegralData();
	}

	private void loadIntegralData() {
		String totalPoints = UserInfo.getUserTotalIntegral(this);
		String todayPoints = UserInfo.getUserTodayIntegral(this);
		if (totalPoints != null) {
			totalPointsView.setText(totalPoints);
		}
		if (todayPoints != null) {
			// Today's points show with a plus sign, so "15" reads "+15"; a null value leaves the
			// layout text in place.
			todayPointsView.setText("+" + todayPoints);
		}
		// 获取用户任务
		if (normalTasks == null) {
			normalTasks = new ArrayList<IntegralTask>();
		}
		if (rewardTasks == null) {
			rewardTasks = new ArrayList<IntegralTask>();
		}
		IntegerTaskListRequest request = new IntegerTaskListRequest();
		NetTask netTask = new NetTask(this, request, 1);
		netTask.setCallback(this);
        new Thread(netTask).start();
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initListeners() {

	}

	@Override
	protected void initTitleBar() {
		TitleBarLayout titleBarLayout = (TitleBarLayout) findViewById(R.id.title_layout);
		titleBarLayout.setTitleBarListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (taskAdapter != null) {
			// The rb_task2 button selects the day-task list; any other checked id shows the
			// new-user list.
			if (checkedId == R.id.rb_task2) {
				currentTab = 0;
				taskAdapter.setTasks(rewardTasks);
			} else {
				currentTab = 1;
				taskAdapter.setTasks(normalTasks);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String eventName = null;
		if (currentTab == 0) {
			eventName = rewardTasks.get(position).getEvent();
		} else {
			eventName = normalTasks.get(position).getEvent();
		}
		// A task whose event is null or empty opens nothing.
		if (!TextUtils.isEmpty(eventName)) {
			Intent intent = new Intent(this, IntegralTaskDetailActivity.class);
			intent.putExtra("EVENT_NAME", eventName);
			startActivity(intent);
		}
	}

	@Override
	public void onBackClick() {
		finish();
	}

	@Override
	public void onNaviItemClick(int id) {
	}

	@Override
	public void onCloseClick() {
		finish();
	}

	@Override
	public void onActionClick() {
		MobclickAgent.onEvent(context, StatisticsKeys.statId4_3_4);
		NetTask netTask = new NetTask(context, new DuibaUrlRequest(), 7);
		netTask.setCallback(this);
        // The dialog is created after the request thread starts; both the error handler and the
        // id-7 success branch hide it.
        new Thread(netTask).start();
        
        LoadingDialog.createLoadingDialog(context);
	}

	@Override
	public void onTaskRunCanceled(int msgid) {

	}

	@Override
	public void onTaskRunError(int msgid) {
		LoadingDialog.hideLoadingDialog();
	}

	@Override
	public void onTaskRunSuccessful(int msgid, BaseNetEngine result) {
		if (msgid == 1) {
			IntegralTaskResult taskResult = (IntegralTaskResult) result.getResultData();
			// A list is filled only while it is empty, so a repeated id-1 response does not add
			// duplicate tasks.
			if (taskResult.getNewUserTasks() != null && normalTasks.size() <= 0) {
				List<IntegralTask> list = taskResult.getNewUserTasks();
				normalTasks.addAll(list);
				Collections.sort(normalTasks, new TaskComparator());
			}
			if (taskResult.getDayTasks() != null && rewardTasks.size() <= 0) {
				List<IntegralTask> list = taskResult.getDayTasks();
				rewardTasks.addAll(list);
				Collections.sort(rewardTasks, new TaskComparator());
			}

			if (taskAdapter != null) {
				// check fires onCheckedChanged when the selection changes, which hands rewardTasks
				// to the adapter and sets currentTab to 0.
				tabGroup.check(R.id.rb_task2);
			}

		} else if (msgid == 7) {
			LoadingDialog.hideLoadingDialog();
			DuibaUrlResult data = (DuibaUrlResult) result.getResultData();
			String url = data.getUrl();
			// A null or empty url changes nothing beyond closing the dialog.
			if (!TextUtils.isEmpty(url)) {
				ShareAdHelper.openActivitiesPage(context, url, null);
			}
		}
	}

	// 按 now_points 降序排列
	class TaskComparator implements Comparator {
		/**
		 * Orders tasks by now_points, highest first; for example 30, 5 and 12 sort to 30, 12, 5. A
		 * null value counts as 0; any other value that is not an integer throws
		 * NumberFormatException during the sort.
		 */
		public int compareByNowPoints(IntegralTask task1, IntegralTask task2) {
			int points1 = Integer.parseInt(task1.getNow_points() == null ? "0" : task1.getNow_points());
			int points2 = Integer.parseInt(task2.getNow_points() == null ? "0" : task2.getNow_points());
			// Compares the values instead of subtracting them, so extreme values cannot overflow
			// into the wrong sign.
			return points1 < points2 ? 1 : (points1 > points2 ? -1 : 0);
		}

		@Override
		public int compare(Object arg0, Object arg1) {
			// The comparator is raw, so any element that is not an IntegralTask throws
			// ClassCastException here.
			return compareByNowPoints((IntegralTask) arg0, (IntegralTask) arg1);
		}
	}

}
