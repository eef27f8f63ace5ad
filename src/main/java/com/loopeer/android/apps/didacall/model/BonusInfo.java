/*
 * Response body of BonusService.handout, read from the server's JSON by Gson.
 */
package com.loopeer.android.apps.didacall.model;

import com.laputapp.model.BaseModel;

/** Handout after a call: a red-packet link to share, or whether the callee is already invited. */
public class BonusInfo extends BaseModel {
    public String bonusUrl;
    public boolean isInvited;
}
