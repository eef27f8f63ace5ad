/*
 * Decides where headers go in a contact list sorted by ContactComparator: a row starts a section
 * when its section name differs from the row above.
 */
package com.loopeer.android.apps.didacall.indexscroll;

import com.loopeer.android.apps.didacall.model.Contact;

import java.util.List;

/**
 * Section headers over a sorted contact list: one section per first letter A-Z, everything else
 * under "#".
 */
public class SectionIndexer {

    private final List<Contact> contacts;

    public SectionIndexer(List<Contact> contacts) {
        this.contacts = contacts;
    }

    public boolean isFirstInSection(int position) {
        // Position 0 always starts a section; any other position must be a valid index, or get
        // throws.
        return position == 0 || !getSectionName(contacts.get(position).getSortKey())
                .equals(getSectionName(contacts.get(position - 1).getSortKey()));
    }

    /**
     * Null, empty or non-letter first characters map to "#"; e.g. "zoe" gives "Z", "1abc" gives
     * "#", and an accented letter outside A-Z gives "#".
     */
    public static String getSectionName(String sortKey) {
        char first = sortKey == null || sortKey.isEmpty() ? '#' : Character.toUpperCase(sortKey.charAt(0));
        return first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
    }
}
