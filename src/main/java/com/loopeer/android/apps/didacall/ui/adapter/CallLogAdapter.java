/*
 * Shows the call log as a list in which runs of consecutive rows with the same number collapse
 * into one item. swapCursor rebuilds the groups SparseArray from each new cursor, keyed by list
 * index, and getItemCount and getItemId read it. bindCursor then moves the cursor to a group's
 * first row to draw it. A name missing from both the group and the cursor is fetched through an
 * Observable and stored back on the group, and text passed to the a(...) callback is cached by
 * number in phoneLocations. Both paths redraw one row through refreshItem.
 */
package com.loopeer.android.apps.didacall.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.loopeer.android.apps.didacall.ActivityLauncher;
import com.loopeer.android.apps.didacall.R;
import com.loopeer.android.apps.didacall.model.CallLogGroup;
import com.loopeer.android.apps.didacall.model.ContactInfo;
import com.loopeer.android.apps.didacall.ui.fragment.CallLogFragment;
import com.loopeer.android.apps.didacall.utils.CallLogHelper;
import com.loopeer.android.apps.didacall.utils.CallUtils;
import com.loopeer.android.apps.didacall.utils.DateUtils;
import com.loopeer.android.apps.didacall.utils.EventParams;
import com.loopeer.android.apps.didacall.utils.PhoneFormatter;
import com.loopeer.android.apps.didacall.utils.Schedulers;
import com.loopeer.android.apps.didacall.utils.ToastUtils;
import com.tendcloud.tenddata.TCAgent;

import rx.Observable;
import rx.Subscriber;

import java.util.HashMap;
import java.util.Map;

public class CallLogAdapter extends CursorRecyclerAdapter implements org.obdelio.phone.number.b_2.a_2 {

    /**
     * Set once initColumns has run on a non-null cursor, after which the cached column indices are
     * reused for every later cursor, so later cursors need the same column layout.
     */
    private boolean columnsReady;
    private int numberColumn;
    private int typeColumn;
    private int dateColumn;
    private int nameColumn;
    private int idColumn;
    /**
     * Maps list index 0..n-1 to a group of consecutive same-number rows; it holds the item count
     * instead of the cursor's row count.
     */
    private final SparseArray<CallLogGroup> groups = new SparseArray<>();
    /**
     * Keyed by phone number, and filled only by the a(...) callback with the text shown in the
     * location field.
     */
    private final Map<String, String> phoneLocations = new HashMap<>();
    protected final RecyclerView recyclerView;
    private final org.obdelio.phone.number.b_2 phoneLocator;

    public CallLogAdapter(Context context, Cursor cursor, Fragment fragment) {
        super(context, cursor);
        // The fragment must be a CallLogFragment, or this cast throws ClassCastException.
        recyclerView = ((CallLogFragment) fragment).getRecyclerView();
        // The adapter passes itself as the callback, so results come back through a(...) and
        // b(...) with the row position that was requested.
        phoneLocator = new org.obdelio.phone.number.b_2(context, this);
    }

    /**
     * Caches the column indices; getColumnIndex gives -1 for a column the cursor lacks. A null
     * cursor returns false, so the caller tries again on the next call.
     */
    private boolean initColumns(Cursor cursor) {
        if (cursor != null) {
            numberColumn = cursor.getColumnIndex(CallLog.Calls.NUMBER);
            typeColumn = cursor.getColumnIndex(CallLog.Calls.TYPE);
            dateColumn = cursor.getColumnIndex(CallLog.Calls.DATE);
            nameColumn = cursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
            idColumn = cursor.getColumnIndex(CallLog.Calls._ID);
            return true;
        }
        return false;
    }

    @Override
    public void a(org.obdelio.phone.number.a.a_2 result, int position) {
        String first = PhoneFormatter.format(result.b());
        String second = PhoneFormatter.format(result.d());
        String text;
        // Equal parts are shown once: "X" and "X" give "X", while "X" and "Y" give "XY".
        if (first.equals(second)) {
            text = first;
        } else {
            text = first + second;
        }
        phoneLocations.put(result.e(), text);
        refreshItem(position);
    }

    /**
     * The context must be an Activity because of this cast. Nothing is redrawn while it is
     * finishing or after the cursor has been swapped to null.
     */
    private void refreshItem(int position) {
        if (!((Activity) context).isFinishing() && cursor != null) {
            notifyItemChanged(position);
        }
    }

    @Override
    public void b(org.obdelio.phone.number.a.a_2 result, int position) {

    }

