/*
 * Parses the sync_cars response into UserCarInfo objects, and each one has setLocal("1") called on
 * it before it is added. The cars tag creates a new list, each car tag after it appends a model
 * built from its attributes, and getCars returns that list. This loop does not check the cancelled
 * flag, so it reads on until the document ends or a step fails.
 */
package com.android.cheyooh.result;

import android.util.Xml;

import com.android.cheyooh.Models.UserCarInfo;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class SyncUserCarResultData extends BaseResultData {
	/**
	 * Null until a cars tag is read. A second cars tag replaces the list and drops the cars
	 * gathered before it.
	 */
	private List<UserCarInfo> syncedCars;
	
	public SyncUserCarResultData() {
		action = "sync_cars";
	}
	
	public List<UserCarInfo> getCars() {
		return syncedCars;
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
                switch (event) {
                case XmlPullParser.START_TAG: {
                    String tag = parser.getName();
                    if (tag.equals("info")) {
                        if (!parseInfoMap(parseAttributes(parser))) {
                            LogUtil.debug("SyncUserCarResultData", "parseInfoTag error...");
                            return false;
                        }
                    } else if (tag.equals("cars")) {
                    	syncedCars = new ArrayList<UserCarInfo>();
                    } else if (tag.equals("car")) {
                    	Map<String, String> map = parseAttributes(parser);
                        UserCarInfo car = UserCarInfo.buildFromXmlMap(map);
                        car.setLocal("1");
                        syncedCars.add(car);
                    }
                    break;
                }
                }
            }
        } catch (Exception e) {
            // Any exception, including one from a car tag that comes before the cars tag, ends the
            // parse with false and logs only the stack trace.
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
