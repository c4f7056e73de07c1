package com.android.cheyooh.info;

import com.android.cheyooh.f.b.info.PublishChildCommentResultData;

/**
 * A comment on an article from the article page, module information_pub_comment.
 */
public class InformationPubCommentRequest extends InformationReplyRequest {

    public InformationPubCommentRequest(String informationId, String content) {
        super(informationId, content, "information_pub_comment");
        // This replaces the PublishCommentResultData that the parent made with the parser used for
        // this module.
        this.resultData = new PublishChildCommentResultData(baseUrl);
    }
}