    @Override
    public int getItemCount() {
        // Counts groups, not cursor rows, so three rows for one number followed by one row for
        // another give two items.
        return dataValid && cursor != null ? groups.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Looks up the group's first cursor row and returns its _id; no valid data, or a failed
        // move, gives 0.
        if (dataValid && cursor != null && cursor.moveToPosition(groups.get(position).position)) {
            return cursor.getLong(rowIdColumn);
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
        // Columns are set up here too, for the case where binding comes before any buildGroups
        // call.
        if (!columnsReady) {
            columnsReady = initColumns(cursor);
        }
        ((CallLogViewHolder) holder).bindCursor(cursor);
    }

    @Override
    public Cursor swapCursor(Cursor cursor) {
        // Swapping in the same cursor again returns null and skips the rebuild and the notify.
        if (cursor == this.cursor) {
            return null;
        }
        Cursor oldCursor = this.cursor;
        // The observer moves from the old cursor to the new one, so only the current cursor
        // reports changes.
        if (oldCursor != null && changeObserver != null) {
            oldCursor.unregisterDataSetObserver(changeObserver);
        }
        this.cursor = cursor;
        if (this.cursor != null) {
            // Groups are rebuilt before notifyDataSetChanged, because getItemCount reads
            // groups.size() right away.
            buildGroups();
            if (changeObserver != null) {
                this.cursor.registerDataSetObserver(changeObserver);
            }
            // Throws IllegalArgumentException when the new cursor has no _id column.
            rowIdColumn = cursor.getColumnIndexOrThrow("_id");
            dataValid = true;
            notifyDataSetChanged();
        } else {
            rowIdColumn = -1;
            dataValid = false;
            notifyDataSetChanged();
        }
        // The old cursor is returned and is not closed here, so the caller must close it.
        return oldCursor;
    }

    // Merges consecutive call log rows with the same number into one group per list item.
    private void buildGroups() {
        groups.clear();
        // An empty cursor leaves groups empty, so the list shows no items.
        if (cursor == null || !cursor.moveToFirst()) {
            return;
        }
        if (!columnsReady) {
            columnsReady = initColumns(cursor);
        }
        // previous is the number of the current run; maxId holds the id of the run's first row,
        // and start the id of the row before the current one.
        String previous = cursor.getString(numberColumn);
        long currentId;
        long start = cursor.getLong(idColumn);
        long maxId = start;
        int startPosition = cursor.getPosition();
        // A one-row cursor gives a single group with count 1 and both ids equal to that row's id.
        if (cursor.isLast()) {
            groups.put(0, new CallLogGroup(start, maxId, previous, startPosition, 1));
            return;
        }
        int index = 0;
        do {
            String current = cursor.getString(numberColumn);
            currentId = cursor.getLong(idColumn);
            int currentPosition = cursor.getPosition();
            // A change of number closes the run. For rows A, A, B at positions 0..2, reaching B
            // stores group 0 for A with startPosition 0 and count 2-0=2.
            if (previous != null && !previous.equals(current)) {
                groups.put(index, new CallLogGroup(start, maxId, previous, startPosition, currentPosition - startPosition));
                startPosition = currentPosition;
                index++;
                maxId = currentId;
                previous = current;
            }
            if (cursor.isLast()) {
                // The last row closes the open run with count currentPosition - startPosition + 1;
                // for A, A, B this is group 1 for B at position 2 with count 1.
                groups.put(index, new CallLogGroup(currentId, maxId, current, startPosition, currentPosition - startPosition + 1));
                return;
            }
            // start trails one row behind, so it holds the id of the run's last row when the next
            // row starts a new run.
            start = currentId;
        } while (cursor.moveToNext());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_call_log, parent, false);
        return new CallLogViewHolder(view);
    }

