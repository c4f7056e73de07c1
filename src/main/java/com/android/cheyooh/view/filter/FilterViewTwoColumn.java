/*
 * Two-column filter picker: the left list shows top-level groups and the right list shows the
 * children of the chosen group. Both lists are driven by shared collections. groups backs the left
 * adapter, children maps each group index to its child list, and childrenItem is the right
 * adapter's list, refilled in place whenever the group changes. updateResultData rebuilds these
 * from a category result, and updateShowText reselects by group id and child name. A click on the
 * right records the item's name as the text to show and passes the item to the registered
 * listener.
 */
package com.android.cheyooh.view.filter;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.cheyooh.Models.FilterItemModel;
import com.android.cheyooh.Models.mall.MallCategoryModel;
import com.android.cheyooh.Models.mall.MallSubCategory;
import com.android.cheyooh.R;
import com.android.cheyooh.f.b.mall.MallCategoryResult;

import java.util.ArrayList;
import java.util.LinkedList;

public class FilterViewTwoColumn extends LinearLayout implements FilterViewBaseAction {

    private ListView leftListView;
    private FilterContentAdapter leftViewAdapter;
    private ListView rightListView;
    private FilterContentAdapter rightViewAdapter;

    /**
     * Group rows and also the list handed to the left adapter, so it is cleared and refilled
     * rather than replaced.
     */
    private ArrayList<FilterItemModel> groups = new ArrayList<FilterItemModel>();
    /**
     * Children of the currently chosen group. The right adapter reads this same list, so every
     * group change clears it and copies in a list from children.
     */
    private LinkedList<FilterItemModel> childrenItem = new LinkedList<FilterItemModel>();
    /**
     * Child lists keyed by group index. updateResultData puts keys 0..n-1 with no gaps, so any
     * position below size() has an entry.
     */
    private SparseArray<LinkedList<FilterItemModel>> children
            = new SparseArray<LinkedList<FilterItemModel>>();

    private OnFilterItemClickListener mOnFilterSelectListener;

    /**
     * Group index that setDefaultSelect scrolls the left list to; only updateShowText changes it.
     */
    private int tEaraPosition = 0;
    /**
     * Child index that setDefaultSelect scrolls the right list to; only updateShowText changes it.
     */
    private int tBlockPosition = 0;
    /**
     * Text returned by getShowText. It starts as the same marker text that the code strips from
     * child names.
     */
    private String showText = "\u4e0d\u9650";

