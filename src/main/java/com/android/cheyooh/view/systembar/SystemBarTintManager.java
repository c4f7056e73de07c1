package com.android.cheyooh.view.systembar;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Colours the system bars of a window whose bars are translucent
 * (FLAG_TRANSLUCENT_STATUS / FLAG_TRANSLUCENT_NAVIGATION): a view of the bar's size is put behind
 * each translucent bar, at the top or bottom of the window's decor view, and takes the tint.
 * A bar that is not translucent keeps the system's colour and no view is added for it.
 */
public class SystemBarTintManager {

    private View statusBarTintView;
    private View navBarTintView;

    /**
     * Call after the window's flags are set (the tint views are added only for translucent bars).
     */
    public SystemBarTintManager(Activity activity) {
        // The flags are read once, here; a bar made translucent later gets no tint view.
        Window window = activity.getWindow();
        ViewGroup decorView = (ViewGroup) window.getDecorView();
        int flags = window.getAttributes().flags;
        Resources res = activity.getResources();
        if ((flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0) {
            statusBarTintView = addTintView(activity, decorView,
                    getSystemDimension(res, "status_bar_height"), Gravity.TOP);
        }
        if ((flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0) {
            navBarTintView = addTintView(activity, decorView,
                    getSystemDimension(res, "navigation_bar_height"), Gravity.BOTTOM);
        }
    }

    private static View addTintView(Activity activity, ViewGroup decorView, int height, int gravity) {
        View view = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.gravity = gravity;
        view.setLayoutParams(params);
        // Tint views start hidden and show only after setStatusBarTintEnabled or
        // setNavigationBarTintEnabled(true).
        view.setVisibility(View.GONE);
        // With FrameLayout.LayoutParams, the gravity places the view at the top or the bottom of
        // the decor view.
        decorView.addView(view);
        return view;
    }

    private static int getSystemDimension(Resources res, String name) {
        int id = res.getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 for an unknown name; the height is then 0 and the view takes no
        // room.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        // Null when the status bar was not translucent at construction; the call then does
        // nothing.
        if (statusBarTintView != null) {
            statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public void setNavigationBarTintEnabled(boolean enabled) {
        if (navBarTintView != null) {
            navBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public void setStatusBarTintResource(int res) {
        if (statusBarTintView != null) {
            statusBarTintView.setBackgroundResource(res);
        }
    }
}
