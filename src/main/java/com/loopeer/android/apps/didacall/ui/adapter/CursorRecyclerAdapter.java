/*
 * Presents a Cursor as a RecyclerView adapter. The item count and ids come from the cursor, and
 * binding moves the cursor to the requested row before handing it to the subclass's abstract
 * onBindViewHolder. A DataSetObserver is kept registered on whichever cursor is current. It
 * updates dataValid and refreshes the list whenever the cursor changes or is invalidated.
 * swapCursor replaces the cursor and moves that registration, and changeCursor also closes the
 * cursor it replaces.
 */
package com.loopeer.android.apps.didacall.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.support.v7.widget.RecyclerView;

public abstract class CursorRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected final Context context;
    protected final DataSetObserver changeObserver;
    /**
     * False when there is no cursor or the cursor was invalidated; the count then drops to 0 and
     * binding throws.
     */
    protected boolean dataValid;
    protected int rowIdColumn;
    protected Cursor cursor;

    public CursorRecyclerAdapter(Context context, Cursor cursor) {
        this.context = context;
        this.cursor = cursor;
        dataValid = cursor != null;
        // getColumnIndex gives -1 when there is no "_id" column, whereas swapCursor uses
        // getColumnIndexOrThrow and fails instead.
        rowIdColumn = dataValid ? this.cursor.getColumnIndex("_id") : -1;
        changeObserver = new ChangeObserver();
        if (this.cursor != null)
            this.cursor.registerDataSetObserver(changeObserver);
    }

    public int getItemCount() {
        return dataValid && cursor != null ? cursor.getCount() : 0;
    }

    public long getItemId(int position) {
        // Returns 0 when the data is invalid or the position cannot be reached, for example a
        // position equal to the count.
        return dataValid && cursor != null && cursor.moveToPosition(position) ? cursor.getLong(rowIdColumn) : 0L;
    }

    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(true);
    }

    /**
     * The cursor is shared by all rows, so the subclass must read the row during this call and
     * must not keep the cursor position.
     */
    public void onBindViewHolder(VH holder, int position) {
        if (!dataValid)
            throw new IllegalStateException("this should only be called when the cursor is valid");
        if (!cursor.moveToPosition(position))
            throw new IllegalStateException("couldn't move cursor to position " + position);
        onBindViewHolder(holder, cursor);
    }

    public abstract void onBindViewHolder(VH vh, Cursor cursor);

    /**
     * Closes the old cursor, so it cannot be used after this returns; use swapCursor to keep it
     * open.
     */
    public void changeCursor(Cursor cursor) {
        Cursor oldCursor = swapCursor(cursor);
        if (oldCursor != null)
            oldCursor.close();
    }

    public Cursor swapCursor(Cursor newCursor) {
        Cursor oldCursor = null;
        // Passing the current cursor again returns null, so changeCursor does not close the cursor
        // still in use.
        if (newCursor == cursor) {
            oldCursor = null;
        } else {
            oldCursor = cursor;
            // Unregistering first stops the old cursor from changing dataValid or refreshing the
            // list after the switch.
            if (oldCursor != null && changeObserver != null)
                oldCursor.unregisterDataSetObserver(changeObserver);
            cursor = newCursor;
            if (cursor != null) {
                if (changeObserver != null)
                    cursor.registerDataSetObserver(changeObserver);
                rowIdColumn = newCursor.getColumnIndexOrThrow("_id");
                dataValid = true;
                notifyDataSetChanged();
            } else {
                rowIdColumn = -1;
                dataValid = false;
                notifyDataSetChanged();
            }
        }
        return oldCursor;
    }

    private class ChangeObserver extends DataSetObserver {

        public void onChanged() {
            super.onChanged();
            dataValid = true;
            notifyDataSetChanged();
        }

        public void onInvalidated() {
            super.onInvalidated();
            dataValid = false;
            notifyDataSetChanged();
        }
    }
}
