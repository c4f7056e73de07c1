/*
 * Fetches the replies under one comment. buildUrl adds comment_id to the base URL built for
 * child_comments, and CommentsResultData parses the replies.
 */
package com.android.cheyooh.f.a.user;

import android.content.Context;

import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.f.b.info.CommentsResultData;

/**
 * 评论回复列表请求类
 */
public class CommentRepliesRequest extends BaseNetEngine {

    private String commentId;

    public CommentRepliesRequest(String commentId) {
        this.commentId = commentId;
        this.resultData = new CommentsResultData(getUrl());
    }

    @Override
    protected String getUrl() {
        return "child_comments";
    }

    @Override
    protected String buildUrl(Context context) {
        String url = super.buildUrl(context);
        if (url == null) {
            return null;
        }
        // Uses '&' when a '?' appears after the first character; otherwise the query starts with
        // '?', so a base with no query gains ?comment_id=42 for id 42.
        if (url.indexOf("?") > 0) {
            url += "&comment_id" + "=" + commentId;
        } else {
            url += "?comment_id" + "=" + commentId;
        }
        return url;
    }
}
