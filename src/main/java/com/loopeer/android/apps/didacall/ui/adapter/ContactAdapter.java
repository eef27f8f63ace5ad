/*
 * Contact list adapter with no behaviour of its own: it only passes its arguments to
 * SectionedContactAdapter, which sorts the list and builds the section index.
 */
package com.loopeer.android.apps.didacall.ui.adapter;

import android.content.Context;

import com.loopeer.android.apps.didacall.model.Contact;

import java.util.List;
import java.util.Map;

public class ContactAdapter extends SectionedContactAdapter {

    public ContactAdapter(Context context, int resource, List<Contact> objects, Map<String, List<Contact>> needInviteContacts) {
        super(context, resource, objects, needInviteContacts);
    }
}
