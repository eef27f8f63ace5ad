/*
 * Every field is public and set by the caller; callLogDetail holds the CallLogGroup the row came
 * from.
 */
package com.loopeer.android.apps.didacall.model;

import com.laputapp.model.BaseModel;

/**
 * A call log row's name and number with its group; travels to the call log detail as a
 * Serializable extra.
 */
public class ContactInfo extends BaseModel {
    public String name;
    public String phoneNumber;
    public CallLogGroup callLogDetail;
}
