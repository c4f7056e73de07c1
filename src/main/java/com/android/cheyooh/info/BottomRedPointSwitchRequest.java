package com.android.cheyooh.info;

import com.android.cheyooh.f.b.info.RedPointResultData;
import com.android.cheyooh.f.task.BaseNetEngine;

/** Which bottom tabs of the home screen show a red dot today (m=bottom_red_point_switch). */
public class BottomRedPointSwitchRequest extends BaseNetEngine {

    public BottomRedPointSwitchRequest() {
        this.baseUrl = "bottom_red_point_switch";
        this.requestMode = 0;
        this.resultData = new RedPointResultData(baseUrl);
    }

    @Override
    protected String getUrl() {
        return this.baseUrl;
    }
}
