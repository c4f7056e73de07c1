/*
 * Reads a JSON token reply. When ret is 0, it takes access_token and expires_in from the nested
 * data object and exposes them through the two getters.
 */
package com.android.cheyooh.f.b.toutiao;

import com.android.cheyooh.breakrules.query.StreamUtils;
import com.android.cheyooh.result.BaseResultData;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ToutiaoTokenResultData extends BaseResultData {
    private String accessToken;
    private long expiresIn;

    public String getAccessToken() {
        return accessToken;
    }

    @Override
    public boolean parse(InputStream xmlInputStream) {
        boolean ok = false;
        // The raw response carries the access token, so it is not logged
        String result = StreamUtils.readToString(xmlInputStream);
        try {
            JSONObject jsonObject = new JSONObject(result);
            // Both fields are assigned only on this path, so after a failed parse they keep their
            // earlier values: null and 0 on a new instance.
            if(jsonObject.getInt("ret") == 0){
                JSONObject data = jsonObject.getJSONObject("data");
                this.accessToken = data.getString("access_token");
                this.expiresIn = data.getLong("expires_in");
                ok = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ok;
    }

    public long getExpiresIn() {
        return expiresIn;
    }
}
