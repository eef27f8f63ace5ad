/*
 * Runs the in-call screen for a direct call to mPhoneNumber. onCreate registers a connectivity
 * receiver. onPostCreate asks the voice service for a direct call, and a successful reply wraps a
 * platform-specific call object in a DelegatingCallSession that this activity listens to, and then
 * dials. Dialing, ringing and duration callbacks update the status text. A failure, the end of the
 * call or loss of the network ends the screen through finish, whose finished guard makes the
 * teardown (ending the call, saving the call log, removing the receiver) run once. onDestroy
 * reports whether the call started unless it was marked failed, and onPageClosed posts a failure
 * event in that case. A dialpad can be slid over the screen; its keys send DTMF tones and also
 * echo the digits into mEditInput.
 */
package com.loopeer.android.apps.didacall.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.laputapp.http.ApiResponse;
import com.loopeer.android.apps.didacall.CallResultHandler;
import com.loopeer.android.apps.didacall.DidacallApp;
import com.loopeer.android.apps.didacall.R;
import com.loopeer.android.apps.didacall.ad.AdManager;
import com.loopeer.android.apps.didacall.api.ApiServices;
import com.loopeer.android.apps.didacall.api.ResponseTransformers;
import com.loopeer.android.apps.didacall.call.AbstractCallTimer;
import com.loopeer.android.apps.didacall.call.CallEventListener;
import com.loopeer.android.apps.didacall.call.DelegatingCallSession;
import com.loopeer.android.apps.didacall.call.UlinkCall;
import com.loopeer.android.apps.didacall.call.YtxCall;
import com.loopeer.android.apps.didacall.event.DirectCallFailedEvent;
import com.loopeer.android.apps.didacall.listener.SimpleTextWatcher;
import com.loopeer.android.apps.didacall.model.DirectCallInfo;
import com.loopeer.android.apps.didacall.ui.activity.base.BaseWaitCallActivity;
import com.loopeer.android.apps.didacall.utils.CallLogHelper;
import com.loopeer.android.apps.didacall.utils.CallUtils;
import com.loopeer.android.apps.didacall.utils.DateUtils;
import com.loopeer.android.apps.didacall.utils.EventParams;
import com.loopeer.android.apps.didacall.utils.NetworkUtils;
import com.loopeer.android.apps.didacall.utils.Observables;
import com.loopeer.android.apps.didacall.utils.ToastUtils;
import com.tendcloud.tenddata.TCAgent;

