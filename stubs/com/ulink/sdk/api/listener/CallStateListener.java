package com.ulink.sdk.api.listener;

import com.ulink.sdk.api.sub.ULSCallIncomingInfo;
import com.ulink.sdk.api.sub.ULSReason;

/** Stand-in for the ULink VoIP SDK's call-state callback. */
public interface CallStateListener {
    void onRingIng(String callId);

    void onAlerting(String callId);

    void onAnswer(String callId);

    void onIncoming(ULSCallIncomingInfo info);

    void onHangUp(String callId, ULSReason reason);

    void onCallFailed(String callId, ULSReason reason);

    void onCallReadyStart(String callId);

    void onCallBackSuccess(String callId);

    void onCancelCallBackStatus(String callId, ULSReason reason);

    void onCallFinish();
}
