/*
 * Settings screen with two independent single-choice groups of three DialSettingItemView buttons
 * each: one chooses which calls are shown and the other chooses how calls are dialled. onCreate
 * binds the views, then loadSettings reads both stored values through CallUtils and marks the
 * matching button in each group. A click stores the new int under its group's key with LocalStore,
 * updates the field that mirrors it, and redraws only that group. The int constants declared at
 * the end of the class are the values stored under those keys. DirectWaitCallActivity in this
 * document compares against DIAL_TYPE_DIRECT.
 */
package com.loopeer.android.apps.didacall.ui.activity;

import android.os.Bundle;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopeer.android.apps.didacall.R;
import com.loopeer.android.apps.didacall.ui.activity.base.DidacallBaseActivity;
import com.loopeer.android.apps.didacall.ui.view.DialSettingItemView;
import com.loopeer.android.apps.didacall.utils.CallUtils;
import com.loopeer.android.apps.didacall.utils.EventParams;
import com.loopeer.android.apps.didacall.utils.LocalStore;
import com.tendcloud.tenddata.TCAgent;

public class DialSettingActivity extends DidacallBaseActivity {
    /**
     * Mirrors the value stored under CallUtils.KEY_SHOW_TYPE; the refresh methods read it to
     * decide which show-type button is selected.
     */
    private int showType;
    /**
     * Mirrors the value stored under CallUtils.KEY_DIAL_TYPE, and refreshDialTypeViews reads it in
     * the same way.
     */
    private int dialType;

    /**
     * These six views stay null until ButterKnife.bind runs in onCreate.
     */
    @Bind(R.id.btn_show_type_all)
    DialSettingItemView mBtnShowTypeAll;
    @Bind(R.id.btn_show_type_dida)
    DialSettingItemView mBtnShowTypeDida;
    @Bind(R.id.btn_show_type_system)
    DialSettingItemView mBtnShowTypeSystem;
    @Bind(R.id.btn_dial_type_all)
    DialSettingItemView mBtnDialTypeAll;
    @Bind(R.id.btn_dial_type_direct)
    DialSettingItemView mBtnDialTypeDirect;
    @Bind(R.id.btn_dial_type_return)
    DialSettingItemView mBtnDialTypeReturn;

    @OnClick({R.id.btn_show_type_system, R.id.btn_show_type_dida, R.id.btn_show_type_all,
            R.id.btn_dial_type_direct, R.id.btn_dial_type_return, R.id.btn_dial_type_all})
    public void onClick(View view) {
        // Each case logs an analytics event and stores the new value under CallUtils.KEY_SHOW_TYPE or
        // KEY_DIAL_TYPE. It then updates the field and refreshes only its own group, so the
        // other group's selection is left untouched.
        switch (view.getId()) {
            case R.id.btn_show_type_system:
                TCAgent.onEvent(this, "CSetting_NativeCall_Click", null, EventParams.create());
                LocalStore.put(this, CallUtils.KEY_SHOW_TYPE, SHOW_TYPE_SYSTEM);
                showType = SHOW_TYPE_SYSTEM;
                refreshShowTypeViews();
                break;
            case R.id.btn_show_type_dida:
                TCAgent.onEvent(this, "CSetting_DidaCall_Click", null, EventParams.create());
                LocalStore.put(this, CallUtils.KEY_SHOW_TYPE, SHOW_TYPE_DIDA);
                showType = SHOW_TYPE_DIDA;
                refreshShowTypeViews();
                break;
            case R.id.btn_show_type_all:
                TCAgent.onEvent(this, "Csetting_AllCall_Click", null, EventParams.create());
                LocalStore.put(this, CallUtils.KEY_SHOW_TYPE, SHOW_TYPE_ALL);
                showType = SHOW_TYPE_ALL;
                refreshShowTypeViews();
                break;
            case R.id.btn_dial_type_direct:
                TCAgent.onEvent(this, "WifiCall_Click", null, EventParams.create());
                LocalStore.put(this, CallUtils.KEY_DIAL_TYPE, DIAL_TYPE_DIRECT);
                dialType = DIAL_TYPE_DIRECT;
                refreshDialTypeViews();
                break;
            case R.id.btn_dial_type_return:
                TCAgent.onEvent(this, "CallBack_Click", null, EventParams.create());
                LocalStore.put(this, CallUtils.KEY_DIAL_TYPE, DIAL_TYPE_RETURN);
                dialType = DIAL_TYPE_RETURN;
                refreshDialTypeViews();
                break;
            case R.id.btn_dial_type_all:
                TCAgent.onEvent(this, "SmartCall_Click", null, EventParams.create());
                LocalStore.put(this, CallUtils.KEY_DIAL_TYPE, DIAL_TYPE_ALL);
                dialType = DIAL_TYPE_ALL;
                refreshDialTypeViews();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dial_setting);
        // Binding has to come before loadSettings, because the refresh methods call setSelected on
        // these fields and would throw a NullPointerException on unbound views.
        ButterKnife.bind(this);
        loadSettings();
    }

