/*
 * Holds one reply or comment entry built from a string map whose keys differ from the field names,
 * so createReplyModel is the one place that links server keys to getters. Every value stays a
 * String, including counts such as likesNum and commensNum, so callers parse them when they need
 * numbers. A null map still yields a model, with every field null.
 */
package com.android.cheyooh.Models.user;

import java.util.Map;

public class ReplyModel {
    private String id;           //infoId
    private String title;        //新闻标题
    private String authorAlias;  //回/评论的作者
    private String alias;        //评论作者
    private String time;
    private String gender;
    private String likesNum;     //喜欢的数量
    private String thread;       //回/评论的文字，就是不带楼层的文字
    private String conent;       //文字，带楼层Id的文字
    private String commensNum;   //评论数
    private String commentId;


    /**
     * Key mapping: "info_id" to id, "reply_text" to thread, "user_thread" to conent, "reply_name"
     * to alias, "been_reply_name" to authorAlias, "likes" to likesNum and "comments" to
     * commensNum. "title", "time" and "comment_id" map by their own names, and a missing key
     * leaves its field null.
     */
    public static ReplyModel createReplyModel(Map<String , String> replyModel) {
        ReplyModel repMdel = new ReplyModel();
        if (null != replyModel) {
            repMdel.setId(replyModel.get("info_id"));
            repMdel.setTitle(replyModel.get("title"));
            repMdel.setTime(replyModel.get("time"));
            repMdel.setLikesNum(replyModel.get("likes"));
            repMdel.setThread(replyModel.get("reply_text"));
            repMdel.setConent(replyModel.get("user_thread"));
            repMdel.setAlias(replyModel.get("reply_name"));
            repMdel.setAuthorAlias(replyModel.get("been_reply_name"));
            repMdel.setCommensNum(replyModel.get("comments"));
            repMdel.setCommentId(replyModel.get("comment_id"));
            // Gender is stored exactly as received, with no check against a fixed set of values.
            String gender = replyModel.get("gender");
            repMdel.setGender(gender);
        }
        return repMdel;
    }


    public String getAlias() {
        return alias;
    }
    public String getAuthorAlias() {
        return authorAlias;
    }
    public String getCommensNum() {
        return commensNum;
    }

    public String getCommentId() {
        return commentId;
    }

    public String getConent() {
        return conent;
    }

    public String getGender() {
        return gender;
    }

    public String getId() {
        return id;
    }

    public String getLikesNum() {
        return likesNum;
    }

    public String getThread() {
        return thread;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    /**
     * @param alias
     *            the alias to set
     */
    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setAuthorAlias(String authorAlias) {
        this.authorAlias = authorAlias;
    }

    public void setCommensNum(String commensNum) {
        this.commensNum = commensNum;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setConent(String conent) {
        this.conent = conent;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLikesNum(String likesNum) {
        this.likesNum = likesNum;
    }

    public void setThread(String thread) {
        this.thread = thread;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
