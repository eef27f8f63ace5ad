package com.loopeer.android.apps.didacall.call;

/**
 * Lifecycle callbacks for a call, from dialing through end or failure.
 */
public interface CallEventListener {

    void onRinging();

    void onCallFailed(String cause);

    void onCallStarted();

    void onDialing();

    void onCallEnded();
}
