/*
 * Filled by Gson from login and pay responses; token is the value RetrofitManager sends in the
 * token header.
 */
package com.loopeer.android.apps.didacall.model;

import com.laputapp.model.BaseModel;

/** The signed-in user: phone, balance in minutes, VoIP credentials and the API token. */
public class Account extends BaseModel {
    public String phone;
    public int balance;
    public String ylyCLientId;
    public String ylyClientPwd;
    public String token;
}
