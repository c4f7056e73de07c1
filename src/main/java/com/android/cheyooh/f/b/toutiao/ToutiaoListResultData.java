/*
 * Maps the JSON reply with the shared GsonHelper onto a ToutiaoListModel. A ret of 0 means
 * success, and any other value copies the model's msg into the inherited errorMessage.
 */
package com.android.cheyooh.f.b.toutiao;

import com.android.cheyooh.Models.toutiao.ToutiaoListModel;
import com.android.cheyooh.breakrules.query.StreamUtils;
import com.android.cheyooh.result.BaseResultData;
import com.android.cheyooh.util.GsonHelper;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;

public class ToutiaoListResultData extends BaseResultData {

    ToutiaoListModel listModel;



    public ToutiaoListModel getListModel() {
        return listModel;
    }

    @Override
    public boolean parse(InputStream xmlInputStream) {
        boolean ok = false;
        String result = StreamUtils.readToString(xmlInputStream);
        LogUtil.info("Toutiao Result",result);
        try {
            listModel = GsonHelper.getInstance().fromJson(result, ToutiaoListModel.class);
            // If fromJson yields null, getRet throws a NullPointerException. It is caught, so
            // parse returns false and errorMessage stays unchanged.
            if(listModel.getRet() != 0){
                errorMessage = listModel.getMsg();
            }else{
                ok = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ok;
    }
}
