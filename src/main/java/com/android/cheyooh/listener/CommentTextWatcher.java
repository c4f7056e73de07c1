/*
 * Watches a comment field, caps its text at 500 characters, and styles the send label as active
 * while text is present and as normal when the field is empty.
 */
package com.android.cheyooh.listener;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.android.cheyooh.R;

public class CommentTextWatcher implements TextWatcher {
    private Context context;
    private EditText editText;
    private TextView textView;

    public CommentTextWatcher(Context context, EditText editText,
            TextView textView) {
        this.context = context;
        this.editText = editText;
        this.textView = textView;
    }

    @Override
    public void afterTextChanged(Editable s) {
        String temp = editText.getText().toString();
        int size = temp.length();
        if (size > 0) {
            textView.setBackgroundResource(R.drawable.comment_send_bg);
            textView.setTextColor(context.getResources().getColor(R.color.dialog_button_clolor));
            // Longer text, such as a 520-character paste, is cut back to its first 500 characters.
            // setText fires this watcher again, which then finds exactly 500 characters and takes
            // the size == 500 branch, moving the cursor to the end.
            if (size > 500) {
                editText.setSelection(500);
                CharSequence substring = temp.subSequence(0, 500);
                editText.setText(substring);
            } else if (size == 500) {
                editText.setSelection(500);
            }
        } else {
            textView.setBackgroundResource(R.drawable.comment_send_bg_normal);
            textView.setTextColor(context.getResources().getColor(R.color.color_828282));
        }
        
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

}
