/*
 * Shows a fixed screen by inflating its layout; nothing is loaded or bound in code.
 */
package com.loopeer.android.apps.didacall.ui.activity;

import android.os.Bundle;

import com.loopeer.android.apps.didacall.R;
import com.loopeer.android.apps.didacall.ui.activity.base.DidacallBaseActivity;

/**
 * The legal text comes from R.string.law_desc, set in the layout.
 */
public class LawDescActivity extends DidacallBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_law_desc);
    }
}