    private void loadSettings() {
        // Both values are read back through CallUtils. They
        // are expected to equal one of the constants declared below.
        dialType = CallUtils.getDialType(this);
        showType = CallUtils.getShowType(this);

        refreshDialTypeViews();
        refreshShowTypeViews();
    }

    /**
     * Clears the whole dial group first, then selects the button matching dialType. For example,
     * dialType 1 selects only the direct button. A value outside 0 to 2 leaves all three
     * unselected.
     */
    private void refreshDialTypeViews() {
        clearDialTypeViews();
        switch (dialType) {
            case DIAL_TYPE_ALL:
                mBtnDialTypeAll.setSelected(true);
                break;
            case DIAL_TYPE_DIRECT:
                mBtnDialTypeDirect.setSelected(true);
                break;
            case DIAL_TYPE_RETURN:
                mBtnDialTypeReturn.setSelected(true);
                break;
        }
    }

    /**
     * Works like refreshDialTypeViews for the show group. For example, showType 2 selects only the
     * dida button.
     */
    private void refreshShowTypeViews() {
        clearShowTypeViews();
        switch (showType) {
            case SHOW_TYPE_ALL:
                mBtnShowTypeAll.setSelected(true);
                break;
            case SHOW_TYPE_SYSTEM:
                mBtnShowTypeSystem.setSelected(true);
                break;
            case SHOW_TYPE_DIDA:
                mBtnShowTypeDida.setSelected(true);
                break;
        }
    }

    /**
     * This reset is needed because setSelected(true) on the new choice does not unselect the
     * button chosen before.
     */
    private void clearDialTypeViews() {
        mBtnDialTypeAll.setSelected(false);
        mBtnDialTypeDirect.setSelected(false);
        mBtnDialTypeReturn.setSelected(false);
    }

    /**
     * Resets the show group for the same reason.
     */
    private void clearShowTypeViews() {
        mBtnShowTypeAll.setSelected(false);
        mBtnShowTypeDida.setSelected(false);
        mBtnShowTypeSystem.setSelected(false);
    }

    /**
     * Show-type values stored as ints under KEY_SHOW_TYPE. They reuse the numbers 0 to 2 of the
     * dial types, which is possible because the two groups are stored under different keys.
     */
    public static final int SHOW_TYPE_ALL = 0;
    public static final int SHOW_TYPE_SYSTEM = 1;
    public static final int SHOW_TYPE_DIDA = 2;

    public @interface ShowTypeAnnotation {
    }

    /**
     * Dial-type values stored under KEY_DIAL_TYPE. DirectWaitCallActivity's network receiver
     * leaves calls running on a slow network only when the stored value is DIAL_TYPE_DIRECT.
     */
    public static final int DIAL_TYPE_ALL = 0;
    public static final int DIAL_TYPE_DIRECT = 1;
    public static final int DIAL_TYPE_RETURN = 2;

    public @interface DialTypeAnnotation {
    }
}
