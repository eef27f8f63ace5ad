/*
 * Plain data holder with public fields and no methods; minutes is a whole count.
 */
package com.loopeer.android.apps.didacall.model;

import com.laputapp.model.BaseModel;

/** A lottery prize; after a draw it carries the account with its new balance. */
public class Prize extends BaseModel {
    public String id;
    public String prizeName;
    public int minutes;
    public Account account;
}
