package com.yuntongxun.ecsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Yuntongxun VoIP SDK's device (init, login). Init and a valid login succeed;
 * callbacks arrive later on the main thread, as from a network. The call managers exist once
 * initialized.
 */
public class ECDevice {

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static ECVoIPCallManager callManager;
    private static ECVoIPSetupManager setupManager;
    private static OnECDeviceConnectListener connectListener;

    public enum ECConnectState {
        CONNECT_SUCCESS, CONNECT_FAILED
    }

    public interface InitListener {
        void onInitialized();

        void onError(Exception e);
    }

    public interface OnECDeviceConnectListener {
        void onConnect();

        void onDisconnect(ECError error);

        void onConnectState(ECConnectState state, ECError error);
    }

    public interface OnLogoutListener {
        void onLogout();
    }

    static void post(Runnable runnable) {
        handler.post(runnable);
    }

    public static boolean isInitialized() {
        return callManager != null;
    }

    public static void initial(Context context, InitListener listener) {
        callManager = new ECVoIPCallManager();
        setupManager = new ECVoIPSetupManager();
        post(listener::onInitialized);
    }

    public static void unInitial() {
        callManager = null;
        setupManager = null;
    }

    public static void setOnDeviceConnectListener(OnECDeviceConnectListener listener) {
        connectListener = listener;
    }

    public static void login(ECInitParams params) {
        OnECDeviceConnectListener listener = connectListener;
        if (listener != null) {
            boolean ok = isInitialized() && params.validate();
            post(() -> listener.onConnectState(ok ? ECConnectState.CONNECT_SUCCESS : ECConnectState.CONNECT_FAILED,
                    new ECError(ok ? 200 : -1)));
        }
    }

    public static void logout(OnLogoutListener listener) {
        if (listener != null) {
            post(listener::onLogout);
        }
    }

    public static ECVoIPCallManager getECVoIPCallManager() {
        return callManager;
    }

    public static ECVoIPSetupManager getECVoIPSetupManager() {
        return setupManager;
    }
}
