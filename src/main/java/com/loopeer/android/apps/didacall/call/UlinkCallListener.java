/*
 * Turns ULink call-state callbacks, which UlinkManager fans out to each registered listener, into
 * the owning UlinkCall's hooks and its listener. Each SDK callback runs the superclass method,
 * then posts a matching Run method to owner.handler, so the call state is updated on that
 * handler's queue rather than in the SDK callback. Each Run method calls the owner's own hook
 * before owner.listener, when a listener is set. The ready callback stores the SDK call id in
 * owner.callId, which UlinkCall.sendDtmf reads.
 */
package com.loopeer.android.apps.didacall.call;

import com.loopeer.android.apps.didacall.R;
import com.ulink.sdk.api.sub.ULSReason;

class UlinkCallListener extends EmptyCallStateListener {

    final UlinkCall owner;

    UlinkCallListener(UlinkCall owner) {
        this.owner = owner;
    }

    @Override
    public void onAlerting(String callID) {
        super.onAlerting(callID);
        owner.handler.post(() -> onAlertingRun());
    }

    final void onAlertingRun() {
        // Starts the ring-back sound. The answer, hang-up and failure paths each end it with
        // stopAll.
        AlertManager.getInstance().playResource(R.raw.call_ring_back, true);
        owner.onRinging();
        if (owner.listener != null) {
            owner.listener.onRinging();
        }
    }

    @Override
    public void onAnswer(String callID) {
        super.onAnswer(callID);
        owner.handler.post(()->onAnswerRun());
    }

    final void onAnswerRun() {
        AlertManager.getInstance().stopAll();
        owner.onCallStarted();
        if (owner.listener != null) {
            owner.listener.onCallStarted();
        }
    }

    @Override
    public void onHangUp(String callID, ULSReason ulsReason) {
        super.onHangUp(callID, ulsReason);
        owner.handler.post(()->onHangUpRun());
    }

    final void onHangUpRun() {
        AlertManager.getInstance().stopAll();
        owner.onCallEnded();
        if (owner.listener != null) {
            owner.listener.onCallEnded();
        }
    }

    @Override
    public void onCallFailed(String callID, ULSReason ulsReason) {
        super.onCallFailed(callID, ulsReason);
        owner.handler.post(()->onFailedRun(ulsReason));
    }

    private void onFailedRun(ULSReason ulsReason) {
        AlertManager.getInstance().stopAll();
        // The reason text is the message joined to the state code with no separator: a message
        // "busy" with code 3 gives "busy3". The listener gets the same string.
        owner.onCallFailed(ulsReason.getMsg() + ulsReason.getStateCode());
        if (owner.listener != null) {
            owner.listener.onCallFailed(ulsReason.getMsg() + ulsReason.getStateCode());
        }
    }

    @Override
    public void onCallReadyStart(String callId) {
        super.onCallReadyStart(callId);
        owner.handler.post(()->onReadyRun(callId));
    }

    private void onReadyRun(String callId) {
        // The id is stored before onDialing is reported, so DTMF sent in reaction to that event
        // already targets this call.
        owner.callId = callId;
        owner.onDialing();
        if (owner.listener != null) {
            owner.listener.onDialing();
        }
    }

    @Override
    public void onCallFinish() {
        super.onCallFinish();
        owner.handler.post(()->onFinishRun());
    }

    /**
     * Reports the end just as onHangUpRun does, but leaves alert sounds playing.
     */
    final void onFinishRun() {
        owner.onCallEnded();
        if (owner.listener != null) {
            owner.listener.onCallEnded();
        }
    }
}
