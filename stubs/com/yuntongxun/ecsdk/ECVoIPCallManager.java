package com.yuntongxun.ecsdk;

/**
 * Stand-in for the Yuntongxun VoIP SDK's call manager. makeCall reports PROCEEDING, then ALERTING;
 * the far end never answers by itself (tests use answerForTest / failForTest). releaseCall reports
 * RELEASED.
 */
public class ECVoIPCallManager {

    private static int lastId;
    private static ECVoIPCallManager current;
    private OnVoIPListener listener;
    private String currentCallId;

    public enum CallType {
        DIRECT
    }

    public enum ECCallState {
        ECCALL_PROCEEDING, ECCALL_ALERTING, ECCALL_ANSWERED, ECCALL_FAILED, ECCALL_RELEASED
    }

    public static class VoIPCall {
        public final String callId;
        public final ECCallState callState;
        public final int reason;

        public VoIPCall(String callId, ECCallState callState, int reason) {
            this.callId = callId;
            this.callState = callState;
            this.reason = reason;
        }
    }

    public interface OnVoIPListener {
        void onDtmfReceived(String callId, char dtmf);

        void onCallEvents(VoIPCall call);

        void onSwitchCallMediaTypeRequest(String callId, CallType type);

        void onSwitchCallMediaTypeResponse(String callId, CallType type);

        void onVideoRatioChanged(VideoRatio ratio);
    }

    public void setOnVoIPCallListener(OnVoIPListener listener) {
        this.listener = listener;
    }

    public String makeCall(CallType type, String number) {
        String callId = "ec-" + (++lastId);
        currentCallId = callId;
        current = this;
        report(callId, ECCallState.ECCALL_PROCEEDING, 0);
        report(callId, ECCallState.ECCALL_ALERTING, 0);
        return callId;
    }

    /** The DTMF tone goes to the far end, which ignores it. */
    public void sendDTMF(String callId, char dtmf) {
    }

    public void releaseCall(String callId) {
        if (callId.equals(currentCallId)) {
            currentCallId = null;
            report(callId, ECCallState.ECCALL_RELEASED, 0);
        }
    }

    /** Test hook: the far end answers the current call. */
    public static void answerForTest() {
        current.report(current.currentCallId, ECCallState.ECCALL_ANSWERED, 0);
    }

    /** Test hook: the current call fails with the given reason code. */
    public static void failForTest(int reason) {
        String callId = current.currentCallId;
        current.currentCallId = null;
        current.report(callId, ECCallState.ECCALL_FAILED, reason);
    }

    private void report(String callId, ECCallState state, int reason) {
        OnVoIPListener l = listener;
        if (l != null) {
            ECDevice.post(() -> l.onCallEvents(new VoIPCall(callId, state, reason)));
        }
    }
}
