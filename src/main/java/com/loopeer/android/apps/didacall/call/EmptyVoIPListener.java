/*
 * Implements the ECVoIPCallManager.OnVoIPListener callbacks for DTMF, call events, media-type
 * switching and video ratio as empty methods, letting a subclass override only what it handles.
 */
package com.loopeer.android.apps.didacall.call;

import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.VideoRatio;

public class EmptyVoIPListener implements ECVoIPCallManager.OnVoIPListener {
    @Override
    public void onDtmfReceived(String s, char c) {
    }

    @Override
    public void onCallEvents(ECVoIPCallManager.VoIPCall voIPCall) {
    }

    @Override
    public void onSwitchCallMediaTypeRequest(String s, ECVoIPCallManager.CallType callType) {
    }

    @Override
    public void onSwitchCallMediaTypeResponse(String s, ECVoIPCallManager.CallType callType) {
    }

    @Override
    public void onVideoRatioChanged(VideoRatio videoRatio) {
    }
}
