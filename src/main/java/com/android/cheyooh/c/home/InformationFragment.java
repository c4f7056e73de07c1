/*
 * Shows a pull-to-refresh list of information items for one category, loaded page by page by
 * InformationHomeV3Request on background NetTask threads. Header pulls, retries and city changes
 * request page 0 and replace the list and adapter; footer pulls request the stored page number and
 * append the result. The flags headerRefreshing, footerRefreshing and needReload tell
 * onTaskRunSuccessful which case a result belongs to. Depending on its type, an item click opens a
 * detail screen, a web page, a car-quotes screen or an APK download. The detail screen's result
 * updates that item's comment count. Before the first list appears, failures show a retry view;
 * after that they end the pull and show a toast.
 */
package com.android.cheyooh.c.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.Models.home.InformationModel;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.ActivitiesActivity;
import com.android.cheyooh.activity.CityChooseActivity;
import com.android.cheyooh.activity.HomePageActivity;
import com.android.cheyooh.activity.car.CarQuotesMainActivity;
import com.android.cheyooh.activity.home.InformationDetailActivity;
import com.android.cheyooh.adapter2.InformationAdapter;
import com.android.cheyooh.interfaces.pull.RefreshingListener;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.info.InformationHomeV3Request;
import com.android.cheyooh.f.b.info.InfoListResultData;
import com.android.cheyooh.task.AdcpcRequester;
import com.android.cheyooh.task.NetTask;
import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.util.ShareAdHelper;
import com.android.cheyooh.util.UrlMatcher;
import com.android.cheyooh.view.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class InformationFragment extends Fragment implements
		View.OnClickListener, AdapterView.OnItemClickListener, NetTask.TaskListener, RefreshingListener{
	
	/**
	 * Inflated once and reused across onCreateView calls; onDestroy clears it, and changeCity
	 * reloads only while it is set.
	 */
	private View rootView;
	/**
	 * Set in onAttach by a cast, so a host that is not a HomePageActivity throws
	 * ClassCastException there.
	 */
	private HomePageActivity activity;
	private PullToRefreshListView listView;
	private String category;
	/**
	 * Position of the last type 1 item opened, also used as that detail screen's request code;
	 * onActivityResult matches returned results against it.
	 */
	public int clickedPosition = 0;
	private InformationAdapter adapter;

    private NetTask taskRunner;

    private View waitView;// 等待view
    private ProgressBar progressBar;// 进度
    private TextView waitText;// 等待文字
    private Button cityButton;

	/**
	 * Page number for the next footer load: set to 1 when the list is replaced and raised by one
	 * after each appended page.
	 */
	private int page = 0;
	private ArrayList<InformationModel> informationList = new ArrayList<InformationModel>();
	private boolean headerRefreshing = false;
	private boolean footerRefreshing = false;
	/**
	 * Marks the reload started by changeCity, which onTaskRunSuccessful handles in its own branch.
	 */
	private boolean needReload = false;//是否是切换城市而导致的刷新
	
	/**
	 * Shared by all instances: images are cached on disk, cleared before loading, stretched
	 * exactly to the view, and replaced by the default picture when loading fails.
	 */
	public static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
		.cacheOnDisk(true)
		.resetViewBeforeLoading(true)
		.showImageOnFail(R.drawable.info_list_default_pic)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.build();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (HomePageActivity) activity;		
	}
	
    public View onCreateView(LayoutInflater inflater, ViewGroup container, 
            Bundle savedInstanceState) {
    	
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.home_page_info_fragment,
                    container, false);
            initViews(rootView);
        }
        // A view can have only one parent, so the kept rootView is detached from its previous
        // container before being returned again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        
        // Asks the list to start a header refresh each time the view is handed out while an
        // activity is attached.
        if(activity != null){
        	listView.startHeaderRefresh();
        }
        return rootView;
    }    
	
	public String cityCode;
	@Override
	public void onClick(View v) {

	}
	
    private void initViews(View rootView){
		listView = (PullToRefreshListView) rootView.findViewById(
				R.id.infomation_layout_listview);
		
		waitView = rootView.findViewById(R.id.wait_view_layout);
		progressBar = (ProgressBar) rootView.findViewById(R.id.wait_view_layout_progress_bar);
        waitText = (TextView) rootView.findViewById(R.id.wait_view_layout_textview);
		
		// Footer and header pulls start enabled; the footer is switched off later, once a result
		// reaches the last page.
		listView.needToRefreshOnFooter(true);
		listView.needToRefreshOnHeader(true);
		listView.setRefreshListener(this);
		
		listView.setOnItemClickListener(this);
		// The list stays hidden behind the wait view until the first non-empty result arrives.
		listView.setVisibility(View.GONE);
        waitView.setVisibility(View.VISIBLE);
    }

    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Request code 1003 returns a city choice in which param[0] is the name and param[1] the
    	// code, and both must be non-empty. With adapter cleared, the reload's result is handled
    	// as a first load in onTaskRunSuccessful.
    	if(requestCode == 1003){//选择城市返回
    		String[] param = CityChooseActivity.parseResult(requestCode, resultCode, data);
        	if(param != null && param.length > 1 
        			&& !TextUtils.isEmpty(param[0])
        			&& !TextUtils.isEmpty(param[1])){
        		if(cityButton != null){
        			cityButton.setText(param[0]);
        		}
        			cityCode = param[1];
        			InformationModel.saveCity(activity, param[0], param[1]);
        			adapter = null;
        			changeCity(param[1]);
        	}
    	}else {
    		// Any other request code is taken as the position of an opened detail screen. For
    		// example, opening item 5 uses request code 5, and its returned comments_size extra
    		// updates item 5, but only if 5 is still clickedPosition and inside the list.
    		if(requestCode == clickedPosition && data != null 
    				&& informationList != null  && informationList.size() > requestCode){
    			InformationModel info = informationList.get(requestCode);
    			if(info != null){
    				info.setComments(data.getStringExtra("comments_size"));
    			}
        		if(adapter != null){
        			adapter.notifyDataSetChanged();
        		}
    		}
    	}
		
	}
	
	public void reportInfoAdClick(InformationModel information){
		// A click is reported only when the item has both an ad id and an ad code.
		if(information.getAd_id() != null && information.getAd_code() != null){
			AdcpcRequester.requestAd(activity, information.getAd_id(),
					information.getAd_code(), "ad_cpc_statistics");
		}
	}

    /**
     * 刷新信息列表
     */
    private void loadInformation(boolean isLoadFirst) {
    	// A first load always asks for page 0 and sends no analytics event; any other load asks
    	// for the stored page.
    	int current_page = page;
    	if(isLoadFirst){
    		current_page = 0;
    	}else{
			MobclickAgent.onEvent(activity, "Informationloading");
    	}
    	InformationHomeV3Request iRequest = new InformationHomeV3Request(activity,
    			"headline", null, category, current_page);
    	iRequest.setUseCache(true);
        // Replaces the previous task reference, so onDestroy cancels only the most recent request.
        taskRunner = new NetTask(activity, iRequest, 1);
        taskRunner.setCallback(this);
        new Thread(taskRunner).start();
    }

    /**
     * @param status 成功与否
     * @param message 注意：当不成功的时候，文字信息由系统提供，所以message所提供的int值为-1
     */
    private void showWaitState(boolean status, int message) {
        progressBar.setVisibility(View.GONE);
        waitText.setVisibility(View.VISIBLE);
        ImageView imageButton = (ImageView) waitView.findViewById(R.id.wait_view_layout_button);
        // A failure sets a retry button that reloads page 0; success shows the no-data image and
        // the given message with no click action.
        if (!status) {
            waitText.setText(R.string.loading_failed_retry);
            imageButton.setVisibility(View.VISIBLE);
            imageButton.setBackgroundResource(R.drawable.wait_view_retry);
            imageButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    progressBar.setVisibility(View.VISIBLE);
                    waitText.setText(R.string.ptrl_refreshing_please_wait);
                    waitView.findViewById(R.id.wait_view_layout_button).setVisibility(View.GONE);
                    waitView.setOnClickListener(null);
                    loadInformation(true);
                }
            });
        } else {
            imageButton.setVisibility(View.VISIBLE);
            imageButton.setBackgroundResource(R.drawable.no_data);
            imageButton.setOnClickListener(null);
            waitText.setText(message);
        }
    }

    private void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        waitText.setVisibility(View.VISIBLE);
        waitView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        waitText.setText(R.string.loading_wait);
    }
    
	@Override
	public void onFooterRefreshing() {
		MobclickAgent.onEvent(activity, "2_2");
		// The flag is set before the load so the result can be matched to this pull.
		footerRefreshing = true;
		loadInformation(false);
	}

	@Override
	public void onHeaderRefreshing() {
		MobclickAgent.onEvent(activity, "2_1");
		headerRefreshing = true;
		loadInformation(true);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Items of any type other than 1 are first reported as ad clicks, then routed by type
		// below.
		InformationModel information = (InformationModel) adapter.getItem(position);
    	if (information != null) {
			int type = information.getType();
			if(type != 1){
				reportInfoAdClick(information);
			}
			MobclickAgent.onEvent(activity, "2_3", "" + information.getId());
			if (type == 1) {			
				// The position is passed as the request code as well as an extra, which lets
				// onActivityResult find the item when the screen returns.
				clickedPosition = position;
				MobclickAgent.onEvent(activity, "ClickOn");
				Intent intent = new Intent(activity,
						InformationDetailActivity.class);
				intent.putExtra("comments_size", information.getComments());
				intent.putExtra("from", 1);
				intent.putExtra("information_model_pos", position);
				intent.putExtra("information_id", informationList.get(position).getId());
				startActivityForResult(intent, position);
			} else if (type == 2) {
				// Routing order for type 2 URLs: a car-quotes URL opens CarQuotesMainActivity
				// without the URL, one containing activity_target= is handed to ShareAdHelper as a
				// click-type-1 ad, and any other opens ActivitiesActivity with the URL.
				String adUrl = information.getAdvertisinUrl();
				if (!TextUtils.isEmpty(adUrl)) {
					Intent intent;
					if (UrlMatcher.isCarQuotesUrl(adUrl)) {
						intent = new Intent(activity,
								CarQuotesMainActivity.class);	
					} else if (adUrl.contains("activity_target=")) {
	            		AdvertisementModel adModel = new AdvertisementModel();
	            		adModel.setClickType(1);
	            		adModel.setLinkUrl(adUrl);
	            		ShareAdHelper.handleAdClick(activity, adModel, "ad_cpc_statistics");
	            		return;
	            	} else {
						intent = new Intent(activity,
								ActivitiesActivity.class);
						intent.putExtra("url", adUrl);	        		
	        		}
					startActivity(intent);
				}
			}
			else if(type == 3){
				// Type 3 items hold an APK address; the user is asked to confirm before the
				// download starts.
				String apkUrl = information.getAdvertisinUrl();
				if(!TextUtils.isEmpty(apkUrl)){
					ShareAdHelper.confirmAndDownloadApk(getActivity(), apkUrl);
				}
			}
			else if(type == 4){
				String adUrl = information.getAdvertisinUrl();
				if (!TextUtils.isEmpty(adUrl)) {
					Intent intent;
					if (UrlMatcher.isCarQuotesUrl(adUrl)) {
						intent = new Intent(activity,
								CarQuotesMainActivity.class);
					} else if (UrlMatcher.isApkUrl(adUrl)) {
						ShareAdHelper.confirmAndDownloadApk(getActivity(), adUrl);
						return;
					} else if (adUrl.contains("activity_target=")) {
	            		AdvertisementModel adModel = new AdvertisementModel();
	            		adModel.setClickType(1);
	            		adModel.setLinkUrl(adUrl);
	            		ShareAdHelper.handleAdClick(activity, adModel, "ad_cpc_statistics");
	            		return;
	            	} else {
						intent = new Intent(activity,
								ActivitiesActivity.class);
						intent.putExtra("url", adUrl);	        		
	        		}
					startActivity(intent);
				}
			}
		}
	}

	@Override
	public void onTaskRunCanceled(int taskModel) {
	}

	@Override
	public void onTaskRunError(int taskModel) {
		// Before any list exists, a failure shows the retry view. Afterwards, any pull in progress
		// is ended and only a toast is shown.
		if (adapter == null) {
            showWaitState(false, -1);
        } else {
            if (footerRefreshing) {
                listView.footerRefreshError();
                footerRefreshing = false;
            }
            if (headerRefreshing) {
                listView.headerRefreshingCompleted();
                headerRefreshing = false;
            }
            Toast.makeText(activity, R.string.load_failed,
					Toast.LENGTH_SHORT).show();
        }
	}

	@Override
	public void onTaskRunSuccessful(int taskModel, BaseNetEngine netEngine) {
		if(taskModel == 1){
			InfoListResultData information = (InfoListResultData) netEngine.getResultData();
			if(information.getErrorCode() == 0){
				ArrayList<InformationModel> newList = information.getInformations();
				// A result replaces the list when no adapter exists yet or a header pull is in
				// progress; otherwise it is appended or handled as a city reload.
				if (adapter == null || headerRefreshing) {
					if (newList != null && newList.size() != 0) {
						MobclickAgent.onEvent(activity, "2_1_1");
						informationList = newList;
						adapter = new InformationAdapter(activity, informationList);
						listView.setAdapter(adapter);
						listView.setVisibility(View.VISIBLE);
	                    waitView.setVisibility(View.GONE);
	                    page = 1;
	                    onListReady();
					} else {
	                    // An empty first page also drops the engine's cache before the no-data
	                    // view appears.
	                    netEngine.clearCache();
	                    showWaitState(true, R.string.no_data);	                 
	                }
					
					if (headerRefreshing) {						
						listView.headerRefreshingCompleted();
						headerRefreshing = false;
					}
				} else {
					if (footerRefreshing && newList != null) {
						MobclickAgent.onEvent(activity, "2_2_1");
						// Appends to the same list object, then advances page; after pages 0 and 1
						// have loaded, the next footer pull asks for page 2.
						informationList.addAll(newList);
						adapter.setList(informationList);
						adapter.notifyDataSetChanged();
						listView.footerRefreshingCompleted();
						footerRefreshing = false;
						page++;
					}
					else if(needReload){
						if(newList == null || newList.size() == 0){
							showWaitState(true , R.string.no_data);
						}else{
							MobclickAgent.onEvent(activity, "2_0");
							informationList = newList;
							adapter = new InformationAdapter(activity, informationList);
							listView.setAdapter(adapter);
							listView.setVisibility(View.VISIBLE);
							waitView.setVisibility(View.GONE);
							page = 1;
							onListReady();
						}
						needReload = false;
					}
				}
				
				// The current page is counted from zero: with 3 total pages, page 2 gives 3 >= 3
				// and turns footer pulls off, while page 1 keeps them on.
				if((information.getCurrentPage() + 1) >= information.getTotalPage()){
					listView.needToRefreshOnFooter(false);
				}else{
					listView.needToRefreshOnFooter(true);
				}
			}else{
				// A server-side error shows the server's message, or a generic one when it is
				// empty, then ends any pull in progress.
				String message = information.getMessage();
				if(TextUtils.isEmpty(message)){
					Toast.makeText(activity, R.string.load_failed, Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
				}
				
				if(footerRefreshing){
	                listView.footerRefreshError();
	                footerRefreshing = false;
				}
	            if(headerRefreshing){
	                listView.headerRefreshingCompleted();
	                headerRefreshing = false;
	            }
	            
	            // The retry view appears only when there is no list yet to fall back on.
	            if (adapter == null) {
	                showWaitState(false, -1);
	            }
			}
		}
		
	}
	
	private void onListReady(){
	}
	
	/**
	 * The code is always stored; a reload with the loading view starts only when the view has been
	 * created.
	 */
	public void changeCity(String cityCode){
		this.cityCode = cityCode;
		if(rootView != null){
			showLoading();
			needReload = true;
			loadInformation(true);
		}
	}

    @Override
    public void onResume() {
        super.onResume();
        if(informationList != null && informationList.size() > 1){
        	LogUtil.debug("InfoFragment", "onActivityResult fresh " + informationList.get(1));
        }
        // Redraws the list on return so a comment count changed by onActivityResult is shown.
        if(adapter != null){
			adapter.notifyDataSetChanged();
		}
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        rootView = null;
        if (taskRunner != null) {
			// Cancelling and detaching the callback keeps a late result from touching the list of
			// a destroyed fragment.
			taskRunner.cancel();
			taskRunner.setCallback((NetTask.TaskListener) null);
			taskRunner = null;
		}
    }

}
