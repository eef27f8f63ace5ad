/*
 * Settings screen whose logout and dial-setting rows show only while a user session exists. Clicks
 * on the four rows go through one handler to the help, about and dial-setting screens, or to a
 * logout confirmation. Confirming logs the session out, records an analytics event, refreshes the
 * rows and closes the screen.
 */
package com.loopeer.android.apps.didacall.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.loopeer.android.apps.didacall.ActivityLauncher;
import com.loopeer.android.apps.didacall.R;
import com.loopeer.android.apps.didacall.utils.EventParams;
import com.loopeer.android.apps.didacall.utils.UserSession;
import com.loopeer.android.apps.didacall.ui.activity.base.DidacallBaseActivity;
import com.tendcloud.tenddata.TCAgent;

public class SettingActivity extends DidacallBaseActivity {
    @Bind(R.id.layout_exit_login_container)
    LinearLayout mLayoutExitLoginContainer;

    @Bind(R.id.layout_dial_setting_container)
    LinearLayout mLayoutDialSettingContainer;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // Called once at creation, so the visibility reflects the login state when the screen
        // opened. It is only checked again after a confirmed logout.
        refreshLoginViews();
    }

    /**
     * Both rows share one condition: logged in shows both, and logged out hides both with GONE so
     * they take up no space.
     */
    private void refreshLoginViews() {
        if (UserSession.isLoggedIn()) {
            mLayoutExitLoginContainer.setVisibility(View.VISIBLE);
            mLayoutDialSettingContainer.setVisibility(View.VISIBLE);
        } else {
            mLayoutExitLoginContainer.setVisibility(View.GONE);
            mLayoutDialSettingContainer.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.item_question, R.id.item_about_us,
            R.id.item_exit_login, R.id.item_dial_setting})
    public void onClick(View v) {
        // Only the four ids listed in @OnClick reach here, one per case; only about-us and
        // dial-setting log an analytics event before navigating.
        switch (v.getId()) {
            case R.id.item_about_us:
                TCAgent.onEvent(this, "AboutUs_Click");
                ActivityLauncher.openAbout(this);
                break;
            case R.id.item_question:
                ActivityLauncher.openQuestions(this);
                break;
            case R.id.item_exit_login:
                confirmLogout();
                break;
            case R.id.item_dial_setting:
                TCAgent.onEvent(this, "Mine_CallSetting_Click", null, EventParams.create());
                ActivityLauncher.openDialSetting(this);
                break;
        }
    }

    private void confirmLogout() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_Didacall_AlertDialog);
        builder.setMessage("确定要退出登录吗？");
        builder.setPositiveButton("退出", this::onLogoutConfirmed);
        // A null listener lets the cancel button just dismiss the dialog with no further action.
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    private void onLogoutConfirmed(DialogInterface dialog, int which) {
        UserSession.logout();
        TCAgent.onEvent(this, "QuitApp_Successful");
        // The rows are hidden before finish() closes the screen, so the view state matches the
        // logged-out session.
        refreshLoginViews();
        finish();
    }
}
