package com.android.cheyooh.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.cheyooh.util.DensityUtil;

/**
 * Questions with their answers; only the answer of the selected question is shown, and selecting
 * it again folds it.
 */
public class FaqListAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Parallel string resource ids. answers must be at least as long as questions.
     */
    private final int[] questions;
    private final int[] answers;
    private final int itemStyle;
    private final int iconRes;
    /**
     * -1 means no answer is open.
     */
    private int selectedPosition = -1;

    public FaqListAdapter(Context context, int[] questions, int[] answers, int itemStyle, int iconRes) {
        this.context = context;
        this.questions = questions;
        this.answers = answers;
        this.itemStyle = itemStyle;
        this.iconRes = iconRes;
    }

    public void setSelectedPosition(int position) {
        // Choosing 2 opens it and folds any other; choosing 2 again folds it back to -1.
        selectedPosition = selectedPosition == position ? -1 : position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return questions.length;
    }

    @Override
    public Object getItem(int position) {
        return context.getString(questions[position]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are only ever built below, so a recycled view is always this LinearLayout.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            // 12 dp gives 24 px at density 2.0, and half of that separates the icon and the
            // answer.
            int pad = DensityUtil.dip2px(context, 12);
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            TextView question = new TextView(context);
            question.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // itemStyle 1 makes the questions bold; any other value leaves them normal.
            question.setTypeface(Typeface.DEFAULT, itemStyle == 1 ? Typeface.BOLD : Typeface.NORMAL);
            // An iconRes of 0 shows no icon.
            question.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
            question.setCompoundDrawablePadding(pad / 2);
            TextView answer = new TextView(context);
            answer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            answer.setPadding(0, pad / 2, 0, 0);
            row.addView(question);
            row.addView(answer);
        }
        ((TextView) row.getChildAt(0)).setText(questions[position]);
        TextView answer = (TextView) row.getChildAt(1);
        answer.setText(answers[position]);
        // Set on every bind, because a reused row may carry another row's state.
        answer.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
        return row;
    }
}
