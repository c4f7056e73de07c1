/*
 * Lists mall products with name, current price, old price and sold count, but reports at most two
 * rows until expand() is called, giving a short preview. expand() switches to the full list and
 * refreshes the view. This class has no way back to the collapsed state.
 */
package com.android.cheyooh.mall;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.cheyooh.Models.mall.ProductModel;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter.BaseListAdapter;

import java.util.List;

public class ProductAdapter extends BaseListAdapter<ProductModel> {

    /**
     * Once set to true by expand() it stays true for this adapter.
     */
    private boolean expanded = false;

    public ProductAdapter(Context context, List<ProductModel> list) {
        super(context, list);
    }

    public void expand() {
        expanded = true;
        notifyDataSetChanged();
    }

    /**
     * With five products the collapsed count is 2 and the expanded count is 5; with one product it
     * is 1 either way.
     */
    @Override
    public int getCount() {
        int count;
        if (expanded) {
            count = super.getCount();
        } else {
            // collapsed: show at most two items
            if (super.getCount() > 2) {
                count = 2;
            } else {
                count = super.getCount();
            }
        }
        return count;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ProductViewHolder holder;
        if (view == null) {
            holder = new ProductViewHolder();
            view = getInflater().inflate(R.layout.mall_search_result_item_goods, null);
            holder.name = (TextView) view.findViewById(R.id.mall_search_result_item_goods_name);
            holder.price = (TextView) view.findViewById(R.id.mall_search_result_item_goods_price);
            holder.oldPrice = (TextView) view.findViewById(R.id.mall_search_result_item_goods_oldprice);
            holder.solds = (TextView) view.findViewById(R.id.mall_search_result_item_goods_solds);
            view.setTag(holder);
        } else {
            holder = (ProductViewHolder) view.getTag();
        }

        // Binding is skipped for a null or empty list; getView is only asked for positions below
        // getCount.
        if (mList != null && mList.size() > 0) {
            ProductModel product = mList.get(position);
            holder.name.setText(product.getName());
            // Both prices go through the same R.string.mall_price format, so they render alike.
            holder.price.setText(mContext.getResources().getString(R.string.mall_price, product.getNowPrice()));
            holder.oldPrice.setText(mContext.getResources().getString(R.string.mall_price, product.getOldPrice()));
            holder.solds.setText(mContext.getResources().getString(R.string.mall_sold, product.getSolds()));
        }

        return view;
    }

    private static class ProductViewHolder {
        TextView name;
        TextView price;
        TextView oldPrice;
        TextView solds;
    }
}
