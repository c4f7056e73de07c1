package com.android.cheyooh.Models.home;

/**
 * What a top-level comment and a reply have in common: who wrote it, when, its text and its likes.
 */
public class BaseCommentsModel {

	private String name;

	private String commentId;

	private String icon;

	private String content;

	/**
	 * Stored as given; nothing here parses it or orders by it.
	 */
	private String time;

	/**
	 * Kept as text, apart from like: setLike does not change likeNum, so a toggle must update
	 * both.
	 */
	private String likeNum;

	private boolean like;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getLikeNum() {
		return likeNum;
	}

	public void setLikeNum(String likeNum) {
		this.likeNum = likeNum;
	}

	public boolean isLike() {
		return like;
	}

	public void setLike(boolean like) {
		this.like = like;
	}
}
