/*
 * Reads the response as JSON text, maps it through GsonHelper into a CarRecommendModel, and copies
 * its error code and detail into the inherited errorCode and errorMessage.
 */
package com.android.cheyooh.car.result;

import com.android.cheyooh.Models.car.CarRecommendModel;
import com.android.cheyooh.breakrules.query.StreamUtils;
import com.android.cheyooh.result.BaseResultData;
import com.android.cheyooh.util.GsonHelper;

import java.io.InputStream;

public class CarRecommendResult extends BaseResultData {
    private CarRecommendModel recommend;

    public String readString(InputStream in) {
        return StreamUtils.readToString(in);
    }

    public CarRecommendResult(String url) {
        this.action = url;
    }

    @Override
    public boolean parse(InputStream inputStream) {
        if (!super.parse(inputStream)) {
            return false;
        }

        String jsonStr = readString(inputStream);
        try {
            recommend = GsonHelper.getInstance().fromJson(jsonStr, CarRecommendModel.class);
            // A null model fails the parse without touching errorCode.
            if (recommend == null) {
                return false;
            } else {
                errorCode = recommend.getError();
                // A missing detail becomes an empty message, so errorMessage is not null after a
                // successful parse.
                errorMessage = recommend.getDetail() == null ? "" : recommend.getDetail();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public CarRecommendModel getRecommend() {
        return recommend;

    }

}
