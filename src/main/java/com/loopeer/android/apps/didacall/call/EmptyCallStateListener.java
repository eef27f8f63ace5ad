/*
 * Implements the CallStateListener callbacks for ringing, alerting, answer, incoming, hang-up,
 * failure, ready, call-back and finish events as empty methods, so a subclass can override only
 * the callbacks it needs and ignore the rest.
 */
package com.loopeer.android.apps.didacall.call;

import com.ulink.sdk.api.listener.CallStateListener;
import com.ulink.sdk.api.sub.ULSCallIncomingInfo;
import com.ulink.sdk.api.sub.ULSReason;

public class EmptyCallStateListener implements CallStateListener {
    @Override
    public void onRingIng(String callId) {
    }

    @Override
    public void onAlerting(String callId) {
    }

    @Override
    public void onAnswer(String callId) {
    }

    @Override
    public void onIncoming(ULSCallIncomingInfo callIncomingInfo) {
    }

    @Override
    public void onHangUp(String callId, ULSReason reason) {
    }

    @Override
    public void onCallFailed(String callId, ULSReason reason) {
    }

    @Override
    public void onCallReadyStart(String callId) {
    }

    @Override
    public void onCallBackSuccess(String callId) {
    }

    @Override
    public void onCancelCallBackStatus(String callId, ULSReason reason) {
    }

    @Override
    public void onCallFinish() {
    }
}
