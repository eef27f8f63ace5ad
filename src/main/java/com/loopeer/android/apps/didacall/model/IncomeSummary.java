/*
 * Plain data holder; every value is an int filled from the server's JSON, and none is derived
 * here.
 */
package com.loopeer.android.apps.didacall.model;

import com.laputapp.model.BaseModel;

/** Totals of the account's income and expense in minutes. */
public class IncomeSummary extends BaseModel {
    public int balance;
    public int income;
    public int expense;
    public int inviteCount;
    public int inviteIncome;
}
