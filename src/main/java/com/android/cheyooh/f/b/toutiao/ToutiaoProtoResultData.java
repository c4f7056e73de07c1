/*
 * Decodes the stream as a protobuf BidResponse rather than XML and reports success when its status
 * code is 0. The decoded message is kept for getBidResponse even when that code is not 0.
 */
package com.android.cheyooh.f.b.toutiao;

import com.android.cheyooh.Models.toutiao.ToutiaoProto;
import com.android.cheyooh.result.BaseResultData;

import java.io.IOException;
import java.io.InputStream;

public class ToutiaoProtoResultData extends BaseResultData {

    ToutiaoProto.BidResponse bidResponse;


    public ToutiaoProto.BidResponse getBidResponse() {
        return bidResponse;
    }

    @Override
    public boolean parse(InputStream xmlInputStream) {
        boolean ok = false;
        if (xmlInputStream == null) {
            return ok;
        }
        try {
            bidResponse = ToutiaoProto.BidResponse.parseFrom(xmlInputStream);
            if (bidResponse != null && bidResponse.getStatusCode() == 0) {
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ok;
    }
}
