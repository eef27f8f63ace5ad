/*
 * Each startListening call registers a new receiver for phone-state broadcasts on the application
 * context. When it is started from the app's base activity, unregistering is tied to that
 * activity's subscriptions. onReceive works in two steps: a RINGING broadcast sets ringing, and
 * only a later IDLE counts as the call back ending. Any broadcast that arrives after the starting
 * activity has begun finishing just unregisters the receiver.
 */
package com.loopeer.android.apps.didacall.broadcast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

import com.loopeer.android.apps.didacall.ActivityLauncher;
import com.loopeer.android.apps.didacall.ui.activity.base.DidacallBaseActivity;

import rx.subscriptions.Subscriptions;

/**
 * Waits for the server's call back after a call-back request: the phone rings, then goes idle when
 * that call ends; the after-call screen for the called number opens and the wait screen closes.
 * The wait ends with the wait screen: once it is closed, no later call opens anything.
 */
public class IncomingCallReceiver extends BroadcastReceiver {

    private final Context context;
    private final String phoneNumber;
    private boolean ringing;
    /**
     * Guards stop so a second stop, e.g. from the subscription after onReceive already stopped,
     * does not unregister twice, which would throw IllegalArgumentException.
     */
    private boolean listening = true;

    private IncomingCallReceiver(Context context, String phoneNumber) {
        this.context = context;
        this.phoneNumber = phoneNumber;
    }

    public static void startListening(Context context, String phoneNumber) {
        IncomingCallReceiver receiver = new IncomingCallReceiver(context, phoneNumber);
        context.getApplicationContext().registerReceiver(receiver,
                new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        if (context instanceof DidacallBaseActivity) {
            ((DidacallBaseActivity) context).registerSubscription(Subscriptions.create(receiver::stop));
        }
    }

    private void stop() {
        if (listening) context.getApplicationContext().unregisterReceiver(this);
        listening = false;
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        // Checked before the state, so a finishing screen never opens the after-call screen.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            stop();
        } else if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            ringing = true;
        } else if (ringing && TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            stop();
            ActivityLauncher.openAdCall(true, phoneNumber, null);
            if (context instanceof Activity) ((Activity) context).finish();
        }
    }
}
