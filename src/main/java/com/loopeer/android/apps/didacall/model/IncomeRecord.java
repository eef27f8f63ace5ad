/*
 * type is free text from the server, not an enum, so new kinds need no code change here.
 */
package com.loopeer.android.apps.didacall.model;

import com.laputapp.model.BaseModel;

/** Minutes credited to the account; type e.g. "checkin", "invite", "lottery_win". */
public class IncomeRecord extends BaseModel {
    public String id;
    public String type;
    public int amount;
    public long createdAt;
}
