/*
 * Sends the trimmed feedback text and closes the screen only when the server reports success.
 */
package com.loopeer.android.apps.didacall.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.loopeer.android.apps.didacall.R;
import com.loopeer.android.apps.didacall.api.ApiServices;
import com.loopeer.android.apps.didacall.api.ResponseTransformers;
import com.loopeer.android.apps.didacall.ui.activity.base.DidacallBaseActivity;
import com.loopeer.android.apps.didacall.utils.ToastUtils;

public class FeedbackActivity extends DidacallBaseActivity {
    @Bind(R.id.edit_feedback)
    EditText mEditFeedback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
    }

    @OnClick(R.id.btn_submit)
    void onSubmit() {
        // Trimming makes whitespace-only input count as empty, so nothing is sent.
        String content = mEditFeedback.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show("请输入反馈内容");
            return;
        }
        // applyResponseWithoutData hands back the whole response, so success and the server
        // message are checked here.
        registerSubscription(ResponseTransformers.applyResponseWithoutData(this,
                ApiServices.getSystemService().feedback(content)).subscribe(response -> {
            if (response.isSuccessful()) {
                ToastUtils.show("感谢您的反馈");
                finish();
            } else {
                // On failure the screen stays open with the text intact and shows the server's
                // message.
                ToastUtils.show(response.mMsg);
            }
        }));
    }
}
