/*
 * Queries points under "query_integral" with no extra parameters, and parses the reply into a
 * QueryIntegralResult.
 */
package com.android.cheyooh.f.a.integral;

import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.result.integral.QueryIntegralResult;

public class QueryIntegralRequest extends BaseNetEngine {

    public QueryIntegralRequest() {
        resultData = new QueryIntegralResult(getUrl());
    }

    @Override
    protected String getUrl() {
        return "query_integral";
    }
}
