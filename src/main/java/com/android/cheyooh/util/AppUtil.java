package com.android.cheyooh.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.android.cheyooh.Models.AppInfoModel;
import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.user.UserLoginActivity;
import com.android.cheyooh.view.dialog.DialogUtils;

/**
 * App-level helpers: the login gate and reading a downloaded APK.
 */
public class AppUtil {

    /**
     * True when a user is logged in. Otherwise asks whether to log in, opens the login screen on
     * yes, and returns false.
     */
    public static boolean checkLoginOrPrompt(final Context context) {
        if (UserInfo.isLogin(context)) {
            return true;
        }
        // The dialog does not block. false returns at once, before the user answers, so a caller
        // must not wait on the login here.
        DialogUtils.showTwoButtonDialog(context,
                context.getString(R.string.login_prompt),
                context.getString(android.R.string.ok),
                context.getString(android.R.string.cancel),
                new DialogUtils.OnButtonClickListener() {
                    @Override
                    public void confirmClick() {
                        // context must be an Activity. The dialog needs a window, and starting a
                        // screen without the new-task flag needs one too.
                        context.startActivity(new Intent(context, UserLoginActivity.class));
                    }

                    @Override
                    public void cancleClick() {
                    }
                });
        return false;
    }

    /**
     * The icon of the APK file at the path, or null when the file is no readable APK.
     */
    public static AppInfoModel getAppInfoFromApk(Context context, String apkPath) {
        PackageManager pm = context.getPackageManager();
        // Flags 0 ask for no extra package details, which is enough to reach applicationInfo.
        PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
        if (info == null || info.applicationInfo == null) {
            return null;
        }
        ApplicationInfo appInfo = info.applicationInfo;
        // The resources of an uninstalled APK are found through these two paths.
        appInfo.sourceDir = apkPath;
        appInfo.publicSourceDir = apkPath;
        // loadIcon gives the system default icon when the APK declares none.
        return new AppInfoModel(appInfo.loadIcon(pm));
    }
}
