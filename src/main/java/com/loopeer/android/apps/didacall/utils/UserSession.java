/*
 * Keeps the signed-in Account in a static field backed by LocalStore, loading it once on first
 * access and writing it back after each change. Login binds the VoIP managers, and logout
 * disconnects them before clearing the account. Balance requests run on the io scheduler and
 * report on the main looper, updating the stored account first. Waiting listeners sit in a shared
 * list that every report drains, so each hears exactly one result.
 */
package com.loopeer.android.apps.didacall.utils;

import com.laputapp.http.ApiResponse;
import com.loopeer.android.apps.didacall.api.ApiServices;
import com.loopeer.android.apps.didacall.call.UlinkManager;
import com.loopeer.android.apps.didacall.call.YtxManager;
import com.loopeer.android.apps.didacall.model.Account;
import com.loopeer.android.apps.didacall.model.BalanceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in account, kept in LocalStore. Balance listeners are one-shot: each is called back
 * once, by the next balance load (addListener starts one) or account change, then dropped.
 */
public class UserSession {

    private static final String KEY_ACCOUNT = "key_account";

    private static Account account;
    /**
     * Separates "not yet loaded" from "loaded and logged out", so a null account is not read from
     * storage again.
     */
    private static boolean restored;
    /**
     * Guarded by its own lock, separate from the class lock that guards account.
     */
    private static final List<LoginListener> listeners = new ArrayList<>();

    public interface LoginListener {
        void onBalanceChanged(BalanceInfo balanceInfo);

        void onBalanceFailed();
    }

    public interface BalanceCallback {
        void onSuccess(BalanceInfo balanceInfo);

        void onFailure();
    }

    public static synchronized Account getAccount() {
        if (!restored) {
            // A missing key gives null, meaning logged out.
            account = LocalStore.getObject(KEY_ACCOUNT, Account.class);
            restored = true;
        }
        return account;
    }

    public static boolean isLoggedIn() {
        return getAccount() != null;
    }

    /** Stores the account after login and logs it in to the VoIP networks. */
    public static void saveAccount(Account newAccount) {
        synchronized (UserSession.class) {
            account = newAccount;
            // Set so a later getAccount does not replace the new account with the stored one.
            restored = true;
        }
        saveAccount();
        UlinkManager.getInstance().bindPhone();
        YtxManager.getInstance().init();
    }

    /** Stores the current account after a change to it. */
    public static void saveAccount() {
        // A null account removes the stored key, through LocalStore.putObject.
        LocalStore.putObject(KEY_ACCOUNT, getAccount());
    }

    /** Tells the listeners about the account's current balance. */
    public static void notifyAccountChanged() {
        Account current = getAccount();
        BalanceInfo info = null;
        if (current != null) {
            info = new BalanceInfo();
            // Only the balance is filled; the other BalanceInfo fields keep their defaults.
            info.balance = current.balance;
        }
        // With no account, every listener gets onBalanceFailed instead.
        for (LoginListener listener : takeListeners()) {
            if (info != null) listener.onBalanceChanged(info);
            else listener.onBalanceFailed();
        }
    }

    public static void logout() {
        // The VoIP managers are shut down while the account is still set.
        YtxManager.getInstance().logout();
        UlinkManager.getInstance().disconnect();
        synchronized (UserSession.class) {
            account = null;
            // Marked restored so getAccount reports logged out instead of reloading from storage.
            restored = true;
        }
        LocalStore.remove(KEY_ACCOUNT);
    }

    /** Adds a one-shot balance listener and loads the balance. */
    public static void addListener(LoginListener listener) {
        synchronized (listeners) {
            // Duplicates are judged by equals, so adding the same listener twice before a result
            // still gives one callback.
            if (!listeners.contains(listener)) listeners.add(listener);
        }
        // Every add starts its own request, and each response drains whatever listeners are
        // waiting then, so later responses may find none.
        loadBalance(null);
    }

    /** Asks the server for the balance (and VoIP credentials), stores them in the account, then calls back (on the main thread). */
    public static void loadBalance(final BalanceCallback callback) {
        // Network work runs on the io scheduler, and both outcomes are handled on the main looper,
        // so callbacks may touch views.
        ApiServices.getAccountService().balance()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(Schedulers.mainThread())
                .subscribe(response -> onBalanceResponse(response, callback), e -> onBalanceFailed(callback));
    }

    private static void onBalanceResponse(ApiResponse<BalanceInfo> response, BalanceCallback callback) {
        Account current = getAccount();
        // A response that arrives after logout counts as a failure and changes nothing.
        if (!response.isSuccessful() || response.mData == null || current == null) {
            onBalanceFailed(callback);
            return;
        }
        current.balance = response.mData.balance;
        current.ylyCLientId = response.mData.ylyCLientId;
        current.ylyClientPwd = response.mData.ylyClientPwd;
        // Stored before any callback, so callbacks that read the account or LocalStore see the new
        // balance.
        saveAccount();
        // The caller's callback runs before the waiting listeners.
        if (callback != null) callback.onSuccess(response.mData);
        for (LoginListener listener : takeListeners()) listener.onBalanceChanged(response.mData);
    }

    private static void onBalanceFailed(BalanceCallback callback) {
        if (callback != null) callback.onFailure();
        for (LoginListener listener : takeListeners()) listener.onBalanceFailed();
    }

    private static List<LoginListener> takeListeners() {
        synchronized (listeners) {
            // The list is copied and cleared under the lock and the listeners are called outside
            // it. A listener may add itself again while being called without disturbing the loop,
            // and it then waits for the next result.
            List<LoginListener> taken = new ArrayList<>(listeners);
            listeners.clear();
            return taken;
        }
    }
}
