/*
 * Connects a contact row's click to SectionedContactAdapter.onContactClick, carrying the contact
 * that getView bound to that row.
 */
package com.loopeer.android.apps.didacall.ui.adapter;

import android.view.View;

import com.loopeer.android.apps.didacall.model.Contact;

final class ContactItemClickListener implements View.OnClickListener {
  private final SectionedContactAdapter adapter;

  private final Contact contact;

  private ContactItemClickListener(SectionedContactAdapter adapter, Contact contact) {
    this.adapter = adapter;
    this.contact = contact;
  }

  /**
   * getView calls this on every bind, so a recycled row always gets a listener for its current
   * contact.
   */
  public static View.OnClickListener create(SectionedContactAdapter adapter, Contact contact) {
    return new ContactItemClickListener(adapter, contact);
  }

  @Override
  public void onClick(View view) {
    adapter.onContactClick(contact, view);
  }
}
