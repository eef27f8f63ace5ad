/*
 * Adapter for a contact's detail list. Position 0 is always a header row that shows the name of
 * the contact stored there. Every later position shows that contact's formatted phone number, and
 * a tap on it dials through CallUtils with the "ContactsDetail_Call" event. Both row kinds inflate
 * the same layout and differ only in text size and behaviour.
 */
package com.loopeer.android.apps.didacall.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.loopeer.android.apps.didacall.R;
import com.loopeer.android.apps.didacall.model.Contact;
import com.loopeer.android.apps.didacall.utils.CallUtils;
import com.loopeer.android.apps.didacall.utils.EventParams;

import java.util.ArrayList;
import java.util.List;

/**
 * A contact's numbers under a header row: item 0 shows the contact's name, every later item one
 * number, which dials on a tap. ContactDetailActivity passes the first number twice for that.
 */
public class ContactDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_CONTENT = 1;

    private final Context context;
    /**
     * Starts empty, so getItemCount works before setData is called.
     */
    private List<Contact> data = new ArrayList<>();

    public ContactDetailAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<Contact> data) {
        // The given list is kept as is, not copied. Later changes to it show up after the next
        // notify.
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The header depends only on the position, so data.get(0) is shown as a name and never as
        // a dialable number.
        return position == 0 ? TYPE_HEADER : TYPE_CONTENT;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_contact_detail, parent, false);
        return viewType == TYPE_HEADER ? new HeaderViewHolder(view) : new ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both kinds read the contact at the same position. No offset is applied for the header
        // row.
        Contact contact = data.get(position);
        if (holder instanceof ContentViewHolder) {
            ((ContentViewHolder) holder).bind(contact);
        } else {
            ((HeaderViewHolder) holder).text.setText(contact.getName());
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        final TextView text;

        HeaderViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.txt_contact_detail);
            // setTextSize(float) uses sp, so the header text is 20sp.
            text.setTextSize(20);
        }
    }

    /**
     * This holder is not static because onClick needs the adapter's context to dial.
     */
    class ContentViewHolder extends RecyclerView.ViewHolder {
        final TextView text;

        ContentViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.txt_contact_detail);
        }

        void bind(Contact contact) {
            text.setText(CallUtils.formatNumber(contact.phone));
            itemView.setOnClickListener(ContactDetailClickListener.create(this, contact));
        }

        final void onClick(Contact contact, View view) {
            // Dials the row's number under the contact's name, and tags the call with the
            // "ContactsDetail_Call" event.
            CallUtils.dial(context, contact.phone, contact.getName(), new EventParams("ContactsDetail_Call"));
        }
    }
}
