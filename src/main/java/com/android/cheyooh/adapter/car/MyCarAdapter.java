/*
 * Shows the user's saved cars. Each row has an icon, a name with the city, a type line and a
 * new-price notice. The notice's text and color depend on the model's isHasNewPrice flag.
 */
package com.android.cheyooh.adapter.car;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.cheyooh.Models.car.QuotesMyCarModel;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter.BaseListAdapter;
import com.android.cheyooh.util.ImageOptionsFactory;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyCarAdapter extends BaseListAdapter<QuotesMyCarModel> {

	public MyCarAdapter(Context context, List<QuotesMyCarModel> carList) {
		super(context, carList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Read before the view is prepared; every field shown below comes from this one model.
		QuotesMyCarModel car = mList.get(position);
		MyCarViewHolder holder = null;
		if (convertView == null) {
			holder = new MyCarViewHolder();
			convertView = getInflater().inflate(R.layout.item_my_car, null);
			holder.iconImage = (ImageView) convertView
					.findViewById(R.id.car_list_icon);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.car_list_name);
			holder.typeText = (TextView) convertView
					.findViewById(R.id.car_list_type);
			holder.newPriceText = (TextView) convertView
					.findViewById(R.id.car_list_has_new_price);

			convertView.setTag(holder);
		} else {
			holder = (MyCarViewHolder) convertView.getTag();
		}

		// A null picture URL sets the default icon directly; otherwise the loader fetches the URL
		// with the same default in its options.
		if (car.getCsPic() != null) {
			ImageLoader.getInstance().displayImage(car.getCsPic(),
					holder.iconImage, ImageOptionsFactory.getInstance().createDisplayOptions(R.drawable.default_image_rectangle_small));
		} else {
			holder.iconImage
					.setImageResource(R.drawable.default_image_rectangle_small);
		}

		// The name comes out as name(city), e.g. name "S" and city "C" give "S(C)"; a null city
		// prints as the text "null".
		holder.nameText.setText(car.getCsName() + "(" + car.getCityName() + ")");
		holder.typeText.setText(car.getType());

		// Both branches set text and color together, so a recycled row can't mix one state's text
		// with the other's color.
		if (car.isHasNewPrice()) {
			holder.newPriceText.setText(R.string.my_car_has_new_price);
			holder.newPriceText.setTextColor(mContext.getResources().getColor(
					R.color.car_price));
		} else {
			holder.newPriceText.setText(R.string.my_car_has_no_price);
			holder.newPriceText.setTextColor(mContext.getResources().getColor(
					R.color.text_grey));
		}

		return convertView;
	}

	/**
	 * Stored as the row's tag so its four views are looked up only at inflation.
	 */
	private static class MyCarViewHolder {
		private ImageView iconImage;
		private TextView nameText;
		private TextView typeText;
		private TextView newPriceText;
	}

}
