/*
 * Asks under "integer_issigned" whether a sign-in is recorded, with no extra parameters, and
 * parses the reply into an IntegralSuccessResult.
 */
package com.android.cheyooh.f.a.integral;

import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.result.integral.IntegralSuccessResult;

/**
 * 是否签到接口
 */
public class IntegerIsSignedRequest extends BaseNetEngine{
    public IntegerIsSignedRequest(){
        resultData=new IntegralSuccessResult(getUrl());
    }
    @Override
    protected String getUrl() {
        return "integer_issigned";
    }
}
