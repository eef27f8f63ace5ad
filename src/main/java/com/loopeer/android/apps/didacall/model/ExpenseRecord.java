/*
 * Plain data holder filled from the server's JSON, one charge per record.
 */
package com.loopeer.android.apps.didacall.model;

import com.laputapp.model.BaseModel;

/** A call charge: type 0/3 direct, 1/4 call-back; amount in minutes. */
public class ExpenseRecord extends BaseModel {
    public String id;
    public int type;
    public int amount;
    public String phone;
    public long createdAt;
}
