/*
 * Queries phone rows with contact id, name and number and keeps the first row seen per contact id.
 * It posts the list on RxBus from the worker thread, so subscribers must switch threads
 * themselves.
 */
package com.loopeer.android.apps.didacall.service;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.laputapp.rx.RxBus;
import com.loopeer.android.apps.didacall.event.ContactsLoadedEvent;
import com.loopeer.android.apps.didacall.model.Contact;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the contacts that have a phone number, one entry per contact (its first number), and
 * posts them as a ContactsLoadedEvent.
 */
public class LoadContactService extends IntentService {

    public LoadContactService() {
        super("LoadContactService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // LinkedHashMap keeps the provider's row order; e.g. two rows for contact id 7 yield one
        // entry with the first row's number.
        Map<Long, Contact> contacts = new LinkedHashMap<>();
        Cursor cursor = getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Column indexes follow the projection order: 0 is the id, 1 the name, 2 the
                // number.
                long id = cursor.getLong(0);
                if (!contacts.containsKey(id)) {
                    contacts.put(id, new Contact(cursor.getString(1), cursor.getString(2), id));
                }
            }
            cursor.close();
        }
        // A null cursor still posts an event, with an empty list.
        RxBus.getInstance().post(new ContactsLoadedEvent(new ArrayList<>(contacts.values())));
    }
}
