/*
 * Tests the call log fragment and the detail screen against call and contact rows inserted into
 * DeviceProvider through the content resolver. Each test adds calls with explicit times. showLog
 * then hosts a fresh CallLogFragment in a bare FragmentActivity and idles the main looper
 * repeatedly so loaded results get posted and bound. Rows are read from the RecyclerView's
 * laid-out children, so checks only reach rows on screen. The show type setting is written to
 * LocalStore and picked up after a pause and resume of the activity.
 */
package com.loopeer.android.apps.didacall.calllog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.loopeer.android.apps.didacall.ActivityLauncher;
import com.loopeer.android.apps.didacall.R;
import com.loopeer.android.apps.didacall.model.ContactInfo;
import com.loopeer.android.apps.didacall.ui.activity.CallLogDetailActivity;
import com.loopeer.android.apps.didacall.ui.activity.DialSettingActivity;
import com.loopeer.android.apps.didacall.ui.fragment.CallLogFragment;
import com.loopeer.android.apps.didacall.utils.CallLogHelper;
import com.loopeer.android.apps.didacall.utils.CallUtils;
import com.loopeer.android.apps.didacall.utils.LocalStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stub.provider.DeviceProvider;

/** The call log list (grouping, filter, dial, detail, delete) and its detail screen. */
@RunWith(RobolectricTestRunner.class)
public class CallLogTest {
    /**
     * A gets the contact name Alice in setUp; B has no contact, so its rows show the bare number.
     */
    private static final String A = "13800138000", B = "13912345678", C = "02161234567";

    private ContentResolver resolver;
    private ActivityController<FragmentActivity> controller;
    private CallLogFragment fragment;

    @Before public void setUp() {
        // Both authorities are registered before any insert, so addContact and addCall reach the
        // provider.
        Robolectric.setupContentProvider(DeviceProvider.class, CallLog.AUTHORITY);
        Robolectric.setupContentProvider(DeviceProvider.class, ContactsContract.AUTHORITY);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        DeviceProvider.addContact(resolver, "Alice", A);
    }

    private void showLog() {
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        fragment = new CallLogFragment();
        // commitNow attaches the fragment synchronously, so its view exists before idle runs.
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
    }

    private RecyclerView list() {
        return fragment.getRecyclerView();
    }

    /**
     * Reads a laid-out child, so the row must be on screen; child index equals item position only
     * while the list is unscrolled.
     */
    private String text(int row, int id) {
        return ((TextView) list().getChildAt(row).findViewById(id)).getText().toString();
    }

