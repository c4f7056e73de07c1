/*
 * Reads the reply to a comment publish request and keeps the identifiers it returns. After the
 * base class's parse accepts the stream, parse checks the cancelled flag and advances the pull
 * parser before each event. An info element goes through parseInfoMap, a comment element supplies
 * comment_id, and an info_child_comment element supplies child_comment_id and
 * first_father_comment_id.
 */
package com.android.cheyooh.f.b.info;

import android.util.Xml;

import com.android.cheyooh.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class PublishCommentResultData extends BaseResultData {
    /**
     * Shared by top-level and child replies: it holds the comment element's comment_id or the
     * info_child_comment element's child_comment_id, whichever is read last.
     */
    private String commentId;
    /**
     * Null on a fresh instance unless an info_child_comment element has been read.
     */
    private String firstFatherCommentId;

    public PublishCommentResultData(String action) {
        super();
        this.action = action;
    }

    public String getCommentId() {
        return commentId;
    }

    @Override
    public boolean parse(InputStream is) {
        // Starts true; it turns false on a base parse failure, a rejected info element,
        // cancellation or an exception.
        boolean result = true;
        if (!super.parse(is)) {
            result = false;
        } else {
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(is, "UTF-8");
                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (cancelled) {
                        return false;
                    }
                    // The event is fetched before the switch, so START_DOCUMENT is never handled
                    // and END_DOCUMENT ends the loop after this pass.
                    eventType = parser.next();
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            String tagName = parser.getName();
                            if (tagName.equals("info")) {
                                Map<String, String>  infoMap = parseAttributes(parser);
                                if (!parseInfoMap(infoMap)) {
                                    LogUtil.debug("PublishCommentResultData", "parseInfoTag error...");
                                    result = false;
                                    return result;
                                }
                            } else if (tagName.equals("comment")) {
                                Map<String, String>  infoMap = parseAttributes(parser);
                                commentId = infoMap.get("comment_id");
                                LogUtil.info("PublishCommentResultData", "publish name:"+ commentId);
                            } else if (tagName.equals("info_child_comment")) {
                                Map<String,String> infoMap = parseAttributes(parser);
                                commentId = infoMap.get("child_comment_id");
                                firstFatherCommentId = infoMap.get("first_father_comment_id");
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            break;
                    }

                }
            } catch (Exception ex) {
                result = false;
                ex.printStackTrace();
                LogUtil.debug("PublishCommentResultData", "parseXml error:" + ex.toString());
            }
        }

        return result;
    }

    public String getFirstFatherCommentId() {
        return firstFatherCommentId;
    }
}
