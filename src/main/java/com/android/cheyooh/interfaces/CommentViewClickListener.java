package com.android.cheyooh.interfaces;

/** What a comment row hands to its screen: like taps and taps that start a reply. */
public interface CommentViewClickListener {

	/** state is 1 to like, 0 to take the like back; listener hears whether it went through. */
	void likeClick(String commentId, int state, IUpdateLikeState listener);

	/**
	 * This is like likeClick, but no listener hears the outcome.
	 */
	void likeClickNew(String commentId, int state);

	void onCommentViewClick(String commentId);

	/**
	 * fatherInfoId is the comment id of the top-level comment that the reply hangs under.
	 */
	void onSubCommentClick(String childCommentId, String replyToName, String fatherInfoId);
}
