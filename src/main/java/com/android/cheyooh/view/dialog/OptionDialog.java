package com.android.cheyooh.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.cheyooh.R;

/**
 * Dialog with a title and a list of options to pick one from. The pick goes to the item click
 * listener with the option's index; the caller closes the dialog.
 */
public class OptionDialog extends Dialog {

    private ListView optionsList;

    public OptionDialog(Context context, String title, String[] options) {
        super(context);
        // A window feature must be requested before setContentView; requesting it after the
        // content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_option);
        ((TextView) findViewById(R.id.option_dialog_title)).setText(title);
        optionsList = (ListView) findViewById(R.id.option_dialog_list);
        // Each option is shown in option_dialog_item_text. Its index in options is the position
        // the click listener receives.
        optionsList.setAdapter(new ArrayAdapter<String>(context, R.layout.dialog_option_item,
                R.id.option_dialog_item_text, options));
    }

    /**
     * The listener has to dismiss the dialog itself; a pick alone leaves it open.
     */
    public void setOptionsItemClickListener(AdapterView.OnItemClickListener listener) {
        optionsList.setOnItemClickListener(listener);
    }
}