    /** ButterKnife's click debouncing stays shut until the main looper runs again. */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idle() {
        // Thirty rounds of idle plus a 10 ms real sleep, about 300 ms in all, give work done off
        // the main thread time to post back. An interrupt is ignored and the loop goes on.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(10); } catch (InterruptedException ignored) { }
        }
    }

    @Test public void groupsConsecutiveCallsDialsOpensDetailAndDeletesOneGroup() {
        // Base time 100 s in the past, with each call one millisecond later, so insertion order is
        // also time order.
        long t = System.currentTimeMillis() - 100000;
        DeviceProvider.addCall(resolver, C, CallLog.Calls.INCOMING_TYPE, t, 10, null);
        // Keeps the id of the A call separated from the others by B, so the test can check that
        // this call is the one left after deletion.
        long lonelyA = DeviceProvider.addCall(resolver, A, CallLog.Calls.INCOMING_TYPE, t + 1, 10, null);
        DeviceProvider.addCall(resolver, B, CallLog.Calls.OUTGOING_TYPE, t + 2, 10, null);
        DeviceProvider.addCall(resolver, A, CallLog.Calls.MISSED_TYPE, t + 3, 0, null);
        DeviceProvider.addCall(resolver, A, CallLog.Calls.INCOMING_TYPE, t + 4, 20, null);
        showLog();

        // newest first: A, A | B | A | C
        assertEquals(4, list().getAdapter().getItemCount());
        // Consecutive calls from the same number merge into one row: A's two newest calls give a
        // count of 2 under the contact name. The location label comes from A's number.
        assertEquals("Alice", text(0, R.id.txt_contact_name));
        assertEquals("(2)", text(0, R.id.txt_call_log_num));
        assertEquals("北京", text(0, R.id.txt_phone_location));
        assertEquals(B, text(1, R.id.txt_contact_name));
        // A row holding a single call hides the count label.
        assertEquals(View.GONE, list().getChildAt(1).findViewById(R.id.txt_call_log_num).getVisibility());

        // Tapping a row's main area starts a call intent carrying that row's number.
        click(list().getChildAt(1).findViewById(R.id.primary_action_view));
        Intent call = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(B, call.getStringExtra(ActivityLauncher.EXTRA_PHONE_NUMBER));

        // The secondary icon opens the detail; the ContactInfo extra's callLogDetail.number is 2,
        // matching the merged row.
        click(list().getChildAt(0).findViewById(R.id.secondary_action_icon));
        Intent detail = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(CallLogDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, ((ContactInfo) detail.getSerializableExtra(ActivityLauncher.EXTRA_CONTACT)).callLogDetail.number);

        // long-press on a named row offers deletion only; it removes the merged group, not A's other call
        list().getChildAt(0).findViewById(R.id.primary_action_view).performLongClick();
        // For a named row the dialog offers one item; clicking it deletes.
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(1, items.getAdapter().getCount());
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        idle();
        // Deleting the merged group leaves 3 rows, and the query shows that only lonelyA remains
        // for A.
        assertEquals(3, list().getAdapter().getItemCount());
        try (Cursor left = resolver.query(CallLog.Calls.CONTENT_URI, null, CallLog.Calls.NUMBER + " = ?", new String[]{A}, null)) {
            assertEquals(1, left.getCount());
            left.moveToFirst();
            assertEquals(lonelyA, left.getLong(left.getColumnIndex(CallLog.Calls._ID)));
        }
    }

    @Test public void showTypeSelectsAppOrPhoneCalls() {
        long t = System.currentTimeMillis() - 100000;
        DeviceProvider.addCall(resolver, A, CallLog.Calls.INCOMING_TYPE, t, 10, null);
        DeviceProvider.addCall(resolver, B, CallLog.Calls.OUTGOING_TYPE, t + 1, 10, null);
        // Saved through CallLogHelper instead of the provider: a call to C under Carol, from t+2
        // to t+62000.
        CallLogHelper.saveCallLog(C, "Carol", t + 2, t + 62000);
        // The DIDA setting shows only Carol's call, so the list has one row.
        LocalStore.put(RuntimeEnvironment.getApplication(), CallUtils.KEY_SHOW_TYPE, DialSettingActivity.SHOW_TYPE_DIDA);
        showLog();
        assertEquals(1, list().getAdapter().getItemCount());
        assertEquals("Carol", text(0, R.id.txt_contact_name));
        assertEquals(View.GONE, list().getChildAt(0).findViewById(R.id.txt_call_log_num).getVisibility());

        // SYSTEM shows only the two provider calls, newest first, so B leads. The setting is read
        // again on resume.
        LocalStore.put(RuntimeEnvironment.getApplication(), CallUtils.KEY_SHOW_TYPE, DialSettingActivity.SHOW_TYPE_SYSTEM);
        controller.pause().resume();
        idle();
        assertEquals(2, list().getAdapter().getItemCount());
        assertEquals(B, text(0, R.id.txt_contact_name));

        // ALL combines both sources: 3 rows.
        LocalStore.put(RuntimeEnvironment.getApplication(), CallUtils.KEY_SHOW_TYPE, DialSettingActivity.SHOW_TYPE_ALL);
        controller.pause().resume();
        idle();
        assertEquals(3, list().getAdapter().getItemCount());

        // the dial pad: keys type the number, the call button dials it
        ViewGroup keys = fragment.getView().findViewById(R.id.grid_dial_keys);
        for (char digit : A.toCharArray()) {
            // Keys 1–9 are children 0–8 and key 0 is child 10; for example '8' maps to child 7 and
            // '0' to child 10.
            keys.getChildAt(digit == '0' ? 10 : digit - '1').performClick();
        }
        fragment.getView().findViewById(R.id.btn_dial_call).performClick();
        assertEquals(A, shadowOf(controller.get()).getNextStartedActivity().getStringExtra(ActivityLauncher.EXTRA_PHONE_NUMBER));

        // every call deleted: the list empties
        resolver.delete(CallLog.Calls.CONTENT_URI, null, null);
        controller.pause().resume();
        idle();
        assertEquals(0, list().getAdapter().getItemCount());
    }

    @Test public void detailListsOneNumbersCallsNewestFirstAndDials() {
        long t = System.currentTimeMillis() - 100000;
        // Three calls to A and one to B; the detail keeps only A's calls, newest first.
        DeviceProvider.addCall(resolver, A, CallLog.Calls.INCOMING_TYPE, t, 125, null);
        DeviceProvider.addCall(resolver, B, CallLog.Calls.INCOMING_TYPE, t + 1, 10, null);
        DeviceProvider.addCall(resolver, A, CallLog.Calls.OUTGOING_TYPE, t + 2, 0, null);
        DeviceProvider.addCall(resolver, A, CallLog.Calls.MISSED_TYPE, t + 3, 0, null);
        // ContactInfo travels as a serializable extra naming the number the detail lists.
        ContactInfo info = new ContactInfo();
        info.name = "Alice";
        info.phoneNumber = A;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CallLogDetailActivity.class)
                .putExtra(ActivityLauncher.EXTRA_CONTACT, info);
        CallLogDetailActivity activity = Robolectric.buildActivity(CallLogDetailActivity.class, intent).setup().get();
        idle();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(3, list.getAdapter().getItemCount());
        // Newest first: the missed call, the 0-second outgoing call, then the 125-second incoming
        // call shown as 2 minutes 5 seconds.
        String[] expected = {"未接来电", "未接通", "呼入 2分5秒"};
        for (int i = 0; i < 3; i++) {
            assertEquals(expected[i], ((TextView) list.getChildAt(i).findViewById(R.id.duration)).getText().toString());
        }
        // The dial button starts a call intent for the detail's number.
        click(activity.findViewById(R.id.btn_dial));
        assertEquals(A, shadowOf(activity).getNextStartedActivity().getStringExtra(ActivityLauncher.EXTRA_PHONE_NUMBER));
    }
}
