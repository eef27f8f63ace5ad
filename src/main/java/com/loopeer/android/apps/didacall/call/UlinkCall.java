package com.loopeer.android.apps.didacall.call;

import android.content.Context;

import com.ulink.sdk.api.ULSCall;
import com.ulink.sdk.api.ULSService;
import com.ulink.sdk.api.listener.ConnectionListener;
import com.ulink.sdk.api.sub.ULSCallType;
import com.ulink.sdk.api.sub.ULSReason;

/**
 * Call backed by the ULink SDK. dial() places the call at once when the service is connected;
 * otherwise it connects first and dials from onConnectionSuccessfull.
 */
public class UlinkCall extends AbstractCallTimer implements ConnectionListener {

    public static final String TYPE = "yly";

    private String dialNumber;
    String callId;

    /**
     * One listener per call, so the add in startDial and the remove in endCall refer to the same
     * object.
     */
    private EmptyCallStateListener callListener = new UlinkCallListener(this);

    public UlinkCall(Context context) {
        super(context);
    }

    @Override
    public void dial(String number) {
        super.dial(number);
        this.dialNumber = number;
        if (!UlinkManager.getInstance().isConnected()) {
            // Registered before connect() so the result callback is not missed. Both result
            // callbacks unregister it, so a later reconnect does not dial again.
            ULSService.addConnectionListener(this);
            UlinkManager.getInstance().connect();
        } else {
            startDial(number);
        }
    }

    private void startDial(String number) {
        UlinkManager.getInstance().addCallStateListener(callListener);
        ULSCall.dial(getContext(), ULSCallType.DIRECT, number);
    }

    @Override
    public void hangUp() {

    }

    @Override
    public void sendDtmf(char symbol) {
        // Accepts only digits, '*' and '#'. Any other char makes parseInt throw, after the DTMF
        // has already been sent.
        String digit = String.valueOf(symbol);
        ULSCall.sendDTMF(callId, digit);
        // tone index: '*' maps to 10, '#' maps to 11
        if (digit.equals("*")) {
            digit = "10";
        } else if (digit.equals("#")) {
            digit = "11";
        }
        AlertManager.getInstance().playDtmfTone(Integer.parseInt(digit));
    }

    @Override
    public void setSpeakerphoneOn(boolean on) {
        ULSCall.setSpeakerphone(on);
    }

    @Override
    public boolean isSpeakerphoneOn() {
        return ULSCall.isSpeakerphoneOn();
    }

    @Override
    public void setMuted(boolean muted) {
        ULSCall.setMicMute(muted);
    }

    @Override
    public boolean isMuted() {
        return ULSCall.isMicMute();
    }

    @Override
    public void endCall() {
        super.endCall();
        // Removed before hanging up, so the SDK's events for this call no longer reach this call's
        // listener through UlinkManager.
        UlinkManager.getInstance().removeCallStateListener(callListener);
        AlertManager.getInstance().stopAll();
        ULSCall.hangUp("");
    }

    @Override
    public void onDialing() {

    }

    @Override
    public void onCallFailed(String reason) {

    }

    @Override
    public void onCallEnded() {

    }

    @Override
    public void onConnectionSuccessfull() {
        ULSService.removeConnectionListener(this);
        // dialNumber holds the number stored by the most recent dial().
        startDial(dialNumber);
    }

    @Override
    public void onConnectionFailed(ULSReason ulsReason) {
        ULSService.removeConnectionListener(this);
        onCallFailed("");
        // The call screen hears of it as of any call that fails before ringing.
        if (listener != null) {
            listener.onCallFailed("");
        }
    }
}
