/*
 * Lets the user pick a licence-plate region from a list read from the bundled asset "area", then
 * returns the pick to the caller. onCreate decodes the asset as GB2312 and parses it line by line
 * into AreaData groups for AreaAdapter. A tap returns the entry's second field under "short_name"
 * with RESULT_OK, while back returns RESULT_CANCELED. Umeng analytics records the session and each
 * selection.
 */
package com.android.cheyooh.activity.violate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import com.android.cheyooh.Models.violate.AreaData;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter.agency.AreaAdapter;
import com.android.cheyooh.view.titlebar.TitleBarLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ChoiceProvinceActivity extends Activity implements AreaAdapter.OnAreaSelectListener {

    private ListView provinceList;

    private int fromType;

    /**
     * One group for each line of the asset, each holding the split entries of that line.
     */
    private List<AreaData> areaList;

    /**
     * 初始化title
     */
    private void initTitleBar() {
        TitleBarLayout titleBar = (TitleBarLayout) findViewById(R.id.title_layout);
        titleBar.setTitleText(R.string.lpn_region);
        titleBar.setTitleBarListener(new TitleBarLayout.TitleBarListener() {

            @Override
            public void onNaviItemClick(int item) {
            }

            @Override
            public void onCloseClick() {
            }

            @Override
            public void onBackClick() {
                // Back returns RESULT_CANCELED without data.
                setResult(RESULT_CANCELED);
                finish();
            }

            @Override
            public void onActionClick() {
            }
        });
    }

    @Override
    public void onItemSelected(int groupPosition, int childPosition) {
        // Each child is an entry split on "#"; for an entry "a#b" the child is {"a","b"} and "b"
        // is returned as the short name.
        String[] child = areaList.get(groupPosition).getList().get(childPosition);
        String shortName = child[1];
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("short_name", shortName);
        intent.putExtras(bundle);
        // Records the chosen short name as an analytics event.
        MobclickAgent.onEvent(this, "z1_3_1_2", shortName);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView for the title bar to be removed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_choice_province);
        initTitleBar();
        fromType = getIntent().getIntExtra("from", 0);
        provinceList = (ListView) findViewById(R.id.sel_province_layout_list);

        try {
            // Created before the asset is opened, so the adapter gets a non-null list even if
            // reading fails.
            areaList = new ArrayList<AreaData>();
            InputStream is = getAssets().open("area");
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "GB2312"));
            String line = null;
            while ((line = reader.readLine()) != null) {
                AreaData item = new AreaData();
                // A line "P:a#b,c#d" gives area "P" with entries {"a","b"} and {"c","d"}; a line
                // with no ":" throws, and the catch below ends parsing while keeping the groups
                // already read.
                String[] areaAndEntries = line.split(":");
                item.setList(new ArrayList<>());
                String[] entries = areaAndEntries[1].split(",");
                for (String area : entries) {
                    String[] city = area.split("#");
                    item.getList().add(city);
                }
                item.setArea(areaAndEntries[0]);
                areaList.add(item);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The adapter calls onItemSelected on this activity when an entry is tapped.
        AreaAdapter adapter = new AreaAdapter(ChoiceProvinceActivity.this, areaList, this);
        provinceList.setAdapter(adapter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with MobclickAgent.onResume so analytics can time the session.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

}
