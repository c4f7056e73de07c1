/*
 * Shows a swipeable picture gallery with a "current/total" counter in the title bar, plus save,
 * share and ask-price actions. readIntentExtras picks the source. Car pictures come as a list in
 * the intent. Information and 4S shop galleries are fetched by a NetTask, whose callbacks either
 * fill pics and call showGallery or show a retry view. pics and currentIndex are shared by the
 * page listener, save, share and the boundary callbacks. Clicks on views with no handled id toggle
 * both bars with animations, and the drag callbacks from the zoomable images decide whether the
 * CustomViewPager takes swipes.
 */
package com.android.cheyooh.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.URLUtil;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.cheyooh.Models.car.AskCarPriceInfoModel;
import com.android.cheyooh.Models.car.PicModel;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter.GalleryPagerAdapter;
import com.android.cheyooh.activity.car.AskMinimumPriceActivity;
import com.android.cheyooh.activity.car.CarQuotesMainActivity;
import com.android.cheyooh.car.result.CarPicResultData;
import com.android.cheyooh.task.NetTask;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.f.task.CustomParamNetEngine;
import com.android.cheyooh.util.FileCache;
import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.util.StoragePaths;
import com.android.cheyooh.view.CustomViewPager;
import com.android.cheyooh.view.scaleimageview.DragToBoundaryListener;
import com.android.cheyooh.view.titlebar.TitleBarLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 图集界面
 */
