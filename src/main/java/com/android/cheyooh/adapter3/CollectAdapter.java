/*
 * Shows a user's collected products, stores or news items in one list and lets them be ticked for
 * bulk actions. The collectType string given to the constructor picks, in getView, which of three
 * row builders runs. Each builder inflates its own layout, caches its views in a matching holder,
 * casts the item to the model type for that kind and binds it. In edit mode every row shows a
 * CheckBox whose listener adds or removes its model in selectedItems, the shared selection that
 * getSelectedCount, setAllSelected and getSelectedIds read. Callers switch modes with setEditMode
 * and feed data with setItems or addItems, each of which triggers a rebind.
 */
package com.android.cheyooh.adapter3;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.cheyooh.Models.mall.ProductModel;
import com.android.cheyooh.Models.mall.StoreModel;
import com.android.cheyooh.Models.user.CollectEnum;
import com.android.cheyooh.Models.user.CollectionNewsModel;
import com.android.cheyooh.R;
import com.android.cheyooh.interfaces.IUserCollectModel;
import com.android.cheyooh.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class CollectAdapter extends BaseAdapter {
    private Context context;
    private List<IUserCollectModel> items;
    /**
     * Compared against the CollectEnum values in getView; it has no setter, so every row of one
     * adapter uses the same layout and holder type, which is why the default single view type is
     * enough.
     */
    private String collectType; // 收藏类型
    /**
     * Shared by all three row types: images are cached on disk and
     * R.drawable.mall_store_list_item_default_bg shows when loading fails. The ImageView is
     * cleared before each load, so a recycled row doesn't show the old picture meanwhile, and
     * images are stretched to the view's exact size.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .cacheOnDisk(true)
            .showImageOnFail(R.drawable.mall_store_list_item_default_bg)
            .resetViewBeforeLoading(true)
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
    /**
     * When true, rows show their CheckBox and record ticks in selectedItems; it is toggled through
     * setEditMode.
     */
    private boolean editMode = false;
    /**
     * Holds the ticked models in the order they were ticked; contains and remove go by the models'
     * equals, and the list is kept across setItems and setEditMode calls.
     */
    private List<IUserCollectModel> selectedItems = new ArrayList<IUserCollectModel>();

    public CollectAdapter(Context context, List<IUserCollectModel> items,
            String collectType) {
        super();
        this.context = context;
        this.items = items;
        this.collectType = collectType;
    }

    /**
     * Builds a product row: it reuses or inflates the view, then, if there is data, casts the item
     * at postion to ProductModel, so the list must hold products whenever collectType is the
     * product value.
     */
    private View getProductView(final int postion, View convertView) {
        ProductViewHolder holder = null;
        if (convertView == null) {
            holder = new ProductViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.user_collect_list_item_pro, null);
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.user_collect_list_item_pro_imageView);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.user_collect_list_item_pro_name);
            holder.detailView = (TextView) convertView
                    .findViewById(R.id.user_collect_list_item_pro_detail);
            holder.priceView = (TextView) convertView
                    .findViewById(R.id.user_collect_list_item_pro_price);
            holder.oldPriceView = (TextView) convertView
                    .findViewById(R.id.user_collect_list_item_pro_price_old);
            // The strike-through flag lives on the view's Paint, so it is set once at inflation
            // and stays on when the row is recycled.
            holder.oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holder.distanceView = (TextView) convertView
                    .findViewById(R.id.user_collect_list_item_pro_d);
            holder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.user_collect_list_item_check);
            convertView.setTag(holder);
        } else {
            holder = (ProductViewHolder) convertView.getTag();
        }
        // With no items the view is returned without binding, so it shows layout defaults or
        // whatever a recycled row held before.
        if (items == null || items.size() <= 0) {
            return convertView;
        }
        final ProductModel proModel = (ProductModel) items.get(postion);
        holder.nameView.setText(proModel.getName());
        holder.priceView.setText(context.getResources().getString(
                R.string.mall_price, proModel.getNowPrice()));
        holder.oldPriceView.setText(context.getResources().getString(
                R.string.mall_price, proModel.getOldPrice()));
        // A distance that formats to an empty string hides the view; otherwise the view is shown
        // and filled, so visibility is reset on every bind.
        if ("".equals(StringUtils.formatDistance(proModel.getDistance()))) {
            holder.distanceView.setVisibility(View.GONE);
        } else {
            holder.distanceView.setVisibility(View.VISIBLE);
            holder.distanceView.setText(StringUtils.formatDistance(proModel
                    .getDistance()));
        }
        if (editMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            // The new listener is attached before setChecked, so the check state set below is
            // reported for this row's model, not for one bound earlier to the recycled CheckBox.
            // The contains test keeps a repeated tick from adding the model twice.
            holder.checkBox
                    .setOnCheckedChangeListener(new OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                boolean isChecked) {
                            if (isChecked) {
                                if (!selectedItems.contains(proModel)) {
                                    selectedItems.add(proModel);
                                }
                            } else {
                                selectedItems.remove(proModel);
                            }
                        }
                    });
            holder.checkBox.setChecked(selectedItems.contains(proModel));
            holder.checkBox.setFocusable(false);
        } else {
            // Detaching the listener means no later state change on the hidden box can reach
            // selectedItems.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setVisibility(View.GONE);
        }
        ImageLoader.getInstance().displayImage(proModel.getFrontImg(),
                holder.imageView, imageOptions);
        return convertView;
    }

    /**
     * Builds a store row the same way as getProductView, casting the item to StoreModel and also
     * filling a score text and a RatingBar.
     */
    private View getStoreView(final int postion, View convertView) {
        StoreViewHolder holder = null;
        if (convertView == null) {
            holder = new StoreViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.user_collect_list_item_store, null);
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.user_collect_list_item_store_imageView);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.user_collect_list_item_store_name);
            holder.ratingBar = (RatingBar) convertView
                    .findViewById(R.id.user_collect_list_item_store_scoreStar);
            holder.scoreView = (TextView) convertView
                    .findViewById(R.id.user_collect_list_item_store_score);
            holder.distanceView = (TextView) convertView
                    .findViewById(R.id.user_collect_list_item_store_distance);
            holder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.user_collect_list_item_check);
            convertView.setTag(holder);
        } else {
            holder = (StoreViewHolder) convertView.getTag();
        }
        if (items == null || items.size() <= 0) {
            return convertView;
        }
        final StoreModel storeModel = (StoreModel) items.get(postion);
        holder.nameView.setText(storeModel.getName());
        holder.scoreView.setText(context.getResources().getString(
                R.string.mall_score, storeModel.getAvgScore()));

        if ("".equals(StringUtils.formatDistance(storeModel.getDistance()))) {
            holder.distanceView.setVisibility(View.GONE);
        } else {
            holder.distanceView.setVisibility(View.VISIBLE);
            holder.distanceView.setText(StringUtils.formatDistance(storeModel
                    .getDistance()));
        }
        if (editMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox
                    .setOnCheckedChangeListener(new OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                boolean isChecked) {
                            if (isChecked) {
                                if (!selectedItems.contains(storeModel)) {
                                    selectedItems.add(storeModel);
                                }
                            } else {
                                selectedItems.remove(storeModel);
                            }
                        }
                    });
            holder.checkBox.setChecked(selectedItems.contains(storeModel));
            holder.checkBox.setFocusable(false);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        // The average score text is parsed for the RatingBar: text that is not a number, such as
        // "abc", logs the exception and leaves 0, while "4.5" gives a rating of 4.5.
        float score = 0;
        try {
            score = Float.valueOf(storeModel.getAvgScore());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        holder.ratingBar.setRating(score);
        ImageLoader.getInstance().displayImage(storeModel.getFrontImg(),
                holder.imageView, imageOptions);
        return convertView;
    }

    /**
     * Builds a news row with a title, a picture and the same CheckBox handling, casting the item
     * to CollectionNewsModel.
     */
    private View getNewsView(final int postion, View convertView) {
        NewsViewHolder holder = null;
        if (convertView == null) {
            holder = new NewsViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.user_collect_list_item_news, null);
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.user_collect_list_item_news_imageView);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.user_collect_list_item_news_name);
            holder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.user_collect_list_item_check);
            convertView.setTag(holder);
        } else {
            holder = (NewsViewHolder) convertView.getTag();
        }
        if (items == null || items.size() <= 0) {
            return convertView;
        }
        final CollectionNewsModel news = (CollectionNewsModel) items
                .get(postion);
        holder.nameView.setText(news.getTitle());
        if (editMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox
                    .setOnCheckedChangeListener(new OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                boolean isChecked) {
                            if (isChecked) {
                                if (!selectedItems.contains(news)) {
                                    selectedItems.add(news);
                                }
                            } else {
                                selectedItems.remove(news);
                            }
                        }
                    });
            holder.checkBox.setChecked(selectedItems.contains(news));
            holder.checkBox.setFocusable(false);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        ImageLoader.getInstance().displayImage(news.getPic(), holder.imageView,
                imageOptions);
        return convertView;
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    /**
     * Swaps in a new list reference and rebinds; selectedItems is left as it was, so it may still
     * hold models from the previous list.
     */
    public void setItems(List<IUserCollectModel> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Replaces the selection with nothing or with every current item, in list order. It does not
     * notify the list, so checkboxes already on screen change only when their rows are next bound.
     */
    public void setAllSelected(boolean selected) {
        selectedItems.clear();
        if (selected) {
            selectedItems.addAll(this.items);
        }
    }

    /**
     * Joins the selected ids in selection order, each followed by a comma: ids 3 then 7 give
     * "3,7,", and an empty selection gives "".
     */
    public String getSelectedIds() {
        String id = "";
        for (int i = 0; i < selectedItems.size(); i++) {
            id += selectedItems.get(i).getId() + ",";
        }
        return id;
    }

    /**
     * Appends into the current list object, which is the list passed to the constructor or
     * setItems, so the caller's list grows too; with no list yet, the argument itself is adopted.
     */
    public void addItems(List<IUserCollectModel> items) {
        if (this.items != null) {
            this.items.addAll(items);
        } else {
            this.items = items;
        }
        notifyDataSetChanged();
    }

    /**
     * Rebinding after the change is what shows or hides every row's CheckBox.
     */
    public void setEditMode(boolean isEdit) {
        editMode = isEdit;
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return this.editMode;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end give null rather than an exception.
        return position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        if (CollectEnum.COLLECTION_PRODUCT.getValue().equals(collectType)) {
            view = getProductView(position, convertView);
        } else if (CollectEnum.COLLECTION_STORE.getValue().equals(collectType)) {
            view = getStoreView(position, convertView);
        } else if (CollectEnum.COLLECTION_NEWS.getValue().equals(collectType)) {
            view = getNewsView(position, convertView);
        }
        return view;
    }

    // 收藏的商品holder
    private static class ProductViewHolder {
        ImageView imageView;
        TextView nameView;
        TextView detailView;
        TextView priceView;
        TextView oldPriceView;
        TextView distanceView;
        CheckBox checkBox;
    }

    // 收藏的店铺holder
    private static class StoreViewHolder {
        ImageView imageView;
        TextView nameView;
        RatingBar ratingBar;
        TextView scoreView;
        TextView distanceView;
        CheckBox checkBox;
    }

    // 收藏的资讯holder
    private static class NewsViewHolder {
        ImageView imageView;
        TextView nameView;
        CheckBox checkBox;
    }

}
