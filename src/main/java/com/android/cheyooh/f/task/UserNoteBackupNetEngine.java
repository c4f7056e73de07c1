/*
 * Uploads the current user's unsynced notes from AccountingDatabase as one form field named
 * local_notes. The field holds a JSON array with one object per note, carrying amount, type value,
 * date, remark and server_id.
 */
package com.android.cheyooh.f.task;

import android.content.Context;

import com.android.cheyooh.Models.AccountingModel;
import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.database.AccountingDatabase;
import com.android.cheyooh.result.UserNoteBackupResultData;
import com.android.cheyooh.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserNoteBackupNetEngine extends BaseNetEngine {
    
    public UserNoteBackupNetEngine() {
        super();
        this.resultData = new UserNoteBackupResultData();
        this.requestMode = 1;
    }
    
    @Override
    protected String getUrl() {
        return "backup_note";
    }
    
    @Override
    protected String buildContent(Context context) {
        StringBuilder sb = new StringBuilder();
        AccountingDatabase db = AccountingDatabase.getInstance(context);
        String uid = UserInfo.getUid(context);
        ArrayList<AccountingModel> list = db.queryUnsynced(uid);
        JSONArray ja = new JSONArray();
        try {
            // A null or empty list sends an empty array, so the body is "local_notes=[]" rather
            // than nothing.
            if (list == null || list.size() == 0) {
                sb.append("").append("local_notes").append("=")
                        .append(new JSONArray().toString());
                return sb.toString();
            } else {
                for (int i = 0; i < list.size(); i++) {
                    AccountingModel m = list.get(i);
                    JSONObject jo = new JSONObject();
                    jo.put("amount", m.getAmount());
                    jo.put("type", m.getType().getValue());
                    jo.put("date", m.getDate());
                    jo.put("remark", m.getRemark());
                    jo.put("server_id", m.getServerId());
                    ja.put(jo);
                }
                // The array is appended as JSON text without URL encoding. Two notes give
                // "local_notes=" followed by a two-element array.
                sb.append("").append("local_notes").append("=")
                        .append(ja.toString());
            }
        } catch (Exception ex) {
            LogUtil.debug("UserNoteBackupNetEngine", ex.toString());
            sb.append("").append("local_notes").append("=")
                    .append(new JSONArray().toString());
        }
        return sb.toString();
    }
}
