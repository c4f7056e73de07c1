package com.android.cheyooh.carselect;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.Models.car.CarBrandModel;
import com.android.cheyooh.Models.car.CarMasterModel;
import com.android.cheyooh.Models.car.TwoValue;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.car.CarDetailActivity;
import com.android.cheyooh.activity.car.CarQuotesMainActivity;
import com.android.cheyooh.adapter.car.CarBrandAdapter;
import com.android.cheyooh.adapter.car.CarBrandAdapter2;
import com.android.cheyooh.car.result.CarBannerResult;
import com.android.cheyooh.car.result.CarDbBrandsResult;
import com.android.cheyooh.car.result.CarMasterBrandResult;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.request.car.CarBrandByMasterRequest;
import com.android.cheyooh.request.car.CarMasterAdRequest;
import com.android.cheyooh.request.car.CarMasterRequest;
import com.android.cheyooh.task.NetTask;
import com.android.cheyooh.util.ImageOptionsFactory;
import com.android.cheyooh.util.ShareAdHelper;
import com.android.cheyooh.view.LoadingView;
import com.android.cheyooh.view.PinnedHeaderListView;
import com.android.cheyooh.view.car.FilterView;
import com.android.cheyooh.view.car.HotCarTypeGridView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * "选车型" tab: the master brands (car_master) with the hot brands' grid, a letter index and the
 * banner (car_master_ad); a brand opens its series (car_brand) beside the list, and a series opens
 * CarDetailActivity.
 */
