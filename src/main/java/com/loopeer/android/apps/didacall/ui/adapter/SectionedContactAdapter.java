/*
 * Shows a sorted contact list as ListView rows, some with a section header. The constructor sorts
 * the list that ArrayAdapter displays and builds a SectionIndexer over that same order, so adapter
 * positions and indexer positions agree. For each row, getView inflates or reuses the view, sets
 * the header, divider and name, and attaches a click listener. That listener calls onContactClick,
 * which logs an event and opens the contact's detail screen.
 */
package com.loopeer.android.apps.didacall.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.laputapp.widget.ForegroundLinearLayout;
import com.loopeer.android.apps.didacall.ActivityLauncher;
import com.loopeer.android.apps.didacall.R;
import com.loopeer.android.apps.didacall.indexscroll.ContactComparator;
import com.loopeer.android.apps.didacall.indexscroll.SectionIndexer;
import com.loopeer.android.apps.didacall.model.Contact;
import com.tendcloud.tenddata.TCAgent;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SectionedContactAdapter extends ArrayAdapter<Contact> {

    private final int layoutResId;
    /**
     * When true, no headers are shown and every row after the first shows a divider instead.
     */
    private boolean hideSections = false;

    private SectionIndexer sectionIndexer = null;


    public SectionedContactAdapter(Context context, int resource, List<Contact> objects, Map<String, List<Contact>> needInviteContacts) {
        super(context, resource, objects);
        layoutResId = resource;
        // Sorting changes the caller's list in place, and ArrayAdapter shows that list, so the
        // sort must happen before the indexer is built.
        Collections.sort(objects, new ContactComparator());
        setSectionIndexer(new SectionIndexer(objects));
    }

    public View findSectionView(View view) {
        return view.findViewById(R.id.container_section);
    }

    /**
     * Rows are reused, so every path sets both the header and the divider visibility; leaving one
     * out would keep a stale state from another contact. For example, a row that starts a section
     * gets its header and no divider. A later row in the same section gets no header and a visible
     * divider.
     */
    public void bindSection(View view, Contact item, int position) {
        View sectionView = findSectionView(view);
        View divider = view.findViewById(R.id.divider);
        // The first row never shows a divider, whichever branch follows.
        if (position == 0) {
            divider.setVisibility(View.GONE);
        }
        if (hideSections) {
            sectionView.setVisibility(View.GONE);
            if (position != 0) {
                divider.setVisibility(View.VISIBLE);
            }
        } else if (sectionIndexer.isFirstInSection(position)) {
            // The header text comes from the contact's sort key, the same key the list was sorted
            // by.
            String headerName = sectionIndexer.getSectionName(item.getSortKey());
            TextView sectionViewText = (TextView) sectionView.findViewById(R.id.text_section);
            sectionViewText.setText(headerName);
            sectionView.setVisibility(View.VISIBLE);
            divider.setVisibility(View.GONE);
        } else {
            sectionView.setVisibility(View.GONE);
            if (position != 0) {
                divider.setVisibility(View.VISIBLE);
            }
        }
    }

    public void bindName(View view, Contact item, int position) {
        TextView titleView = (TextView) view.findViewById(R.id.text_contacts_name);
        titleView.setText(item.getName());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Contact item = getItem(position);
        // A reused view keeps its old header, divider and listener until the bind calls below
        // replace them.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layoutResId, parent, false);
        }
        bindSection(convertView, item, position);
        bindName(convertView, item, position);

        ForegroundLinearLayout container = (ForegroundLinearLayout) convertView.findViewById(R.id.container_contacts_name);
        // A new listener is attached on each bind so a reused row opens the contact it now shows.
        container.setOnClickListener(ContactItemClickListener.create(this, item));

        return convertView;
    }

    /**
     * Opens the detail screen by contactId, so only the id travels with the click.
     */
    final void onContactClick(Contact contact, View view) {
        TCAgent.onEvent(getContext(), "Contcts_Details_Click");
        ActivityLauncher.openContactDetail(getContext(), contact.contactId);
    }


    public boolean isHideSections() {
        return hideSections;
    }

    /**
     * Only stores the flag; rows show the change the next time they are bound.
     */
    public void setHideSections(boolean hideSections) {
        this.hideSections = hideSections;
    }

    public SectionIndexer getSectionIndexer() {
        return sectionIndexer;
    }

    /**
     * A new indexer must follow the adapter's current order, or the headers will mark the wrong
     * rows.
     */
    public void setSectionIndexer(SectionIndexer sectionIndexer) {
        this.sectionIndexer = sectionIndexer;
    }
}
