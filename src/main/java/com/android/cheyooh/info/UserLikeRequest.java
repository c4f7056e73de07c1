package com.android.cheyooh.info;

import com.android.cheyooh.f.b.info.PublishChildCommentResultData;
import com.android.cheyooh.f.task.BaseNetEngine;

/**
 * Likes a comment (isLike 1) or takes the like back (0), module user_like.
 */
public class UserLikeRequest extends BaseNetEngine {

    public UserLikeRequest(String commentId, int isLike) {
        // isLike is sent as its number, so 1 likes and 0 takes the like back.
        super("user_like", new PublishChildCommentResultData("user_like"),
                "&comment_id=" + commentId + "&is_like=" + isLike);
    }
}
