/*
 * Forwards a finished call's outcome, number and any server message unchanged to
 * ActivityLauncher.openAdCall, which opens the after-call screen.
 */
package com.loopeer.android.apps.didacall;

/**
 * Where a finished call goes: the after-call screen (AdActivity). A message from the server (e.g.
 * too little balance) selects that screen's message bottom.
 */
public class CallResultHandler {

    public static void onCallResult(boolean success, String phone, String msg) {
        ActivityLauncher.openAdCall(success, phone, msg);
    }
}
