/*
 * Parses a car list for a caller-chosen action into the inherited cars list. The expected order is
 * the info header first, then a cars tag that starts a new list, then one car tag per entry, each
 * marked with setLocal("1"). The cancel flag is checked at every event, and a cancel turns the
 * result into false.
 */
package com.android.cheyooh.result;

import android.util.Xml;

import com.android.cheyooh.Models.UserCarInfo;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class UserCarsResultData extends BaseResultData {
    public UserCarsResultData(String action) {
    	super();
        this.action = action;
    }

    @Override
    public boolean parseStream(InputStream stream) {
        if (!super.parseStream(stream)) {
            return false;
        }
        
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(stream, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (cancelled) {
                    return false;
                }
                switch (event) {
                case XmlPullParser.START_TAG: {
                    String tag = parser.getName();
                    if (tag.equals("info")) {
                        if (!parseInfoMap(parseAttributes(parser))) {
                            LogUtil.debug("SimpleResultData", "parseInfoTag error...");
                            return false;
                        }
                    } else if (tag.equals("cars")) {
                    	// cars is not declared in this class, so it is the superclass field. Each
                    	// cars tag replaces whatever list it held.
                    	cars = new ArrayList<UserCarInfo>();
                    } else if (tag.equals("car")) {
                        // If building the model throws, or no cars tag came first, the exception
                        // is caught below and parseStream returns false.
                        UserCarInfo car = UserCarInfo.buildFromXmlMap(parseAttributes(parser));
                        car.setLocal("1");
                        cars.add(car);
                    }
                    break;
                }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.debug("SimpleResultData", "parseXml error:" + e.toString());
            return false;
        }
        return true;
    }
}
