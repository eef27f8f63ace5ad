/*
 * Checks the phone field, then either asks the server to send a code or signs in with the phone
 * and the code. On success the account is saved to the session and the screen closes.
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
import com.loopeer.android.apps.didacall.api.service.AccountService;
import com.loopeer.android.apps.didacall.model.Account;
import com.loopeer.android.apps.didacall.ui.activity.base.DidacallBaseActivity;
import com.loopeer.android.apps.didacall.utils.ToastUtils;
import com.loopeer.android.apps.didacall.utils.UserSession;

/**
 * Sign-in with the phone number and the code the server sends to it.
 */
public class LoginActivity extends DidacallBaseActivity {

    @Bind(R.id.edit_phone)
    EditText mEditPhone;
    @Bind(R.id.edit_code)
    EditText mEditCode;

    private AccountService accountService;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountService = ApiServices.getAccountService();
    }

    @Override protected int getContentLayoutId() {
        return R.layout.activity_login;
    }

    /**
     * Returns the trimmed number, or shows a toast and returns null; both callers stop on null.
     */
    private String checkedPhone() {
        String phone = mEditPhone.getText().toString().trim();
        // matches must cover the whole string: a 1 followed by exactly ten digits. E.g.
        // 12345678901 passes, while a ten-digit number or one with a +86 prefix fails.
        if (!phone.matches("1\\d{10}")) {
            // Empty input gets a different toast than a malformed number.
            ToastUtils.show(TextUtils.isEmpty(phone) ? "请输入手机号" : "手机号格式不正确");
            return null;
        }
        return phone;
    }

    @OnClick(R.id.btn_send_code)
    void onSendCodeClick() {
        String phone = checkedPhone();
        if (phone == null) return;
        registerSubscription(ResponseTransformers.applyResponse(this, accountService.sendCode(phone))
                .subscribe(o -> ToastUtils.show("验证码已发送")));
    }

    @OnClick(R.id.btn_login)
    void onLoginClick() {
        String phone = checkedPhone();
        if (phone == null) return;
        String code = mEditCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show("请输入验证码");
            return;
        }
        // The progress indicator appears only after both fields pass their checks.
        showProgressLoading("登录中");
        registerSubscription(ResponseTransformers.applyResponse(this, accountService.login(phone, code))
                .subscribe(this::onLoggedIn));
    }

    private void onLoggedIn(Account account) {
        UserSession.saveAccount(account); // also logs the VoIP managers in
        ToastUtils.show("登录成功");
        finish();
    }
}
