/*
 * Fills the inherited row holder for one store: name, distance, rating bar and score text, area,
 * category, promotion tag icons and front image. Tags arrive as one string of codes,
 * comma-separated when there are several. createTagIcon maps the codes "2", "3" and "4" to
 * drawables and returns null for any other code. bindItem skips those null results, so unknown
 * codes add nothing.
 */
package com.android.cheyooh.mall;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.cheyooh.Models.mall.StoreModel;
import com.android.cheyooh.R;
import com.android.cheyooh.util.DensityUtil;
import com.android.cheyooh.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 门店列表Adapter
 * 
 */
public class StoreAdapter extends ShopListAdapter<StoreModel> {

    public StoreAdapter(Context context) {
        super(context);
        simpleMode = true;
    }

    /**
     * 生成标签图标
     *
     * @param context 上下文
     * @param tag 标签类型
     * @return 对应的标签
     */
    public static ImageView createTagIcon(Context context, String tag) {
        // Zero means no matching drawable; any other tag, including null, leaves it zero, and the
        // method returns null.
        int iconResId = 0;
        if ("2".equals(tag)) {
            iconResId = R.drawable.store_icon_cu;
        } else if ("3".equals(tag)) {
            iconResId = R.drawable.store_icon_ping;
        } else if ("4".equals(tag)) {
            iconResId = R.drawable.store_icon_miao;
        }

        ImageView tagView = null;
        if (iconResId != 0) {
            tagView = new ImageView(context);
            tagView.setScaleType(ImageView.ScaleType.CENTER);
            tagView.setImageResource(iconResId);
        }

        return tagView;
    }

    @Override
    protected void bindItem(StoreModel store, int position) {
        holder.titleView.setText(store.getName());
        // An empty string from formatDistance hides the distance view. Otherwise it is formatted a
        // second time for display.
        if ("".equals(StringUtils.formatDistance(store.getDistance()))) {
            holder.distanceView.setVisibility(View.GONE);
        } else {
            holder.distanceView.setVisibility(View.VISIBLE);
            holder.distanceView.setText(StringUtils.formatDistance(store.getDistance()));
        }

        // The same average score drives both the rating bar and the formatted score text.
        holder.scoreBar.setRating(Float.valueOf(store.getAvgScore()));
        holder.scoreText.setText(context.getString(R.string.mall_score, store.getAvgScore()));

        if (!TextUtils.isEmpty(store.getAreaName())) {
            holder.area.setVisibility(View.VISIBLE);
            holder.area.setText(store.getAreaName());
        } else {
            holder.area.setVisibility(View.GONE);
        }

        holder.category.setText(store.getCateName());
        String storeTag = store.getStoreTag();
        // Cleared first because the row is recycled; without it icons from the previous store
        // would stay, on an untagged store too.
        holder.activeLayout.removeAllViews();
        // Example: "2,4" adds two icons through the split branch, while "3" goes through the
        // single-code branch. A code such as "5" adds nothing.
        if (storeTag != null && storeTag.length() > 0) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // One params object is shared by every icon in the row, giving each a 2dp right
            // margin.
            params.rightMargin = DensityUtil.dip2px(context, 2.0F);
            if (storeTag.length() > 1) {
                String[] tags = storeTag.split(",");
                for (int i = 0; i < tags.length; i++) {
                    ImageView tagView = createTagIcon(context, tags[i]);
                    if (tagView != null) {
                        holder.activeLayout.addView(tagView, params);
                    }
                }
            } else {
                ImageView tagView = createTagIcon(context, storeTag);
                if (tagView != null) {
                    holder.activeLayout.addView(tagView, params);
                }
            }
        }
        // The front image is requested through the image loader singleton only when its URL text
        // is not empty.
        if (!TextUtils.isEmpty(store.getFrontImg())) {
            ImageLoader.getInstance().displayImage(store.getFrontImg(), holder.imageView);
        }
    }
}
