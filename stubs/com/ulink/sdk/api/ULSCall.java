package com.ulink.sdk.api;

import android.content.Context;

import com.ulink.sdk.api.listener.CallStateListener;
import com.ulink.sdk.api.sub.ULSCallType;
import com.ulink.sdk.api.sub.ULSReason;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ULink VoIP SDK's call API. A dial reports the call ready, then ringing at the far
 * end; the far end never answers by itself (tests use answerForTest / failForTest). Mute and
 * speaker state are kept.
 */
public class ULSCall {

    private static final List<CallStateListener> listeners = new ArrayList<>();
    private static int lastId;
    private static String currentCallId;
    private static String selfPhoneNumber;
    private static boolean speakerphoneOn;
    private static boolean micMute;

    public static void addCallStateListener(CallStateListener listener) {
        listeners.add(listener);
    }

    public static void setSelfPhoneNumber(String phone) {
        selfPhoneNumber = phone;
    }

    public static void dial(Context context, ULSCallType type, String number) {
        String callId = "uls-" + (++lastId);
        currentCallId = callId;
        ULSService.post(() -> {
            for (CallStateListener listener : new ArrayList<>(listeners)) {
                listener.onCallReadyStart(callId);
            }
        });
        ULSService.post(() -> {
            for (CallStateListener listener : new ArrayList<>(listeners)) {
                listener.onAlerting(callId);
            }
        });
    }

    /** The DTMF tone goes to the far end, which ignores it. */
    public static void sendDTMF(String callId, String digit) {
    }

    /** Ends the current call (whatever id is given) and reports it hung up. */
    public static void hangUp(String callId) {
        String id = currentCallId;
        if (id == null) {
            return;
        }
        currentCallId = null;
        ULSService.post(() -> {
            for (CallStateListener listener : new ArrayList<>(listeners)) {
                listener.onHangUp(id, new ULSReason(0, "挂断"));
            }
        });
    }

    /** Test hook: the far end answers the current call. */
    public static void answerForTest() {
        String id = currentCallId;
        ULSService.post(() -> {
            for (CallStateListener listener : new ArrayList<>(listeners)) {
                listener.onAnswer(id);
            }
        });
    }

    /** Test hook: the current call fails with the given reason. */
    public static void failForTest(int stateCode, String msg) {
        String id = currentCallId;
        currentCallId = null;
        ULSService.post(() -> {
            for (CallStateListener listener : new ArrayList<>(listeners)) {
                listener.onCallFailed(id, new ULSReason(stateCode, msg));
            }
        });
    }

    public static void setSpeakerphone(boolean on) {
        speakerphoneOn = on;
    }

    public static boolean isSpeakerphoneOn() {
        return speakerphoneOn;
    }

    public static void setMicMute(boolean mute) {
        micMute = mute;
    }

    public static boolean isMicMute() {
        return micMute;
    }
}
