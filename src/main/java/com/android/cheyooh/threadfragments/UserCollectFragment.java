/*
 * Shows the user's saved items of one collect type in a pull-to-refresh list, loading them page by
 * page over the network and letting the user select and delete entries in an edit mode.
 * collectType should be set through setCollectType before the view is created, because initView
 * and the first loadData both read it. Two NetTask objects run on plain threads: task id 0 loads
 * list pages and task id 1 cancels collections, and every TaskListener callback branches on that
 * id. A page-1 response replaces the list and later pages are appended, while currentPage and
 * totalPage decide whether footer loading stays enabled. A successful delete clears the adapter
 * and reloads from page 1.
 */
package com.android.cheyooh.threadfragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.Models.mall.MallHTML5Model;
import com.android.cheyooh.Models.mall.ProductModel;
import com.android.cheyooh.Models.mall.StoreModel;
import com.android.cheyooh.Models.user.CollectEnum;
import com.android.cheyooh.Models.user.CollectionNewsModel;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.home.InformationDetailActivity;
import com.android.cheyooh.activity.mall.MallActionActivity;
import com.android.cheyooh.activity.user.UserCollectActivity;
import com.android.cheyooh.adapter3.CollectAdapter;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.f.a.user.CollectionListRequest;
import com.android.cheyooh.result.InfoOnlyResultData;
import com.android.cheyooh.f.b.user.CollectionListResultData;
import com.android.cheyooh.task.NetTask;
import com.android.cheyooh.task.NetTask.TaskListener;
import com.android.cheyooh.interfaces.IUserCollectModel;
import com.android.cheyooh.interfaces.pull.RefreshingListener;
import com.android.cheyooh.view.LoadingDataView;
import com.android.cheyooh.view.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏列表的Fragment
 * 
 */
