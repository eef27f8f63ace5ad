package com.loopeer.android.apps.didacall.broadcast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

import com.loopeer.android.apps.didacall.ActivityLauncher;

/**
 * Waits for the server's call back after a call-back request: the phone rings, then goes idle when
 * that call ends; the after-call screen for the called number opens and the wait screen closes.
 */
public class IncomingCallReceiver extends BroadcastReceiver {

    private final Context context;
    private final String phoneNumber;
    private boolean ringing;

    private IncomingCallReceiver(Context context, String phoneNumber) {
        this.context = context;
        this.phoneNumber = phoneNumber;
    }

    public static void startListening(Context context, String phoneNumber) {
        context.getApplicationContext().registerReceiver(new IncomingCallReceiver(context, phoneNumber),
                new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            ringing = true;
        } else if (ringing && TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            ctx.getApplicationContext().unregisterReceiver(this);
            ActivityLauncher.openAdCall(true, phoneNumber, null);
            if (context instanceof Activity) ((Activity) context).finish();
        }
    }
}
