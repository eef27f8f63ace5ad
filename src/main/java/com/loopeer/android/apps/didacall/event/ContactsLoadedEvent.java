/*
 * Holds the list as given, without copying, so the sender and all subscribers share the same List
 * instance.
 */
package com.loopeer.android.apps.didacall.event;

import com.loopeer.android.apps.didacall.model.Contact;

import java.util.List;

/**
 * Posted on RxBus by LoadContactService with the contacts read from the contacts provider.
 */
public class ContactsLoadedEvent {
    public final List<Contact> contacts;

    public ContactsLoadedEvent(List<Contact> contacts) {
        this.contacts = contacts;
    }
}
