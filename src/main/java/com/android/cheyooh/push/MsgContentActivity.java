/*
 * Shows one text push message. initListeners copies the title, the content and the "from" value
 * out of the launching intent, and initData puts the title and content into the two text views. So
 * the text appears only when initListeners runs before initData. Back opens the home page for the
 * recorded source before finishing; close only finishes.
 */
package com.android.cheyooh.push;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.view.titlebar.TitleBarLayout;

/**
 * 消息详情
 */
public class MsgContentActivity extends BaseActivity implements
        TitleBarLayout.TitleBarListener {

    private String title;
    private String content;
    private int fromSource = 0;
    TextView titleView;
    TextView bodyView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_msg_content;
    }

    @Override
    protected void initTitleBar() {
        TitleBarLayout titleBar = (TitleBarLayout) findViewById(R.id.title_layout);
        titleBar.showNavigation(false);
        titleBar.setTitleBarListener(this);
        titleBar.setTitleText(R.string.message);
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findViewById(R.id.msg_content_title_tv);
        bodyView = (TextView) findViewById(R.id.msg_content_tv);
    }

    @Override
    protected void initData() {

        titleView.setText(this.title);
        // The eight leading spaces indent the body text.
        bodyView.setText("        " + this.content);
    }

    @Override
    protected void initListeners() {
        Intent intent = getIntent();
        this.title = intent.getStringExtra("title");
        this.content = intent.getStringExtra("content");
		// With no "from" extra the source stays 0, and that value is what
		// PushReceiver.openHomePage receives on back.
		fromSource = intent.getIntExtra("from", 0);
        // Null or empty content is replaced by a fixed "content invalid" text, so the body is
        // never blank.
        if (TextUtils.isEmpty(this.content)) {
            this.content = "内容无效！";
        }
    }

    @Override
    public void onBackClick() {
        PushReceiver.openHomePage(context, fromSource);
        finish();
    }

    @Override
    public void onCloseClick() {
        finish();
    }

    @Override
    public void onActionClick() {
        // NOT NEED
    }

    @Override
    public void onNaviItemClick(int position) {
        // NO- NEED
    }
}
