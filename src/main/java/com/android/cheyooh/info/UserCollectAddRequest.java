package com.android.cheyooh.info;

import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.result.UserCarsResultData;

/**
 * Adds a favourite of the given kind (e.g. "information") and id, module user_collect_add.
 */
public class UserCollectAddRequest extends BaseNetEngine {

    public UserCollectAddRequest(String key, String value) {
        // key and value go into the query as they are, unencoded.
        super("user_collect_add", new UserCarsResultData("user_collect_add"),
                "&type=" + key + "&id=" + value);
    }
}
