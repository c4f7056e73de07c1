/*
 * Binds advertisement models as goods rows with an image, name, price and description, caching the
 * four views in a holder stored as the view tag. getView reads mList directly with no empty check.
 * It therefore expects setList to have supplied a list that covers every position the list view
 * asks for.
 */
package com.android.cheyooh.adapter2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter.BaseListAdapter;
import com.android.cheyooh.util.ImageOptionsFactory;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomeGoodsAdapter extends BaseListAdapter<AdvertisementModel> {

    public HomeGoodsAdapter(Context context) {
        super(context);
        if(mList == null) {
        }
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	
    	HomeGoodsHolder holder;
        if (convertView ==  null) {
        	holder = new HomeGoodsHolder();
            convertView = getInflater().inflate(R.layout.home_fragment_goods_list_item, null);
            holder.goodsIcon = (ImageView)convertView.findViewById(R.id.goods_item_img);
            holder.goodsName = (TextView)convertView.findViewById(R.id.goods_item_name);
            holder.goodsPrice = (TextView)convertView.findViewById(R.id.goods_item_price);
            holder.goodsDesc = (TextView)convertView.findViewById(R.id.goods_item_txt);
            convertView.setTag(holder);
        } else {
            holder = (HomeGoodsHolder)convertView.getTag();
        }
        
        AdvertisementModel m = mList.get(position);
        // Universal Image Loader loads the image asynchronously, with display options built by
        // ImageOptionsFactory around the default list picture.
        ImageLoader.getInstance().displayImage(m.getPicUrl(),holder.goodsIcon,ImageOptionsFactory.getInstance().createDisplayOptions(R.drawable.info_list_default_pic));
        // Name, price and description come straight from the model's title, money and subtitle
        // fields.
        holder.goodsName.setText(m.getTitle());
        holder.goodsPrice.setText(m.getMoney());
        holder.goodsDesc.setText(m.getSubTitle());
        return convertView;
    }
    
    private static class HomeGoodsHolder {
        ImageView goodsIcon;
        TextView goodsName;
        TextView goodsPrice;
        TextView goodsDesc;
    }
    
    @Override
	public void setList(List<AdvertisementModel> list) {
    	// Only forwards to the superclass and adds no behavior of its own.
    	super.setList(list);
	}
}
