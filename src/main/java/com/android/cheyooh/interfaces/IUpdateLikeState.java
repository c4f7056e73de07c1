package com.android.cheyooh.interfaces;

/** Told by the screen whether the like request of a comment view went through. */
public interface IUpdateLikeState {
	/**
	 * This is called with the outcome of the request that likeClick started.
	 */
	void updateLikeState(boolean success);
}
