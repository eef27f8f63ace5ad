/*
 * Click listener for a contact detail row that keeps the contact it was created for and passes it,
 * with the clicked view, to the holder's onClick.
 */
package com.loopeer.android.apps.didacall.ui.adapter;

import android.view.View;

import com.loopeer.android.apps.didacall.model.Contact;

final class ContactDetailClickListener implements View.OnClickListener {
  private final ContactDetailAdapter.ContentViewHolder holder;

  /**
   * Stored per listener, so each view's listener reports the contact that was bound to it.
   */
  private final Contact contact;

  private ContactDetailClickListener(ContactDetailAdapter.ContentViewHolder holder, Contact contact) {
    this.holder = holder;
    this.contact = contact;
  }

  public static View.OnClickListener create(ContactDetailAdapter.ContentViewHolder holder, Contact contact) {
    return new ContactDetailClickListener(holder, contact);
  }

  @Override
  public void onClick(View view) {
    holder.onClick(contact, view);
  }
}
