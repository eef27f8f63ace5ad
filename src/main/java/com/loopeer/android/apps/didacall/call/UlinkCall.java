package com.loopeer.android.apps.didacall.call;

import android.content.Context;

import com.ulink.sdk.api.ULSCall;
import com.ulink.sdk.api.ULSService;
import com.ulink.sdk.api.listener.ConnectionListener;
import com.ulink.sdk.api.sub.ULSCallType;
import com.ulink.sdk.api.sub.ULSReason;

/**
 * Call backed by the ULink SDK. reset() dials at once when the service is connected; otherwise it
 * connects first and dials from onConnectionSuccessfull.
 */
public class UlinkCall extends AbstractCallTimer implements ConnectionListener {

    public static final String TYPE = "yly";

    private String dialNumber;
    String callId;

    /**
     * One listener per call, so the add in startDial and the remove in stopTimer refer to the same
     * object.
     */
    private EmptyCallStateListener callListener = new UlinkCallListener(this);

    public UlinkCall(Context context) {
        super(context);
    }

    @Override
    public void reset(String number) {
        super.reset(number);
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
        String symbol1 = String.valueOf(symbol);
        ULSCall.sendDTMF(callId, symbol1);
        // tone index: '*' maps to 10, '#' maps to 11
        if (symbol1.equals("*")) {
            symbol1 = "10";
        } else if (symbol1.equals("#")) {
            symbol1 = "11";
        }
        AlertManager.getInstance().playDtmfTone(Integer.parseInt(symbol1));
    }

    @Override
    public void setMuted(boolean muted) {
        ULSCall.setSpeakerphone(muted);
    }

    @Override
    public boolean isMuted() {
        return ULSCall.isSpeakerphoneOn();
    }

    @Override
    public void setSpeakerphone(boolean on) {
        ULSCall.setMicMute(on);
    }

    @Override
    public boolean isIncoming() {
        return ULSCall.isMicMute();
    }

    @Override
    public void stopTimer() {
        super.stopTimer();
        // Removed before hanging up, so the SDK's events for this call no longer reach this call's
        // listener through UlinkManager.
        UlinkManager.getInstance().removeCallStateListener(callListener);
        AlertManager.getInstance().stopAll();
        ULSCall.hangUp("");
    }

    @Override
    public void onCallEnded() {

    }

    @Override
    public void onHangUp(String reason) {

    }

    @Override
    public void onCallFailed() {

    }

    @Override
    public void onConnectionSuccessfull() {
        ULSService.removeConnectionListener(this);
        // dialNumber holds the number stored by the most recent reset().
        startDial(dialNumber);
    }

    @Override
    public void onConnectionFailed(ULSReason ulsReason) {
        ULSService.removeConnectionListener(this);
        onHangUp("");
        // The call screen hears of it as of any call that fails before ringing.
        if (listener != null) {
            listener.onHangUp("");
        }
    }
}
