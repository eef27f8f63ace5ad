/*
 * Shows the installed version name and routes the two entries to the app market or to the legal
 * text.
 */
package com.loopeer.android.apps.didacall.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.loopeer.android.apps.didacall.ActivityLauncher;
import com.loopeer.android.apps.didacall.DidacallApp;
import com.loopeer.android.apps.didacall.R;
import com.loopeer.android.apps.didacall.ui.activity.base.DidacallBaseActivity;

public class AboutActivity extends DidacallBaseActivity {
    @Bind(R.id.text_version)
    TextView mTextVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        mTextVersion.setText("版本 " + DidacallApp.getAppInfo().versionName);
    }

    @OnClick({R.id.item_app_market, R.id.item_law_desc})
    void onClick(View v) {
        // Any id other than the market item opens the legal text; the only other bound id is
        // item_law_desc.
        if (v.getId() == R.id.item_app_market) {
            ActivityLauncher.openAppMarket(this);
        } else {
            ActivityLauncher.openLawDesc(this);
        }
    }
}
