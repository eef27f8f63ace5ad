package com.loopeer.android.apps.didacall.ui.activity;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.loopeer.android.apps.didacall.R;
import com.loopeer.android.apps.didacall.a_2;
import com.loopeer.android.apps.didacall.b.u;
import com.loopeer.android.apps.didacall.b.w;
import com.loopeer.android.apps.didacall.ui.activity.base.DidacallBaseActivity;

public class GuideAcitivity extends DidacallBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
    }

    @Override
    protected final void e() {
        w.a(this, false, R.color.theme_accent);
    }

    @OnClick(R.id.btn_go_main)
    void onClick(View view){
        // Both helper calls run before finish, while this activity is still alive.
        a_2.c(this);
        u.c(this,u.b);
        // Finishing takes the guide off the back stack, so Back does not return to it.
        finish();
    }
}
