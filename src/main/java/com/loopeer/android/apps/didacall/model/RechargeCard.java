/*
 * Plain holder with public fields; price stays a string while minutes is a whole number.
 */
package com.loopeer.android.apps.didacall.model;

import com.laputapp.model.BaseModel;

/** A recharge card on sale: minutes for a price. */
public class RechargeCard extends BaseModel {
    public String id;
    public String name;
    public int minutes;
    public String price;
}
