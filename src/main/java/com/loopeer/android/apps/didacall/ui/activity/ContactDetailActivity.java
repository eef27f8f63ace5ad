/*
 * Looks up one system contact by its id in the contacts provider, keeps a lookup URI for it for
 * the edit action, and lists that contact's phone rows. onCreate reads the id, onPostCreate finds
 * the contact row and builds the lookup URI, and only then loads the phone rows. onRestart loads
 * the phone rows again whenever the screen comes back into view. The edit menu item hands the
 * lookup URI to whichever app can edit contacts.
 */
package com.loopeer.android.apps.didacall.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.Bind;

import com.loopeer.android.apps.didacall.ActivityLauncher;
import com.loopeer.android.apps.didacall.R;
import com.loopeer.android.apps.didacall.model.Contact;
import com.loopeer.android.apps.didacall.ui.activity.base.DidacallBaseActivity;
import com.loopeer.android.apps.didacall.ui.adapter.ContactDetailAdapter;
import com.loopeer.android.apps.didacall.ui.widget.DividerItemDecorations;
import com.loopeer.android.apps.didacall.utils.ToastUtils;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the phone numbers of one system contact, chosen by the long extra EXTRA_ID. The screen
 * closes itself when that contact has no phone rows.
 */
public class ContactDetailActivity extends DidacallBaseActivity {

    @Bind(R.id.view_recycler)
    RecyclerView mViewRecycler;

    /**
     * Contact _ID from the launching intent, or -1 when the extra is absent; both provider queries
     * filter on it.
     */
    private long contactId;
    /**
     * Built in onPostCreate only when the contact row is found; it stays null otherwise and is
     * then passed as-is to the edit intent.
     */
    private Uri lookupUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_detail);
        readIntentExtras();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Cursor contactCursor = null;
        try {
            contactCursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                    null,
                    ContactsContract.Contacts._ID + " = ? ",
                    new String[]{String.valueOf(contactId)},
                    null);
            // moveToFirst returns false when no contact has this _ID, and then the phone list is
            // not loaded here at all.
            if (contactCursor != null && contactCursor.moveToFirst()) {
                String lookupKey = contactCursor.getString(contactCursor
                        .getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
                // Combines the numeric id and the lookup key into the contact's lookup URI, which
                // the edit intent uses as its data.
                lookupUri = ContactsContract.Contacts.getLookupUri(contactId, lookupKey);
                loadContactPhones();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (contactCursor != null) {
                contactCursor.close();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        loadContactPhones();
    }

    /**
     * Builds one Contact per phone row, holding the row's display name, its number and contactId.
     */
    private void loadContactPhones() {
        List<Contact> contacts = new ArrayList<>();
        // Stays true when the query returns null, returns no rows, or throws before the first row,
        // and each of these cases closes the screen.
        boolean exitContact = true;
        Cursor phones = null;
        try {
            phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ? ",
                    new String[]{String.valueOf(contactId)},
                    null);
            if (phones != null) {
                while (phones.moveToNext()) {
                    exitContact = false;
                    contacts.add(new Contact(phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME))
                            , phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                            , contactId));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (phones != null) {
                phones.close();
            }
        }
        if (exitContact) {
            finish();
        } else {
            ContactDetailAdapter adapter = new ContactDetailAdapter(this);
            if (contacts.size() > 0) {
                // Inserts a copy of the first entry at index 0, so n phone rows give the adapter n
                // + 1 items. For example, two numbers give three items, and positions 0 and 1 hold
                // the same number.
                contacts.add(0, contacts.get(0));
                adapter.setData(contacts);
            }
            // A new adapter and layout manager are set on every load, so each reload replaces the
            // whole list.
            mViewRecycler.setLayoutManager(new LinearLayoutManager(this));
            // Reloads from onRestart reuse the divider added by the first load.
            if (mViewRecycler.getItemDecorationCount() == 0) {
                mViewRecycler.addItemDecoration(DividerItemDecorations.create(this));
            }
            mViewRecycler.setAdapter(adapter);
        }
    }

    private void readIntentExtras() {
        contactId = getIntent().getLongExtra(ActivityLauncher.EXTRA_ID, -1);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_contact_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The edit item logs an event and asks an external app to edit the contact. Any other item
        // goes to the superclass.
        boolean result;
        if (item.getItemId() == R.id.action_edit) {
            TCAgent.onEvent(this,"ContactsDetail_Click");
            Intent intent = new Intent(Intent.ACTION_EDIT);
            intent.setDataAndType(lookupUri, ContactsContract.Contacts.CONTENT_ITEM_TYPE);
            // Checking resolveActivity first means that when no installed app handles ACTION_EDIT
            // for this type, a toast is shown instead of an ActivityNotFoundException being
            // thrown.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                ToastUtils.show("抱歉，您的手机暂不支持该功能");
            }
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
