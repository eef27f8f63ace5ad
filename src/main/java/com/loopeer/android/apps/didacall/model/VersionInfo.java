/*
 * Plain holder; versionCode is kept as a string, not a number, beside its name.
 */
package com.loopeer.android.apps.didacall.model;

import com.laputapp.model.BaseModel;

/** The newest app version and its APK url. */
public class VersionInfo extends BaseModel {
    public String url;
    public String versionCode;
    public String versionName;
    public String description;
}
