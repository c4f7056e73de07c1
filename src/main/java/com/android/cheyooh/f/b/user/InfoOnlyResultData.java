/*
 * Parses a response where only the info element matters. After the base parse succeeds, it streams
 * the XML, hands the info tag's attributes to parseInfoMap, and returns false when that map is
 * rejected, when the parse is cancelled, or when the parser throws. The request name passed to the
 * constructor becomes the action.
 */
package com.android.cheyooh.f.b.user;

import android.util.Xml;

import com.android.cheyooh.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class InfoOnlyResultData extends BaseResultData
{

    public InfoOnlyResultData(String requestName)
    {
        this.action = requestName;
    }

    @Override
    public boolean parse(InputStream is)
    {
        if(!super.parse(is))
            return false;
        try
        {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "UTF-8");
            int eventType = parser.getEventType();
            // 1 and 2 are XmlPullParser.END_DOCUMENT and START_TAG. The loop handles the current
            // event first and advances at the bottom, so the initial event is also examined.
            while(eventType != 1) 
            {
                if(cancelled)
                    return false;
                switch(eventType)
                {
                case 2:
                    String nodeName = parser.getName();
                    if(nodeName.equals("info"))
                    {
                        Map<String, String> infomap = parseAttributes(parser);
                        if(!parseInfoMap(infomap))
                        {
                            LogUtil.debug("BaseResultData", "parseInfoTag error...");
                            return false;
                        }
                    }
                    break;
                }
                eventType = parser.next();
            }
            return true;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            LogUtil.debug("AskPriceResultData", (new StringBuilder()).append("parseXml error:").append(e.toString()).toString());
        }
        return false;
    }
}
