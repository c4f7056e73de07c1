/*
 * Shows the details of one points task: its title, its steps, the points for one completion and
 * the most it can be earned. initListeners reads the task key from the launching Intent, and
 * initData maps that key to fixed text and point values, then formats them into the four TextViews
 * found in initViews. initData reads eventName, so initListeners must run first. The title bar's
 * back and close actions both end the screen.
 */
package com.android.cheyooh.activity.integral;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.view.titlebar.TitleBarLayout;

public class IntegralTaskDetailActivity extends BaseActivity implements TitleBarLayout.TitleBarListener{
	
	TextView titleView;
	TextView onePointView;
	TextView maxPointView;
	TextView descView;
	
	/**
	 * Task key from the Intent extra "EVENT_NAME". It selects the branch in initData and is null
	 * if the extra is missing.
	 */
	String eventName;
	
	/**
	 * Filled only by a matching branch in initData; for an unknown key both stay null and the
	 * views get null text.
	 */
	String titleText;
	String descText;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_integral_detail;
	}

	@Override
	protected void initViews() {
		titleView = (TextView) findViewById(R.id.tv_integral_detail_title);
		onePointView = (TextView) findViewById(R.id.tv_integral_detail_onepoint);
		maxPointView = (TextView) findViewById(R.id.tv_integral_detail_maxpoint);
		descView = (TextView) findViewById(R.id.tv_integral_detail_desc);
	}

	@Override
	protected void initData() {
		// Zero defaults stand for an unknown key. A maxPoint of 0 also marks the one-time tasks,
		// since only the repeatable tasks below set it.
		int onePoint = 0;
		int maxPoint = 0;
		// Calling equals on eventName throws NullPointerException if the extra was absent. An
		// empty key matches no branch, so the screen shows both point values as 0.
		if (eventName.equals("register")) {
			titleText = "新用户注册";
			descText = "1.开启路安查违章App\n2.点击注册，成功后即可获得积分奖励哦";
			onePoint = 20;
		} else if (eventName.equals("complete_user_info")) {
			titleText = "完善个人信息";
			descText = "1.点击用户中心头像\n2.完善个人信息即可获得积分奖励哦";
			onePoint = 5;
		} else if (eventName.equals("add_car")) {
			titleText = "添加查询车辆";
			descText = "1.在首页点击添加车辆查违章按钮\n2.填写车辆基本信息查询";
			onePoint = 10;
		} else if (eventName.equals("add_driverlicense")) {
			titleText = "添加驾驶证查询";
			descText = "1.在首页点击驾驶证查分\n2.填写驾驶证基本信息查询";
			onePoint = 10;
		} else if (eventName.equals("app_start")) {
			titleText = "开启客户端";
			descText = "1.每天打开路安查违章客户端，您就可以轻松拿到奖励哦";
			maxPoint = 1;
			onePoint = 3;
		} else if (eventName.equals("day_sign")) {
			titleText = "每日签到";
			descText = "1.在用户中心点击每天签到就可以轻松拿到奖励哦";
			maxPoint = 1;
			onePoint = 3;
		} else if (eventName.equals("query_quotes")) {
			titleText = "车辆违章查询";
			descText = "1.在首页添加车辆基本信息保存后查询就可以轻松拿到奖励哦";
			maxPoint = 1;
			onePoint = 5;
		} else if (eventName.equals("query_driverlicense")) {
			titleText = "驾驶证分查询";
			descText = "1.在首页添加驾驶证基本信息保存后查询就可以轻松拿到奖励哦";
			maxPoint = 1;
			onePoint = 5;
		} else if (eventName.equals("ask_price")) {
			titleText = "提交新车报价";
			descText = "1.在首页点击新车报价大全\n2.选择喜好的车型提交低价咨询就可以轻松拿到奖励哦";
			maxPoint = 1;
			onePoint = 5;
		} else if (eventName.equals("read_info")) {
			titleText = "阅读资讯";
			descText = "1.在资讯栏目阅读最新资讯就可以轻松拿到奖励哦";
			maxPoint = 1;
			onePoint = 3;
		} else if (eventName.equals("share_info")) {
			titleText = "分享资讯";
			descText = "1.打开任意资讯文章\n2.在文章底部工具栏，点击分享图标分享给朋友就可以轻松拿到奖励哦";
			maxPoint = 1;
			onePoint = 3;
		} else if (eventName.equals("collect_info")) {
			titleText = "收藏资讯";
			descText = "1.打开任意资讯文章\n2.在文章底部工具栏，点击收藏图标就可轻松拿到奖励哦";
			maxPoint = 1;
			onePoint = 3;
		} else if (eventName.equals("add_notes")) {
			titleText = "添加随手记记录";
			descText = "1.在首页点击随手记功能入口\n2.添加随手记记录就可以轻松拿到奖励哦";
			maxPoint = 1;
			onePoint = 3;
		} else if (eventName.equals("advertisement_click")) {
			titleText = "关注活动";
			descText = "1.在App里点击查看任意活动页面就可以轻松拿到奖励哦";
			maxPoint = 5;
			onePoint = 1;
		} else if (eventName.equals("wz_agency")) {
			titleText = "违章代办成功";
			descText = "1、在首页点击违章查询功能入口\n2、查询到有可办违章后进行违章代办";
			maxPoint = 1;
			onePoint = 100;
		}
		
		SpannableString maxPointText;
		// For example, "register" leaves maxPoint at 0 and shows the fixed "first" string, while
		// "advertisement_click" sets 5 and formats that number into integral_detail_maxpoints.
		if (maxPoint > 0) {
			maxPointText = new SpannableString(getResources().getString(R.string.integral_detail_maxpoints, "" + maxPoint));
			// Only characters at index 5 and 6 turn red. The range is fixed and does not depend on
			// how many digits the number has.
			maxPointText.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0000")), 5, 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		} else {
			maxPointText = new SpannableString(getResources().getString(R.string.integral_detail_maxpoints_first));
		}
		SpannableString onePointText = new SpannableString(getResources().getString(R.string.integral_detail_onepoints, "" + onePoint));
		// Same fixed 5 to 7 red range as above. For "wz_agency" the value 100 is three digits, but
		// still only two characters are colored.
		onePointText.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0000")), 5, 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		
		titleView.setText(titleText);
		onePointView.setText(onePointText);
		maxPointView.setText(maxPointText);
		descView.setText(descText);
	}

	@Override
	protected void initListeners() {
		eventName = getIntent().getStringExtra("EVENT_NAME");
		// The toast is shown but nothing returns or finishes, so initData still runs with the
		// empty or null key.
		if (TextUtils.isEmpty(eventName)) {
			Toast.makeText(this, "server error", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void initTitleBar() {
		((TitleBarLayout) findViewById(R.id.title_layout)).setTitleBarListener(this);
	}

	@Override
	public void onBackClick() {
		// Back and close both call finish, so they behave the same on this screen.
		finish();
	}

	@Override
	public void onActionClick() {
		
	}

	@Override
	public void onNaviItemClick(int position) {
		
	}

	@Override
	public void onCloseClick() {
		finish();
	}
}
