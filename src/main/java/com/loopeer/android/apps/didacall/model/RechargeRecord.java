/*
 * Plain holder; createdAt is held as a long and amount as an int.
 */
package com.loopeer.android.apps.didacall.model;

import com.laputapp.model.BaseModel;

/** A past recharge: minutes added. */
public class RechargeRecord extends BaseModel {
    public String id;
    public int amount;
    public long createdAt;
}
