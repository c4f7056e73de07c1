/*
 * Handles the delete_note_v3 response, whose outcome depends only on its info header. Once the
 * superclass parseStream succeeds, the loop returns what parseInfoMap gives for the first info
 * tag. It returns false on a cancel or a parser exception, and true if the document ends without
 * any info tag.
 */
package com.android.cheyooh.result;

import android.util.Xml;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class DeleteNoteResultData extends BaseResultData {

    public DeleteNoteResultData() {
        action = "delete_note_v3";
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
                event = parser.next();
                switch (event) {
                case XmlPullParser.START_TAG: {
                    String tag = parser.getName();
                    if (tag.equals("info")) {
                        return parseInfoMap(parseAttributes(parser));
                    }
                    break;
                }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

}
