/*
 * Parses the backup_note response into a list of AccountingModel notes. After the info header
 * parses, a notes tag makes sure the list exists, and each note tag is converted field by field
 * from its attributes and appended. The list is created only once, so several notes tags add to a
 * single list. A parse error in any attribute, such as a non-numeric amount or type, makes the
 * whole call return false.
 */
package com.android.cheyooh.result;

import android.text.TextUtils;
import android.util.Xml;

import com.android.cheyooh.Models.AccountingModel;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class UserNoteBackupResultData extends BaseResultData {
    
    /**
     * Null until a notes tag is read, so a note tag that comes before it causes an exception and a
     * false result.
     */
    private List<AccountingModel> notes;
    
    public UserNoteBackupResultData() {
        action = "backup_note";
    }
    
    public List<AccountingModel> getNotes() {
        return notes;
    }

    @Override
    public boolean parseStream(InputStream stream) {
        if (!super.parseStream(stream)) {
            return false;
        }
        
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(stream, "UTF-8");
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (cancelled) {
                    return false;
                }
                // Advancing before the switch skips the starting event, and END_DOCUMENT passes
                // through the switch once before the loop ends.
                event = parser.next();
                switch (event) {
                case XmlPullParser.START_TAG: {
                    String tag = parser.getName();
                    if ("info".equals(tag)) {
                        if (!parseInfoMap(parseAttributes(parser))) {
                            LogUtil.debug("UserNoteBackupResultData", "parseInfoTag error...");
                            return false;
                        }
                        
                    } else if ("notes".equals(tag)) {
                        if (notes == null) {
                            notes = new ArrayList<AccountingModel>();
                        }

                    } else if ("note".equals(tag)) {
                        AccountingModel model = new AccountingModel();
                        
                        Map<String, String> map = parseAttributes(parser);
                        String amount = map.get("amount");
                        // A missing or empty amount becomes 0, so for example amount="12.5" gives
                        // 12.5 and a note with no amount gives 0.0.
                        if (TextUtils.isEmpty(amount)) {
                            amount = "0";
                        }
                        model.setAmount(Double.valueOf(amount));
                        // type has no default value. A missing type makes Integer.valueOf throw
                        // NumberFormatException, which fails the whole parse.
                        model.setType(AccountingModel.ConsumptionType.getType(Integer.valueOf(map.get("type"))));
                        model.setDate(map.get("date"));
                        model.setRemark(map.get("remark"));
                        model.setServerId(map.get("server_id"));
                        
                        notes.add(model);
                    }
                    break;
                }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.debug("UserNoteBackupResultData", "parseXml error:" + e.toString());
            return false;
        }
        return true;
    }
}