    public FilterViewTwoColumn(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FilterViewTwoColumn(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.filter_pop_twocolumn, this, true);

        leftListView = (ListView) findViewById(R.id.filter_left_view);
        rightListView = (ListView) findViewById(R.id.filter_right_view);

        leftViewAdapter = new FilterContentAdapter(
                context, groups, R.drawable.filter_item_press_color,
                R.drawable.view_filter_item_selector, true);
        leftViewAdapter.setTextSize(17);
        leftViewAdapter.setSelectedPositionNoNotify(tEaraPosition);

        leftListView.setAdapter(leftViewAdapter);
        leftViewAdapter
                .setOnItemClickListener(new FilterContentAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int postion) {
                        // The bound check keeps a group click from reading a missing child list,
                        // for example while children is still empty before the first
                        // updateResultData.
                        if (postion < children.size()) {
                            childrenItem.clear();
                            childrenItem.addAll(children.get(postion));
                            rightViewAdapter.notifyDataSetChanged();
                        }
                    }
                }
                );

        // At construction children is still empty, so this guard and the tBlockPosition guard
        // below both fail and the right list starts empty; the lists are filled later by
        // updateResultData.
        if (tEaraPosition < children.size()) {
            childrenItem.addAll(children.get(tEaraPosition));
        }
        rightViewAdapter = new FilterContentAdapter(context, childrenItem,
                R.drawable.filter_item_allow_right,
                R.drawable.view_filter_plate_item_selector, true);
        rightViewAdapter.setTextSize(15);
        rightViewAdapter.setSelectedPositionNoNotify(tBlockPosition);
        rightListView.setAdapter(rightViewAdapter);
        rightViewAdapter
                .setOnItemClickListener(new FilterContentAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int postion) {

                        // The name is stored as is, marker included; only init and
                        // updateShowText's comparison strip the marker.
                        showText = childrenItem.get(postion).getName();
                        if (mOnFilterSelectListener != null) {
                            mOnFilterSelectListener.OnFilterItemClick(childrenItem.get(postion));
                        }
                    }

                }
                        );
        if (tBlockPosition < childrenItem.size()) {
            showText = childrenItem.get(tBlockPosition).getName();
        }
        // 过滤多余的值
        if (showText.contains("\u4e0d\u9650")) {
            showText = showText.replace("\u4e0d\u9650", "");
        }
        setDefaultSelect();
    }

    public String getShowText() {
        return showText;
    }

    public void hide() {
    }

    /**
     * Only scrolls each list to the stored indices with ListView.setSelection; the adapters'
     * highlighting is set separately through setSelectedPosition.
     */
    public void setDefaultSelect() {
        leftListView.setSelection(tEaraPosition);
        rightListView.setSelection(tBlockPosition);
    }

    public void setOnFilterItemClickListener(OnFilterItemClickListener listener) {
        mOnFilterSelectListener = listener;
    }

    /**
     * Returns the value just assigned, so a caller can set and use the text in one expression.
     */
    public String setShowString(String string) {
        return showText = string;
    }

    public void show() {
    }

    /**
     * id must be non-null, since equals is called on it for each sub-category. Groups and their
     * child lists are rebuilt in result order. The sub-category whose id equals id decides which
     * group and child are selected, and with no match both stay at 0. Example: group A with subs x
     * and y and group B with sub z; id z gives indParent 1 and indChild 0, so B is selected and
     * the right list shows z. If several match, the last one wins.
     */
    public void updateResultData(MallCategoryResult result, String id) {
        groups.clear();
        children.clear();
        int indParent = 0;
        int indChild = 0;
        int index = 0;
        for (MallCategoryModel mModel : result.getCategories()) {
            FilterItemModel model = new FilterItemModel();
            model.setName(mModel.getTitle());
            model.setId(mModel.getId());
            model.setNum(Integer.valueOf(mModel.getCount()));
            groups.add(model);

            int i = 0;
            LinkedList<FilterItemModel> childModels = new LinkedList<FilterItemModel>();
            for (MallSubCategory mData : mModel.getSubCategoryList()) {
                if (id.equals(mData.getId())) {
                    indChild = i;
                    indParent = index;
                }
                i++;
                model = new FilterItemModel();
                model.setName(mData.getTitle());
                model.setId(mData.getId());
                model.setNum(Integer.valueOf(mData.getCount()));
                childModels.add(model);
            }
            // index counts groups, so the keys follow the left list's positions exactly.
            children.put(index, childModels);
            index++;
        }

        // Selection is pushed to the adapters only; tEaraPosition and tBlockPosition keep their
        // old values.
        leftViewAdapter.setSelectedPosition(indParent);
        childrenItem.clear();
        // Null only when the result had no categories, in which case the right list ends up empty.
        LinkedList<FilterItemModel> datas = children.get(indParent);
        if (datas != null) {
            childrenItem.addAll(datas);
        }
        rightViewAdapter.setSelectedPosition(indChild);
    }

    /**
     * Does nothing if either argument is null. It first finds the group whose id equals item's id
     * and loads that group's children. It then picks the child whose name, with the marker
     * removed, equals showName trimmed, so showName " X " matches a child named X. If no group
     * matches, tEaraPosition is unchanged and the child search runs over the list already shown.
     */
    public void updateShowText(FilterItemModel item, String showName) {
        if (item == null || showName == null) {
            return;
        }
        for (int i = 0; i < groups.size(); i++) {
            // Compared by value, so an equal id held in a different object still matches.
            if (TextUtils.equals(groups.get(i).getId(), item.getId())) {
                leftViewAdapter.setSelectedPosition(i);
                childrenItem.clear();
                if (i < children.size())
                    childrenItem.addAll(children.get(i));
                tEaraPosition = i;
                break;
            }
        }

        // A child that is not found leaves tBlockPosition and the right adapter's selection as
        // they were.
        for (int j = 0; j < childrenItem.size(); j++) {
            if (childrenItem.get(j).getName().replace("\u4e0d\u9650", "").equals(
                    showName.trim())) {
                rightViewAdapter.setSelectedPosition(j);
                tBlockPosition = j;
                break;
            }
        }
        setDefaultSelect();
    }
}
