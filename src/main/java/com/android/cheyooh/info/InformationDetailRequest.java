package com.android.cheyooh.info;

import com.android.cheyooh.f.b.info.InfoDetailResultData;
import com.android.cheyooh.f.task.BaseNetEngine;

/**
 * One article, module information_detail.
 */
public class InformationDetailRequest extends BaseNetEngine {

    public InformationDetailRequest(String informationId) {
        // The id is appended unencoded, and a null id is sent as the text "null".
        super("information_detail", new InfoDetailResultData(),
                "&information_id=" + informationId);
    }
}
