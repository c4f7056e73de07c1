/*
 * Animation listener that sets a target view to a chosen visibility when the animation ends, and
 * does nothing on start or repeat.
 */
package com.android.cheyooh.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

/**
 * VisibilityAnimationListener.(动画显示监听器。)
 */
public class VisibilityAnimationListener implements AnimationListener {

    private View targetView;
    /**
     * The GONE default is always replaced by the constructor argument.
     */
    private int visibility = View.GONE;

    public VisibilityAnimationListener(View targetView, int visibility) {
        this.targetView = targetView;
        this.visibility = visibility;
    }

    @Override
    public void onAnimationStart(Animation animation) {}

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        targetView.setVisibility(visibility);
    }
}
