/*
 * Fetches the points task list under "integer_task_list" with no extra parameters, and parses it
 * into an IntegralTaskResult.
 */
package com.android.cheyooh.f.a.integral;

import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.result.integral.IntegralTaskResult;

/**
 * 积分任务列表
 */
public class IntegerTaskListRequest extends BaseNetEngine {

    public IntegerTaskListRequest() {
        resultData = new IntegralTaskResult(getUrl());
    }

    @Override
    protected String getUrl() {
        return "integer_task_list";
    }
}
