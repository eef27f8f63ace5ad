/*
 * Drives the app end to end under Robolectric as one long test. It registers DeviceProvider for
 * the contacts and call log authorities, seeds it, then launches the launcher activity.
 * Robolectric only records the intents of activities the app starts, so the test follows each
 * screen by building it itself. settle and nextScreen drain the application's shadow queues of
 * started services and activities, so each screen is settled before the next intent is taken.
 * passed writes a numbered PNG of each screen only when native graphics are on.
 */
package com.loopeer.android.apps.didacall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.View;

import com.loopeer.android.apps.didacall.testing.ServerRule;
import com.loopeer.android.apps.didacall.ui.activity.StartActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stub.provider.DeviceProvider;

/**
 * The start command's host (run by start.sh, not by `mvn test`): the server replacement on
 * loopback, the device providers' stand-in with a few contacts and calls, then the app from its
 * launcher activity: launch → guide (first run) → main, a PNG of each screen under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class StartRun {
    @Rule public ServerRule rule = new ServerRule();
    /**
     * Bitmap drawing gives real pixels only in the native graphics mode. PNGs are therefore
     * written only when the system property reads NATIVE; otherwise passed just prints the
     * screen's name.
     */
    private final boolean pngs = "NATIVE".equals(System.getProperty("robolectric.graphicsMode"));
    /**
     * Counts saved PNGs so the file names sort in the order the screens passed. The pre-increment
     * makes the first file 1-StartActivity.png.
     */
    private int shot;

    @Test
    public void run() throws Exception {
        // Each authority is served by a DeviceProvider. Seeding goes through the content resolver,
        // so it must follow both registrations.
        Robolectric.setupContentProvider(DeviceProvider.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(DeviceProvider.class, CallLog.AUTHORITY);
        DeviceProvider.seed(RuntimeEnvironment.getApplication().getContentResolver());
        if (!pngs) System.out.println("Native graphics do not load on this machine: no PNGs are saved.");

        // A MAIN/LAUNCHER intent matches a launcher tap. setup() runs create, start, resume and
        // visible, so the first screen is laid out before passed captures it.
        Activity screen = Robolectric.buildActivity(StartActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        settle();
        passed(screen);
        // The launch screen opens the next screen itself: nextScreen waits for that intent, and
        // open builds the activity because Robolectric never starts it.
        screen = open(nextScreen());
        passed(screen);
        // The click only records an intent; the following nextScreen call picks it up.
        screen.findViewById(R.id.btn_go_main).performClick();
        screen = open(nextScreen());
        // Once shown, the last screen loads its data, so the looper and started services run
        // before the picture is taken.
        settle();
        passed(screen);
    }

    /** Runs the main looper (and its clock) while the app's requests answer on io threads, and the services the app started. */
    private static void settle() throws Exception {
        // Twenty rounds of about 75 ms each: 50 ms of looper clock plus 25 ms of real sleep. At
        // most one started service is run per round.
        for (int i = 0; i < 20; i++) {
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (service != null) {
                // A started service is only queued as an intent, so its class is looked up from
                // the intent's component and run by hand.
                Class<?> cls = Class.forName(service.getComponent().getClassName());
                // An IntentService's work is done in handleIntent, called directly on the test
                // thread. Other services get onStartCommand with flags 0 and start id 1.
                if (IntentService.class.isAssignableFrom(cls)) {
                    Robolectric.buildIntentService(cls.asSubclass(IntentService.class), service).create().handleIntent();
                } else {
                    Robolectric.buildService(cls.asSubclass(Service.class), service).create().startCommand(0, 1);
                }
            }
            // idleFor moves the paused main looper's clock 50 ms forward so delayed posts fire.
            // The real sleep gives io threads time to post their answers.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
    }

    private static Intent nextScreen() throws Exception {
        // Polls the started-activity queue up to 40 times, with a full settle between tries, so
        // the wait is bounded at roughly a minute before the run fails.
        for (int i = 0; i < 40; i++) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) return next;
            settle();
        }
        throw new AssertionError("no next screen was opened");
    }

    private Activity open(Intent intent) throws Exception {
        // The class comes from the intent's component, so the intent must be explicit. A class
        // that is not an Activity fails in asSubclass.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private void passed(Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        if (pngs) {
            View root = activity.getWindow().getDecorView().getRootView();
            // The decor view was laid out at the configured w360dp-h640dp size, so its width and
            // height are non-zero after setup(); createBitmap throws on a zero size.
            Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bmp));
            // Resolved against the working directory, for example
            // target/screens/1-StartActivity.png for the first screen.
            File out = new File("target/screens/" + (++shot) + "-" + name + ".png");
            // Creates target/screens on the first shot and does nothing on later ones.
            out.getParentFile().mkdirs();
            try (FileOutputStream fos = new FileOutputStream(out)) {
                // PNG is lossless, so the quality of 100 has no effect on the output.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
            System.out.println("screen passed: " + name + " -> " + out.getPath());
        } else {
            System.out.println("screen passed: " + name);
        }
    }
}
