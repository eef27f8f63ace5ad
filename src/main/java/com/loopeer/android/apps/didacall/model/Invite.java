/*
 * List item of InviteService.list, filled by Gson, with its registered flag.
 */
package com.loopeer.android.apps.didacall.model;

import com.laputapp.model.BaseModel;

/** An invite SMS sent to a phone number. */
public class Invite extends BaseModel {
    public String phone;
    public boolean registered;
    public long createdAt;
}
