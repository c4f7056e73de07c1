package com.android.cheyooh.info;

import android.content.Context;

import com.android.cheyooh.f.b.info.PublishCommentResultData;
import com.android.cheyooh.f.task.BaseNetEngine;

import java.net.URLEncoder;

/**
 * Posts a comment: on an article (information_pub_comment_new, the id is the article's) or a
 * reply to a comment (info_child_comment, the id is the comment's). The text goes in the body.
 */
public class InformationReplyRequest extends BaseNetEngine {

    private final String content;

    public InformationReplyRequest(String targetId, String content, String m) {
        // Only info_child_comment takes comment_id. Every other module, including
        // information_pub_comment, sends information_id.
        super(m, new PublishCommentResultData(m), ("info_child_comment".equals(m)
                ? "&comment_id=" : "&information_id=") + targetId);
        this.content = content;
        this.requestMode = 1;
    }

    @Override
    protected String buildContent(Context context) {
        try {
            // The text is URL-encoded as UTF-8, so characters like & or = cannot split the form
            // field.
            return "content=" + URLEncoder.encode(content, "UTF-8");
        } catch (Exception e) {
            // UTF-8 is always supported, so this is reached only when content is null. An empty
            // field is sent then.
            return "content=";
        }
    }
}
