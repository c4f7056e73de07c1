package com.android.cheyooh.view.car;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.cheyooh.Models.car.CarMasterModel;
import com.android.cheyooh.R;
import com.android.cheyooh.util.ImageOptionsFactory;
import com.android.cheyooh.view.violate.MyGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The hot car types row of the brand list: a full-height grid of icon and name. A tap hands the
 * chosen car type to the OnHotCarTypeCelectListener.
 */
public class HotCarTypeGridView extends MyGridView implements AdapterView.OnItemClickListener {

    /**
     * The grid always has four columns, whatever the width.
     */
    private static final int COLUMNS = 4;

    /**
     * Never null; setData replaces null with an empty list.
     */
    private List<CarMasterModel> cars = new ArrayList<CarMasterModel>();
    private OnHotCarTypeCelectListener listener;
    private final HotCarAdapter adapter = new HotCarAdapter();

    public HotCarTypeGridView(Context context) {
        super(context);
        init();
    }

    public HotCarTypeGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HotCarTypeGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setNumColumns(COLUMNS);
        setAdapter(adapter);
        setOnItemClickListener(this);
    }

    /**
     * Shows the given car types; null shows none.
     */
    public void setData(List<CarMasterModel> data) {
        // The list is kept as given. Later changes to it reach the grid only on the next
        // notifyDataSetChanged.
        cars = data == null ? new ArrayList<CarMasterModel>() : data;
        adapter.notifyDataSetChanged();
    }

    public void setOnHotCarTypeSelectListener(OnHotCarTypeCelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            // position indexes cars directly, since the adapter maps position to item one to one.
            listener.onHotCarTypeSelected(cars.get(position));
        }
    }

    /**
     * 热门车型选择监听
     */
    public interface OnHotCarTypeCelectListener {
        void onHotCarTypeSelected(CarMasterModel car);
    }

    private class HotCarAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return cars.size();
        }

        @Override
        public Object getItem(int position) {
            return cars.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Passing the parent without attaching it applies the item layout's own size, and
                // leaves adding the view to the grid.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.hot_car_type_grid_item,
                        parent, false);
            }
            CarMasterModel car = cars.get(position);
            ImageView icon = (ImageView) convertView.findViewById(R.id.hot_car_type_icon);
            ((TextView) convertView.findViewById(R.id.hot_car_type_name)).setText(car.getName());
            // A recycled view may still show the previous car's picture, so a car with no URL gets
            // the default image set explicitly.
            if (car.getPicUrl() != null) {
                ImageLoader.getInstance().displayImage(car.getPicUrl(), icon,
                        ImageOptionsFactory.getInstance().createDisplayOptions(R.drawable.default_car));
            } else {
                icon.setImageResource(R.drawable.default_car);
            }
            return convertView;
        }
    }
}
