/*
 * Waits for a callback call. On creation it asks the voice service to call mPhoneNumber, which
 * comes from the base wait-call activity, and the response decides what follows. Success preloads
 * an ad and starts the incoming-call receiver for that number. Code 102 preloads an ad, opens the
 * ad-call screen with the server message and closes. Any other failure, or a request error, just
 * closes the screen.
 */
package com.loopeer.android.apps.didacall.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.laputapp.http.ApiResponse;
import com.loopeer.android.apps.didacall.ActivityLauncher;
import com.loopeer.android.apps.didacall.R;
import com.loopeer.android.apps.didacall.ad.AdManager;
import com.loopeer.android.apps.didacall.api.ApiServices;
import com.loopeer.android.apps.didacall.api.ResponseTransformers;
import com.loopeer.android.apps.didacall.api.service.VoiceService;
import com.loopeer.android.apps.didacall.broadcast.IncomingCallReceiver;
import com.loopeer.android.apps.didacall.utils.EventParams;
import com.loopeer.android.apps.didacall.ui.activity.base.BaseWaitCallActivity;
import com.tendcloud.tenddata.TCAgent;

public class ReturnWaitCallActivity extends BaseWaitCallActivity {

    private VoiceService voiceService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_wait_call);
        voiceService = ApiServices.getVoiceService();
        startCall();
    }

    private void startCall() {
        // With an empty number no request is sent, and the screen stays open until the user hangs
        // up.
        if (!TextUtils.isEmpty(mPhoneNumber)) {
            registerSubscription(ResponseTransformers
                    .applyResponseWithoutData(this, voiceService.call(mPhoneNumber))
                    .subscribe(this::handleCallResult));
        }
    }

    private void handleCallResult(ApiResponse response) {
        if (response.isSuccessful()) {
            AdManager.getInstance().preloadAd(3);
            IncomingCallReceiver.startListening(this, mPhoneNumber);
        } else {
            // 102 is the only failure code with its own branch; a response with code 101, for
            // example, falls through to the plain finish.
            if (response.mCode == 102) {
                AdManager.getInstance().preloadAd(3);
                ActivityLauncher.openAdCall(false, mPhoneNumber, response.mMsg);
                finish();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onHangUp() {
        super.onHangUp();
        // The hang-up analytics event is recorded after the base class has handled the hang-up.
        TCAgent.onEvent(this, "WaitingCall_ShutDown_Click", null, EventParams.create());
    }

    @Override
    public void onRequestError() {
        super.onRequestError();
        finish();
    }
}
