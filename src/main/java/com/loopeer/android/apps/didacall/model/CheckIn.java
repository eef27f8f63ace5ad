/*
 * Filled by Gson from CheckInService responses, both the single check-in and the list.
 */
package com.loopeer.android.apps.didacall.model;

import com.laputapp.model.BaseModel;

/** A daily check-in and the minutes it gave. */
public class CheckIn extends BaseModel {
    public int minutes;
    public int days;
    public long createdAt;
}
