package com.android.cheyooh.f.b.info;

import android.util.Xml;

import com.android.cheyooh.Models.home.FatherCommontsModel;
import com.android.cheyooh.Models.home.SubCommontsModel;
import com.android.cheyooh.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * Parses a page of comments (info_comments) or one comment with its replies (child_comments):
 * {@code <comments currentPage totalPage>} (0-based), each {@code <father_comment .../>} followed by
 * its {@code <child_comment .../>} replies.
 */
public class CommentsResultData extends BaseResultData {
    private int currentPage;
    private int totalPage;
    private List<FatherCommontsModel> fatherComments;

    public CommentsResultData(String action) {
        super();
        this.action = action;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public List<FatherCommontsModel> getFatherComments() {
        return fatherComments;
    }

    @Override
    public boolean parse(InputStream is) {
        // For a subclass, super.parse only fails on a null stream or a cancel and reads nothing.
        // The loop below therefore reads the same stream from its start.
        if (!super.parse(is)) {
            return false;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "UTF-8");
            FatherCommontsModel father = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT;
                    event = parser.next()) {
                // The cancel flag is checked on every event, so a cancel stops the parse with
                // false.
                if (cancelled) {
                    return false;
                }
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String tagName = parser.getName();
                if (tagName.equals("info")) {
                    if (!parseInfoMap(parseAttributes(parser))) {
                        return false;
                    }
                    // fatherComments stays null until the info tag parses. A father_comment that
                    // came earlier would throw, and the parse would return false.
                    fatherComments = new ArrayList<FatherCommontsModel>();
                } else if (tagName.equals("comments")) {
                    Map<String, String> map = parseAttributes(parser);
                    // A missing or non-numeric page attribute throws here, and the catch turns
                    // that into false.
                    currentPage = Integer.parseInt(map.get("currentPage"));
                    totalPage = Integer.parseInt(map.get("totalPage"));
                } else if (tagName.equals("father_comment")) {
                    father = FatherCommontsModel.createFatherCommontsModel(parseAttributes(parser));
                    father.setSubCommonts(new ArrayList<SubCommontsModel>());
                    fatherComments.add(father);
                } else if (tagName.equals("child_comment") && father != null) {
                    SubCommontsModel sub = SubCommontsModel.createSubCommontsModel(
                            parseAttributes(parser));
                    // Each reply is stamped with its parent's comment id.
                    sub.setFatherInfoId(father.getCommentId());
                    father.getSubCommonts().add(sub);
                }
            }
        } catch (Exception e) {
            LogUtil.debug("CommentsResultData", "parseXml error:" + e);
            return false;
        }
        return true;
    }
}