public class UserCollectFragment extends Fragment implements OnClickListener, OnItemClickListener, TaskListener,
        RefreshingListener {
    /**
     * Set in onAttach by casting the host, so attaching to any other Activity type throws
     * ClassCastException; toggleEditMode reports the edit state back through it.
     */
    private UserCollectActivity activity;

    /**
     * Inflated only once and kept across onCreateView calls, so the list, adapter and loaded data
     * survive the fragment's view being torn down and rebuilt.
     */
    private View contentView;
    private PullToRefreshListView listView;
    private LoadingDataView loadingLayout;// 数据加载过程中的提示，比如“加载中”或“加载失败”等

    /**
     * Created on the first load with task id 0; later loads only swap its engine through setTask.
     */
    private NetTask loadTask;

    private CollectAdapter adapter;
    /**
     * These two flags are set when a pull starts a load and cleared in the success or cancel/error
     * callbacks; while one is set, another pull at the same end starts no request.
     */
    private boolean footerRefreshing = false;
    private boolean headerRefreshing = false;

    /**
     * Both paging values come from each successful list response. For example, currentPage 2 with
     * totalPage 3 keeps footer loading on, while 3 of 3 turns it off.
     */
    private int currentPage;
    private int totalPage;

    private String collectType;// 收藏的类型

    /**
     * Replaced only by page-1 responses and stays null until the first one arrives; item clicks
     * index into it, and toggleEditMode refuses to start while it is null or empty.
     */
    private List<IUserCollectModel> dataList;

    private Button deleteButton; // 删除按钮
    private CheckBox selectAllBox;// 全选按钮

    private View bottomLayout;

    /**
     * Task id 1; created on the first delete and reused after that with a new engine.
     */
    private NetTask deleteTask;

    /**
     * 加载收藏列表的数据
     * 
     * @param page
     *            页码
     * @param needDialog
     *            是否需要显示加载中的对话框
     */
    private void loadData(int page, boolean needDialog) {
        // Pull-triggered loads pass false because the list shows its own refresh indicator; the
        // initial load and reloads after a delete pass true.
        if (needDialog)
            loadingLayout.showLoading();
        BaseNetEngine engine = new CollectionListRequest(activity, collectType, page, null);
        // The same NetTask keeps its callback, so results always reach onTaskRunSuccessful with id
        // 0.
        if (loadTask == null) {
            loadTask = new NetTask(activity, engine, 0);
            loadTask.setCallback(this);
        } else {
            loadTask.setTask(engine);
        }
        new Thread(loadTask).start();
    }

    private void initView(View contentView) {
        loadingLayout = (LoadingDataView) contentView.findViewById(R.id.loading_layout);
        View emptyView = contentView.findViewById(R.id.user_collect_fragment_emptyView);// 没有数据显示的视图
        listView = (PullToRefreshListView) contentView.findViewById(R.id.user_collect_fragment_listView);
        listView.setEmptyView(emptyView);
        listView.setRefreshListener(this);
        listView.setOnItemClickListener(this);
        listView.needToRefreshOnHeader(true);
        listView.needToRefreshOnFooter(true);

        // The adapter receives collectType here, so the type has to be set before the view is
        // created.
        adapter = new CollectAdapter(activity, dataList, collectType);
        listView.setAdapter(adapter);

        bottomLayout = contentView.findViewById(R.id.bottomLayout);
        deleteButton = (Button) contentView.findViewById(R.id.user_collect_fragment_deleteBtn);
        selectAllBox = (CheckBox) contentView.findViewById(R.id.user_collect_fragment_selectAll);

        deleteButton.setOnClickListener(this);
        selectAllBox.setOnClickListener(this);
    }

    /**
     * 打开商品、门店详情
     */
    private void startMallDetail(MallHTML5Model model) {
        Intent intent = new Intent();
        intent.setClass(activity, MallActionActivity.class);
        intent.putExtra("atctionType", "detail");
        intent.putExtra("store_product_comment_html5", model);
        startActivity(intent);
    }

    /**
     * 设置全选或全不选
     */
    private void setAllChecked(boolean isChecked) {
        adapter.setAllSelected(isChecked);
        // notifyDataSetChanged is needed so the visible rows redraw their check boxes with the new
        // selection.
        adapter.notifyDataSetChanged();
    }

    /**
     * 取消收藏
     * 
     * @param ids
     *            需要取消收藏的数据id
     */
    private void cancelCollection(String ids) {
        String userId = UserInfo.getUserLogInName(activity);
        // The extra parameters are appended as &key=value pairs, with ids passed exactly as the
        // adapter's getSelectedIds returns it.
        String exParams = "&type=" + collectType + "&ids=" + ids + "&userName=" + userId;
        InfoOnlyResultData result = new InfoOnlyResultData("user_cancel_collection");
        BaseNetEngine netEngine = new BaseNetEngine("user_cancel_collection", result, exParams);
        if (deleteTask == null) {
            // Task id 1 routes this request's callbacks to the delete branch of
            // onTaskRunSuccessful.
            deleteTask = new NetTask(activity, netEngine, 1);
            deleteTask.setCallback(this);
        } else {
            deleteTask.setTask(netEngine);
        }
        new Thread(deleteTask).start();
    }

    /**
     * 设置收藏的类型
     */
    public void setCollectType(String type) {
        collectType = type;
    }

    /**
     * 是否处于编辑模式
     */
    public boolean isEditMode() {
        // False before the view and adapter exist.
        return adapter != null ? adapter.isEditMode() : false;
    }

    /**
     * 编辑模式切换
     */
    public void toggleEditMode() {
        // With no items there is nothing to select, so the mode never switches on an empty or
        // unloaded list.
        if (dataList == null || dataList.size() <= 0)
            return;
        // The host is told the new state, the opposite of the current one, before the adapter
        // itself is switched below.
        activity.setEditState(!adapter.isEditMode());
        if (adapter.isEditMode()) {// 已经是编辑模式，关闭该模式
            MobclickAgent.onEvent(activity, "z4_2_6_1", "删除某条记录");
            adapter.setEditMode(false);
            bottomLayout.setVisibility(View.GONE);
            // Leaving edit mode re-enables the header pull but the footer only while pages remain;
            // with currentPage 1 and totalPage 1 the footer stays off.
            listView.needToRefreshOnHeader(true);
            if (currentPage < totalPage)
                listView.needToRefreshOnFooter(true);
        } else {// 开启编辑模式
            MobclickAgent.onEvent(activity, "z4_2_6_1", "取消删除");
            adapter.setEditMode(true);
            bottomLayout.setVisibility(View.VISIBLE);
            // Both pulls are disabled while selecting, so a reload cannot replace the rows being
            // selected.
            listView.needToRefreshOnHeader(false);
            listView.needToRefreshOnFooter(false);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (UserCollectActivity) activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.user_collect_fragment_deleteBtn) {// 删除按钮
            // The delete request runs on a background thread, so edit mode is left and the
            // selection cleared before its response arrives.
            if (adapter.getSelectedCount() > 0) {
                String ids = adapter.getSelectedIds();
                cancelCollection(ids);
                toggleEditMode();
                adapter.setAllSelected(false);
            }
        } else if (v.getId() == R.id.user_collect_fragment_selectAll) {// 全选按钮
            // The box has already changed state by the time the click arrives, so its new value
            // sets every row.
            setAllChecked(selectAllBox.isChecked());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates, wires the list and starts loading page 1 with the loading view;
        // later calls return the same view.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.user_collect_fragment, container, false);
            initView(contentView);
            loadData(1, true);
        }
        ViewGroup parent = (ViewGroup) contentView.getParent();
        // A View can have only one parent, so it is detached from the container it was previously
        // added to.
        if (parent != null) {// 防止一个View被添加至多个父控件的问题
            parent.removeView(contentView);
        }
        return contentView;
    }

    @Override
    public void onDestroy() {
        // Only running tasks are touched: their callback is cleared before cancel so no result
        // reaches the destroyed fragment.
        if (loadTask != null && loadTask.isRunning()) {
            loadTask.setCallback((TaskListener) null);
            loadTask.cancel();
            loadTask = null;
        }
        if (deleteTask != null && deleteTask.isRunning()) {
            deleteTask.setCallback((TaskListener) null);
            deleteTask.cancel();
            deleteTask = null;
        }
        super.onDestroy();
    }

    @Override
    public void onFooterRefreshing() {
        if (!footerRefreshing) {
            footerRefreshing = true;
            // The next page is always currentPage + 1, taken from the last successful response.
            loadData(currentPage + 1, false);
        }
    }

    @Override
    public void onHeaderRefreshing() {
        if (!headerRefreshing) {
            headerRefreshing = true;
            loadData(1, false);
        }
        // The analytics event is sent on every pull, even when a header load is already in
        // progress and no new request starts.
        MobclickAgent.onEvent(activity, "z4_2_6_3"); // 下拉刷新事件
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In edit mode a tap only flips the row's check box, if the row has one, and returns
        // without opening any detail screen.
        if (adapter.isEditMode()) {
            View checkView = view.findViewById(R.id.user_collect_list_item_check);
            if (checkView != null) {
                CheckBox checkBox = (CheckBox) checkView;
                checkBox.setChecked(!checkBox.isChecked());
            }
            return;
        }
        if (CollectEnum.COLLECTION_PRODUCT.getValue().equals(collectType)) {// 打开商品详情
            // The item is cast according to collectType, so each type's list has to hold the
            // matching model class.
            ProductModel model = (ProductModel) dataList.get(position);
            if (model != null) {
                // The product detail receives type "product", the store id, the product id and the
                // link URL.
                MallHTML5Model html5 = new MallHTML5Model();
                html5.setType("product");
                html5.setStoreId(model.getStoreId());
                html5.setProductId(model.getId());
                html5.setUrl(model.getLink_url());
                startMallDetail(html5);
            }
        } else if (CollectEnum.COLLECTION_STORE.getValue().equals(collectType)) {// 打开门店详情
            StoreModel model = (StoreModel) dataList.get(position);
            if (model != null) {
                MallHTML5Model html5 = new MallHTML5Model();
                html5.setType("store");
                html5.setStoreId(model.getId());
                html5.setUrl(model.getLink_url());
                startMallDetail(html5);
            }
        } else if (CollectEnum.COLLECTION_NEWS.getValue().equals(collectType)) {// 打开新闻详情
            CollectionNewsModel model = (CollectionNewsModel) dataList.get(position);
            MobclickAgent.onEvent(activity, "z4_2_6_4", model.getId() + model.getTitle()); // 打开新闻点击事件
            if (model != null) {
                Intent intent = new Intent(activity, InformationDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("information_id", model.getId());
                bundle.putString("comments_size", model.getReplies());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onTaskRunCanceled(int taskId) {
        // Only list loads (id 0) have pull indicators to close; a cancelled delete changes nothing
        // here.
        if (0 == taskId) {
            if (headerRefreshing) {
                listView.headerRefreshingCompleted();
                headerRefreshing = false;
            }
            if (footerRefreshing) {
                listView.footerRefreshingCompleted();
                footerRefreshing = false;
            }
        }
    }

    @Override
    public void onTaskRunError(int taskId) {
        if (0 == taskId) {
            loadingLayout.setVisibility(View.GONE);
        }
        // After hiding the loading view, the cancel handler is reused to close whichever pull
        // indicator is open.
        onTaskRunCanceled(taskId);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onTaskRunSuccessful(int taskId, BaseNetEngine engine) {
        if (0 == taskId) {// 加载收藏列表数据
            CollectionListResultData contentData = (CollectionListResultData) engine.getResultData();
            loadingLayout.setVisibility(View.GONE);
            // The refresh flags are reset before the error code is checked, so a failed page does
            // not block later header or footer pulls.
            if (headerRefreshing) {
                listView.headerRefreshingCompleted();
                headerRefreshing = false;
            }
            if (footerRefreshing) {
                listView.footerRefreshingCompleted();
                footerRefreshing = false;
            }
            // A non-zero error code leaves the list, currentPage and totalPage unchanged.
            if (contentData.getErrorCode() == 0) {
                ArrayList dataList = null;
                // The response field is chosen by collectType; an unmatched type leaves dataList
                // null, so the adapter is untouched but paging still updates.
                if (CollectEnum.COLLECTION_PRODUCT.getValue().equals(collectType)) {
                    dataList = contentData.getProducts();
                } else if (CollectEnum.COLLECTION_STORE.getValue().equals(collectType)) {
                    dataList = contentData.getStores();
                } else if (CollectEnum.COLLECTION_NEWS.getValue().equals(collectType)) {
                    dataList = contentData.getCollections();
                }
                if (dataList != null) {
                    if (contentData.getCurrentPage() == 1) {
                        // A page-1 result also replaces the field, so item clicks and
                        // toggleEditMode see the new list.
                        this.dataList = (List<IUserCollectModel>) dataList;
                        adapter.setItems(this.dataList);
                    } else {
                        adapter.addItems(dataList);
                    }
                }
                currentPage = contentData.getCurrentPage();
                totalPage = contentData.getTotalPage();
                // With page 3 of 3 footer loading is turned off; with page 1 of 3 it is turned
                // back on if it was off.
                if (currentPage >= totalPage) {// 加载了最后一页
                    listView.needToRefreshOnFooter(false);
                } else if (!listView.isRefreshOnFooter()) {// 重新允许上拉刷新
                    listView.needToRefreshOnFooter(true);
                }
            }
        } else if (1 == taskId) {// 取消收藏
            InfoOnlyResultData content = (InfoOnlyResultData) engine.getResultData();
            if (content.getErrorCode() == 0) {// 删除成功
                Toast.makeText(activity, "删除成功", Toast.LENGTH_LONG).show();
                // The adapter is emptied first, so deleted rows vanish before the full reload from
                // page 1 arrives; a failed delete shows nothing.
                adapter.setItems(null);
                loadData(1, true);// 重新加载数据列表
            }
        }
    }
}
