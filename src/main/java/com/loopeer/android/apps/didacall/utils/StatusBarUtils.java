/*
 * Sets the status bar colour and the light-icon flag for an activity's window. It does nothing
 * below Lollipop and changes the icon flag only from Marshmallow on, the API levels where these
 * calls exist.
 */
package com.loopeer.android.apps.didacall.utils;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;

/** Colours the status bar; lightStatusBar asks for dark icons on a light colour. */
public class StatusBarUtils {

    public static void setStatusBarColor(Activity activity, boolean lightStatusBar, int colorRes) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
        Window window = activity.getWindow();
        window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            // Only the light-status-bar flag changes; any other system UI flags already set are
            // kept.
            flags = lightStatusBar ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(flags);
        }
    }
}
