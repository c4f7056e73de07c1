package com.android.cheyooh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a List of T; subclasses build the rows in getView.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context mContext;
    /**
     * May be null; the adapter then shows no rows.
     */
    protected List<T> mList;

    public BaseListAdapter(Context context) {
        this(context, null);
    }

    public BaseListAdapter(Context context, List<T> list) {
        mContext = context;
        // The list is held, not copied. Later changes by the caller appear after
        // notifyDataSetChanged.
        mList = list;
    }

    protected LayoutInflater getInflater() {
        return LayoutInflater.from(mContext);
    }

    /**
     * Shows the given list in place of the current one.
     */
    public void setList(List<T> list) {
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * Appends the items after the current ones.
     */
    public void addList(List<T> list) {
        if (list == null) {
            return;
        }
        if (mList == null) {
            // Appending to no list starts a new one.
            mList = new ArrayList<T>();
        }
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public List<T> getList() {
        return mList;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // The position is not range-checked.
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not follow an item across setList.
        return position;
    }
}
