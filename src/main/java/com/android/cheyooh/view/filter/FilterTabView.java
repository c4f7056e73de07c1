package com.android.cheyooh.view.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.cheyooh.R;

import java.util.ArrayList;

/**
 * A row of filter tabs, each opening its own panel in a drop-down below the row. A tap on the open
 * tab, on the shaded area below the panel, or the back key (through onPressBack) closes it. The
 * tab titles show the option chosen in each panel (setTitle).
 */
public class FilterTabView extends LinearLayout {

    private final ArrayList<TextView> tabs = new ArrayList<TextView>();
    /**
     * Matched to tabs by index. The list passed to setValue needs an entry for every title.
     */
    private ArrayList<View> panels = new ArrayList<View>();
    private PopupWindow popupWindow;
    private FrameLayout panelContainer;
    /** Index of the tab whose panel is open, -1 for none */
    private int openIndex = -1;

    public FilterTabView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public FilterTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * One tab per title, opening the panel at the same index.
     */
    public void setValue(ArrayList<String> titles, ArrayList<View> views) {
        // Closes first, so that onPanelClosed still finds the old tab and panel at openIndex.
        closePanel();
        removeAllViews();
        tabs.clear();
        panels = views;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < titles.size(); i++) {
            TextView tab = (TextView) inflater.inflate(R.layout.filter_tab_item, this, false);
            tab.setText(titles.get(i));
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(index);
                }
            });
            addView(tab);
            tabs.add(tab);
        }
    }

    public String getTitle(int index) {
        return tabs.get(index).getText().toString();
    }

    /**
     * Sets a tab's title; an index with no tab yet (before setValue) is ignored.
     */
    public void setTitle(String title, int index) {
        if (index >= 0 && index < tabs.size()) {
            tabs.get(index).setText(title);
        }
    }

    /**
     * Closes the open panel.
     *
     * @return true if a panel was open, so the back key is used up
     */
    public boolean onPressBack() {
        if (openIndex >= 0) {
            closePanel();
            return true;
        }
        return false;
    }

    private void onTabClick(int index) {
        // Read before closePanel resets openIndex to -1. Tapping the open tab only closes it;
        // tapping another tab switches panels.
        boolean wasOpen = openIndex == index;
        closePanel();
        if (!wasOpen) {
            openPanel(index);
        }
    }

    private void openPanel(int index) {
        // The popup and its container are built on the first open and reused afterwards.
        if (popupWindow == null) {
            panelContainer = new FrameLayout(getContext());
            // The container fills the area below the row, and its shade shows around the panel.
            // Taps that the panel does not consume fall through to the container and close it.
            panelContainer.setBackgroundColor(getResources().getColor(R.color.filter_tab_mask));
            panelContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    closePanel();
                }
            });
            popupWindow = new PopupWindow(panelContainer, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // Every dismissal, including one the popup makes itself, runs onPanelClosed, which
            // keeps openIndex and the tab colour in step.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    onPanelClosed();
                }
            });
        }
        View panel = panels.get(index);
        // A view can have only one parent, so the panel is detached before it is added here;
        // adding it while attached would throw.
        if (panel.getParent() != null) {
            ((ViewGroup) panel.getParent()).removeView(panel);
        }
        panelContainer.removeAllViews();
        panelContainer.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        openIndex = index;
        setTabOpen(tabs.get(index), true);
        if (panel instanceof FilterViewBaseAction) {
            ((FilterViewBaseAction) panel).show();
        }
        popupWindow.showAsDropDown(this);
    }

    private void closePanel() {
        // If the popup is not showing, the state is reset directly. If it is showing, dismiss
        // resets it through the listener.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            onPanelClosed();
        }
    }

    private void onPanelClosed() {
        // This may run with nothing open (for example from setValue), so it must do nothing then.
        if (openIndex < 0) {
            return;
        }
        View panel = panels.get(openIndex);
        if (panel instanceof FilterViewBaseAction) {
            ((FilterViewBaseAction) panel).hide();
        }
        setTabOpen(tabs.get(openIndex), false);
        openIndex = -1;
    }

    private void setTabOpen(TextView tab, boolean open) {
        tab.setTextColor(getResources().getColor(open ? R.color.widget_text_highlight : R.color.widget_text_primary));
    }
}
