/*
 * Builds a page of rescue phone numbers grouped into five categories, read from the protobuf asset
 * "rescues" when the views are set up. Category i uses TEXT[i], IMAGES[i] and list.get(i), so
 * these three must stay in the same order. updateUI rebuilds the whole page from them and skips
 * empty categories. The brand category is filterBrandList, which starts empty and is filled only
 * after the title bar action opens CarBrandChooseActivity and a brand comes back in
 * onActivityResult. Each entry row can expand to show its details and has a button that opens the
 * dialer with its number.
 */
package com.android.cheyooh.activity.rescue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cheyooh.Models.resuce.RescuesProto;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.activity.car.CarBrandChooseActivity;
import com.android.cheyooh.view.titlebar.TitleBarLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RescuePhoneActivity extends BaseActivity implements TitleBarLayout.TitleBarListener {

    /**
     * Five category lists in TEXT order; index 0 is the same object as filterBrandList, so
     * clearing and refilling that list changes the brand category in place.
     */
    private ArrayList<List<RescuesProto.Info>> list;
    /**
     * All brand entries from the asset, the pool that onActivityResult filters.
     */
    private List<RescuesProto.Info> brandPhoneList;
    private ArrayList<RescuesProto.Info> filterBrandList = new ArrayList<RescuesProto.Info>();
    private final int[] TEXT = {R.string.brand_phone, R.string.present_oil, R.string.replace_tire, R.string.road_rescue, R.string.insurance_colon};

    private final int[] IMAGES = {R.drawable.icon_brand_phone, R.drawable.icon_give_oil, R.drawable.icon_change_tire, R.drawable.icon_way_rescue, 
            R.drawable.icon_insurance_phone};

    @Override
    protected int getLayoutId() {
        return R.layout.rescue_phone_layout;
    }

    @Override
    protected void initViews() {
        try {
            // The asset is parsed once here; an IOException is only printed, and list and
            // brandPhoneList are then not assigned.
            RescuesProto.Rescues rescue = RescuesProto.Rescues.parseFrom(getAssets().open("rescues"));
            List<RescuesProto.Info> wayRescueList = rescue.getWayRescueList();
            List<RescuesProto.Info> tireList = rescue.getTireList();
            List<RescuesProto.Info> giveOilList = rescue.getGiveOilList();
            List<RescuesProto.Info> insuranceList = rescue.getInsuranceList();
            brandPhoneList = rescue.getBrandList();
            list = new ArrayList<List<RescuesProto.Info>>();
            // Added by reference while still empty, so updateUI leaves out the brand category
            // until a brand is chosen.
            list.add(filterBrandList);
            list.add(giveOilList);
            list.add(tireList);
            list.add(wayRescueList);
            list.add(insuranceList);
        } catch (IOException e) {
            e.printStackTrace();
        }
        updateUI();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initTitleBar() {
        TitleBarLayout titleBar = (TitleBarLayout) findViewById(R.id.title_layout);
        titleBar.setTitleBarListener(this);
    }

    @Override
    public void onNaviItemClick(int position) {

    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onActionClick() {
        // Request code 0; the chosen brand comes back through onActivityResult.
        CarBrandChooseActivity.startForResult(this, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        String[] brandNames = CarBrandChooseActivity.parseBrandResult(requestCode, resultCode, data);
        // No brand picked, so the current brand list and page stay as they are.
        if (brandNames == null || brandNames.length <= 0) {
            return;
        }
        String brandN = brandNames[0];
        filterBrandList.clear();

        for (int i = 0; i < brandPhoneList.size(); i++) {
            RescuesProto.Info info = brandPhoneList.get(i);
            // Matches in both directions: picking "ABC" keeps an entry named "ABC Motors", and an
            // entry named "AB" is kept too because "ABC" contains it. An empty brand name would
            // match every entry.
            if (info.getName().contains(brandN) || brandN.contains(info.getName())) {
                filterBrandList.add(info);
            }
        }
        // The toast reports that no number exists for this brand; updateUI still runs and drops
        // the brand category.
        if (filterBrandList.size() == 0) {
            Toast.makeText(this, R.string.could_not_find_the_phone_of_this_brand, Toast.LENGTH_SHORT).show();

        }
        updateUI();
    }

    @Override
    public void onCloseClick() {

    }

    private void updateUI() {
        LinearLayout page = (LinearLayout) findViewById(R.id.emergency_page_layout);
        // Clearing first lets updateUI run again after each brand choice without duplicating
        // categories.
        page.removeAllViews();
        for (int i = 0; i < TEXT.length; i++) {
            List<RescuesProto.Info> infos = list.get(i);
            // Empty categories are left out entirely, header included.
            if (infos == null || infos.size() == 0) {
                continue;
            }
            View v = createCategoryView(TEXT[i], IMAGES[i], infos);
            page.addView(v);

        }
    }

    private View createCategoryView(int id_name, int imageId, List<RescuesProto.Info> list) {
        View v = getLayoutInflater().inflate(R.layout.rescue_phone_category_layout, null);
        TextView phoneName = (TextView) v.findViewById(R.id.rescue_phone_category_name);
        ImageView phoneImage = (ImageView) v.findViewById(R.id.rescue_phone_category_icon);
        LinearLayout contentLayout = (LinearLayout) v.findViewById(R.id.rescue_phone_category_content_layout);
        phoneName.setText(id_name);
        phoneImage.setImageResource(imageId);
        for (int j = 0; j < list.size(); j++) {
            contentLayout.addView(createChildView(list.get(j)));
        }
        return v;
    }

    private View createChildView(RescuesProto.Info i) {
        final View v = getLayoutInflater().inflate(R.layout.rescue_phone_child_layout, null);
        TextView name = (TextView) v.findViewById(R.id.rescue_phone_chile_name);
        TextView description = (TextView) v.findViewById(R.id.rescue_phone_child_description);
        TextView phone = (TextView) v.findViewById(R.id.rescue_phone_child_phone);
        LinearLayout contentLayout = (LinearLayout) v.findViewById(R.id.rescue_phone_child_content_layout);
        ImageView iconArrow = (ImageView) v.findViewById(R.id.rescue_phone_child_icon_arrow);
        Button callButton = (Button) v.findViewById(R.id.rescue_phone_child_call_button);
        RelativeLayout nameLayout = (RelativeLayout) v.findViewById(R.id.rescue_phone_child_name_layout);
        name.setText(i.getName());
        // A missing or blank condition falls back to the serve_brand_user_only text.
        if (i.getCondition() == null || i.getCondition().trim().equals("")) {
            description.setText(getResources().getString(R.string.serve_brand_user_only));
        } else {
            description.setText(i.getCondition());
        }
        final String s = i.getPhone();
        phone.setText(i.getPhone());
        iconArrow.setImageResource(R.drawable.icon_arrow_down);
        // Details start collapsed with the down arrow, and CkickArrow toggles the two together.
        contentLayout.setVisibility(View.GONE);
        callButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(RescuePhoneActivity.this, "z3_3_1", s);// 第二个参数为事件ID，第三个参数为标签名，是string型的。
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + s));
                try {
                    // Any exception, such as no app handling the dial intent, is printed and the
                    // row stays as it was.
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        nameLayout.setOnClickListener(new CkickArrow(contentLayout, iconArrow));
        return v;
    }

    /**
     * Toggles one row's detail area between GONE and VISIBLE and swaps the arrow to match; other
     * visibility states, such as INVISIBLE, are left unchanged.
     */
    private class CkickArrow implements View.OnClickListener {
        private View childView;
        private ImageView iconArrow;

        public CkickArrow(View v, ImageView image) {
            childView = v;
            iconArrow = image;
        }

        @Override
        public void onClick(View v) {
            if (childView.getVisibility() == View.GONE) {
                childView.setVisibility(View.VISIBLE);
                iconArrow.setImageResource(R.drawable.icon_arrow_up);
            } else if (childView.getVisibility() == View.VISIBLE) {
                childView.setVisibility(View.GONE);
                iconArrow.setImageResource(R.drawable.icon_arrow_down);
            }
        }

    }
}
