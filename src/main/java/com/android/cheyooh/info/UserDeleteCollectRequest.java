package com.android.cheyooh.info;

import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.result.UserCarsResultData;

/**
 * Removes a favourite of the given kind and id, module user_delete_collect.
 */
public class UserDeleteCollectRequest extends BaseNetEngine {

    public UserDeleteCollectRequest(String key, String value) {
        // key and value go into the query as they are, unencoded.
        super("user_delete_collect", new UserCarsResultData("user_delete_collect"),
                "&type=" + key + "&id=" + value);
    }
}
