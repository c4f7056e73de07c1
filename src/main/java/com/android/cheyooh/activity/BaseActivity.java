/*
 * Base for activities on JPush's InstrumentedActivity. onCreate hides the title, stores the
 * context and passes the subclass layout id to setContentView. setContentView inflates it and runs
 * the hooks in a fixed order: initListeners, status bar tint, initViews, initTitleBar. Each resume
 * restarts the Umeng and Baidu analytics sessions and then calls initData, so subclasses reload
 * data every time they return to the foreground. The launchActivity helpers start another activity
 * with optional extras.
 */
package com.android.cheyooh.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.jpush.android.api.InstrumentedActivity;

import com.android.cheyooh.R;
import com.android.cheyooh.view.systembar.SystemBarTintManager;
import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends InstrumentedActivity {
    /**
     * Set in onCreate before setContentView, so the hooks and launchActivity can use it.
     */
    protected Context context;
    /**
     * Root of the inflated layout, kept by setContentView; null until then.
     */
    private View contentView;

    protected abstract int getLayoutId();
    /**
     * The translucent flag lets content draw under the status bar, fitsSystemWindows pads the view
     * back below it, and the tint manager paints the navigation bar color behind it.
     */
    @SuppressLint("NewApi")
    protected void applyStatusBarTint(View view) {
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        view.setFitsSystemWindows(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.app_navigationbar_bg_color);
    }

    /**
     * Static copy of the same steps, for an activity that does not extend this class.
     */
    @SuppressLint("NewApi")
    public static void applyStatusBarTint(Activity activity, View view) {
        activity.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        view.setFitsSystemWindows(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(activity);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.app_navigationbar_bg_color);
    }

    protected void launchActivity(Class<?> cls) {
        launchActivity(cls, null);
    }

    protected void launchActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        // With a null bundle the intent carries no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    protected abstract void initViews();

    protected abstract void initData();

    protected abstract void initListeners();

    protected abstract void initTitleBar();

    public View getContentView() {
        return contentView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView below, or the feature request is rejected.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
        setContentView(getLayoutId());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        StatService.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        StatService.onResume(this);
        super.onResume();
        // Runs after the analytics calls and super.onResume on every resume, including the first
        // one after onCreate.
        initData();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated with no parent, and the root is kept so getContentView can return it and the
        // tint can be applied to it.
        contentView = View.inflate(this, layoutResID, null);
        super.setContentView(contentView);
        // initListeners runs before initViews, so it must not depend on views that initViews looks
        // up.
        initListeners();
         applyStatusBarTint(contentView);
        initViews();
        initTitleBar();
    }
}
