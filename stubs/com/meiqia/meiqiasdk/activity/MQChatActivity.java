/*
 * Stand-in for the Meiqia support-chat SDK's chat screen (built by f.l): a plain screen showing the
 * head params the app passed to the support chat.
 */
package com.meiqia.meiqiasdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class MQChatActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a text line appears here, whereas Meiqia's MQChatActivity runs a live support chat.
        TextView text = new TextView(this);
        text.setText("在线客服 " + getIntent().getSerializableExtra("head_params"));
        setContentView(text);
    }
}
