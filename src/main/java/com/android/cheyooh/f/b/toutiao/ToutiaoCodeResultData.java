/*
 * Treats the reply as JSON, logs the body first, and reports success only when its integer ret
 * field is 0.
 */
package com.android.cheyooh.f.b.toutiao;

import com.android.cheyooh.breakrules.query.StreamUtils;
import com.android.cheyooh.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;

import org.json.JSONObject;

public class ToutiaoCodeResultData extends BaseResultData {

    @Override
    public boolean parse(InputStream xmlInputStream) {
        String result = StreamUtils.readToString(xmlInputStream);
        LogUtil.info("Toutiao Result",result);
        boolean ok = false;
        // A body that is not JSON, or lacks an integer ret, throws here; the exception is caught,
        // so parse returns false.
        try {
            JSONObject jsonObject = new JSONObject(result);
            if(jsonObject.getInt("ret") == 0){
                ok = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ok;
    }
}
