package com.loopeer.android.apps.didacall.call;

/**
 * Lifecycle callbacks for a call, from answer through end or failure.
 */
public interface CallEventListener {

    void onAnswered();

    void onHangUp(String cause);

    void onCallStarted();

    void onCallEnded();

    void onCallFailed();
}
