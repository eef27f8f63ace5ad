/*
 * One group covers consecutive call log cursor rows. E.g. three calls to one number at cursor rows
 * 5-7 with ids 40-42 give position 5, number 3, minId 40 and maxId 42. The constructor leaves
 * displayName unset.
 */
package com.loopeer.android.apps.didacall.model;

import com.laputapp.model.BaseModel;

/**
 * One row of the call log list: a run of consecutive calls with the same number, from cursor row
 * position, covering number calls whose ids lie between minId and maxId.
 */
public class CallLogGroup extends BaseModel {
    public long minId;
    public long maxId;
    public String phoneNumber;
    public int position;
    public int number;
    public String displayName;

    public CallLogGroup(long minId, long maxId, String phoneNumber, int position, int number) {
        this.minId = minId;
        this.maxId = maxId;
        this.phoneNumber = phoneNumber;
        this.position = position;
        this.number = number;
    }
}
