/*
 * Sends the user to the login screen through ActivityLauncher.openLogin; it checks nothing itself.
 */
package com.loopeer.android.apps.didacall.utils;

import android.content.Context;

import com.loopeer.android.apps.didacall.ActivityLauncher;

/** Sends a logged-out user to the login screen. */
public class LoginRedirector {

    public static void redirect(Context context) {
        ActivityLauncher.openLogin(context);
    }
}
