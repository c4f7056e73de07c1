/*
 * Shows the user's saved items in three tabs, each a UserCollectFragment tagged product, store or
 * news, and lets the title bar action toggle edit mode for the visible tab. A tab tap maps the
 * view to an index, restyles the tab strip, then swaps fragments. Restyling must come first
 * because both steps compare against currentTab, which switchTab advances. Fragments are looked up
 * by tag before one is created, so each tab is built once and afterwards only shown or hidden.
 */
package com.android.cheyooh.activity.user;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseFragmentActivity;
import com.android.cheyooh.threadfragments.UserCollectFragment;
import com.android.cheyooh.view.titlebar.TitleBarLayout;
import com.umeng.analytics.MobclickAgent;

public class UserCollectActivity extends BaseFragmentActivity implements View.OnClickListener, TitleBarLayout.TitleBarListener {

    private TextView productText, storeText, infoText;
    /**
     * Tag and collect type for each tab index: 0 is product, 1 is store, 2 is news.
     */
    private String[] tabTags = {"product", "store", "news"};

    /**
     * -1 means no tab is shown yet, so the first switchTab(0) always runs.
     */
    private int currentTab = -1;
    private UserCollectFragment currentFragment;

    private FragmentManager fragmentManager;

    /**
     * Views other than the three tabs return the current tab, which makes the later style and
     * switch calls do nothing.
     */
    private int getTabIndex(View view){

        int sel = currentTab;
        switch (view.getId()){
            case R.id.user_collect_activity_productText:
                sel = 0;
                break;
            case R.id.user_collect_activity_storeText:
                sel = 1;
                break;
            case R.id.user_collect_activity_infoText:
                sel = 2;
                break;
        }

        return sel;
    }

    private void switchTab(int next){

        // Choosing the tab that is already shown does nothing.
        if(next != currentTab){

            FragmentTransaction fmTransaction = fragmentManager.beginTransaction();
            String nextTag = getTabTag(next);
            Fragment fragment = fragmentManager.findFragmentByTag(nextTag);

            if(fragment == null){

                // A new fragment gets its type before it is added under its tag, so later taps
                // find it with findFragmentByTag.
                fragment = new UserCollectFragment();
                ((UserCollectFragment)fragment).setCollectType(nextTag);
                fmTransaction.add(R.id.fragment_content, fragment, nextTag);

                if(currentFragment != null){
                    fmTransaction.hide(currentFragment);
                }
            } else {
                // A fragment restored by the system has lost its type, and the other restored tabs
                // are hidden.
                ((UserCollectFragment)fragment).setCollectType(nextTag);
                // With no current fragment, the shown fragment may have been restored without this
                // activity knowing which tab is visible.
                if(currentFragment == null){
                    for (String tag : tabTags) {
                        Fragment other = fragmentManager.findFragmentByTag(tag);
                        if (other != null && other != fragment) {
                            fmTransaction.hide(other);
                        }
                    }
                    fmTransaction.show(fragment);
                } else {
                    // Only an existing current fragment is hidden before the found one is shown.
                    fmTransaction.hide(currentFragment).show(fragment);
                }
            }

            fmTransaction.commit();
            currentFragment = (UserCollectFragment)fragment;
            currentTab = next;
            // The action text follows the edit mode of the tab now shown.
            setEditState(currentFragment.isEditMode());
        }
    }

    /**
     * An index of 3 or more gives an empty tag.
     */
    private String getTabTag(int index){

        String tag = "";
        if(index < tabTags.length){
            tag = tabTags[index];
        }

        return tag;
    }

    /**
     * Shows cancel while the current tab is in edit mode and the edit label otherwise. This needs
     * titleBar, which initListeners sets.
     */
    public void setEditState(boolean isEditMode){

        if(isEditMode){
            titleBar.setActionText(android.R.string.cancel);
        } else {
            titleBar.setActionText(R.string.user_collect_edit);
        }
    }

    private void updateTabStyle(int next){

        // All three tabs are first reset to their normal background and colour. Then only the
        // chosen one is highlighted and its analytics event logged.
        if(next != currentTab){
            productText.setBackgroundResource(R.drawable.user_collect_tab_left);
            storeText.setBackgroundResource(R.drawable.user_collect_tab_mid);
            infoText.setBackgroundResource(R.drawable.user_collect_tab_right);

            productText.setTextColor(getResources().getColor(R.color.app_navigationbar_bg_color));
            storeText.setTextColor(getResources().getColor(R.color.app_navigationbar_bg_color));
            infoText.setTextColor(getResources().getColor(R.color.app_navigationbar_bg_color));

            switch (next){
                case 0:
                    productText.setBackgroundResource(R.drawable.user_collect_tab_left_p);
                    productText.setTextColor(getResources().getColor(R.color.white));
                    MobclickAgent.onEvent(context, "z4_2_6_2", "商品");
                    break;
                case 1:
                    storeText.setBackgroundResource(R.drawable.user_collect_tab_mid_p);
                    storeText.setTextColor(getResources().getColor(R.color.white));
                    MobclickAgent.onEvent(context, "z4_2_6_2", "商家");
                    break;
                case 2:
                    infoText.setBackgroundResource(R.drawable.user_collect_tab_right_p);
                    infoText.setTextColor(getResources().getColor(R.color.white));
                    MobclickAgent.onEvent(context, "z4_2_6_2", "资讯");
                    break;
            }
        }
    }

    private TitleBarLayout titleBar;

    @Override
    protected int getLayoutId() {
        return R.layout.user_collect_activity;
    }

    @Override
    protected void initViews(){

    }

    private void initTabs(){

        productText = (TextView) findViewById(R.id.user_collect_activity_productText);
        storeText = (TextView) findViewById(R.id.user_collect_activity_storeText);
        infoText = (TextView) findViewById(R.id.user_collect_activity_infoText);

        productText.setOnClickListener(this);
        storeText.setOnClickListener(this);
        infoText.setOnClickListener(this);
    }

    @Override
    protected void initData(){
        // fragmentManager must exist before switchTab runs from initTitleBar, and the tab views
        // before any click arrives.
        fragmentManager = getSupportFragmentManager();
        initTabs();
    }

    @Override
    protected void initListeners(){
        titleBar = (TitleBarLayout) findViewById(R.id.title_layout);
        titleBar.setTitleBarListener(this);
        titleBar.setTitleText(R.string.user_collect_my);
    }

    @Override
    protected void initTitleBar(){

        // Opens the first tab by calling switchTab directly, so updateTabStyle is not run for it.
        switchTab(0);
    }

    @Override
    public void onActionClick() {
        // Acts on currentFragment, which is set from the first switchTab onward.
        currentFragment.toggleEditMode();
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onCloseClick() {
        // nothing to do
    }

    @Override
    public void onNaviItemClick(int id) {
        // nothing to do
    }

    @Override
    public void onClick(View v) {

        // updateTabStyle runs before switchTab, so it still sees the old currentTab; in the
        // reverse order, the two would match and no restyle would happen.
        int next = getTabIndex(v);
        updateTabStyle(next);
        switchTab(next);
    }

}
