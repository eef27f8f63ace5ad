/*
 * Normalises and checks phone numbers and starts calls. dial reports an analytics event and then
 * opens the call screen. The call mode comes from the stored dial type, and for the default smart
 * setting it depends on NetworkUtils.isFastNetwork.
 */
package com.loopeer.android.apps.didacall.utils;

import android.content.Context;

import com.loopeer.android.apps.didacall.ActivityLauncher;
import com.loopeer.android.apps.didacall.model.call.CallModes;
import com.loopeer.android.apps.didacall.ui.activity.DialSettingActivity;
import com.tendcloud.tenddata.TCAgent;

/**
 * Dialing helpers: number checks and the choice of call screen from the dial settings.
 */
public class CallUtils {

    public static final String KEY_DIAL_TYPE = "key_dial_type";
    public static final String KEY_SHOW_TYPE = "key_show_type";

    /** Drops spaces, dashes and the +86 / 0086 country prefix. */
    public static String formatNumber(String number) {
        if (number == null) return "";
        // Keeps only digits and plus signs; for example, "+86 138-0000-0000" becomes
        // "+8613800000000", and the next line then drops "+86".
        String n = number.replaceAll("[^0-9+]", "");
        if (n.startsWith("+86")) return n.substring(3);
        if (n.startsWith("0086")) return n.substring(4);
        return n;
    }

    /** A mobile number (11 digits from 1) or a fixed line with its area code. */
    public static boolean isValid(String number) {
        // After formatting, the number must be 1 followed by 10 digits, or 0 followed by 9 to 11
        // digits, so fixed lines run 10 to 12 characters.
        return number != null && formatNumber(number).matches("1\\d{10}|0\\d{9,11}");
    }

    public static int getDialType(Context context) {
        return LocalStore.getInt(context, KEY_DIAL_TYPE, DialSettingActivity.DIAL_TYPE_ALL);
    }

    public static int getShowType(Context context) {
        return LocalStore.getInt(context, KEY_SHOW_TYPE, DialSettingActivity.SHOW_TYPE_ALL);
    }

    /** The smart type (DIAL_TYPE_ALL) calls directly on a fast network and asks for a call back otherwise. */
    @CallModes.CallMode
    private static int getCallMode(Context context) {
        switch (getDialType(context)) {
            case DialSettingActivity.DIAL_TYPE_DIRECT:
                return CallModes.DIRECT;
            case DialSettingActivity.DIAL_TYPE_RETURN:
                return CallModes.RETURN;
            // Reached for DIAL_TYPE_ALL and for any other stored value.
            default:
                return NetworkUtils.isFastNetwork(context) ? CallModes.DIRECT : CallModes.RETURN;
        }
    }

    /** Opens the call screen for any number with digits, service numbers included. */
    public static void dial(Context context, String number, String name, EventParams params) {
        // Needs only one digit, so short service numbers pass here even though isValid would
        // reject them.
        if (!formatNumber(number).matches(".*\\d.*")) {
            ToastUtils.show("号码格式不正确");
            return;
        }
        // params must not be null: the event name comes from it, while the parameter map is built
        // fresh.
        TCAgent.onEvent(context, params.name, null, EventParams.getParams());
        ActivityLauncher.openCallScreen(context, formatNumber(number), name, getCallMode(context));
    }
}
