/*
 * A two-tab title bar built on TitleBarLayout, with up to two optional icon buttons at its right
 * edge. Each constructor first reads the TabTitleBarLayout XML attributes into the show flags,
 * icon ids and tab texts, then init() builds the centred tab pair and the right-hand icons from
 * those values and adds them as children. All child views and the back control share one
 * TabViewClickListener, which sends a click to the TabTitleBarListener method for that view.
 * Public methods later switch the selected tab look, change the tab texts, and show or hide the
 * two icons; hiding or showing the outer icon re-anchors the inner one.
 */
package com.android.cheyooh.view.titlebar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.cheyooh.R;
import com.android.cheyooh.util.DensityUtil;

/**
 * 带有两个 Tab的titlebar
 */
public class TabTitleBarLayout extends TitleBarLayout {

    private static final int TAB_LEFT_ID = 0x1004;
    private static final int TAB_RIGHT_ID = 0x1005;

    /**
     * Non-final statics, so one assignment changes the defaults for every instance created after
     * it, and that instance's own fields start from them.
     */
    protected static int DEFAULT_RIGHT_ICON = R.drawable.ic_menu_map;
    protected static int DEFAULT_RIGHTOF_ICON = R.drawable.ic_menu_search;

    protected static String DEFAULT_LEFT_TAB_TEXT = "商家";
    protected static String DEFAULT_RIGHT_TAB_TEXT = "促销";

    /**
     * Read by init() to decide which children get built; changing them after construction adds or
     * removes nothing.
     */
    protected boolean showTabView = true;
    protected boolean showRight = true;
    protected boolean showOfRight = true;

    protected String leftTabText = DEFAULT_LEFT_TAB_TEXT;
    protected String rightTabText = DEFAULT_RIGHT_TAB_TEXT;
    private LinearLayout mTabLayout;
    private Button tabBtnLeft;
    private Button tabBtnRight;

    private RelativeLayout rightLayout;
    private RelativeLayout rightofLayout;

    private int iconRight = DEFAULT_RIGHT_ICON;
    private int iconRightOf = DEFAULT_RIGHTOF_ICON;


    private TabTitleBarListener tabTitleBarListener;
    private TabViewClickListener tabViewClickListener = new TabViewClickListener();

    /**
     * Builds the inner icon cell. It sits against the parent's right edge when no outer icon
     * exists; otherwise it sits left of the outer icon, found through the id addRightIcon()
     * assigned.
     */
    private View addRightOfView() {
        rightofLayout = new RelativeLayout(getContext());

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                DensityUtil.dip2px(getContext(), 44.0F),
                ViewGroup.LayoutParams.FILL_PARENT);
        // rightLayout is only non-null here if addRightIcon() ran first, which is why init() adds
        // the outer icon before this one.
        if (rightLayout == null) {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            params.addRule(RelativeLayout.LEFT_OF, rightLayout.getId());
        }
        rightofLayout.setBackgroundResource(R.drawable.action_item_bg);
        rightofLayout.setLayoutParams(params);

        if (showOfRight) {
            rightofLayout.setVisibility(View.VISIBLE);
        } else {
            rightofLayout.setVisibility(View.GONE);
        }

        rightofLayout.setOnClickListener(tabViewClickListener);

        ImageView icon = new ImageView(getContext());
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        iconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        icon.setLayoutParams(iconParams);
        icon.setImageResource(iconRightOf);
        rightofLayout.addView(icon);

