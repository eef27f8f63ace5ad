/*
 * Response body of VoiceService.directCall, carrying only the platform code.
 */
package com.loopeer.android.apps.didacall.model;

import com.laputapp.model.BaseModel;

/** Which VoIP platform carries a direct call: "yly" (ULink) or "ytx" (Yuntongxun). */
public class DirectCallInfo extends BaseModel {
    public String callPlatform;
}
