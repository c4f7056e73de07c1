/*
 * Shows the mall's top-level categories as a scrollable row of tabs above a ViewPager with one
 * page per category, and opens MallCategoryListActivity for a tapped sub-category. The category
 * list is fetched once by an AllCategory NetTask and kept in the static categoryResult, which
 * MallCategoryListActivity also reads and fills. Later visits reuse that list. A tab tap pages the
 * ViewPager, and every page change highlights and scrolls to the matching tab through selectTab.
 */
package com.android.cheyooh.activity.mall;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.android.cheyooh.Models.mall.MallSubCategory;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.ActivitiesActivity;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.mall.MallCategoryPagerAdapter;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.request.mall.AllCategory;
import com.android.cheyooh.f.b.mall.MallCategoryResult;
import com.android.cheyooh.task.NetTask;
import com.android.cheyooh.service.LocationService;
import com.android.cheyooh.util.DensityUtil;
import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.view.titlebar.TitleBarLayout;

import java.util.ArrayList;

/**
 * 分类
 */
public class MallCategorysActivity extends BaseActivity implements 
	MallCategoryPagerAdapter.OnCategoryClickListener, NetTask.TaskListener, TitleBarLayout.TitleBarListener {
	
	/**
	 * Shared by both activities for the category request, so it must differ from the list screen's
	 * ids 1 and 2.
	 */
	public static int categoryTaskId = 3;
	
	HorizontalScrollView tabScrollView;
	GridView tabGrid;
	ViewPager viewPager;
	
	/**
	 * Stays null until a category request succeeds in either activity.
	 */
	public static MallCategoryResult categoryResult;
	private TextView selectedTabView;
	private String fromSource = "";
	
	int selectedPosition = 0;
	int screenWidth = 0;
	/**
	 * Set by layoutTabGrid and used by scrollTabToPosition to turn a tab index into pixels.
	 */
	int tabWidth = 0;
	
	Handler handler = new Handler();
	
	
	private View getTabViewAt(int page, GridView grid){
		// Reuses the on-screen child when the tab is among the grid's children, and otherwise asks
		// the adapter for a new view.
		int first = grid.getFirstVisiblePosition();
		int last = grid.getChildCount() - 1;
		View view;
		if (page >= first && page <= last)
			view = grid.getChildAt(page - first);
		else
			view = grid.getAdapter().getView(page, null, grid);
		return view;
	}
	
	private void scrollTabToPosition(int page){
		if (page < 0)
			return;
		if (page == 0){
			tabScrollView.smoothScrollTo(0, 0);
		} else {
	    	// With tabWidth 200, page 3 scrolls to 2*200+100 = 500 px, which leaves half of the
	    	// previous tab visible at the left edge.
	    	int offset = (page - 1) * tabWidth + tabWidth / 2;
	    	tabScrollView.smoothScrollTo(offset, 0);
		}
	}
	
	/**
	 * The position is stored at once, but scrolling and recoloring wait delay milliseconds on the
	 * handler. The new tab takes the selected color before the previous one is set back to normal.
	 */
	private void selectTab(final int page, long delay){
		selectedPosition = page;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
                scrollTabToPosition(page);
				TextView textView = (TextView)getTabViewAt(page, tabGrid).findViewById(R.id.item_mall_tab);
				textView.setTextColor(getResources().getColor(R.color.home_tab_text_selected));
				if (selectedTabView != null){
					selectedTabView.setTextColor(getResources().getColor(R.color.home_tab_text_normal));
				}
				selectedTabView = textView;
			}
		}, delay);
	}
	
	/**
	 * 设置Grid Tab.
	 * 
	 * @param adapter
	 */
	private void layoutTabGrid(ArrayAdapter adapter){
		// With a screen of 1080 px, 2 tabs get 540 each and fill the width. With 5 tabs each gets
		// (1080 − dip2px(30)) / 3, so the row scrolls. With 0 tabs the layout is left as it was.
		int count = adapter.getCount();
		if (count > 0) {
			if (count <= 3)
				tabWidth = screenWidth / count;
			else
				tabWidth = (screenWidth - DensityUtil.dip2px(context, 30.0F)) / 3;
	        ViewGroup.LayoutParams params = tabGrid.getLayoutParams();
	        // A width of tabWidth times the count, with one column per tab, keeps all tabs on a
	        // single row.
	        params.width = tabWidth * adapter.getCount();
	        tabGrid.setLayoutParams(params);
	        tabGrid.setNumColumns(adapter.getCount());
		}
	}
	
	
    @Override
    public void onCategoryClick(MallSubCategory item) {
		LogUtil.debug("onCategoryItemClick", item.getTitle());
    	
    	// Only the title and id are sent, so the list screen opens on its store tab.
    	Intent intent = new Intent(context, MallCategoryListActivity.class);
		intent.putExtra("current_subcategory_title", item.getTitle());
    	intent.putExtra("current_subcategory_id", item.getId());
    	
    	startActivity(intent);
   }

	private void showWaitView() {
		findViewById(R.id.wait_view_layout).setVisibility(View.VISIBLE);
	}

	private void hideWaitView() {
		findViewById(R.id.wait_view_layout).setVisibility(View.GONE);
	}
	
	@Override
	public void onBackClick() {
		ActivitiesActivity.launchByOrigin(context, fromSource);
		finish();
	}
	
	@Override
	public void onCloseClick() {
		
	}

	@Override
	public void onNaviItemClick(int position) {
		
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_mall_categorys;
	}
	
	@Override
	protected void initViews() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		tabScrollView = (HorizontalScrollView)findViewById(R.id.mall_scroll_tab);
		tabGrid = (GridView)findViewById(R.id.mall_tab);
		viewPager = (ViewPager)findViewById(R.id.mall_categroy_viewpage);
		LocationService.start(this);
	}

	@Override
	protected void initData() {
		setupPageListeners();
        // Fetches when nothing is cached or the cached list is empty, and otherwise builds the
        // tabs from the cache right away.
        if (categoryResult == null || categoryResult.getCategories().size() == 0) {
        	// init data
        	showWaitView();

        	// start categoryList request
            AllCategory allCategoryRequest = new AllCategory(context);
            NetTask task = new NetTask(context,
            		allCategoryRequest, categoryTaskId);
            task.setCallback(this);
            new Thread(task).start();
        } else {
        	// already request
        	populateTabs();
        	hideWaitView();
        }
	}

	@Override
	protected void initTitleBar() {
		TitleBarLayout titleBar = (TitleBarLayout) findViewById(R.id.title_layout);
		titleBar.setTitleBarListener(this);
	}

	@Override
	public void onTaskRunCanceled(int taskId) {
		hideWaitView();
	}

	@Override
	public void onTaskRunError(int taskId) {
		hideWaitView();
	}

	@Override
	public void onTaskRunSuccessful(int taskId, BaseNetEngine result) {
		// The result is stored only for the category id, and the wait view is hidden for any id.
		if (taskId == categoryTaskId) {
			categoryResult = (MallCategoryResult)result.getResultData();
			populateTabs();
		}
		hideWaitView();
	}
	
	@Override
	protected void initListeners() {
		fromSource = this.getIntent().getStringExtra("from");
	}

	
	/**
	 * Does nothing when there is no result or it has no names.
	 */
	protected void populateTabs(){
		if (categoryResult != null){
			ArrayList<String> tags = categoryResult.getCategoryNames();
			if (tags.size() > 0){
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.item_mall_category_tab, R.id.item_mall_tab, tags);
				tabGrid.setAdapter(adapter);
				layoutTabGrid(adapter);
				selectTab(0, 100);
				
				MallCategoryPagerAdapter pagerAdapter = new MallCategoryPagerAdapter(context, categoryResult.getCategories());
				pagerAdapter.setOnCategoryClickListener(this);
				// Keeps every category page created, with the limit equal to the page count.
				viewPager.setOffscreenPageLimit(categoryResult.getCategories().size());
				viewPager.setAdapter(pagerAdapter);
			}
		}
	}
	
	
	/**
	 * A tab tap moves the pager, and onPageSelected then calls selectTab, so the highlight follows
	 * the pager whether the page was swiped or tapped.
	 */
	void setupPageListeners(){
		tabGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				viewPager.setCurrentItem(position);
			}
		});
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				selectTab(position, 100);
			}
		});
	}

	@Override
	public void onActionClick() {
		
	}
}