public class DirectWaitCallActivity extends BaseWaitCallActivity
        implements AbstractCallTimer.DurationListener, CallEventListener {

    private static final String TAG = DirectWaitCallActivity.class.getSimpleName();

    @Bind(R.id.txt_call_status)
    TextView mTxtCallStatus;
    @Bind(R.id.edit_input)
    EditText mEditInput;
    @Bind(R.id.txt_hide_keyboard)
    TextView mTxtHideKeyboard;
    @Bind(R.id.layout_bottom_container)
    RelativeLayout mLayoutBottomContainer;
    @Bind(R.id.img_quiet)
    TextView mImgQuiet;
    @Bind(R.id.img_speaker)
    TextView mImgSpeaker;
    @Bind(R.id.layout_dialpad)
    LinearLayout mLayoutDialpad;

    /**
     * Registered in onCreate and removed either in finish or, if finish never ran, in onDestroy.
     */
    private NetworkChangeReceiver networkReceiver;

    /**
     * Set on the first finish call. Later calls from the receiver or from call callbacks then skip
     * the teardown and super.finish entirely.
     */
    private boolean finished;
    /**
     * Set when the call could not be placed. onPageClosed then posts a DirectCallFailedEvent, and
     * reportCallResult skips reporting a result.
     */
    private boolean callFailed;

    /**
     * Stays null until the server reply succeeds. The null checks in the toggles, the icon update,
     * showKeyboardPad and the report methods rely on this, and showKeyboardPad will not open the
     * dialpad while it is null.
     */
    private DelegatingCallSession callController;
    /**
     * Tracks whether the dialpad is shown, so that show and hide each run only from the opposite
     * state.
     */
    private boolean keyboardVisible;

    /**
     * Resting y positions of the name and status views, taken the first time the dialpad opens. A
     * value of 0 counts as not yet taken, and hideKeyboardPad animates back to these positions.
     */
    private float initialNameY;
    private float initialStatusY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_direct_wait_call);
        // Listens for connectivity changes for the whole life of the call screen;
        // NetworkChangeReceiver decides when a change ends the call.
        registerNetworkReceiver();
    }

    private void registerNetworkReceiver() {
        networkReceiver = new NetworkChangeReceiver();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mEditInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                updateInputHint();
            }
        });
        // callController is still null at this point, so this call changes neither icon.
        updateMuteHandsfreeIcons();
        startDirectCall();
    }

    /**
     * Typed digits take the place of the name and status. Non-empty input makes both INVISIBLE,
     * which keeps their layout space, and empty input shows them again.
     */
    private void updateInputHint() {
        if (mEditInput.getText().toString().length() > 0) {
            mTxtName.setVisibility(View.INVISIBLE);
            mTxtCallStatus.setVisibility(View.INVISIBLE);
        } else {
            showNameAndStatus();
        }
    }

    private void showNameAndStatus() {
        mTxtName.setVisibility(View.VISIBLE);
        mTxtCallStatus.setVisibility(View.VISIBLE);
    }

    private void updateMuteHandsfreeIcons() {
        if (callController != null) {
            if (callController.isMuted()) {
                mImgQuiet.setSelected(true);
            } else {
                mImgQuiet.setSelected(false);
            }
            if (callController.isSpeakerphoneOn()) {
                mImgSpeaker.setSelected(true);
            } else {
                mImgSpeaker.setSelected(false);
            }
        }
    }

    @Override
    public void finish() {
        if (!finished) {
            finished = true;
            unregisterNetworkReceiver();
            if (callController != null) {
                callController.endCall();
            }
            // Runs after endCall so the saved call log uses the session's start and end times.
            reportCallEnd();
            super.finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back press is ignored on this screen.
    }

    @OnClick({R.id.txt_hide_keyboard, R.id.img_keyboard, R.id.img_quiet, R.id.img_speaker
            , R.id.layout_one, R.id.layout_two, R.id.layout_three, R.id.layout_four
            , R.id.layout_five, R.id.layout_six, R.id.layout_seven, R.id.layout_eight
            , R.id.layout_nine, R.id.layout_star, R.id.layout_zero, R.id.layout_shap
    })
    public void onClick(View view) {
        // Each dialpad key sends its DTMF tone through the session and also injects the same key
        // into mEditInput, so the digits sent also appear on screen.
        switch (view.getId()) {
            case R.id.img_keyboard:
                TCAgent.onEvent(this, "Calling_Keyboard_Show_Click", null, EventParams.create());
                showKeyboardPad();
                mTxtHideKeyboard.setVisibility(View.VISIBLE);
                mTxtHideKeyboard.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
                break;
            case R.id.img_quiet:
                toggleMute();
                break;
            case R.id.img_speaker:
                toggleHandsfree();
                break;
            case R.id.txt_hide_keyboard:
                TCAgent.onEvent(this, "Calling_Keyboard_Hide_Click", null, EventParams.create());
                hideKeyboardPad();
                mTxtHideKeyboard.setVisibility(View.INVISIBLE);
                mTxtHideKeyboard.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
                break;
            case R.id.layout_one:
                callController.sendDtmf('1');
                pressKey(KeyEvent.KEYCODE_1);
                break;
            case R.id.layout_two:
                callController.sendDtmf('2');
                pressKey(KeyEvent.KEYCODE_2);
                break;
            case R.id.layout_three:
                callController.sendDtmf('3');
                pressKey(KeyEvent.KEYCODE_3);
                break;
            case R.id.layout_four:
                callController.sendDtmf('4');
                pressKey(KeyEvent.KEYCODE_4);
                break;
            case R.id.layout_five:
                callController.sendDtmf('5');
                pressKey(KeyEvent.KEYCODE_5);
                break;
            case R.id.layout_six:
                callController.sendDtmf('6');
                pressKey(KeyEvent.KEYCODE_6);
                break;
            case R.id.layout_seven:
                callController.sendDtmf('7');
                pressKey(KeyEvent.KEYCODE_7);
                break;
            case R.id.layout_eight:
                callController.sendDtmf('8');
                pressKey(KeyEvent.KEYCODE_8);
                break;
            case R.id.layout_nine:
                callController.sendDtmf('9');
                pressKey(KeyEvent.KEYCODE_9);
                break;
            case R.id.layout_star:
                callController.sendDtmf('*');
                pressKey(KeyEvent.KEYCODE_STAR);
                break;
            case R.id.layout_zero:
                callController.sendDtmf('0');
                pressKey(KeyEvent.KEYCODE_0);
                break;
            case R.id.layout_shap:
                callController.sendDtmf('#');
                pressKey(KeyEvent.KEYCODE_POUND);
                break;
        }
    }

    /**
     * Reverses showKeyboardPad. The ripple fades in, the bottom bar slides back, the dialpad fades
     * out, and the name and status move from their current y back to the saved resting y over 400
     * ms.
     */
    private void hideKeyboardPad() {
        if (keyboardVisible) {
            keyboardVisible = false;
            // Both views are made visible first because updateInputHint hides them when digits
            // were typed, and they would otherwise not appear during the move.
            showNameAndStatus();
            Observables.fadeIn(mLayoutRipple, 300);
            Observables.slideIn(mLayoutBottomContainer, 200, 80);
            Observables.fadeOut(mLayoutDialpad, 300);

            ObjectAnimator nameMove = ObjectAnimator.ofFloat(mTxtName, "y", mTxtName.getY(), initialNameY);
            ObjectAnimator statusMove = ObjectAnimator.ofFloat(mTxtCallStatus, "y", mTxtCallStatus.getY(), initialStatusY);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(400);
            AnimatorSet.Builder builder = animatorSet.play(nameMove).with(statusMove);

            // When digits are present the two views were hidden, so they also fade from alpha 0 to
            // 1 over 150 ms within the set.
            if (!TextUtils.isEmpty(mEditInput.getText().toString())) {
                ObjectAnimator nameAlpha = ObjectAnimator.ofFloat(mTxtName, "alpha", 0f, 1f);
                nameAlpha.setDuration(150);
                ObjectAnimator statusAlpha = ObjectAnimator.ofFloat(mTxtCallStatus, "alpha", 0f, 1f);
                statusAlpha.setDuration(150);
                builder.with(nameAlpha).with(statusAlpha);
            }
            animatorSet.start();
        }
    }

    private void showKeyboardPad() {
        // Both conditions must hold: the pad must be closed, and a call session must exist for the
        // keys to send tones to.
        if (!keyboardVisible && callController != null) {
            keyboardVisible = true;
            Observables.fadeOut(mLayoutRipple, 300);
            Observables.slideOut(mLayoutBottomContainer, 200, 80);
            Observables.fadeIn(mLayoutDialpad, 300);

            if (initialNameY == 0) {
                initialNameY = mTxtName.getY();
            }
            if (initialStatusY == 0) {
                initialStatusY = mTxtCallStatus.getY();
            }
            // The name moves to the top (y 0) and the status goes directly below it. For example,
            // a name 60 px tall puts the status at y 60.
            ObjectAnimator nameMove = ObjectAnimator.ofFloat(mTxtName, "y", initialNameY, 0);
            ObjectAnimator statusMove = ObjectAnimator.ofFloat(mTxtCallStatus, "y", initialStatusY, mTxtName.getHeight());
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(400);
            AnimatorSet.Builder builder = animatorSet.play(nameMove).with(statusMove);

            if (!TextUtils.isEmpty(mEditInput.getText().toString())) {
                ObjectAnimator nameAlpha = ObjectAnimator.ofFloat(mTxtName, "alpha", 1f, 0f);
                nameAlpha.setDuration(150);
                ObjectAnimator statusAlpha = ObjectAnimator.ofFloat(mTxtCallStatus, "alpha", 1f, 0f);
                statusAlpha.setDuration(150);
                builder.with(nameAlpha).with(statusAlpha);
            }

            // Once the move finishes, updateInputHint hides both views again if digits are already
            // typed; this step is skipped while the activity is finishing.
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!isFinishing()) {
                        super.onAnimationEnd(animation);
                        updateInputHint();
                    }
                }
            });
            animatorSet.start();
        }
    }

    /**
     * Feeds a single ACTION_DOWN to the EditText, which inserts the digit at the cursor as a
     * hardware key would.
     */
    private void pressKey(int code) {
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, code);
        mEditInput.onKeyDown(code, event);
    }

    /**
     * Flips the mute state; the analytics event is logged only when mute is turned on, and the
     * icons are then redrawn.
     */
    private void toggleMute() {
        if (callController != null) {
            if (callController.isMuted()) {
                callController.setMuted(false);
            } else {
                callController.setMuted(true);
                TCAgent.onEvent(this, "Calling_Mute_Click", null, EventParams.create());
            }
            updateMuteHandsfreeIcons();
        }
    }

    /**
     * Flips the speakerphone in the same way, logging only when it is turned on.
     */
    private void toggleHandsfree() {
        if (callController != null) {
            if (callController.isSpeakerphoneOn()) {
                callController.setSpeakerphoneOn(false);
            } else {
                callController.setSpeakerphoneOn(true);
                TCAgent.onEvent(this, "Calling_Handsfree_Click", null, EventParams.create());
            }
            updateMuteHandsfreeIcons();
        }
    }

    @Override
    public void onDialing() {
        mTxtCallStatus.setText("正在呼叫...");
    }

    @Override
    public void onRinging() {
        mTxtCallStatus.setText("等待对方接听...");
    }

    @Override
    public void onCallStarted() {

    }

    @Override
    public void onCallFailed(String msg) {
        // A call that rang ends with a toast. Otherwise the call is marked failed so the
        // failure event is posted.
        if (callController != null && callController.hasRung()) {
            finishWithToast("对方正忙");
        } else {
            markCallFailed();
        }
    }

    @Override
    public void onCallEnded() {
        finishWithToast("");
    }

    @Override
    public void onTick(long elapsedSeconds) {
        if (elapsedSeconds != 0) {
            mTxtCallStatus.setText(String.format(getString(R.string.dial_is_talking),
                    DateUtils.formatDuration(elapsedSeconds)));
        }
    }

    private void startDirectCall() {
        // With an empty number no request is made, so no session is created and the screen stays
        // open.
        if (!TextUtils.isEmpty(mPhoneNumber)) {
            registerSubscription(ResponseTransformers.applyResponseWithoutData(this,
                    ApiServices.getVoiceService().directCall(mPhoneNumber))
                    .subscribe(response -> handleDirectCallResponse(response)));
        }
    }

    /**
     * Loss of the network always ends the call. A slow network ends it only when the stored dial
     * type is not DIAL_TYPE_DIRECT. For example, the ALL setting on a slow network ends the call,
     * while DIRECT keeps it going.
     */
    class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!NetworkUtils.isConnected(context)) {
                finishWithToast("您的网络已断开连接");
            } else if (!NetworkUtils.isFastNetwork(context)
                    && (CallUtils.getDialType(DirectWaitCallActivity.this) != DialSettingActivity.DIAL_TYPE_DIRECT)) {
                finishWithToast("网络信号不稳定，请重新拨打");
            }
        }

    }

    private void handleDirectCallResponse(ApiResponse<DirectCallInfo> response) {
        // Success with data creates the session and dials. Code 102 reports a failed result with
        // the server message and finishes without setting callFailed, so no failure event is
        // posted, and reportCallResult skips because callController is still null. Any other reply
        // marks the call failed.
        if (response.isSuccessful() && response.mData != null) {
            setupCallController(response.mData.callPlatform);
            AdManager.getInstance().preloadAd(3);
            // dial runs after setupCallController has attached both listeners, so callbacks from
            // the new session reach this activity.
            callController.dial(mPhoneNumber);
        } else if (response.mCode == 102) {
            AdManager.getInstance().preloadAd(3);
            CallResultHandler.onCallResult(false, mPhoneNumber, response.mMsg);
            finish();
        } else {
            markCallFailed();
        }
    }

    private void setupCallController(String callPlatform) {
        // The wrapper exposes mute, speaker, DTMF and timing calls on one type, whichever platform
        // is chosen.
        callController = new DelegatingCallSession(createCallController(callPlatform));
        callController.setListener(this);
        callController.setDurationListener(this);
    }

    private AbstractCallTimer createCallController(String callPlatform) {
        // Only a platform string equal to YtxCall.TYPE picks YtxCall. Any other value, including
        // null, falls through to UlinkCall.
        return YtxCall.TYPE.equals(callPlatform) ? new YtxCall(this)
                : new UlinkCall(this);
    }

    private void markCallFailed() {
        // The flag is set before finish, so onDestroy and onPageClosed already see it when they
        // run.
        callFailed = true;
        finish();
    }

    private void finishWithToast(String toast) {
        ToastUtils.show(toast);
        finish();
    }

    @Override
    protected void onPageClosed() {
        super.onPageClosed();
        if (callFailed) {
            DidacallApp.getInstance().setDirectCallFailedEvent(new DirectCallFailedEvent(mPhoneNumber, mContactName));
        }
    }

    private void reportCallEnd() {
        // A call log entry is saved only when a session was created, using its start and end
        // times.
        if (callController != null) {
            CallLogHelper.saveCallLog(mPhoneNumber, mContactName, callController.getStartTime(), callController.getEndTime());
        }
    }

    private void unregisterNetworkReceiver() {
        // unregisterReceiver throws when the receiver is not registered. The exception is caught
        // so that finish and onDestroy never fail here.
        try {
            unregisterReceiver(networkReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A destroy without finish() (a configuration change) leaves the receiver registered.
        if (!finished) {
            unregisterNetworkReceiver();
        }
        reportCallResult();
    }

    private void reportCallResult() {
        // A session that started counts as a successful call. A call marked failed or one that
        // never got a session reports nothing here.
        if (!callFailed && callController != null) {
            CallResultHandler.onCallResult(callController.hasStarted(), mPhoneNumber, null);
        }
    }
}
