/*
 * Base for support FragmentActivity screens. onCreate stores the context, hides the title and
 * calls setContentView with the subclass layout. That call inflates the layout and runs initViews,
 * initData, initListeners and initTitleBar once, in that order. Pause and resume only forward to
 * the Umeng and Baidu analytics; unlike the plain activity base, nothing reloads data on resume.
 */
package com.android.cheyooh.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("NewApi")
public abstract class BaseFragmentActivity extends FragmentActivity {

    protected Context context;
    protected abstract int getLayoutId();
    protected abstract void initViews();

    protected abstract void initData();

    protected abstract void initListeners();

    protected abstract void initTitleBar();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The title request comes before setContentView, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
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
    }

    @Override
    public void setContentView(int layoutResID) {
        // The inflated root is not stored, so subclasses have to look up views through
        // findViewById.
        super.setContentView(View.inflate(this, layoutResID, null));
        initViews();
        initData();
        initListeners();
        initTitleBar();
    }
}
