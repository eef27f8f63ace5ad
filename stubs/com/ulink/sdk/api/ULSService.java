package com.ulink.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ulink.sdk.api.listener.ConnectionListener;
import com.ulink.sdk.api.listener.InitListener;
import com.ulink.sdk.api.sub.ULSReason;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ULink VoIP SDK's service (init and connection to the call network). Init always
 * succeeds; connect succeeds when a client id is given. Callbacks arrive later on the main thread,
 * as from a network.
 */
public class ULSService {

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final List<InitListener> initListeners = new ArrayList<>();
    private static final List<ConnectionListener> connectionListeners = new ArrayList<>();
    private static boolean connected;
    private static String clientId;

    static void post(Runnable runnable) {
        handler.post(runnable);
    }

    /** The stand-in network needs no developer key. */
    public static void setDeveloper(String developerId, String secret) {
    }

    public static void addInitListener(InitListener listener) {
        initListeners.add(listener);
    }

    public static void addConnectionListener(ConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public static void removeConnectionListener(ConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    public static void init(Context context, boolean debug) {
        post(() -> {
            for (InitListener listener : new ArrayList<>(initListeners)) {
                listener.onInitSuccessfull();
            }
        });
    }

    public static void unInit() {
        connected = false;
        post(() -> {
            for (InitListener listener : new ArrayList<>(initListeners)) {
                listener.onUnInitSuccessfull();
            }
        });
    }

    public static void connect(String id, String password) {
        post(() -> {
            connected = !TextUtils.isEmpty(id);
            clientId = connected ? id : null;
            for (ConnectionListener listener : new ArrayList<>(connectionListeners)) {
                if (connected) {
                    listener.onConnectionSuccessfull();
                } else {
                    listener.onConnectionFailed(new ULSReason(401, "账号为空"));
                }
            }
        });
    }

    public static void disConnect() {
        connected = false;
        clientId = null;
    }

    public static boolean isConnected() {
        return connected;
    }

    public static String getOnLineClientId() {
        return clientId;
    }
}
