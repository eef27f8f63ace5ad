/*
 * Reads and writes the system call log for calls placed by this app. getContactName queries the
 * contacts provider for a name, saveCallLog inserts an outgoing entry tagged with APP_LABEL, and
 * getCallTypeIcon maps a call type to its drawable.
 */
package com.loopeer.android.apps.didacall.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.loopeer.android.apps.didacall.DidacallApp;
import com.loopeer.android.apps.didacall.R;

/**
 * Call log reads and writes. Calls made through this app are written with CallLog.Calls
 * CACHED_NUMBER_LABEL set to APP_LABEL, which the call log's show type filters on.
 */
public class CallLogHelper {

    public static final String APP_LABEL = "didacall";

    public static int getCallTypeIcon(int type) {
        switch (type) {
            case CallLog.Calls.INCOMING_TYPE:
                return R.drawable.incomming_call;
            case CallLog.Calls.OUTGOING_TYPE:
                return R.drawable.outgoing_call;
            case CallLog.Calls.MISSED_TYPE:
                return R.drawable.missed_call;
            default:
                // Any other type gets 0, meaning no icon resource.
                return 0;
        }
    }

    /**
     * The display name of the contact holding this number, or null.
     */
    public static String getContactName(Context context, String number) {
        // The number must equal the stored contact number as a string; when several contacts share
        // it, the first row's name is used.
        Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone.DISPLAY_NAME}, Phone.NUMBER + " = ?", new String[]{number}, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            // Closed in finally so the cursor is released even if reading it throws.
            cursor.close();
        }
    }

    /**
     * Writes an outgoing call of this app; start and end are epoch milliseconds.
     */
    public static void saveCallLog(String number, String name, long start, long end) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.CACHED_NAME, name);
        values.put(CallLog.Calls.TYPE, CallLog.Calls.OUTGOING_TYPE);
        values.put(CallLog.Calls.DATE, start);
        // Whole seconds, rounded down and never negative; for example, start 1,000 and end 66,900
        // give 65.
        values.put(CallLog.Calls.DURATION, Math.max(0, end - start) / 1000);
        // Marked as seen, so the entry is not flagged as a new call.
        values.put(CallLog.Calls.NEW, 0);
        values.put(CallLog.Calls.CACHED_NUMBER_LABEL, APP_LABEL);
        // Uses the application context, so callers pass none; the insert needs the call-log write
        // permission.
        DidacallApp.getAppContext().getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
    }
}
