/*
 * Stand-in for the Meiqia support-chat SDK's intent builder: new l(ctx).a(headParams).a() gives the
 * Intent of the chat screen stand-in (MQChatActivity).
 */
package com.meiqia.meiqiasdk.f;

import android.content.Context;
import android.content.Intent;

import com.meiqia.meiqiasdk.activity.MQChatActivity;

import java.util.HashMap;
import java.util.Map;

public class l {
    private final Context context;
    private final HashMap<String, String> headParams = new HashMap<>();

    public l(Context context) {
        this.context = context;
    }

    public l a(Map<String, String> params) {
        headParams.putAll(params);
        return this;
    }

    public Intent a() {
        return new Intent(context, MQChatActivity.class).putExtra("head_params", headParams);
    }
}
