/*
 * Runs an ApiServer on a free port for each test, points the app's Retrofit client at it through
 * the "didacall.api.url" system property, and undoes both afterwards. Tests reach server state
 * through server() and create a logged-in session with signIn. The static waitUntil lets tests
 * wait for answers handled on background threads while still running main-looper work.
 */
package com.loopeer.android.apps.didacall.testing;

import android.os.Looper;

import com.loopeer.android.apps.didacall.api.RetrofitManager;
import com.loopeer.android.apps.didacall.model.Account;
import com.loopeer.android.apps.didacall.utils.UserSession;

import org.junit.rules.ExternalResource;
import org.robolectric.Shadows;

import java.util.function.BooleanSupplier;

import stub.server.ApiServer;

/**
 * Runs the server replacement on a free port for one test and points the API client at it.
 */
public class ServerRule extends ExternalResource {
    private ApiServer server;

    @Override
    protected void before() throws Throwable {
        server = new ApiServer();
        // Port 0 lets the server pick a free port, which getPort reports.
        server.start(0);
        System.setProperty("didacall.api.url", "http://localhost:" + server.getPort() + "/");
        // The reset comes after the property is set, so the rebuilt client uses the new server
        // URL.
        RetrofitManager.getInstance().reset();
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty("didacall.api.url");
        // Resetting again drops the client bound to the stopped server, and logging out keeps the
        // session from reaching the next test.
        RetrofitManager.getInstance().reset();
        if (UserSession.isLoggedIn()) UserSession.logout();
    }

    /** The running server, to seed or read its state. */
    public ApiServer server() {
        return server;
    }

    /** Creates phone's account on the server and stores it as the app's session. */
    public Account signIn(String phone) {
        ApiServer.User user = server.login(phone);
        Account account = new Account();
        account.phone = user.phone;
        account.balance = user.balance;
        account.token = user.token;
        account.ylyCLientId = user.ylyCLientId;
        account.ylyClientPwd = user.ylyClientPwd;
        UserSession.saveAccount(account);
        return account;
    }

    /**
     * Runs the main looper until condition holds (requests answer on io threads), for up to about
     * 5 s; returns whether it held.
     */
    public static boolean waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // Each pass first runs main-looper work, such as callbacks posted from io threads,
            // then checks the condition. It sleeps 10 ms between passes and returns false when
            // interrupted or past the deadline.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }
}