public class GalleryActivity extends BaseActivity implements View.OnClickListener,
		NetTask.TaskListener, DragToBoundaryListener, TitleBarLayout.TitleBarListener {

	/**
	 * Set from the "information_id" extra. A retry from the error view is allowed while this
	 * is non-empty, and always for 4S shop galleries.
	 */
	private String informationId;				// 资讯ID
	/**
	 * Query string for the load request. It is built in readIntentExtras as "type=X&id=Y" for 4S
	 * shop galleries or "information_id=..." for others, and is never set for car galleries, which
	 * do not load.
	 */
	private String requestParams;
	/**
	 * Car data for the ask-price screen, read only for car galleries. When null, the consult click
	 * opens nothing.
	 */
	private AskCarPriceInfoModel askPriceInfo;
	/**
	 * Request category passed to CustomParamNetEngine. readIntentExtras switches it to
	 * "mall_showimages" for 4S shop galleries.
	 */
	private String category = "information_gallery";

	private View waitView;
	private View toolbar;
	private CustomViewPager viewPager;
	private GalleryPagerAdapter pagerAdapter;
	private TitleBarLayout titleBar;

	/** 图集请求任务 */
	private NetTask loadTask;
	/**
	 * Tab the car gallery was opened from. It only selects which analytics event the consult click
	 * reports.
	 */
	private int fromPage;
	/** 图片源 */
	private ArrayList<PicModel> pics = new ArrayList<PicModel>();
	/** 当前照片index */
	private int currentIndex;
	/** 图集类型 **/
	private String galleryType;
    /** toolbar是否显示*/
    private boolean toolbarVisible = true;

    @Override
	protected int getLayoutId() {
		return R.layout.gallery_layout;
	}

    @Override
    protected void initViews() {
    	setupViews();
    }

    @Override
    protected void initData() {}

    @Override
    protected void initListeners() {
		// Reading the extras here sets galleryType, pics, currentIndex and the request fields that
		// setupViews and startLoading depend on.
		readIntentExtras();
    }

    @Override
    protected void initTitleBar() {
		titleBar = (TitleBarLayout) findViewById(R.id.title_layout);
		// The title text set here is replaced by the "n/total" counter once showGallery runs.
		titleBar.showNavigation(false);
		titleBar.setTitleBarListener(this);
		titleBar.setTitleText(R.string.gallery);
    }

    /**
     * 对视图进行初始化
     */
    private void setupViews() {
    	initTitleBar();
    	waitView = findViewById(R.id.wait_view_layout);
    	viewPager = (CustomViewPager) findViewById(R.id.gallery_layout_pager);
    	toolbar = findViewById(R.id.gallery_layout_toolbar);
    	findViewById(R.id.gallery_layout_save).setOnClickListener(this);
    	findViewById(R.id.gallery_layout_share).setOnClickListener(this);

    	// Depends on galleryType, which is set only in readIntentExtras. Car pictures are already
    	// in pics, so they need no network load. An empty or null list leaves the wait view as it
    	// is.
    	if ("car_images".equals(galleryType)) {
    		findViewById(R.id.tv_consult).setVisibility(View.GONE);
    		// 车图图集统一为黑色背景
    		toolbar.setBackgroundResource(R.color.black);
    		findViewById(R.id.tv_consult).setOnClickListener(this);
    		if (pics != null && pics.size() > 0) {
    			LogUtil.debug("GalleryActivity", " -- init Title ---" + pics.get(0).getUrl() );
				showGallery();
			}
    	} else {
			startLoading();
    	}
    }

    /**
     * 显示画廊视图
     */
    private void showGallery() {
		waitView.setVisibility(View.GONE);
		// A new adapter is built on every call, so a successful retry replaces the pages with the
		// freshly loaded pics.
		viewPager.setVisibility(View.VISIBLE);
		pagerAdapter = new GalleryPagerAdapter(this, pics, this, this);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new PageChangeListener());
		viewPager.setCurrentItem(currentIndex);
		// The counter is 1-based. For example, currentIndex 2 with 5 pictures shows "3/5".
		titleBar.setTitleText((currentIndex + 1) + "/" + pics.size());
    }

    /**
     * 切换图片页页的监听器
     *
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
		@Override
		public void onPageSelected(int position) {
			// Keeps currentIndex in step with the pager, because save, share and the boundary
			// callbacks all read it.
			currentIndex = position;
			titleBar.setTitleText((currentIndex + 1) + "/" + pics.size());
		}
    }

    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
		case R.id.title_left_layout:
	    	finish();
			break;
		case R.id.gallery_layout_save:
			savePicture();
			break;
		case R.id.gallery_layout_share:
			shareProvider (currentIndex);
			break;
		case R.id.tv_consult:
			// Only the analytics event differs by source tab. The ask-price screen opens the same
			// way either way.
			if ( fromPage == CarQuotesMainActivity.TAB_AUTO_SELECT){
				MobclickAgent.onEvent(this, "z5_1_4_1_1_1");
			} else {
				MobclickAgent.onEvent(this, "z5_2_4_1_1_1");
			}
			if (askPriceInfo != null)
				AskMinimumPriceActivity.startWithCar(this, askPriceInfo.getBrandId(), askPriceInfo.getCarId(),
						askPriceInfo.getCityName(), askPriceInfo.getCarName(), askPriceInfo.getCarType(),
						askPriceInfo.getCarPic(), askPriceInfo.getCurrentPrice(), askPriceInfo.getPower(),
						askPriceInfo.getCarYear(), askPriceInfo.getGearBox(), askPriceInfo.getFrom(), askPriceInfo.getPageEnter());
			break;
		case R.id.wait_view_layout_button:
			// Retry is allowed only when there is something to request: an information id, or a 4S
			// shop gallery whose params came from spType and spId.
			if (!TextUtils.isEmpty(informationId) || "mall_images".equals(galleryType)) {
				startLoading();
			}
			break;
		default:
			// Toggling is skipped while the wait or error view is up. The flag flips after the
			// call, so the first toggle plays the exit animation.
			if (viewPager.getVisibility() == View.VISIBLE) {
				animateToolbar(toolbarVisible);
		    	toolbarVisible = !toolbarVisible;
			}
			break;
		}
    }

    /**
     * 分享图片
     */
	private void shareProvider(int currentIndex) {
        // An out-of-range index silently does nothing, which also covers an empty pics list.
        if (currentIndex >= 0 && currentIndex < (pics.size())) {
        	PicModel pic = pics.get(currentIndex);
        	OnekeyShare oks = new OnekeyShare();
            oks.setTitle(getString(R.string.share_pic_from_cheyooh));
            oks.setSite(getString(R.string.share_pic_from_cheyooh));
            oks.setSiteUrl(pic.getUrl());
            oks.setUrl(pic.getUrl());
            oks.setTitleUrl(pic.getUrl());
            oks.setText(getString(R.string.share_pic_from_cheyooh));
            oks.setImageUrl(pic.getUrl());
			MobclickAgent.onEvent(this, "SharePhoto");
            oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
                @Override
                public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                    String platformName = platform.getName();
                    // For the two WeChat targets and QQ, the text is reset to the fixed share
                    // string, overriding anything the share dialog changed.
                    if (platformName.equals(Wechat.NAME) || platformName.equals(WechatMoments.NAME)
                            || platformName.equals(QQ.NAME)) {
                        paramsToShare.text = getString(R.string.share_pic_from_cheyooh);
                    }
                }
            });
            // A failure to open the share dialog is only printed. The user gets no message.
            try {
				oks.show(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
	}

	/**
	 * 标题栏和底部工具栏的显示/隐藏动画
	 */
	private void animateToolbar(final boolean exit) {
        // 加载执行的动画.
        Animation topAnimation;
        Animation bottomAnimation;
        if (exit) {
        	topAnimation = AnimationUtils.loadAnimation(this, R.anim.top_panel_exit);
        	bottomAnimation = AnimationUtils.loadAnimation(this, R.anim.bottom_panel_exit);
        } else {
        	topAnimation = AnimationUtils.loadAnimation(this, R.anim.top_panel_entry);
        	bottomAnimation = AnimationUtils.loadAnimation(this, R.anim.bottom_panel_entry);
        }
        topAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// Entry shows the bar when the animation starts, so it is visible while it slides
				// in. Exit hides it, with INVISIBLE, only when its animation ends.
				if (!exit) {
					titleBar.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				if (exit) {
					titleBar.setVisibility(View.INVISIBLE);
				}
			}
		});
        bottomAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				if (!exit) {
					toolbar.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				if (exit) {
					toolbar.setVisibility(View.INVISIBLE);
				}
			}
		});
        // 执行动画.
        titleBar.startAnimation(topAnimation);
        // Car galleries never animate the bottom toolbar, so its listener never fires and the
        // toolbar keeps its visibility.
        if (!"car_images".equals(galleryType)) {
        	toolbar.startAnimation(bottomAnimation);
        }
	}

	/**
     * 保存图片
     */
    private void savePicture() {
    	MobclickAgent.onEvent(this, "PhotoStorage");
    	// Returns before any file work when pics is null or empty, the index is outside the list,
    	// or the entry is null. Only the analytics event above is sent.
    	if (pics == null || currentIndex < 0 || pics.size() <= currentIndex || pics.size() <= 0 || pics.get(currentIndex) == null) {
    		return;
    	}
		boolean ret = false;
    	String url = pics.get(currentIndex).getUrl();
    	FileCache fileCache = new FileCache(this);
    	// Saving copies the file FileCache holds for this URL rather than downloading again. If no
    	// cached file exists, copyFile returns false and the failure toast shows.
    	File src = fileCache.getCacheFile(url);
		String fileName = URLUtil.guessFileName(url, null, null);
		if (TextUtils.isEmpty(fileName)) {
			// URLUtil.guessFileName takes the name from the URL. This fallback covers the case
			// where it yields nothing.
			fileName = "unknown.jpg";
		}
		// A picture with the same file name overwrites the earlier copy, because FileOutputStream
		// truncates an existing file.
		File dst = new File(StoragePaths.appRootDir + "/" + fileName);
		ret = copyFile(dst, src);
		if (ret) {
			Toast.makeText(this, String.format(getString(R.string.save_file_success_at), dst.getAbsolutePath()), Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, R.string.save_fail, Toast.LENGTH_SHORT).show();
		}
    }

	/**
	 * 复制文件
	 */
	private boolean copyFile(File dst, File src) {
		boolean ret = false;
		// Returns false without touching the destination when the source is missing, for example
		// when the image was never cached.
		if (src == null || !src.exists() || dst == null) {
			LogUtil.info("GalleryActivity", "param error");
			return ret;
		}

		try {
			InputStream in = new FileInputStream(src);
			FileOutputStream out = new FileOutputStream(dst);
			// Copies in 256 KB chunks until read returns -1.
			byte[] buffer = new byte[256 * 1024];
			int length;
			while ((length = in.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
			in.close();
			out.close();
			// true is reached only after every chunk is written and both streams are closed. Any
			// IOException leaves it false.
			ret = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}

    /**
     * 读取意图额外数据
     */
	private void readIntentExtras() {
		Intent intent = getIntent();
		galleryType = intent.getStringExtra("gallery_type");
		informationId = intent.getStringExtra("information_id");
		currentIndex = intent.getIntExtra("current_index", 0);
		if ("car_images".equals(galleryType)) {
			pics = intent.getParcelableArrayListExtra("images");
			askPriceInfo = (AskCarPriceInfoModel) intent.getSerializableExtra("askPriceInfoModel");
			// Falls back to the select-car tab when no "from" extra is given.
			fromPage = intent.getIntExtra("from", CarQuotesMainActivity.TAB_SELECT_CAR);
			// Car pictures are sent with a 1-based index too: the first cell comes as 1.
			currentIndex = Math.max(0, currentIndex - 1);
			LogUtil.info("GalleryActivity", "mType " + galleryType + "mPics " + pics);
		} else if ("mall_images".equals(galleryType)) {
			// 4s店图集
			category = "mall_showimages";
			String spType = intent.getStringExtra("spType");
			String spId = intent.getStringExtra("spId");
			requestParams = "type=" + spType + "&id=" + spId;
		} else {
			requestParams = "information_id=" + informationId;
			// Information galleries also get a 1-based index, converted the same way as car
			// pictures: 1 becomes 0, and 0 stays 0.
			currentIndex = Math.max(0, currentIndex - 1);
		}
	}

    /**
     * 开始加载图片集数据
     */
	private void startLoading() {
		waitView.setVisibility(View.VISIBLE);
		findViewById(R.id.wait_view_layout_progress_bar).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.wait_view_layout_textview)).setText(R.string.loading_wait);
		waitView.findViewById(R.id.wait_view_layout_button).setVisibility(View.INVISIBLE);
		// Removing the click listener stops taps on the wait view from doing anything while
		// loading. showLoadError sets a listener only on the retry button.
		waitView.setOnClickListener(null);
		viewPager.setVisibility(View.GONE);
		startLoadTask();
	}

	/**
	 * 启动加载图集任务
	 */
    private void startLoadTask() {
		// 请求图集数据
		CustomParamNetEngine loadEngine = new CustomParamNetEngine(category, requestParams);
		// Request code 0 is the only one used. The callbacks ignore it.
		loadTask = new NetTask(this, loadEngine, 0);
		loadTask.setCallback(this);
		// The task runs on its own thread, and its result comes back through the TaskListener
		// methods below.
		new Thread(loadTask).start();
    }

    /**
     * 显示加载错误
     */
    private void showLoadError() {
		viewPager.setVisibility(View.GONE);
    	// The toolbar is set to GONE here. onTaskRunSuccessful restores it afterwards.
    	toolbar.setVisibility(View.GONE);
		waitView.setVisibility(View.VISIBLE);
		findViewById(R.id.wait_view_layout_progress_bar).setVisibility(View.GONE);
		((TextView) findViewById(R.id.wait_view_layout_textview))
				.setText(R.string.load_faild_please_try_again);
		waitView.findViewById(R.id.wait_view_layout_button).setVisibility(
				View.VISIBLE);
		waitView.findViewById(R.id.wait_view_layout_button)
				.setOnClickListener(GalleryActivity.this);
    }

	@Override
	public void onTaskRunSuccessful(int requesetCode,
			BaseNetEngine baseNetEngine) {
		// A non-zero error code from the server is handled the same way as a transport error, by
		// showing the retry view.
		CarPicResultData resultData = (CarPicResultData) baseNetEngine.getResultData();
		if (resultData.getErrorCode() == 0) {
			pics = resultData.getPics();
			showGallery();
			// Brings the toolbar back after a failed attempt hid it, and keeps it matching the
			// title bar. If the user hid the bars, both stay hidden.
			if (toolbar.getVisibility() != titleBar.getVisibility()) {
				toolbar.setVisibility(titleBar.getVisibility());
			}
		} else {
			showLoadError();
		}
	}

	@Override
	public void onTaskRunCanceled(int requesetCode) {}

	@Override
	public void onTaskRunError(int requesetCode) {
		showLoadError();
	}

	@Override
	public void onBackClick() {
		finish();
	}

	@Override
	public void onActionClick() {

	}

	@Override
	public void onCloseClick() {

	}

	@Override
	public void onCanNotDrag() {
		// true lets the pager take the swipe. false leaves touches with the image for zooming or
		// panning.
		viewPager.setIsNeedHandleEvent(true);
	}

	@Override
	public void onScale() {
		viewPager.setIsNeedHandleEvent(false);
	}

	@Override
	public void onLeaveBoundary() {
		viewPager.setIsNeedHandleEvent(false);
	}

	@Override
	public void onGetToLeftBoundary() {
		// On the first picture there is no page to the left, so the pager stays out and the drag
		// stays with the image.
		if (currentIndex != 0) {
			viewPager.setIsNeedHandleEvent(true);
			viewPager.setReverseTouchNotHandleEvent(CustomViewPager.TouchOrientation.RIGHT);
		} else {
			viewPager.setIsNeedHandleEvent(false);
		}
	}

	@Override
	public void onGetToRightBoundary() {
		// The last page is count - 1. For example, with 5 pages, index 4 keeps the drag with the
		// image.
		if (currentIndex != viewPager.getAdapter().getCount() - 1) { 
			viewPager.setIsNeedHandleEvent(true);
			viewPager.setReverseTouchNotHandleEvent(CustomViewPager.TouchOrientation.LEFT);
		} else {
			viewPager.setIsNeedHandleEvent(false);
		}
	}

	@Override
	public void onGetToTopBoundary() {

	}

	@Override
	public void onGetToBottomBoundary() {

	}

	@Override
	public void onNaviItemClick(int id) {

	}

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	if (loadTask != null) {
			// Cancels an unfinished load and clears the callback set in startLoadTask, so a late
			// result is not passed to this finished activity.
			loadTask.cancel();
			loadTask.setCallback(null);
			loadTask = null;
		}
    }

    @Override
    protected void onResume() {
    	super.onResume();
		// Paired with MobclickAgent.onPause below, so the Umeng session for this screen is opened
		// and closed.
		MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
    	super.onPause();
		MobclickAgent.onPause(this);
    }

}
