/*
 * Response body of AccountService.balance; the credential field names match Account's, including
 * ylyCLientId.
 */
package com.loopeer.android.apps.didacall.model;

import com.laputapp.model.BaseModel;

/** Remaining call minutes, and the account's VoIP credentials. */
public class BalanceInfo extends BaseModel {
    public int balance;
    public String ylyCLientId, ylyClientPwd;
}