public class CarSelectFragment extends BaseTitleBarFragment implements
        AdapterView.OnItemClickListener, HotCarTypeGridView.OnHotCarTypeCelectListener,
        LoadingView.IReloadDataDelegate {

    /**
     * The tags tell the three requests apart in onTaskRunSuccessful and onTaskRunError.
     */
    private static final int TASK_MASTER = 0;
    private static final int TASK_BANNER = 1;
    private static final int TASK_SERIES = 2;
    /**
     * Sent with every request and to CarDetailActivity as the entry page; QuotesWebFragment sends
     * "3".
     */
    private static final String PAGE_ENTER = "1";

    private PinnedHeaderListView masterListView;
    private PinnedHeaderListView seriesListView;
    private View seriesLayout;
    private FilterView filterView;
    private ImageView bannerView;
    private LoadingView loadingView;

    private CarBrandAdapter masterAdapter;
    private List<CarMasterModel> masters = new ArrayList<CarMasterModel>();
    private List<CarBrandModel> series = new ArrayList<CarBrandModel>();
    private AdvertisementModel banner;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The view is kept across view recreation. It is detached from its old parent so it can be
        // attached again, and no views are rebuilt or data reloaded.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }
        inflateView(inflater, R.layout.fragment_car_select);
        setTitle(R.string.quotes_select_car_type);
        initViews(inflater);
        loadMasters();
        return rootView;
    }

    private void initViews(LayoutInflater inflater) {
        masterListView = (PinnedHeaderListView) rootView.findViewById(R.id.car_select_master_listview);
        // The list is passed as parent only for layout params; the header is not attached yet. It
        // stays hidden until a banner arrives.
        bannerView = (ImageView) inflater.inflate(R.layout.car_select_banner, masterListView, false);
        bannerView.setVisibility(View.GONE);
        bannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (banner != null && !TextUtils.isEmpty(banner.getLinkUrl())) {
                    ShareAdHelper.openActivitiesPage(activity, banner.getLinkUrl(), banner.getPicUrl());
                }
            }
        });
        // ListView needs header views added before setAdapter on older platforms. Not selectable,
        // so taps reach the banner's own listener and not onItemClick.
        masterListView.addHeaderView(bannerView, null, false);
        masterAdapter = new CarBrandAdapter(activity, masters);
        // The adapter is told the header count so its positions match list positions.
        masterAdapter.setHeaderOffset(masterListView.getHeaderViewsCount());
        masterAdapter.setOnHotCarTypeSelectListener(this);
        masterListView.setPinnedHeaderView(inflater.inflate(R.layout.car_list_section,
                masterListView, false));
        masterListView.setAdapter(masterAdapter);
        masterListView.setOnItemClickListener(this);
        filterView = (FilterView) rootView.findViewById(R.id.car_select_filter_view);
        filterView.setListView(masterListView);
        masterListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // Nothing can be pinned or indexed while the list is hidden or still empty.
                if (view.getVisibility() != View.GONE && !masters.isEmpty()) {
                    masterListView.configureHeaderView(firstVisibleItem);
                    filterView.setCurrentListIndex(firstVisibleItem);
                }
            }
        });

        seriesLayout = rootView.findViewById(R.id.car_select_series_layout);
        seriesListView = (PinnedHeaderListView) rootView.findViewById(R.id.car_select_series_listview);
        seriesListView.setOnItemClickListener(this);
        rootView.findViewById(R.id.car_select_series_close).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        seriesLayout.setVisibility(View.GONE);
                    }
                });
        loadingView = new LoadingView(activity, rootView, this);
    }

    private void loadMasters() {
        loadingView.showLoadingView();
        // Masters and banner load in parallel; only a master failure shows the error view.
        start(new CarMasterRequest(activity, PAGE_ENTER), TASK_MASTER);
        start(new CarMasterAdRequest(activity), TASK_BANNER);
    }

    private void loadSeries(CarMasterModel master) {
        MobclickAgent.onEvent(activity, "z5_1_1", master.getName());
        // Old series are cleared and a fresh adapter is set before the request. This keeps the
        // previous brand's series off screen while the new ones load.
        series.clear();
        seriesListView.setAdapter(new CarBrandAdapter2(activity, series, true));
        seriesLayout.setVisibility(View.VISIBLE);
        start(new CarBrandByMasterRequest(activity, master.getBrandId(), PAGE_ENTER), TASK_SERIES);
    }

    private void start(BaseNetEngine request, int tag) {
        NetTask task = new NetTask(activity, request, tag);
        task.setCallback(this);
        new Thread(task).start();
    }

    /** The letter index: one entry per section row, at its list position. */
    private void bindFilterView() {
        List<TwoValue<String, Integer>> sections = new ArrayList<TwoValue<String, Integer>>();
        int offset = masterListView.getHeaderViewsCount();
        for (int i = 0; i < masters.size(); i++) {
            CarMasterModel master = masters.get(i);
            if (master.getType() == CarMasterModel.TYPE_HINT && !TextUtils.isEmpty(master.getName())) {
                // Only hint rows with a name give a section, keyed by their first character. The
                // position includes the header views, e.g. with the banner header a hint at index
                // 0 is list position 1.
                sections.add(new TwoValue<String, Integer>(master.getName().substring(0, 1), i + offset));
            }
        }
        filterView.setArray(sections);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == masterListView) {
            // Header rows are subtracted, so the banner at position 0 gives -1 and is ignored.
            // Only car rows open series; hint rows do nothing.
            int index = position - masterListView.getHeaderViewsCount();
            if (index >= 0 && index < masters.size()
                    && masters.get(index).getType() == CarMasterModel.TYPE_CAR) {
                masterAdapter.setSelectedPosition(index);
                loadSeries(masters.get(index));
            }
        } else if (position < series.size()
                && series.get(position).getType() == CarBrandModel.TYPE_CHILD) {
            CarBrandModel model = series.get(position);
            MobclickAgent.onEvent(activity, "z5_1_4", model.getName());
            Intent intent = new Intent(activity, CarDetailActivity.class);
            intent.putExtra("id", model.getId());
            intent.putExtra("name", model.getName());
            intent.putExtra("pageEnter", PAGE_ENTER);
            intent.putExtra("from", CarQuotesMainActivity.TAB_SELECT_CAR);
            startActivity(intent);
        }
    }

    @Override
    public void onHotCarTypeSelected(CarMasterModel car) {
        loadSeries(car);
    }

    @Override
    public void onTaskRunSuccessful(int taskTag, BaseNetEngine netData) {
        if (taskTag == TASK_MASTER) {
            CarDbBrandsResult result = (CarDbBrandsResult) netData.getResultData();
            // An error code or a missing list is handled as a failure, which shows the error view.
            if (result.getErrorCode() != 0 || result.getCarMasters() == null) {
                onTaskRunError(taskTag);
                return;
            }
            masters.clear();
            masters.addAll(result.getCarMasters());
            masterAdapter.notifyDataSetChanged();
            // The index is rebuilt after every new list, because section positions depend on it.
            bindFilterView();
            loadingView.hideLoadingView();
        } else if (taskTag == TASK_BANNER) {
            CarBannerResult result = (CarBannerResult) netData.getResultData();
            if (result.getErrorCode() == 0 && result.getBanners() != null
                    && !result.getBanners().isEmpty()) {
                // Only the first banner is shown.
                banner = result.getBanners().get(0);
                bannerView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(banner.getPicUrl(), bannerView,
                        ImageOptionsFactory.getInstance().createDisplayOptions(R.drawable.default_image_rectangle_small));
            }
        } else if (taskTag == TASK_SERIES) {
            CarMasterBrandResult result = (CarMasterBrandResult) netData.getResultData();
            if (result.getErrorCode() == 0 && result.getCarBrands() != null) {
                series.clear();
                series.addAll(result.getCarBrands());
                // The pinned header and a fresh adapter are set only once results arrive. On
                // failure the empty list from loadSeries stays.
                seriesListView.setPinnedHeaderView(LayoutInflater.from(activity).inflate(
                        R.layout.car_list_section, seriesListView, false));
                seriesListView.setAdapter(new CarBrandAdapter2(activity, series, true));
            }
        }
    }

    @Override
    public void onTaskRunError(int taskTag) {
        // Banner and series failures are silent; only the master list has an error view.
        if (taskTag == TASK_MASTER) {
            loadingView.showErrorView(null, -1);
        }
    }

    @Override
    public void reloadData() {
        // Reloads both the masters and the banner.
        loadMasters();
    }

    @Override
    public void onActionClick() {
    }

    @Override
    public void onCloseClick() {
    }
}
