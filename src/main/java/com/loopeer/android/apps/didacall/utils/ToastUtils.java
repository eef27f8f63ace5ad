/*
 * Shows short toasts with the application context, so any caller can show one; null or empty
 * messages show nothing.
 */
package com.loopeer.android.apps.didacall.utils;

import android.text.TextUtils;
import android.widget.Toast;

import com.loopeer.android.apps.didacall.DidacallApp;

public class ToastUtils {

    public static void show(String message) {
        if (TextUtils.isEmpty(message)) return;
        Toast.makeText(DidacallApp.getAppContext(), message, Toast.LENGTH_SHORT).show();
    }
}
