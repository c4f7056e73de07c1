/*
 * Holds one thread or comment the user posted, created from a string map by createThreadModel, and
 * every value stays a String, counts included. The comment count is kept in commentNum but read
 * and written through getThreadsNum and setThreadsNum. Those two methods, the field and the
 * "comments" key all refer to the same value.
 */
package com.android.cheyooh.Models.user;

import java.util.Map;

public class ThreadModel {
    private String id;
    private String title;
    private String time;
    private String likesNum;
    private String commentNum;
    private String conent;
    private String commentId;       //评论Id
    private String sourceContent;   //将要回复别人的评论的源评论文字
    private String authorAlias;     //别人的名字


    /**
     * Key mapping: "info_id" to id, "comments" to commentNum, "likes" to likesNum,
     * "user_thread_text" to conent, "been_reply_name" to authorAlias and "source_content" to
     * sourceContent. "title", "time" and "comment_id" map by name. A null map returns an empty
     * model rather than null, and an absent key leaves its field null.
     */
    public static ThreadModel createThreadModel(Map<String , String> threadModel) {
        ThreadModel tModel = new ThreadModel();
        if (null != threadModel) {
            tModel.setId(threadModel.get("info_id"));
            tModel.setTitle(threadModel.get("title"));
            tModel.setThreadsNum(threadModel.get("comments"));
            tModel.setLikesNum(threadModel.get("likes"));
            tModel.setTime(threadModel.get("time"));
            tModel.setConent(threadModel.get("user_thread_text"));
            tModel.setAuthorAlias(threadModel.get("been_reply_name"));
            tModel.setCommentId(threadModel.get("comment_id"));
            tModel.setSourceContent(threadModel.get("source_content"));
        }
        return tModel;
    }

    public String getAuthorAlias() {
        return authorAlias;
    }

    public String getCommentId() {
        return commentId;
    }

    public String getConent() {
        return conent;
    }

    public String getId() {
        return id;
    }

    public String getLikesNum() {
        return likesNum;
    }

    public String getSourceContent() {
        return sourceContent;
    }

    public String getThreadsNum() {
        return commentNum;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public void setAuthorAlias(String authorAlias) {
        this.authorAlias = authorAlias;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setConent(String conent) {
        this.conent = conent;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLikesNum(String likesNum) {
        this.likesNum = likesNum;
    }

    public void setSourceContent(String sourceContent) {
        this.sourceContent = sourceContent;
    }

    public void setThreadsNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