        return rightofLayout;
    }

    /**
     * Every constructor calls initTabType() before init(), because init() reads the flags and
     * values that initTabType() fills from XML.
     */
    public TabTitleBarLayout(Context context) {
        super(context);
        initTabType(context, null, 0, 0);
        init();
    }

    public TabTitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTabType(context, attrs, 0, 0);
        init();
    }

    public TabTitleBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTabType(context, attrs, defStyleAttr, 0);
        init();
    }

    @SuppressLint("NewApi")
    public TabTitleBarLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initTabType(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Adds children in a fixed order: tabs, outer icon, then inner icon, since the inner icon's
     * layout rule depends on the outer one already existing.
     */
    private void init() {
        // The back control comes from the superclass; it gets the shared click listener only when
        // showHome is set.
        if (showHome) {
            mBackLayout.setOnClickListener(tabViewClickListener);
        }
        if (showTabView) {
            addView(addTabLayout());
        }
        if (showRight) {
            addView(addRightIcon());
        }
        if (showOfRight) {
            addView(addRightOfView());
        }
    }

    /**
     * Builds the outer icon cell pinned to the parent's right edge with the icon centred. Its
     * fixed id TAB_RIGHT_ID is what the inner cell's LEFT_OF rule points at.
     */
    protected View addRightIcon() {
        rightLayout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                DensityUtil.dip2px(getContext(), 44.0F),
                ViewGroup.LayoutParams.FILL_PARENT);

        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightLayout.setBackgroundResource(R.drawable.action_item_bg);
        rightLayout.setId(TAB_RIGHT_ID);
        rightLayout.setLayoutParams(params);

        rightLayout.setOnClickListener(tabViewClickListener);

        ImageView icon = new ImageView(getContext());
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        iconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        icon.setLayoutParams(iconParams);
        icon.setImageResource(iconRight);
        rightLayout.addView(icon);
        return rightLayout;
    }

    /**
     * Builds the centred tab strip: a horizontal LinearLayout 120 wide, holding two buttons 60
     * wide each, so the buttons fill it exactly (60 + 60 = 120).
     */
    protected View addTabLayout() {
        mTabLayout = new LinearLayout(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                DensityUtil.dip2px(getContext(), 120.0F), DensityUtil.dip2px(getContext(), 30.0F));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mTabLayout.setLayoutParams(params);
        mTabLayout.setOrientation(LinearLayout.HORIZONTAL);

        // One params object is shared by both buttons, so any change to it affects both.
        RelativeLayout.LayoutParams Butparams = new RelativeLayout.LayoutParams(
                DensityUtil.dip2px(getContext(), 60.0F),
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The left button starts with its pressed background and the navigation bar colour as
        // text, matching what setTabLeftSelected() applies, so the left tab is selected at first.
        tabBtnLeft = new Button(getContext());
        tabBtnLeft.setPadding(0, 0, 0, 0);
        tabBtnLeft.setLayoutParams(Butparams);
        tabBtnLeft.setOnClickListener(tabViewClickListener);
        tabBtnLeft.setTextColor(getResources().getColor(R.color.app_navigationbar_bg_color));
        tabBtnLeft.setBackgroundResource(R.drawable.titlebar_tab_left_p);
        tabBtnLeft.setText(leftTabText);

        tabBtnRight = new Button(getContext());
        tabBtnRight.setPadding(0, 0, 0, 0);
        tabBtnRight.setLayoutParams(Butparams);
        tabBtnRight.setTextColor(Color.WHITE);
        tabBtnRight.setOnClickListener(tabViewClickListener);
        tabBtnRight.setBackgroundResource(R.drawable.titlebar_tab_right);
        tabBtnRight.setText(rightTabText);

        mTabLayout.addView(tabBtnLeft);
        mTabLayout.addView(tabBtnRight);
        return mTabLayout;
    }

    /**
     * Does nothing when the inner icon was never built.
     */
    public void hideRightOfView() {
        if (rightofLayout != null) {
            rightofLayout.setVisibility(View.GONE);
        }
    }

    /**
     * After hiding the outer icon, the inner icon is moved to the parent's right edge so it takes
     * the slot the outer one had; nothing changes if the outer icon was never built.
     */
    public void hideRightView() {
        if (rightLayout != null) {
            rightLayout.setVisibility(View.GONE);
            if (rightofLayout != null) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        DensityUtil.dip2px(getContext(), 44.0F),
                        ViewGroup.LayoutParams.FILL_PARENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                rightofLayout.setLayoutParams(params);
            }
        }
    }


    /**
     * Overwrites only attributes actually set in XML or the style. getIndexCount() lists just
     * those, so a field keeps its initializer value when its attribute is absent, and the defaults
     * passed to the getters only apply in that listed set.
     */
    protected void initTabType(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.TabTitleBarLayout, defStyleAttr, defStyleRes);

        int length = a.getIndexCount();
        for (int i = 0; i < length; i++) {
            int attr = a.getIndex(i);
            // attribute indices within R.styleable.TabTitleBarLayout
            switch (attr) {
                case 0:
                    showTabView = a.getBoolean(attr, true);
                    break;
                case 1:
                    showRight = a.getBoolean(attr, false);
                    break;
                case 2:
                    showOfRight = a.getBoolean(attr, true);
                    break;
                case 3:
                    iconRight = a.getResourceId(attr, DEFAULT_RIGHT_ICON);
                    break;
                case 4:
                    iconRightOf = a.getResourceId(attr, DEFAULT_RIGHTOF_ICON);
                    break;
                case 5:
                    leftTabText = a.getString(attr);
                    break;
                case 6:
                    rightTabText = a.getString(attr);
                    break;
            }
        }
        // Releases the TypedArray after all values have been copied into fields; none may be read
        // from it afterwards.
        a.recycle();
    }

    /**
     * Sets the superclass flags before delegating, so super.initView() sees the back control on
     * and title, close and navigation off.
     */
    @Override
    protected void initView() {
        showHome = true;
        showTitle = false;
        showClose = false;
        showNavi = false;
        super.initView();
    }


    /**
     * Stores the text so a tab strip built later uses it, and updates the visible button only if
     * the strip already exists.
     */
    public void setLeftTabText(String leftTabText) {
        this.leftTabText = leftTabText;
        if (mTabLayout != null && tabBtnLeft != null)
            tabBtnLeft.setText(leftTabText);
    }

    public void setRightTabText(String rightTabText) {
        this.rightTabText = rightTabText;
        if (mTabLayout != null && tabBtnRight != null)
            tabBtnRight.setText(rightTabText);
    }

    /**
     * Swaps both buttons' backgrounds and text colours so the left tab shows as selected. The
     * showTabView guard avoids touching buttons that were never created when the tabs are off.
     */
    public void setTabLeftSelected() {
        if (showTabView) {
            tabBtnLeft.setBackgroundResource(R.drawable.titlebar_tab_left_p);
            tabBtnRight.setBackgroundResource(R.drawable.titlebar_tab_right);
            tabBtnLeft.setTextColor(getResources().getColor(R.color.app_navigationbar_bg_color));
            tabBtnRight.setTextColor(Color.WHITE);
        }
    }

    /**
     * Mirror of setTabLeftSelected(): the right button gets the pressed background and navigation
     * bar colour, and the left button turns white on its normal background.
     */
    public void setTabRightSelected() {
        if (showTabView) {
            tabBtnLeft.setBackgroundResource(R.drawable.titlebar_tab_left);
            tabBtnRight.setBackgroundResource(R.drawable.titlebar_tab_right_p);
            tabBtnLeft.setTextColor(Color.WHITE);
            tabBtnRight.setTextColor(getResources().getColor(R.color.app_navigationbar_bg_color));
        }
    }


    public void setTabTitleBarListener(TabTitleBarListener tabTitleBarListener) {
        this.tabTitleBarListener = tabTitleBarListener;
    }

    /**
     * Does nothing when the inner icon was never built.
     */
    public void showRightOfView() {
        if (rightofLayout != null) {
            rightofLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Restores the outer icon and moves the inner icon back to the left of it by its id, undoing
     * hideRightView().
     */
    public void showRightView() {
        if (rightLayout != null) {
            rightLayout.setVisibility(View.VISIBLE);
            if (rightofLayout != null) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        DensityUtil.dip2px(getContext(), 44.0F),
                        ViewGroup.LayoutParams.FILL_PARENT);
                params.addRule(RelativeLayout.LEFT_OF, rightLayout.getId());
                rightofLayout.setLayoutParams(params);
            }
        }
    }

    /**
     * Tells the source apart by object identity against the stored child views. Clicks are dropped
     * while no TabTitleBarListener is set, and a view that matches none of the fields triggers no
     * callback.
     */
    private class TabViewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (tabTitleBarListener != null) {
                if (v == mBackLayout) {
                    tabTitleBarListener.onBackClick();
                } else if (v == tabBtnLeft) {
                    tabTitleBarListener.onTabViewLeft();
                } else if (v == tabBtnRight) {
                    tabTitleBarListener.onTabViewRight();
                } else if (v == rightLayout) {
                    tabTitleBarListener.onRightBtnClick();
                } else if (v == rightofLayout) {
                    tabTitleBarListener.onRightOfBtnClick();
                }
            }
        }
    }

    /**
     * Callbacks for the five clickable parts: the back control, the left and right tabs, the outer
     * icon (onRightBtnClick) and the inner icon (onRightOfBtnClick).
     */
    public interface TabTitleBarListener {
        public void onBackClick();

        public void onTabViewLeft();

        public void onTabViewRight();

        public void onRightBtnClick();

        public void onRightOfBtnClick();
    }
}
