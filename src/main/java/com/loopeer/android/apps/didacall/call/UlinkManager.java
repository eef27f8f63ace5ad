/*
 * Singleton bridge between the ULink SDK and the app. init registers this object as the SDK's
 * init, connection and call-state listener, then starts SDK init. onInitSuccessfull calls connect,
 * which logs in with the account's client id and password, or loads them through
 * UserSession.loadBalance first when either is empty. A connect() made before init has finished
 * calls init instead, and the connection then follows from onInitSuccessfull. Every call-state
 * event is forwarded to the registered listeners, such as the UlinkCallListener of each UlinkCall.
 */
package com.loopeer.android.apps.didacall.call;

import android.text.TextUtils;

import com.loopeer.android.apps.didacall.DidacallApp;
import com.loopeer.android.apps.didacall.model.BalanceInfo;
import com.loopeer.android.apps.didacall.utils.DebugLog;
import com.loopeer.android.apps.didacall.utils.UserSession;
import com.ulink.sdk.api.ULSCall;
import com.ulink.sdk.api.ULSService;
import com.ulink.sdk.api.listener.CallStateListener;
import com.ulink.sdk.api.listener.ConnectionListener;
import com.ulink.sdk.api.listener.InitListener;
import com.ulink.sdk.api.sub.ULSCallIncomingInfo;
import com.ulink.sdk.api.sub.ULSReason;

import java.util.ArrayList;
import java.util.List;

public class UlinkManager implements CallStateListener,ConnectionListener, InitListener {

    private static final String TAG = UlinkManager.class.getSimpleName();

    private static UlinkManager instance;

    /**
     * Set only by onInitSuccessfull and cleared on init failure or uninit.
     */
    private boolean initialized;
    /**
     * Set once the SDK listeners are added, so an init() while the first is pending, or a retry,
     * does not add them a second time.
     */
    private boolean listening;

    private List<CallStateListener> listeners = new ArrayList<>();

    private UlinkManager() {

    }

    /**
     * Synchronized lazy creation, so concurrent first callers share one instance.
     */
    public static synchronized UlinkManager getInstance() {
        if (instance == null) {
            instance = new UlinkManager();
        }
        return instance;
    }

    /**
     * Does nothing once initialized. While an init is still pending, a second call repeats
     * setDeveloper and ULSService.init, but the listening flag stops the listeners from being
     * added twice.
     */
    public void init() {
        if (!initialized) {
            ULSService.setDeveloper("YOUR_ULINK_DEVELOPER_ID",
                    "YOUR_ULINK_DEVELOPER_SECRET");
            if (!listening) {
                listening = true;
                ULSService.addInitListener(this);
                ULSService.addConnectionListener(this);
                ULSCall.addCallStateListener(this);
            }
            ULSService.init(DidacallApp.getAppContext(), false);
        }
    }

    @Override
    public void onInitSuccessfull() {
        initialized = true;
        // Carries out any connect() that was turned into an init() because the SDK was not ready
        // yet.
        connect();
        DebugLog.log("有联云初始化成功");
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isConnected() {
        return ULSService.isConnected();
    }

    /**
     * Returns quietly when the service is already connected or no user is logged in. For example,
     * a logged-in user with an empty client password goes through loadBalance, and connects only
     * if that load succeeds.
     */
    public void connect() {
        if (!initialized) {
            init();
        } else {
            if (!ULSService.isConnected() && UserSession.isLoggedIn()) {
                if (!TextUtils.isEmpty(UserSession.getAccount().ylyCLientId)
                        && !TextUtils.isEmpty(UserSession.getAccount().ylyClientPwd)) {
                    ULSService.connect(UserSession.getAccount().ylyCLientId, UserSession.getAccount().ylyClientPwd);

                } else {
                    // credentials are missing, fetch them first and connect afterwards
                    UserSession.loadBalance(new UserSession.BalanceCallback() {
                        @Override
                        public void onFailure() {

                        }

                        @Override
                        public void onSuccess(BalanceInfo balanceInfo) {
                            // Reads the credentials from the account again after the balance load.
                            // If the load fails, onFailure does nothing and no connection is
                            // attempted.
                            ULSService.connect(UserSession.getAccount().ylyCLientId, UserSession.getAccount().ylyClientPwd);
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onInitFailed(ULSReason ulsReason) {
        // listening stays true, so a later init() retries without adding the SDK listeners again.
        initialized = false;
        DebugLog.log("有联云初始化失败,StateCode：" + ulsReason.getStateCode() + ulsReason.getMsg());
    }

    @Override
    public void onUnInitSuccessfull() {
        // Only this SDK callback clears initialized after unInit(). unInit() itself leaves the
        // flag alone.
        initialized = false;
        DebugLog.log("有联云断开服务");
    }

    /**
     * initialized is left set, so a later connect() goes straight to ULSService.connect.
     */
    public void disconnect() {
        ULSService.disConnect();
    }

    public void bindPhone() {
        // The phone number is set before connecting, so it is in place when the connection is
        // made.
        ULSCall.setSelfPhoneNumber(UserSession.getAccount().phone);
        connect();
    }

    @Override
    public void onConnectionSuccessfull() {
        DebugLog.log("有联云连接成功,ClientId：" + ULSService.getOnLineClientId());
    }

    @Override
    public void onConnectionFailed(ULSReason ulsReason) {
        DebugLog.log("有联云连接失败，StatusCode：" + ulsReason.getStateCode() + ulsReason.getMsg());
    }

    @Override
    public void onRingIng(String callId) {
        // Listeners are called in the order they were added.
        for (CallStateListener listener : listeners) {
            listener.onRingIng(callId);
        }
    }

    @Override
    public void onAlerting(String callId) {
        for (CallStateListener listener : listeners) {
            listener.onAlerting(callId);
        }
    }

    @Override
    public void onAnswer(String callId) {
        for (CallStateListener listener : listeners) {
            listener.onAnswer(callId);
        }
    }

    @Override
    public void onIncoming(ULSCallIncomingInfo ulsCallIncomingInfo) {
        for (CallStateListener listener : listeners) {
            listener.onIncoming(ulsCallIncomingInfo);
        }
    }

    @Override
    public void onHangUp(String callId, ULSReason ulsReason) {
        for (CallStateListener listener : listeners) {
            listener.onHangUp(callId, ulsReason);
        }
    }

    @Override
    public void onCallFailed(String callId, ULSReason ulsReason) {
        for (CallStateListener listener : listeners) {
            listener.onCallFailed(callId, ulsReason);
        }
    }

    @Override
    public void onCallReadyStart(String callId) {
        for (CallStateListener listener : listeners) {
            listener.onCallReadyStart(callId);
        }
    }

    @Override
    public void onCallBackSuccess(String callId) {
        for (CallStateListener listener : listeners) {
            listener.onCallBackSuccess(callId);
        }
    }

    @Override
    public void onCancelCallBackStatus(String callId, ULSReason ulsReason) {
        for (CallStateListener listener : listeners) {
            listener.onCancelCallBackStatus(callId, ulsReason);
        }
    }

    @Override
    public void onCallFinish() {
        for (CallStateListener listener : listeners) {
            listener.onCallFinish();
        }
    }

    public void addCallStateListener(CallStateListener listener) {
        // Null and duplicate listeners are ignored, so adding the same listener again leaves a
        // single entry.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeCallStateListener(CallStateListener listener) {
        if (listener != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public void unInit() {
        ULSService.unInit();
    }
}
