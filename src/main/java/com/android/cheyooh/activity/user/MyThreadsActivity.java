/*
 * Shows two pages, the user's threads and their replies, in a ViewPager. Two tab layouts above it
 * switch pages and are recolored whenever a page is selected. An unread count passed in the intent
 * decides whether the unread badge shows. Leaving through the back key or the title bar back
 * button finishes with the badge's visibility constant as the result code, so the caller can tell
 * whether the badge was still showing.
 */
package com.android.cheyooh.activity.user;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseFragmentActivity;
import com.android.cheyooh.threadfragments.ReplyFragment;
import com.android.cheyooh.threadfragments.ThreadFragment;
import com.android.cheyooh.view.titlebar.TitleBarLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyThreadsActivity extends BaseFragmentActivity implements View.OnClickListener, TitleBarLayout.TitleBarListener {

    private ViewPager viewPager;
    private List<Fragment> fragments;
    private RelativeLayout threadsTabLayout;
    private RelativeLayout replyTabLayout;
    private TextView commentTab;
    private TextView replyTab;
    private View unreadBadge;
    /**
     * From the "unread_num" extra; the default of 0 hides the badge.
     */
    private int unreadCount;

    private void finishWithUnreadResult() {
        // The result code is View.VISIBLE (0) or View.GONE (8) rather than RESULT_OK, so callers
        // read it as one of these visibility values.
        setResult(unreadBadge.getVisibility());
        finish();
    }

    private void setupViewPager() {
        fragments = new ArrayList<Fragment>();
        // Page 0 is threads and page 1 is replies; the tab clicks and onPageSelected rely on this
        // order.
        fragments.add(new ThreadFragment());
        fragments.add(new ReplyFragment());
        viewPager = (ViewPager) findViewById(R.id.main_pager);
        viewPager.setAdapter(new ThreadsPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                // Page 0 highlights the threads tab and any other page highlights the reply tab,
                // swapping the text and background colors of both tabs.
                if (arg0 == 0) {
                    commentTab.setTextColor(0xff449dfb);
                    replyTab.setTextColor(0xffa2a2a2);
                    threadsTabLayout.setBackgroundColor(0xffffffff);
                    replyTabLayout.setBackgroundColor(0xfff1f1f1);
                    MobclickAgent.onEvent(MyThreadsActivity.this, "4_2_5_2");
                } else {
                    commentTab.setTextColor(0xffa2a2a2);
                    replyTab.setTextColor(0xff449dfb);
                    threadsTabLayout.setBackgroundColor(0xfff1f1f1);
                    replyTabLayout.setBackgroundColor(0xffffffff);
                    MobclickAgent.onEvent(MyThreadsActivity.this, "4_2_5_3");
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }
    
    public void setUnreadVisible(boolean visible) {
        // Maps true to VISIBLE and false to GONE, the two values that finishWithUnreadResult
        // returns as its result code.
        int visibility = visible? View.VISIBLE : View.GONE;
        unreadBadge.setVisibility(visibility);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mythreads_layout;
    }

    @Override
    protected void initViews() {
        // Read here because initData uses it to set the badge; if initData ran first, the count
        // would still be 0 and the badge would be hidden.
        unreadCount = getIntent().getIntExtra("unread_num", 0);
    }

    @Override
    protected void initData() {
        threadsTabLayout = (RelativeLayout) findViewById(R.id.rl_threads);
        replyTabLayout = (RelativeLayout) findViewById(R.id.rl_reply);
        commentTab = (TextView) findViewById(R.id.comment_tv);
        replyTab = (TextView) findViewById(R.id.reply_tv);
        unreadBadge = findViewById(R.id.iv_unread);
        setUnreadVisible(unreadCount > 0);
        threadsTabLayout.setOnClickListener(this);
        replyTabLayout.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        TitleBarLayout titleBar = (TitleBarLayout) findViewById(R.id.title_layout);
        titleBar.showNavigation(false);
        titleBar.setTitleBarListener(this);
        titleBar.setTitleText(R.string.my_threads);
    }

    @Override
    protected void initTitleBar() {
        // The pager is set up here, while the title bar itself is configured in initListeners.
        setupViewPager();
    }

    @Override
    public void onNaviItemClick(int position) {

    }

    @Override
    public void onBackClick() {
        finishWithUnreadResult();
    }

    @Override
    public void onCloseClick() {

    }

    @Override
    public void onActionClick() {

    }
    
    @Override
    public void onBackPressed() {
        finishWithUnreadResult();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_threads:
            	MobclickAgent.onEvent(context, "z4_2_5_2");
                // When the page changes, setCurrentItem triggers onPageSelected, which recolors
                // the tabs, so the click handler does not do it itself.
                viewPager.setCurrentItem(0);
                break;

            case R.id.rl_reply:
            	MobclickAgent.onEvent(context, "z4_2_5_3");
                viewPager.setCurrentItem(1);
                break;
        }
    }
    
    /**
     * Serves the fixed fragment list by position; the count is the list size, which is two here.
     */
    private static class ThreadsPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;
        
        public ThreadsPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }
        
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
        
    }

}
