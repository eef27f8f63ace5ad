/*
 * Sorts contacts into the order SectionIndexer expects: it compares section names from
 * getSectionName first, forcing "#" last, then the upper-cased sort keys.
 */
package com.loopeer.android.apps.didacall.indexscroll;

import com.loopeer.android.apps.didacall.model.Contact;

import java.util.Comparator;

/**
 * Orders contacts by section (A-Z, then "#"), then by sort key.
 */
public class ContactComparator implements Comparator<Contact> {

    @Override
    public int compare(Contact lhs, Contact rhs) {
        String left = SectionIndexer.getSectionName(lhs.getSortKey());
        String right = SectionIndexer.getSectionName(rhs.getSortKey());
        if (!left.equals(right)) {
            // E.g. "#" against "B" returns 1, so "#" sorts after "B".
            return left.equals("#") ? 1 : right.equals("#") ? -1 : left.compareTo(right);
        }
        return lhs.getSortKey().compareTo(rhs.getSortKey());
    }
}
