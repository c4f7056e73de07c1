package com.android.cheyooh.result;

import android.util.Xml;

import com.android.cheyooh.Models.UserCarInfo;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * Base of the reply parsers. It holds the module name (m) of the request, the status that the
 * reply's {@code <info error="0" detail="..."/>} tag carries (0 is OK, detail is the message), the
 * HTTP status and the cancel flag. The engines call parse, which hands the stream on to
 * parseStream; a subclass overrides either, calls super first and then reads the same stream, so
 * the base reads it only when it stands alone.
 */
public class BaseResultData {
    /** The module name m of the request. */
    protected String action;
    /**
     * This is set through setCancelled. Parsers check it per event and stop with false.
     */
    protected boolean cancelled = false;
    /** The info tag's error attribute; -1 until a reply has set it. */
    protected int errorCode = -1;
    /** The info tag's detail attribute. */
    protected String errorMessage;
    /** False when a timestamped reply says that it holds no new data. */
    protected boolean valid = true;
    protected boolean canAgency = false;
    protected ArrayList<UserCarInfo> cars;
    /** The HTTP status of the last GET, written by BaseNetEngine. */
    public int statusCode;

    public BaseResultData() {
    }

    public BaseResultData(String m) {
        this.action = m;
    }

    public boolean parse(InputStream is) {
        return parseStream(is);
    }

    /**
     * Returns false on a missing stream or after a cancel. A plain BaseResultData reads the info
     * tag here; for a subclass the stream is left unread.
     */
    public boolean parseStream(InputStream is) {
        // A null stream or an earlier cancel fails before anything is read.
        if (is == null || cancelled) {
            return false;
        }
        // This is an exact class check. Every subclass, even one that adds nothing, is left to
        // read the untouched stream itself after calling super.
        if (getClass() != BaseResultData.class) {
            return true;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "UTF-8");
            // Only the first info tag is read. Without one, or after a cancel, the method falls
            // through to false.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT && !cancelled; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "info".equals(parser.getName())) {
                    return parseInfoMap(parseAttributes(parser));
                }
            }
        } catch (Exception e) {
            // Parse errors are only logged and are reported as false.
            LogUtil.debug("BaseResultData", "parseXml error:" + e.toString());
        }
        return false;
    }

    /**
     * Checks a reply that an engine read as text before it is used.
     */
    public boolean validateResponse(String response) {
        // An empty reply counts as invalid, just like null.
        return response != null && response.length() > 0 && !cancelled;
    }

    /**
     * The attributes of the tag the parser stands on, by name.
     */
    public static Map<String, String> parseAttributes(XmlPullParser parser) {
        // The map is built fresh on each call, so the caller owns it.
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            map.put(parser.getAttributeName(i), parser.getAttributeValue(i));
        }
        return map;
    }

    /**
     * Reads the status from the info tag's attributes. False when the error attribute is missing
     * or not a number; a nonzero error still parses.
     */
    protected boolean parseInfoMap(Map<String, String> map) {
        if (map == null || map.get("error") == null) {
            return false;
        }
        try {
            // The value is trimmed, so " 0 " passes. A nonzero code such as error="3" still
            // returns true, with errorCode 3.
            errorCode = Integer.parseInt(map.get("error").trim());
        } catch (NumberFormatException e) {
            return false;
        }
        // When there is no detail, errorMessage is null.
        errorMessage = map.get("detail");
        return true;
    }

    /**
     * True when a timestamped reply says it carries new data (hasUpdate="1").
     */
    protected boolean isResultValid(Map<String, String> map) {
        // Anything other than exactly "1", including a missing attribute, means no new data.
        return map != null && "1".equals(map.get("hasUpdate"));
    }

    public boolean hasNewData() {
        // This is true by default, so a reply that never checks hasUpdate counts as new data.
        return valid;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    /**
     * Sets the status without a reply: 0 for success, -1 for none yet.
     */
    public void setSuccess(boolean success) {
        // false gives -1, the same as no reply yet, not a server error code.
        errorCode = success ? 0 : -1;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return errorMessage;
    }

    public boolean isCanAgency() {
        return canAgency;
    }

    public int getResponseCode() {
        return statusCode;
    }
}
