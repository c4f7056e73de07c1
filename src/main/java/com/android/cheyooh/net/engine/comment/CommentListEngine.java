package com.android.cheyooh.net.engine.comment;

import android.content.Context;

import com.android.cheyooh.f.b.info.CommentsResultData;
import com.android.cheyooh.f.task.BaseNetEngine;

/**
 * One page (0-based) of an article's comments with their replies, module info_comments. The same
 * engine is reused for each page.
 */
public class CommentListEngine extends BaseNetEngine {

    private final String informationId;
    private int pageIndex;

    public CommentListEngine(String informationId, int pageIndex) {
        this.baseUrl = "info_comments";
        // One CommentsResultData serves every page, so each parse overwrites the page fields of
        // the one before.
        this.resultData = new CommentsResultData(baseUrl);
        this.informationId = informationId;
        this.pageIndex = pageIndex;
    }

    /**
     * buildUrl reads this, so set it before the next request is built.
     */
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Override
    protected String buildUrl(Context context) {
        String url = super.buildUrl(context);
        if (url == null) {
            return null;
        }
        // informationId is appended unencoded, and pageIndex is 0-based.
        return url + "&information_id=" + informationId + "&pageIndex=" + pageIndex;
    }
}
