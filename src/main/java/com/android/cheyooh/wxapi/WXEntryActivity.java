/*
 * Handles WeChat callbacks through the ShareSDK handler base class and tints the status bar when
 * created. A get-message request relaunches the app through its own launch intent. A show-message
 * request carrying an app-extend object shows its extInfo in a toast.
 */
package com.android.cheyooh.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.android.cheyooh.R;
import com.android.cheyooh.view.systembar.SystemBarTintManager;

public class WXEntryActivity extends WechatHandlerActivity {

	protected void initSystemBar(){
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        // Both bar tints are enabled, but only the status bar is given a color.
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.app_navigationbar_bg_color);
    }

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
        initSystemBar();
	}
	
	
	@Override
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
		// Starts this app's launcher entry; msg is not read.
		Intent iLaunchMyself = getPackageManager()
				.getLaunchIntentForPackage(getPackageName());
		startActivity(iLaunchMyself);
	}

	@Override
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
		// Anything other than a WXAppExtendObject payload is ignored.
		if (msg != null && msg.mediaObject != null
				&& (msg.mediaObject instanceof WXAppExtendObject)) {
			WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
			Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
		}
	}
}
