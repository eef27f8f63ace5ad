/*
 * Call backed by the Yuntongxun VoIP call manager. The constructor installs a listener that maps
 * each SDK call state to this call's hook and then to its listener: alerting to ringing, answered
 * to started, failed to failed with the reason as text, released to ended, and proceeding to
 * dialing. Events reach the listener directly in the SDK callback, without a handler post. dial
 * places a direct call and keeps its id for DTMF and endCall. Speaker and mute settings go to the
 * ECDevice setup manager.
 */
package com.loopeer.android.apps.didacall.call;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECVoIPCallManager;

public class YtxCall extends AbstractCallTimer {

    public static final String TYPE = "ytx";

    private static final String TAG = YtxCall.class.getSimpleName();

    private String callId;

    private final ECVoIPCallManager callManager;

    public YtxCall(Context context) {
        super(context);

        // May be null. Then no listener is installed, and dial() and endCall() make no SDK
        // call. sendDtmf and the audio methods go to ECDevice directly without this check.
        callManager = ECDevice.getECVoIPCallManager();
        if (callManager != null) {
            callManager.setOnVoIPCallListener(new EmptyVoIPListener() {
                @Override
                public void onCallEvents(ECVoIPCallManager.VoIPCall voipCall) {
                    super.onCallEvents(voipCall);
                    // A null event is logged and dropped, so no hook or listener is told.
                    if (voipCall == null) {
                        Log.e(TAG, "Handle call event error , voIPCall is null");
                        return;
                    }
                    ECVoIPCallManager.ECCallState callState = voipCall.callState;
                    switch (callState) {
                        // In each case the class's own hook runs before the external listener.
                        case ECCALL_ALERTING:
                            onRinging();
                            if (listener != null) {
                                listener.onRinging();
                            }
                            break;
                        case ECCALL_ANSWERED:
                            onCallStarted();
                            if (listener != null) {
                                listener.onCallStarted();
                            }
                            break;
                        case ECCALL_FAILED:
                            // String.valueOf turns the SDK's reason field into the text that both
                            // the hook and the listener receive.
                            onCallFailed(String.valueOf(voipCall.reason));
                            if (listener != null) {
                                listener.onCallFailed(String.valueOf(voipCall.reason));
                            }
                            break;
                        case ECCALL_RELEASED:
                            onCallEnded();
                            if (listener != null) {
                                listener.onCallEnded();
                            }
                            break;
                        case ECCALL_PROCEEDING:
                            onDialing();
                            if (listener != null) {
                                listener.onDialing();
                            }
                            break;
                        // Any other state is logged as an error and is not forwarded.
                        default:
                            Log.e(TAG, "Handle call event error , callState " + callState);
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void dial(String dialNumber) {
        super.dial(dialNumber);
        if (callManager != null) {
            // Each dial overwrites callId with the id returned by makeCall. sendDtmf and
            // endCall skip when that id is null or empty.
            callId = callManager.makeCall(ECVoIPCallManager.CallType.DIRECT, dialNumber);
        }
    }

    @Override
    public void hangUp() {

    }

    @Override
    public void sendDtmf(char symbol) {
        // DTMF is dropped until makeCall has returned a non-empty id.
        if (!TextUtils.isEmpty(callId)) {
            ECDevice.getECVoIPCallManager().sendDTMF(callId, symbol);
        }
    }

    @Override
    public void endCall() {
        super.endCall();
        // callId is not cleared after release, so a second endCall releases the same id again.
        if (callManager != null && !TextUtils.isEmpty(callId)) {
            callManager.releaseCall(callId);
        }
    }

    @Override
    public void setSpeakerphoneOn(boolean on) {
        // The speaker and mute methods do not check callId, so they change the device audio setup
        // whether or not a call is active.
        ECDevice.getECVoIPSetupManager().enableLoudSpeaker(on);
    }

    @Override
    public boolean isSpeakerphoneOn() {
        return ECDevice.getECVoIPSetupManager().getLoudSpeakerStatus();
    }

    @Override
    public void setMuted(boolean muted) {
        ECDevice.getECVoIPSetupManager().setMute(muted);
    }

    @Override
    public boolean isMuted() {
        return ECDevice.getECVoIPSetupManager().getMuteStatus();
    }

    /**
     * These overrides do nothing and do not call super, so for dialing, failure and end only the
     * listener reacts.
     */
    @Override
    public void onDialing() {

    }

    @Override
    public void onCallFailed(String reason) {

    }

    @Override
    public void onCallEnded() {

    }
}
