/*
 * Inflates a single-column filter list into this layout and feeds it through a
 * FilterContentAdapter that shares the same model list. Callers supply entries with setModeles,
 * which selects the first one. A row click then records that row's name as the display text and
 * passes the clicked model to the registered OnFilterItemClickListener. showText holds the label
 * for the current choice, and setShowString can override it.
 */
package com.android.cheyooh.view.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.cheyooh.Models.FilterItemModel;
import com.android.cheyooh.R;

import java.util.ArrayList;

/**
 * 单列表筛选View
 */
public class FilterViewOneColumn extends RelativeLayout implements FilterViewBaseAction {

    private Context mContext;
    /**
     * The same list object is handed to the adapter, so getModeles returns the live data the list
     * displays.
     */
    private ArrayList<FilterItemModel> modeles = new ArrayList<FilterItemModel>();
    private OnFilterItemClickListener onFilterItemClickListener;
    private FilterContentAdapter adapter;
    private ListView mListView;
    /**
     * Id searched for in init to choose the initial selection.
     */
    private String mDistance = "全部服务";
    private String showText = "";

    public FilterViewOneColumn(Context context) {
        super(context);
        init(context);
    }

    public FilterViewOneColumn(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FilterViewOneColumn(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.filter_pop_onecolumn, this, true);

        mListView = (ListView) findViewById(R.id.listView);
        // Counts are hidden for this list. The first drawable marks the selected row, and the
        // second is the normal row background.
        adapter = new FilterContentAdapter(mContext, modeles, R.drawable.filter_item_allow_right, R.drawable.view_filter_item_selector, false);
        adapter.setTextSize(17);

        // At construction modeles is still the empty list, so this search finds no match and
        // showText stays empty until setModeles runs.
        for (int i = 0; i < modeles.size(); i++) {
            if (modeles.get(i).getId().equals(mDistance)) {
                adapter.setSelectedPositionNoNotify(i);
                showText = modeles.get(i).getName();
                break;
            }
        }

        mListView.setAdapter(adapter);

        adapter.setOnItemClickListener(new FilterContentAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // showText is updated only when a listener is registered. The adapter has already
                // moved the highlight either way.
                if (onFilterItemClickListener != null) {
                    showText = modeles.get(position).getName();
                    onFilterItemClickListener.OnFilterItemClick(modeles.get(position));
                }

            }
        });

    }

    public ArrayList<FilterItemModel> getModeles() {
        return modeles;
    }

    public String getShowText() {
        return showText;
    }

    @Override
    public void hide() {
    }

    public void setModeles(ArrayList<FilterItemModel> modeles) {
        // The list must hold at least one entry, because get(0) throws on an empty list and a null
        // list fails there too. The first entry becomes both the selection and the display text.
        this.modeles = modeles;
        adapter.setmListData(this.modeles);
        adapter.setSelectedPosition(0);
        showText = modeles.get(0).getName();
    }


    public void setOnFilterItemClickListener(OnFilterItemClickListener onFilterItemClickListener) {
        this.onFilterItemClickListener = onFilterItemClickListener;
    }

    public String setShowString(String string) {
        // Returns its argument unchanged, so the call can be used inline.
        this.showText = string;
        return string;
    }

    @Override
    public void show() {
    }
}
