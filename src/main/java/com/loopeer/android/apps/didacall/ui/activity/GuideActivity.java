/*
 * Shows the first-run guide with an accent-colored status bar. Its one button opens the main
 * screen, marks the first run as done and closes the guide.
 */
package com.loopeer.android.apps.didacall.ui.activity;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.loopeer.android.apps.didacall.R;
import com.loopeer.android.apps.didacall.ActivityLauncher;
import com.loopeer.android.apps.didacall.utils.LocalStore;
import com.loopeer.android.apps.didacall.utils.StatusBarUtils;
import com.loopeer.android.apps.didacall.ui.activity.base.DidacallBaseActivity;

public class GuideActivity extends DidacallBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
    }

    /**
     * Replaces the base status bar setup with the theme accent colour; final stops subclasses from
     * overriding it again.
     */
    @Override
    protected final void setupStatusBar() {
        StatusBarUtils.setStatusBarColor(this, false, R.color.theme_accent);
    }

    @OnClick(R.id.btn_go_main)
    void onClick(View view){
        // Both helper calls run before finish, while this activity is still alive.
        ActivityLauncher.openMain(this);
        // Setting key_is_first_run to false records that the guide has been seen.
        LocalStore.putBoolean(this, "key_is_first_run", false);
        // Finishing takes the guide off the back stack, so Back does not return to it.
        finish();
    }
}
