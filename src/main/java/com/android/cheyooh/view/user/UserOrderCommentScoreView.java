/*
 * Five-star rating control. It inflates a row of five buttons and shares one click handler among
 * them. A click lights that star and every star below it, records a score from 1 to 5, and then
 * forwards the click to the listener given to setOnClickListener. getScore returns 0 until a star
 * has been clicked.
 */
package com.android.cheyooh.view.user;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.android.cheyooh.R;

public class UserOrderCommentScoreView extends LinearLayout {
    /**
     * Bound in init to the ids score_1 to score_5; changeBtnBg expects all five to be non-null.
     */
    private Button btn1, btn2, btn3, btn4, btn5;

    /**
     * Not passed to super, so it runs only after a star click and never for taps on the container
     * itself.
     */
    private View.OnClickListener listener;

    /**
     * 0 means no star chosen yet; otherwise ClickEvent sets it to 1 through 5.
     */
    private int score = 0;

    public UserOrderCommentScoreView(Context context) {
        super(context);
        init();
    }

    public UserOrderCommentScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * All five stars are reset first, so picking a lower rating after a higher one turns the upper
     * stars off. For example, score_3 enters at case 3 and falls through cases 2 and 1, lighting
     * btn3, btn2 and btn1. An id matching no case leaves every star unlit.
     */
    private void changeBtnBg(int id) {
        btn1.setBackgroundResource(R.drawable.mall_score_star_b_bg);
        btn2.setBackgroundResource(R.drawable.mall_score_star_b_bg);
        btn3.setBackgroundResource(R.drawable.mall_score_star_b_bg);
        btn4.setBackgroundResource(R.drawable.mall_score_star_b_bg);
        btn5.setBackgroundResource(R.drawable.mall_score_star_b_bg);
        // Intentional fall-through: lights the clicked star and all stars below it
        switch (id) {
            case R.id.user_order_comment_score_5:
                btn5.setBackgroundResource(R.drawable.mall_score_star_b_p);
            case R.id.user_order_comment_score_4:
                btn4.setBackgroundResource(R.drawable.mall_score_star_b_p);
            case R.id.user_order_comment_score_3:
                btn3.setBackgroundResource(R.drawable.mall_score_star_b_p);
            case R.id.user_order_comment_score_2:
                btn2.setBackgroundResource(R.drawable.mall_score_star_b_p);
            case R.id.user_order_comment_score_1:
                btn1.setBackgroundResource(R.drawable.mall_score_star_b_p);
                break;
        }
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without a parent, so any layout params on the XML root are dropped; addView
        // below sets wrap_content for both dimensions.
        View view = inflater.inflate(R.layout.user_order_comment_score, null);
        btn1 = (Button) view.findViewById(R.id.user_order_comment_score_1);
        btn2 = (Button) view.findViewById(R.id.user_order_comment_score_2);
        btn3 = (Button) view.findViewById(R.id.user_order_comment_score_3);
        btn4 = (Button) view.findViewById(R.id.user_order_comment_score_4);
        btn5 = (Button) view.findViewById(R.id.user_order_comment_score_5);
        // One handler serves all five buttons and tells them apart by view id.
        ClickEvent ce = new ClickEvent();
        btn1.setOnClickListener(ce);
        btn2.setOnClickListener(ce);
        btn3.setOnClickListener(ce);
        btn4.setOnClickListener(ce);
        btn5.setOnClickListener(ce);
        this.addView(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Keeps the listener for ClickEvent instead of registering it on this layout.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        this.listener = l;
    }

    public int getScore() {
        return this.score;
    }

    private class ClickEvent implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            changeBtnBg(id);
            if (id == R.id.user_order_comment_score_5) {
                score  = 5;
            } else if (id == R.id.user_order_comment_score_4) {
                score  = 4;
            } else if (id == R.id.user_order_comment_score_3) {
                score  = 3;
            } else if (id == R.id.user_order_comment_score_2) {
                score  = 2;
            } else {
                // Any id other than score_2 to score_5 falls here as 1; only the five star buttons
                // carry this handler.
                score  = 1;
            }
            // Runs after score is updated, so the listener reads the new value through getScore.
            if (listener != null) {
                listener.onClick(v);
            }
        }
    }
}
