/*
 * Base of the calling screens. It reads the callee's number and name from the intent, shows them,
 * and runs an endless pulsing animation on the ripple view once the layout is set. The hang-up
 * button calls the onHangUp() hook and then finish(). The base finish() runs onPageClosed once,
 * and that stops the animation.
 */
package com.loopeer.android.apps.didacall.ui.activity.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.loopeer.android.apps.didacall.ActivityLauncher;
import com.loopeer.android.apps.didacall.R;

/**
 * Common part of the call screens: the called name and number, a ripple while waiting and the
 * hang-up button (onHangUp(), then finish()).
 */
public abstract class BaseWaitCallActivity extends DidacallBaseActivity {

    @Bind(R.id.txt_name)
    protected TextView mTxtName;
    @Bind(R.id.layout_ripple)
    protected View mLayoutRipple;

    protected String mPhoneNumber;
    protected String mContactName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate. The base onCreate may call setContentView,
        // and the override below already needs mContactName and mPhoneNumber.
        mPhoneNumber = getIntent().getStringExtra(ActivityLauncher.EXTRA_PHONE_NUMBER);
        mContactName = getIntent().getStringExtra(ActivityLauncher.EXTRA_PHONE_NAME);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // With no contact name the number stands alone. Otherwise the name goes above the number,
        // for example "Li\n13800000000".
        mTxtName.setText(TextUtils.isEmpty(mContactName) ? mPhoneNumber : mContactName + "\n" + mPhoneNumber);
        // Scales from 100% to 130% around the view's centre. REVERSE with INFINITE repeats means
        // it grows for one second and shrinks for one second, without end.
        ScaleAnimation ripple = new ScaleAnimation(1f, 1.3f, 1f, 1.3f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ripple.setDuration(1000);
        ripple.setRepeatCount(Animation.INFINITE);
        ripple.setRepeatMode(Animation.REVERSE);
        mLayoutRipple.startAnimation(ripple);
    }

    @OnClick(R.id.btn_hang_up)
    void onHangUpClick() {
        onHangUp();
        finish();
    }

    /**
     * Empty hook that subclasses override to end the call. It runs before finish().
     */
    protected void onHangUp() {
    }

    @Override
    protected void onPageClosed() {
        super.onPageClosed();
        // mLayoutRipple is null if no layout was ever set. The check keeps closing such a screen
        // from failing.
        if (mLayoutRipple != null) mLayoutRipple.clearAnimation();
    }
}