    /**
     * Draws one group and handles its clicks; all handlers read the contact fields written by the
     * most recent bind.
     */
    class CallLogViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.type_image_icon)
        ImageView mTypeImageIcon;
        @Bind(R.id.txt_contact_name)
        TextView mTxtContactName;
        @Bind(R.id.txt_call_log_num)
        TextView mTxtCallLogNum;
        @Bind(R.id.txt_date)
        TextView mTxtDate;
        @Bind(R.id.txt_contact_phone)
        TextView mTxtContactPhone;
        @Bind(R.id.txt_phone_location)
        TextView mTxtPhoneLocation;

        /**
         * One ContactInfo per holder, overwritten on every bind rather than replaced.
         */
        final ContactInfo contact;

        /**
         * A row that has a name offers a one-entry dialog that deletes. An unnamed row offers
         * three entries whose order matches cases 0, 1 and 2 in onItemSelected.
         */
        @OnLongClick(R.id.primary_action_view)
        boolean onLongClick() {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            if (!TextUtils.isEmpty(contact.name)) {
                String options[] = new String[]{"删除通话记录"};
                builder.setItems(options, this::onDeleteSelected).show();
            } else {
                String options[] = new String[]{"创建联系人", "添加至现有联系人", "删除通话记录"};
                builder.setItems(options, this::onItemSelected).show();
            }

            return true;
        }

        /**
         * The primary view dials the group's number; the secondary icon logs a TCAgent event and
         * opens the detail screen for this contact.
         */
        @OnClick({R.id.primary_action_view, R.id.secondary_action_icon})
        void onClick(View view) {
            switch (view.getId()) {
                case R.id.primary_action_view:
                    if (contact != null) {
                        CallUtils.dial(context, contact.phoneNumber, contact.name, new EventParams("Call_RecordsCall"));
                    }
                    break;
                case R.id.secondary_action_icon:
                    TCAgent.onEvent(view.getContext(), "Call_CallDetails");
                    if (contact != null) {
                        ActivityLauncher.openCallLogDetail(view.getContext(), contact);
                    }
                    break;
            }
        }

        CallLogViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            contact = new ContactInfo();
        }

        /**
         * Ignores which, so any choice in the one-entry dialog deletes.
         */
        final void onDeleteSelected(DialogInterface dialog, int which) {
            deleteRecords();
        }

        private void onItemSelected(DialogInterface dialog, int which) {
            switch (which) {
                case 0:
                    addNewContact();
                    break;
                case 1:
                    addToExistingContact();
                    break;
                case 2:
                    deleteRecords();
                    break;
                default:
                    break;
            }
        }

        /**
         * ACTION_INSERT_OR_EDIT with the number prefilled lets the user pick an existing contact;
         * resolveActivity guards against there being no handler, which would otherwise make
         * startActivity throw.
         */
        private void addToExistingContact() {
            TCAgent.onEvent(context, "Call_AddToOldContact");
            Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
            intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, contact.callLogDetail.phoneNumber);
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            } else {
                ToastUtils.show("抱歉，您的手机暂不支持该功能");
            }
        }

        /**
         * Opens the contact editor for a new raw contact with the group's number prefilled, with
         * the same handler check and toast fallback.
         */
        private void addNewContact() {
            TCAgent.onEvent(context, "Call_AddContact");
            Intent intent = new Intent(Intent.ACTION_INSERT);
            intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, contact.callLogDetail.phoneNumber);
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            } else {
                ToastUtils.show("抱歉，您的手机暂不支持该功能");
            }
        }

        private void deleteRecords() {
            TCAgent.onEvent(context, "Call_DeleteRecords");
            // Deletes every call log row with this number whose _id lies between the group's minId
            // and maxId, both ends included; the values are bound as selection arguments.
            context.getContentResolver().delete(CallLog.Calls.CONTENT_URI,
                    "number = ? " + " and _id >= ? " + " and _id <= ? ",
                    new String[]{String.valueOf(contact.callLogDetail.phoneNumber), String.valueOf(contact.callLogDetail.minId), String.valueOf(contact.callLogDetail.maxId)});
        }

        /**
         * The cursor's current position is taken as the list index. The cursor is then moved to
         * the group's first row, so every column read below comes from that row.
         */
        public void bindCursor(Cursor cursor) {
            int position = cursor.getPosition();
            contact.callLogDetail = groups.get(position);
            contact.name = contact.callLogDetail.displayName;
            contact.phoneNumber = contact.callLogDetail.phoneNumber;
            cursor.moveToPosition(contact.callLogDetail.position);

            // Only incoming calls show an icon; missed calls turn the name red. Every case sets
            // both the icon and the colour so recycled rows are reset.
            switch (cursor.getInt(typeColumn)) {
                case CallLog.Calls.INCOMING_TYPE:
                    mTypeImageIcon.setImageResource(R.drawable.incomming_call);
                    mTxtContactName.setTextColor(ContextCompat.getColor(context, R.color.text_color_primary));
                    break;
                case CallLog.Calls.OUTGOING_TYPE:
                    mTypeImageIcon.setImageDrawable(null);
                    mTxtContactName.setTextColor(ContextCompat.getColor(context, R.color.text_color_primary));
                    break;
                case CallLog.Calls.MISSED_TYPE:
                    mTypeImageIcon.setImageDrawable(null);
                    mTxtContactName.setTextColor(ContextCompat.getColor(context, R.color.text_color_red));
                    break;
                default:
                    mTypeImageIcon.setImageDrawable(null);
                    mTxtContactName.setTextColor(ContextCompat.getColor(context, R.color.text_color_primary));
                    break;
            }
            // The name falls back from the group's stored displayName to the cursor's cached name,
            // and then to an asynchronous lookup that redraws the row later.
            if (TextUtils.isEmpty(contact.name)) {
                contact.name = cursor.getString(nameColumn);
                if (TextUtils.isEmpty(contact.name)) {
                    lookupContactName(position);
                }
            }
            mTxtContactName.setText(TextUtils.isEmpty(contact.name) ? contact.phoneNumber : contact.name);
            // The count label only appears for groups of two or more rows, and is hidden otherwise
            // so a recycled row does not keep an old count.
            if (contact.callLogDetail.number > 1) {
                mTxtCallLogNum.setVisibility(View.VISIBLE);
                mTxtCallLogNum.setText(String.format(context.getString(R.string.call_log_num), contact.callLogDetail.number));
            } else {
                mTxtCallLogNum.setVisibility(View.GONE);
            }
            // The DATE column holds milliseconds since the epoch; an empty value clears the field
            // instead of parsing.
            String dateString = cursor.getString(dateColumn);
            if (TextUtils.isEmpty(dateString)) {
                mTxtDate.setText("");
            } else {
                long date = Long.parseLong(dateString);
                mTxtDate.setText(DateUtils.formatDate(date));
            }
            // The number is repeated here only when a name is shown; otherwise the name field
            // already shows the number.
            mTxtContactPhone.setText(TextUtils.isEmpty(contact.name) ? "" : " · " + CallUtils.formatNumber(contact.phoneNumber));
            // A cached but empty entry shows the fallback label. An uncached number triggers
            // phoneLocator.a with the number and position and shows the fallback until a(...)
            // stores text and redraws the row.
            if (phoneLocations.containsKey(contact.phoneNumber)) {
                if (!TextUtils.isEmpty(phoneLocations.get(contact.phoneNumber))) {
                    mTxtPhoneLocation.setText(phoneLocations.get(contact.phoneNumber));
                } else {
                    mTxtPhoneLocation.setText("未知");
                }
            } else {
                phoneLocator.a(contact.phoneNumber, position);
                mTxtPhoneLocation.setText("未知");
            }
        }

        // Resolves the contact name off the list and refreshes the row once it is known.
        private void lookupContactName(int position) {
            // The name is emitted to onNameResolved on the scheduler from Schedulers.mainThread();
            // errors go to logError.
            Observable.create(subscriber -> resolveName(position, subscriber))
                    .observeOn(Schedulers.mainThread())
                    .subscribe(this::onNameResolved, this::logError);
        }

        /**
         * If no group exists at this position nothing is emitted. Otherwise the name is stored on
         * the group, so the next bind reads it from displayName without another lookup.
         */
        private void resolveName(int position, Subscriber subscriber) {
            if (groups.get(position) != null) {
                String displayName = CallLogHelper.getContactName(context, contact.phoneNumber);
                groups.get(position).displayName = displayName;
                subscriber.onNext(new ContactNameUpdate(displayName, contact.phoneNumber, position));
            }
        }

        /**
         * Only a non-empty name redraws the row. An empty one leaves the stored displayName empty,
         * so the next bind looks the name up again.
         */
        private void onNameResolved(Object object) {
            if (object != null && object instanceof ContactNameUpdate) {
                ContactNameUpdate contactNameUpdate = (ContactNameUpdate) object;
                if (!TextUtils.isEmpty(contactNameUpdate.name)) {
                    refreshItem(contactNameUpdate.position);
                }
            }
        }

        /**
         * Errors from the lookup are printed and otherwise ignored, and the row keeps showing the
         * number.
         */
        void logError(Throwable throwable) {
            throwable.printStackTrace();
        }
    }


    /**
     * Carries the result of resolveName to onNameResolved, where position picks the row to redraw.
     */
    class ContactNameUpdate {
        private final String name;
        private final String phoneNumber;
        private final int position;

        public ContactNameUpdate(String name, String phoneNumber, int position) {
            this.name = name;
            this.phoneNumber = phoneNumber;
            this.position = position;
        }
    }
}
