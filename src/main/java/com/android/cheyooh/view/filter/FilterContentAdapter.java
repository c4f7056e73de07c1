/*
 * Adapts a list of FilterItemModel entries to rows that show a name and an optional count, and
 * gives the selected entry a distinct background. Each row's background layout carries its current
 * position as a tag. A single shared click listener reads that tag, records the selection, redraws
 * the list and then forwards the click to an optional OnItemClickListener. Selection is held both
 * as an index and as the chosen model, and rows are highlighted by comparing names with that model
 * rather than by index.
 */
package com.android.cheyooh.view.filter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.cheyooh.Models.FilterItemModel;
import com.android.cheyooh.R;

import java.util.List;

/**
 * 筛选展开页面的适配器
 */
public class FilterContentAdapter extends BaseAdapter {

    /**
     * Row views are cached on the inflated item view so recycled rows skip findViewById.
     */
    class VHolder {
        RelativeLayout bgLayout;
        TextView name;
        TextView num;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    private OnItemClickListener mOnItemClickListener;
    private Context mContext;
    private List<FilterItemModel> mListData;
    /**
     * -1 means nothing is selected yet. selectModel holds the matching model once a valid index is
     * chosen.
     */
    private int selectedPos = -1;
    private Drawable selectedDrawble;
    private FilterItemModel selectModel;
    private View.OnClickListener onClickListener;
    private int normalDrawbleId;

    public FilterContentAdapter(Context context, List<FilterItemModel> list, int drawableId, int defItemMoudleId) {
        this.mContext = context;
        this.mListData = list;
        selectedDrawble = mContext.getResources().getDrawable(drawableId);

        this.normalDrawbleId = defItemMoudleId;
        init();
    }


    private float textSize;

    /**
     * useNumType controls whether each row shows its count. The four-argument constructor leaves
     * it false.
     */
    public FilterContentAdapter(Context context, List<FilterItemModel> list, int drawableId, int defItemMoudleId, boolean useNumType) {
        this.mContext = context;
        this.showNumText = useNumType;
        this.mListData = list;
        selectedDrawble = mContext.getResources().getDrawable(drawableId);

        this.normalDrawbleId = defItemMoudleId;
        init();
    }

    private void init() {
        onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tag is the position written in getView on the latest bind, so a recycled row
                // reports its current position rather than the one it was created for.
                selectedPos = (Integer) v.getTag();
                // Updates selectModel and redraws before the external listener runs, so that
                // listener already sees the new selection.
                setSelectedPosition(selectedPos);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, selectedPos);
                }
            }
        };
    }


    @Override
    public int getCount() {
        return mListData == null ? 0 : mListData.size();
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getSelectedPosition() {
        // Returns -1 when there is no list, before any selection, or when the stored index no
        // longer fits a shorter list. For example, index 5 after the list shrinks to 3 entries
        // gives -1.
        if (mListData == null || selectedPos >= mListData.size()) {
            return -1;
        }
        return selectedPos;
    }

    private boolean showNumText = false;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VHolder holder;
        FilterItemModel data = mListData.get(position);
        if (convertView == null) {
            holder = new VHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_view_filter_list, null, false);
            holder.bgLayout = (RelativeLayout) convertView.findViewById(R.id.filter_list_item_layout);
            holder.name = (TextView) convertView.findViewById(R.id.filter_view_item_name);
            holder.num = (TextView) convertView.findViewById(R.id.filter_view_item_num);
            // Stored under a keyed tag so the holder does not occupy the view's plain tag slot.
            convertView.setTag(R.layout.item_view_filter_list, holder);
        } else {
            holder = (VHolder) convertView.getTag(R.layout.item_view_filter_list);
        }
        // Written on every bind, not only on inflation, because convertView may be reused for a
        // different position.
        holder.bgLayout.setTag(position);
        String showContent = data.getName();
        // Any name containing 不限 is shown as just 不限, so "X不限" displays "不限". The full name is
        // still what the selection comparison below uses.
        if (showContent.contains("不限")) {
            holder.name.setText("不限");
        } else {
            holder.name.setText(showContent);
        }

        if (showNumText) {
            holder.num.setVisibility(View.VISIBLE);
            // Concatenating with an empty string passes a String, so setText treats the count as
            // text and not as a resource id.
            holder.num.setText(data.getNum() + "");
        } else {
            holder.num.setVisibility(View.GONE);
        }
        // Compared by name, so every row whose name equals the selected model's name is
        // highlighted, and the highlight follows that name when the list is replaced.
        if (selectModel != null && selectModel.getName().equals(showContent)) {
            holder.bgLayout.setBackgroundDrawable(selectedDrawble);
        } else {
            // The normal background is loaded anew on each bind. The selected drawable is a single
            // instance reused by highlighted rows.
            holder.bgLayout.setBackgroundDrawable(mContext.getResources().getDrawable(normalDrawbleId));
        }
        holder.bgLayout.setOnClickListener(onClickListener);
        return convertView;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setSelectedPosition(int position) {
        // Indices at or above the size are ignored. A negative index reaches mListData.get and
        // throws.
        if (mListData == null || position >= mListData.size()) return;
        this.selectedPos = position;
        selectModel = mListData.get(selectedPos);
        notifyDataSetChanged();
    }

    public void setSelectedPositionNoNotify(int position) {
        // Stores the index without redrawing. selectModel changes only for an in-range index;
        // otherwise the previous model stays highlighted.
        this.selectedPos = position;
        if (mListData != null && position >= 0 && position < mListData.size())
            selectModel = mListData.get(selectedPos);
    }

    public void setShowNumText(boolean show) {
        this.showNumText = show;
        notifyDataSetChanged();
    }

    public void setTextSize(float size) {
        textSize = size;
    }

    public void setmListData(List<FilterItemModel> mListData) {
        // The selection is not reset, so any row in the new list whose name matches the old
        // selected model stays highlighted.
        this.mListData = mListData;
        notifyDataSetChanged();
    }


}
