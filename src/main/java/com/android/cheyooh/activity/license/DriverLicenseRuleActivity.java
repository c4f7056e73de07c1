/*
 * Shows driver licence rule pages in a WebView. The page loaded is whatever ruleUrl holds when
 * initViews runs, passed through NetworkUtils.toServer. initListeners replaces ruleUrl and
 * ruleTitle with the intent's "rule_url" and "rule_title" extras. It falls back to the default
 * address when the URL is unusable, and initTitleBar uses the extra title or a string resource.
 */
package com.android.cheyooh.activity.license;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.util.NetworkUtils;
import com.android.cheyooh.view.titlebar.TitleBarLayout;

public class DriverLicenseRuleActivity extends BaseActivity implements TitleBarLayout.TitleBarListener {
	
	private String ruleUrl = "http://html.vehicle-service.example/rules/";
	
	private String ruleTitle = null;
	
	@Override
	protected int getLayoutId() {
		return R.layout.driver_license_rule_activity;
	}
	
	@Override
	protected void initViews() {
		WebView webView = (WebView) findViewById(R.id.webView);
		WebSettings webSettings = webView.getSettings();
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		
		// Each link the page opens is loaded into this same WebView and reported as handled, so
		// navigation stays on this screen.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		
		webView.loadUrl(NetworkUtils.toServer(ruleUrl));
	}
	
	@Override
	protected void initData() {
	}
	
	@Override
	protected void initListeners() {
		Intent intent = getIntent();
		if (intent != null) {
			ruleUrl = intent.getStringExtra("rule_url");
			ruleTitle = intent.getStringExtra("rule_title");
		}
		
		if (TextUtils.isEmpty(ruleUrl) || !ruleUrl.startsWith("http")) {
			ruleUrl = "http://html.vehicle-service.example/rules/";
		}
	}
	
	@Override
	protected void initTitleBar() {
		TitleBarLayout titleBarLayout = (TitleBarLayout) findViewById(R.id.titleBar);
		titleBarLayout.setTitleBarListener(this);
		
		titleBarLayout.showNavigation(false);
		// An empty or missing "rule_title" extra falls back to the fixed rule title string.
		if (TextUtils.isEmpty(ruleTitle)) {
			titleBarLayout.setTitleText(R.string.driver_license_rule);
		} else {
			titleBarLayout.setTitleText(ruleTitle);
		}
	}

	@Override
	public void onBackClick() {
		finish();
	}

	@Override
	public void onCloseClick() {
	}

	@Override
	public void onActionClick() {
	}

	@Override
	public void onNaviItemClick(int itemId) {
	}
}
