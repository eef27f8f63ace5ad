/*
 * The settings sit in the nested customData, which stays null if the response omits it.
 */
package com.loopeer.android.apps.didacall.model;

import com.laputapp.model.BaseModel;

/** Start-up settings from the server. */
public class InitInfo extends BaseModel {
    public CustomData customData;

    public static class CustomData extends BaseModel {
        public String servicePhone;
        public int apiVersion;
    }
}
