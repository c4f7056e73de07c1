package com.android.cheyooh.interfaces.pull;

/**
 * 自定义控件下拉上拉刷新监听
 */
public interface RefreshingListener {

    /**
     * 下拉刷新
     */
    public void onHeaderRefreshing();

    /**
     * 上拉加载
     */
    public void onFooterRefreshing();
}
