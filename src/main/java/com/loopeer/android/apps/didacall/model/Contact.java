/*
 * Holds a name, a number and the system contact id. getSortKey drives both the ordering in
 * ContactComparator and the section headers in SectionIndexer.
 */
package com.loopeer.android.apps.didacall.model;

import com.laputapp.model.BaseModel;

/**
 * One phone number of a system contact.
 */
public class Contact extends BaseModel {
    public String name;
    public String phone;
    public long contactId;

    public Contact(String name, String phone, long contactId) {
        this.name = name;
        this.phone = phone;
        this.contactId = contactId;
    }

    public String getName() {
        return name;
    }

    /**
     * The upper-cased name ("" without a name); its first character picks the section.
     */
    public String getSortKey() {
        // Computed on every call rather than stored; e.g. "anna" gives "ANNA", which falls in
        // section "A".
        return name == null ? "" : name.toUpperCase();
    }
}
