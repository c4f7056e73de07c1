package com.android.cheyooh.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 历史充值卡号的下拉提示，最后一项为“清除历史充值号码”；列表可清空。
 */
public class HistoryArrayAdapter extends ArrayAdapter<String> {

    public HistoryArrayAdapter(Context context, int resource, String[] history) {
        super(context, resource, new ArrayList<String>(Arrays.asList(history)));
        add("清除历史充值号码");
    }
}
