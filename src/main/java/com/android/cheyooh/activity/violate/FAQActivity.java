/*
 * Shows one of two FAQ lists, each a pair of question and answer string-resource arrays of equal
 * length. A "from" extra of 2 selects the 14-entry violation list and its title; any other value
 * selects the 6-entry car-editing list and the generic FAQ title. The extra is read in
 * initListeners, so that call must come before initData and initTitleBar for the choice to take
 * effect. Tapping a row marks it selected in the adapter and logs an analytics event.
 */
package com.android.cheyooh.activity.violate;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.cheyooh.R;
import com.android.cheyooh.adapter.FaqListAdapter;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.view.titlebar.TitleBarLayout;
import com.umeng.analytics.MobclickAgent;

/**
 * FAQ添加车辆和编辑车辆
 */
public class FAQActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView listView;

    /**
     * question
     **/
    private int[] wzQuestions = {
            R.string.wz_FAQ_1, R.string.wz_FAQ_2, R.string.wz_FAQ_3, R.string.wz_FAQ_4,
            R.string.wz_FAQ_5, R.string.wz_FAQ_6, R.string.wz_FAQ_7, R.string.wz_FAQ_8,
            R.string.wz_FAQ_9, R.string.wz_FAQ_10, R.string.wz_FAQ_11, R.string.wz_FAQ_12,
            R.string.wz_FAQ_13, R.string.wz_FAQ_14
    };

    /**
     * answer
     **/
    private int[] wzAnswers = {
            R.string.wz_FAQ_1_answer, R.string.wz_FAQ_2_answer, R.string.wz_FAQ_3_answer, R.string.wz_FAQ_4_answer,
            R.string.wz_FAQ_5_answer, R.string.wz_FAQ_6_answer, R.string.wz_FAQ_7_answer, R.string.wz_FAQ_8_answer,
            R.string.wz_FAQ_9_answer, R.string.wz_FAQ_10_answer, R.string.wz_FAQ_11_answer, R.string.wz_FAQ_12_answer,
            R.string.wz_FAQ_13_answer, R.string.wz_FAQ_14_answer
    };

    /**
     * question
     **/
    private int[] editQuestions = {
            R.string.edit_FAQ_1, R.string.edit_FAQ_2, R.string.edit_FAQ_3, R.string.edit_FAQ_4,
            R.string.edit_FAQ_5, R.string.edit_FAQ_6
    };

    /**
     * answer
     **/
    private int[] editAnswers = {
            R.string.edit_FAQ_1_answer, R.string.edit_FAQ_2_answer, R.string.edit_FAQ_3_answer, R.string.edit_FAQ_4_answer,
            R.string.edit_FAQ_5_answer, R.string.edit_FAQ_6_answer
    };

    private int itemStyle;

    private FaqListAdapter adapter;

    private int fromType;

    /**
     * Defaults: item style 1 for the adapter, and fromType 0 until initListeners reads the extra.
     */
    public FAQActivity() {
        itemStyle = 1;
        fromType = 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_faq;
    }

    @Override
    protected void initViews() {
        listView = (ListView) findViewById(R.id.faq_layout_listview);
    }

    @Override
    protected void initData() {
        // The extra value 2 selects the violation list; every other value selects the edit list.
        if (fromType == 2) {
            adapter = new FaqListAdapter(this, wzQuestions, wzAnswers,
                    itemStyle, R.drawable.introduce_jdc);
        } else {
            adapter = new FaqListAdapter(this, editQuestions, editAnswers,
                    itemStyle, R.drawable.introduce_jdc);
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void initListeners() {
        fromType = getIntent().getIntExtra("from", 0);
    }

    @Override
    protected void initTitleBar() {
        TitleBarLayout titleBar = (TitleBarLayout) findViewById(R.id.title_layout);
        // Hides the navigation part of the title bar.
        titleBar.showNavigation(false);

        if (fromType == 2) {
            titleBar.setTitleText(R.string.weizhangdaiban);
        } else {
            titleBar.setTitleText(R.string.FAQ);
        }
        titleBar.setTitleBarListener(new TitleBarLayout.TitleBarListener() {

            @Override
            public void onNaviItemClick(int item) {}

            @Override
            public void onCloseClick() {}

            @Override
            public void onBackClick() {
                FAQActivity.this.finish();
            }

            @Override
            public void onActionClick() {}
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The adapter is told which row was tapped.
        adapter.setSelectedPosition(position);
        String question = getString(wzQuestions[position]);
        // The event label starts with "add :" when fromType is 0 and with "edit :" otherwise,
        // followed by the question text.
        MobclickAgent.onEvent(this, "z1_3_4_6_4_1", (this.fromType == 0 ? "add :" : "edit :") + question);
    }
}
