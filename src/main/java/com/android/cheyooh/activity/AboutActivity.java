/*
 * Shows the about screen: fills the version label, shows the channel in a toast on a long press,
 * logs an analytics event when the web link is tapped, and finishes when the title bar's back
 * button is pressed. The Umeng analytics session is paused and resumed with the activity.
 */
package com.android.cheyooh.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cheyooh.R;
import com.android.cheyooh.util.NetworkUtils;
import com.android.cheyooh.view.titlebar.TitleBarLayout;
import com.umeng.analytics.MobclickAgent;

public class AboutActivity extends Activity implements TitleBarLayout.TitleBarListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, which Android otherwise
		// rejects.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_about);
		initTitleBar();
		initViews();
	}

	private void initTitleBar() {
		TitleBarLayout titleBar = (TitleBarLayout) this
				.findViewById(R.id.title_layout);
		titleBar.setTitleBarListener(this);
	}

	private void initViews() {
		TextView versionNameView = (TextView) this
				.findViewById(R.id.about_version_name);
		String versionName = NetworkUtils.getVersionName(this);
		// A null or empty version name leaves the layout's default text in place.
		if (versionName != null && !versionName.equals("")) {
			versionNameView.setText(versionName);
		}
		this.findViewById(R.id.about_layout_channel)
				.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						String channel = NetworkUtils.getChannel(AboutActivity.this);
						// A null channel becomes an empty string, so the toast shows blank text.
						if (channel == null) {
							channel = "";
						}
						Toast.makeText(AboutActivity.this, channel,
								Toast.LENGTH_SHORT).show();
						// Returning false reports the long press as not handled.
						return false;
					}
				});
		this.findViewById(R.id.weblink).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The click only records the analytics event; the handler does nothing
						// else.
						MobclickAgent.onEvent(AboutActivity.this, "z4_2_7_1", "点击官网链接");
					}
				});
	}

	@Override
	public void onActionClick() {
	}

	@Override
	public void onBackClick() {
		finish();
	}

	@Override
	public void onCloseClick() {
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	public void onNaviItemClick(int type) {
	}
}
