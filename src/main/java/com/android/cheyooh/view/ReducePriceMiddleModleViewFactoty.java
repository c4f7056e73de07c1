package com.android.cheyooh.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.cheyooh.Models.car.CarPriceZoneModel;
import com.android.cheyooh.R;
import com.android.cheyooh.interfaces.IReducePriceViewClickListener;

/**
 * Builds the rows of the price-cut detail's middle part, one per price zone: createView makes a
 * row and setCarPriceZoneModel fills the row made last. A tap on a row hands its zone to the
 * listener.
 */
public class ReducePriceMiddleModleViewFactoty {

    private Context mContext;
    private LayoutInflater mInflater;
    private IReducePriceViewClickListener mListener;
    /** The row that setCarPriceZoneModel fills */
    private View mView;

    public ReducePriceMiddleModleViewFactoty(Context context, LayoutInflater inflater,
            IReducePriceViewClickListener listener) {
        mContext = context;
        mInflater = inflater;
        mListener = listener;
    }

    public View createView() {
        // With a null parent, the row root's layout_ attributes are dropped. The view that adds
        // the row supplies the layout params.
        mView = mInflater.inflate(R.layout.reduce_price_middle_item, null);
        return mView;
    }

    /**
     * Fills the row from the latest createView call, which must come first, with one
     * create-then-fill pair per zone.
     */
    public void setCarPriceZoneModel(final CarPriceZoneModel model) {
        ((TextView) mView.findViewById(R.id.reduce_price_middle_type)).setText(model.getTypeName());
        ((TextView) mView.findViewById(R.id.reduce_price_middle_price)).setText(
                mContext.getString(R.string.reduce_price_middle_price, model.getNewPrice()));
        ((TextView) mView.findViewById(R.id.reduce_price_middle_reduce)).setText(
                mContext.getString(R.string.reduce_price_middle_reduce, model.getReduce()));
        ((TextView) mView.findViewById(R.id.reduce_price_middle_dealer)).setText(model.getDealerName());
        ((TextView) mView.findViewById(R.id.reduce_price_middle_range)).setText(
                mContext.getString(R.string.reduce_price_middle_range, model.getRange()));
        // The handler keeps this model rather than mView, so earlier rows still report their own
        // zone. With no listener, taps do nothing.
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onReducePriceViewClick(model);
                }
            }
        });
    }
}
