/*
 * Binds order records to list rows, each showing the product name, total price, item count, a
 * status label and up to two action buttons whose labels and visibility depend on the order status
 * and comment status. Button clicks are passed, together with the row's order, to the listener
 * given to setListener. The listener field is read when a click happens, so it can be set after
 * rows are bound. Rows are recycled through a ViewHolder kept in the view's tag, and the product
 * image is loaded asynchronously through the shared ImageLoader.
 */
package com.android.cheyooh.adapter3;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.cheyooh.Models.pay.OrderPayModel;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter.BaseListAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class OrderListAdapter extends BaseListAdapter<OrderPayModel> {
    /**
     * Images are cached on disk and fall back to the default store drawable when loading fails.
     * resetViewBeforeLoading clears a recycled ImageView, so it does not show the previous row's
     * picture while the new one loads.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .cacheOnDisk(true).showImageOnFail(R.drawable.mall_store_list_item_default_bg)
            .resetViewBeforeLoading(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
    /**
     * Stays null until setListener is called, and while it is null both buttons ignore clicks.
     */
    private OnOrderActionListener listener;

    /**
     * Both callbacks receive the clicked view and the order model of the row it belongs to.
     */
    public interface OnOrderActionListener {
        public void onOrderPayClick(View v, OrderPayModel model);

        public void onOrderButtonClick(View v, OrderPayModel model);
    }

    public void setListener(OnOrderActionListener listener) {
        this.listener = listener;
    }

    public OrderListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated and its child views are looked up once. A recycled row reuses the
        // holder stored in its tag when it was created.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = getInflater().inflate(R.layout.user_order_list_item, null);
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.user_order_list_item_imageView);
            holder.nameText = (TextView) convertView.findViewById(R.id.user_order_list_item_name);
            holder.totalText = (TextView) convertView.findViewById(R.id.user_order_list_item_total);
            holder.countText = (TextView) convertView.findViewById(R.id.user_order_list_item_count);
            holder.statusText = (TextView) convertView
                    .findViewById(R.id.user_order_list_item_orderStatus);
            holder.actionText = (TextView) convertView
                    .findViewById(R.id.user_order_list_item_orderAction);
            holder.action1Text = (TextView) convertView
                    .findViewById(R.id.user_order_list_item_orderAction1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // With a null or empty list the row is returned without binding anything.
        if (mList != null && mList.size() > 0) {
            final OrderPayModel model = mList.get(position);
            holder.nameText.setText(model.getProduceName());
            holder.totalText.setText(model.getsTotalPrice());
            holder.countText.setText(model.getCount() + "");
            holder.statusText
                    .setText(OrderPayModel.getOrderStatus(mContext, model.getOrderStatus()));
            // An empty action string means the status has no action, and then both buttons end up
            // hidden.
            String action = OrderPayModel.getOrderAction(mContext, model.getOrderStatus());

            // The secondary button is hidden first because the view may be recycled from a row
            // that showed it. Only the pay-status branch below shows it again.
            holder.action1Text.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(action)) {
                holder.actionText.setVisibility(View.VISIBLE);
                holder.actionText.setText(action);
                holder.actionText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onOrderButtonClick(v, model);
                        }
                    }
                });

                // Status "4" keeps only the primary button, and hides that one too when the
                // comment status is "1". No secondary button is shown for this status.
                if ("4".equals(model.getOrderStatus())) {
                    if ("1".equals(model.getCommentStatus())) {
                        holder.actionText.setVisibility(View.GONE);
                    }
                } else {
                    // For a pay status the secondary button gets the cancel label, and its click
                    // is reported through onOrderPayClick. The primary button keeps reporting
                    // onOrderButtonClick.
                    if (OrderPayModel.isPayStatus(model.getOrderStatus())) {
                        holder.action1Text.setVisibility(View.VISIBLE);
                        holder.action1Text.setText(mContext.getResources().getString(
                                R.string.mall_order_action_cancel));
                        holder.action1Text.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (listener != null) {
                                    listener.onOrderPayClick(v, model);
                                }
                            }
                        });
                    } else {
                        holder.action1Text.setVisibility(View.GONE);
                    }
                }
            } else {
                holder.actionText.setVisibility(View.GONE);
            }

            // Runs on every bind so that a recycled ImageView is pointed at this row's image URL.
            ImageLoader.getInstance().displayImage(model.getImageUrl(), holder.imageView,
                    imageOptions);
        }
        return convertView;
    }

    private static class ViewHolder {
        ImageView imageView;
        TextView nameText;
        TextView totalText;
        TextView countText;
        TextView statusText;
        TextView actionText;
        TextView action1Text;
    }
}
