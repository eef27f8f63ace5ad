/*
 * Checks the contact list end to end: contacts are inserted into the DeviceProvider stub
 * registered under the contacts authority, LoadContactService reads them and posts a
 * ContactsLoadedEvent on RxBus, and ContactAdapter renders that list with section headers. The
 * detail test opens ContactDetailActivity with a contact id and checks its number list, dialing,
 * the edit menu and the finish for a contact with no numbers. Contacts must be added after setUp
 * has registered the provider, since every insert goes through its resolver.
 */
package com.loopeer.android.apps.didacall.calllog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.laputapp.rx.RxBus;
import com.loopeer.android.apps.didacall.ActivityLauncher;
import com.loopeer.android.apps.didacall.R;
import com.loopeer.android.apps.didacall.event.ContactsLoadedEvent;
import com.loopeer.android.apps.didacall.model.Contact;
import com.loopeer.android.apps.didacall.service.LoadContactService;
import com.loopeer.android.apps.didacall.ui.activity.ContactDetailActivity;
import com.loopeer.android.apps.didacall.ui.adapter.ContactAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscription;
import stub.provider.DeviceProvider;

/** The sectioned contact list from LoadContactService, and the contact detail. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    /**
     * Resolver of the test application, set in setUp after the provider is registered so inserts
     * reach DeviceProvider.
     */
    private ContentResolver resolver;

    @Before public void setUp() {
        // Registering DeviceProvider under ContactsContract.AUTHORITY routes every contacts query
        // and insert, from the test, the service and the activities, to the stub before any data
        // is added.
        Robolectric.setupContentProvider(DeviceProvider.class, ContactsContract.AUTHORITY);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * Launches the detail screen with the same EXTRA_ID extra that a list click sends and runs it
     * to resumed with setup(). It then idles the main looper so work posted during startup has run
     * before the caller asserts.
     */
    private static ContactDetailActivity detail(long id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactDetailActivity.class)
                .putExtra(ActivityLauncher.EXTRA_ID, id);
        ContactDetailActivity activity = Robolectric.buildActivity(ContactDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test public void loadedContactsAreSortedWithOneHeaderPerLetterAndOpenTheirDetail() {
        // The names cover a Chinese name, lowercase, a leading digit, uppercase and the empty
        // string; each number ends in the name's length, e.g. bob gets suffix 3 and the empty name
        // suffix 0.
        for (String name : new String[]{"张三", "bob", "123", "Carl", ""}) {
            DeviceProvider.addContact(resolver, name, "1390000000" + name.length());
        }
        // Alice is added last and with two numbers; her id is kept to check that a click opens her
        // detail.
        long alice = DeviceProvider.addContact(resolver, "Alice", "13800138000", "13800138001");
        List<ContactsLoadedEvent> events = new ArrayList<>();
        // Events are read right after onHandleIntent returns, so the test relies on the event
        // being posted during that call; subscribing later would leave the list empty and get(0)
        // would throw.
        Subscription subscription = RxBus.getInstance().toObservable(ContactsLoadedEvent.class).subscribe(events::add);
        // onHandleIntent is called directly with a null intent on the created service, so the load
        // runs on the test thread rather than a worker.
        Robolectric.buildService(LoadContactService.class).create().get().onHandleIntent(null);
        subscription.unsubscribe();
        List<Contact> contacts = events.get(0).contacts;
        // All six inserted contacts come back, the empty name included.
        assertEquals(6, contacts.size());

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ContactAdapter adapter = new ContactAdapter(activity, R.layout.list_item_contact, contacts, new HashMap<>());
        // Expected order: Latin names by letter ignoring case, then the empty name, the digit name
        // and the Chinese name.
        String[] names = {"Alice", "bob", "Carl", "", "123", "张三"};
        // Only the first row of a section shows a header; the empty name opens the # section and
        // the next two rows share it, so theirs are GONE.
        String[] headers = {"A", "B", "C", "#", null, null};
        for (int i = 0; i < names.length; i++) {
            // Each row is inflated fresh with a null convertView into a throwaway parent, so no
            // recycled view carries state between positions.
            View row = adapter.getView(i, null, new FrameLayout(activity));
            assertEquals(names[i], ((TextView) row.findViewById(R.id.text_contacts_name)).getText().toString());
            View section = row.findViewById(R.id.container_section);
            assertEquals(headers[i] == null ? View.GONE : View.VISIBLE, section.getVisibility());
            if (headers[i] != null) {
                assertEquals(headers[i], ((TextView) row.findViewById(R.id.text_section)).getText().toString());
            }
        }
        // Clicking the name container of row 0, Alice, must start ContactDetailActivity with her
        // id; the -1 default makes a missing extra fail the check.
        adapter.getView(0, null, new FrameLayout(activity)).findViewById(R.id.container_contacts_name).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContactDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(alice, opened.getLongExtra(ActivityLauncher.EXTRA_ID, -1));
    }

    @Test public void detailListsNumbersDialsAndEditsOrClosesWithoutNumbers() {
        long alice = DeviceProvider.addContact(resolver, "Alice", "13800138000", "13800138001");
        ContactDetailActivity activity = detail(alice);
        RecyclerView list = activity.findViewById(R.id.view_recycler);
        // Three items for two numbers: the name row comes first, then one row per number, so child
        // 2 is the second number.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Alice", ((TextView) list.getChildAt(0)).getText().toString());
        list.getChildAt(2).performClick();
        assertEquals("13800138001", shadowOf(activity).getNextStartedActivity()
                .getStringExtra(ActivityLauncher.EXTRA_PHONE_NUMBER));
        // The edit action here only shows a toast, checked by its exact text.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit));
        assertEquals("抱歉，您的手机暂不支持该功能", ShadowToast.getTextOfLatestToast());

        // A contact added with a name and no numbers makes the detail screen finish during
        // startup.
        assertTrue(detail(DeviceProvider.addContact(resolver, "Nobody")).isFinishing());
    }
}
