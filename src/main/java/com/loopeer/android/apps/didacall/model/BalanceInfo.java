package com.loopeer.android.apps.didacall.model;

import com.laputapp.model.BaseModel;

/** Remaining call minutes. */
public class BalanceInfo extends BaseModel {
    public int balance;
}
