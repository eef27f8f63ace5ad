package stub.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import com.loopeer.android.apps.didacall.utils.CallLogHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the device's call-log ("call_log") and contacts ("com.android.contacts") providers,
 * for runs without a phone: rows kept in memory, answered as MatrixCursors. One instance per
 * authority; register it (e.g. in a Robolectric test or start command) with
 * {@code Robolectric.setupContentProvider(DeviceProvider.class, CallLog.AUTHORITY)} and
 * {@code Robolectric.setupContentProvider(DeviceProvider.class, ContactsContract.AUTHORITY)},
 * then optionally {@link #seed(ContentResolver)}.
 * <p>
 * Answers what the app issues: calls query/insert/delete; contacts: raw_contacts and data inserts
 * (also through applyBatch), queries of Contacts and Phone (data/phones, with display_name and
 * contact_id joined in). Selections: terms {@code col = ?} (also != <> < <= > >=, or a literal),
 * {@code col IS [NOT] NULL}, {@code col IN (?, ...)} joined by AND / OR (no nesting); sort order:
 * {@code col [ASC|DESC]}. Observers of the URI are notified on every change.
 */
public class DeviceProvider extends ContentProvider {

    private static final String[] CALL_COLUMNS = {CallLog.Calls._ID, CallLog.Calls.NUMBER,
            CallLog.Calls.DATE, CallLog.Calls.DURATION, CallLog.Calls.TYPE, CallLog.Calls.NEW,
            CallLog.Calls.CACHED_NAME, CallLog.Calls.CACHED_NUMBER_LABEL};
    private static final String[] CONTACT_COLUMNS = {ContactsContract.Contacts._ID,
            ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.LOOKUP_KEY,
            ContactsContract.Contacts.HAS_PHONE_NUMBER};
    private static final String[] PHONE_COLUMNS = {Phone._ID, Phone.CONTACT_ID, Phone.RAW_CONTACT_ID,
            Phone.DISPLAY_NAME, Phone.NUMBER, Phone.TYPE, Phone.MIMETYPE};
    private static final Pattern TERM = Pattern.compile(
            "(\\w+)\\s*(?:(=|==|!=|<>|<=|>=|<|>)\\s*(\\?|'[^']*'|-?[\\d.]+)|\\s+IS\\s+(NOT\\s+)?NULL|\\s+IN\\s*\\(([?,\\s]*)\\))",
            Pattern.CASE_INSENSITIVE);

    private final List<ContentValues> calls = new ArrayList<>();
    private final List<ContentValues> rawContacts = new ArrayList<>();
    private final List<ContentValues> data = new ArrayList<>();
    private long nextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Always null here, whereas the real call-log and contacts providers report a MIME type
        // for the URIs they serve.
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String path = uri.getPath();
        List<ContentValues> rows = new ArrayList<>();
        String[] columns;
        if ("/calls".equals(path)) {
            columns = CALL_COLUMNS;
            rows.addAll(calls);
        } else if ("/contacts".equals(path)) {
            columns = CONTACT_COLUMNS;
            // Each raw contact is answered as its own contact, with the same id and that id as its
            // lookup key. The real contacts provider aggregates raw contacts into contacts whose
            // ids and lookup keys differ from the raw contact's.
            for (ContentValues raw : rawContacts) {
                ContentValues row = new ContentValues();
                long id = raw.getAsLong("_id");
                row.put(ContactsContract.Contacts._ID, id);
                row.put(ContactsContract.Contacts.DISPLAY_NAME, displayName(id));
                row.put(ContactsContract.Contacts.LOOKUP_KEY, String.valueOf(id));
                row.put(ContactsContract.Contacts.HAS_PHONE_NUMBER, phones(id).isEmpty() ? 0 : 1);
                rows.add(row);
            }
        } else if ("/data/phones".equals(path)) {
            columns = PHONE_COLUMNS;
            for (ContentValues raw : rawContacts) {
                rows.addAll(phones(raw.getAsLong("_id")));
            }
        } else {
            throw new IllegalArgumentException("query not answered by the stand-in: " + uri);
        }
        List<ContentValues> result = new ArrayList<>();
        for (ContentValues row : rows) {
            if (matches(row, selection, selectionArgs)) result.add(row);
        }
        sort(result, sortOrder);
        String[] names = projection != null ? projection : columns;
        MatrixCursor cursor = new MatrixCursor(names);
        for (ContentValues row : result) {
            Object[] values = new Object[names.length];
            for (int i = 0; i < names.length; i++) values[i] = row.get(names[i]);
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = nextId++;
        ContentValues row = new ContentValues(values);
        row.put("_id", id);
        table(uri).add(row);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        // Matching rows are removed at once, and the data rows of a removed raw contact stay
        // behind. The real contacts provider only marks a raw contact as deleted unless the caller
        // is a sync adapter, and when it does remove the raw contact it removes the data rows too.
        for (Iterator<ContentValues> it = table(uri).iterator(); it.hasNext(); ) {
            if (matches(it.next(), selection, selectionArgs)) {
                it.remove();
                count++;
            }
        }
        if (count > 0) getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Every update throws here, whereas the real providers update the matching rows and return
        // their count.
        throw new UnsupportedOperationException("update not answered by the stand-in: " + uri);
    }

    /**
     * Adds a few contacts and calls through the resolver (both authorities must be registered).
     */
    public static void seed(ContentResolver resolver) {
        addContact(resolver, "Alice", "13800138000");
        addContact(resolver, "Bob", "13912345678");
        addContact(resolver, "张三", "18612345678");
        long now = System.currentTimeMillis();
        addCall(resolver, "13800138000", CallLog.Calls.INCOMING_TYPE, now - 7200000, 65, null);
        addCall(resolver, "02161234567", CallLog.Calls.MISSED_TYPE, now - 5400000, 0, null);
        addCall(resolver, "13912345678", CallLog.Calls.OUTGOING_TYPE, now - 3600000, 30, null);
        addCall(resolver, "13912345678", CallLog.Calls.OUTGOING_TYPE, now - 1800000, 125, CallLogHelper.APP_LABEL);
    }

    /**
     * A contact with a name and its mobile numbers (none or more), as the app's own batch writes
     * them; returns the contact's id.
     */
    public static long addContact(ContentResolver resolver, String name, String... numbers) {
        long id = ContentUris.parseId(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, id);
        values.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        values.put(StructuredName.DISPLAY_NAME, name);
        resolver.insert(ContactsContract.Data.CONTENT_URI, values);
        for (String number : numbers) {
            values.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
            values.put(Phone.NUMBER, number);
            values.put(Phone.TYPE, Phone.TYPE_MOBILE);
            resolver.insert(ContactsContract.Data.CONTENT_URI, values);
        }
        return id;
    }

    /**
     * A call row; label is the cached number label (CallLogHelper.APP_LABEL marks the app's calls).
     */
    public static long addCall(ContentResolver resolver, String number, int type, long date, long duration, String label) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.TYPE, type);
        values.put(CallLog.Calls.DATE, date);
        values.put(CallLog.Calls.DURATION, duration);
        values.put(CallLog.Calls.CACHED_NUMBER_LABEL, label);
        return ContentUris.parseId(resolver.insert(CallLog.Calls.CONTENT_URI, values));
    }

    private List<ContentValues> table(Uri uri) {
        String path = uri.getPath();
        if ("/calls".equals(path)) return calls;
        if ("/raw_contacts".equals(path)) return rawContacts;
        if ("/data".equals(path)) return data;
        throw new IllegalArgumentException("change not answered by the stand-in: " + uri);
    }

    private String displayName(long rawContactId) {
        for (ContentValues row : data) {
            if (row.getAsLong(ContactsContract.Data.RAW_CONTACT_ID) == rawContactId
                    && StructuredName.CONTENT_ITEM_TYPE.equals(row.getAsString(ContactsContract.Data.MIMETYPE))) {
                return row.getAsString(StructuredName.DISPLAY_NAME);
            }
        }
        return null;
    }

    private List<ContentValues> phones(long rawContactId) {
        List<ContentValues> rows = new ArrayList<>();
        for (ContentValues row : data) {
            if (row.getAsLong(ContactsContract.Data.RAW_CONTACT_ID) == rawContactId
                    && Phone.CONTENT_ITEM_TYPE.equals(row.getAsString(ContactsContract.Data.MIMETYPE))) {
                ContentValues phone = new ContentValues(row);
                phone.put(Phone.CONTACT_ID, rawContactId);
                phone.put(Phone.DISPLAY_NAME, displayName(rawContactId));
                rows.add(phone);
            }
        }
        return rows;
    }

    /**
     * Only this small subset of SQL is read. Anything else, such as LIKE, nested parentheses or
     * functions, throws IllegalArgumentException, whereas the real providers hand the whole
     * selection to SQLite.
     */
    static boolean matches(ContentValues row, String selection, String[] args) {
        if (selection == null || selection.trim().isEmpty()) return true;
        int argIndex = 0;
        boolean any = false;
        for (String alternative : selection.trim().split("(?i)\\s+OR\\s+")) {
            boolean all = true;
            for (String term : alternative.split("(?i)\\s+AND\\s+")) {
                String text = term.trim().replaceAll("^\\(+", "");
                Matcher m = TERM.matcher(text);
                if (!m.matches()) m = TERM.matcher(text.replaceFirst("\\)$", ""));
                if (!m.matches()) throw new IllegalArgumentException("selection not answered by the stand-in: " + selection);
                Object value = row.get(m.group(1));
                boolean result;
                if (m.group(2) != null) {
                    String operand = m.group(3);
                    String arg = operand.equals("?") ? args[argIndex++]
                            : operand.startsWith("'") ? operand.substring(1, operand.length() - 1) : operand;
                    int cmp = value == null ? 0 : compare(value, arg);
                    switch (m.group(2)) {
                        case "!=": case "<>": result = value != null && cmp != 0; break;
                        case "<": result = value != null && cmp < 0; break;
                        case "<=": result = value != null && cmp <= 0; break;
                        case ">": result = value != null && cmp > 0; break;
                        case ">=": result = value != null && cmp >= 0; break;
                        default: result = value != null && cmp == 0;
                    }
                } else if (m.group(5) != null) {
                    result = false;
                    int count = m.group(5).replaceAll("[^?]", "").length();
                    for (int i = 0; i < count; i++) {
                        String arg = args[argIndex++];
                        result |= value != null && compare(value, arg) == 0;
                    }
                } else {
                    result = (value == null) == (m.group(4) == null);
                }
                all &= result;
            }
            any |= all;
        }
        return any;
    }

    private static int compare(Object value, String arg) {
        String text = String.valueOf(value);
        try {
            return Double.compare(Double.parseDouble(text), Double.parseDouble(arg));
        } catch (NumberFormatException e) {
            return text.compareTo(arg);
        }
    }

    /**
     * Only the first word is taken as the column, with an optional ASC or DESC after it. Several
     * columns or expressions are not honoured, unlike the SQLite ORDER BY the real providers use.
     */
    private static void sort(List<ContentValues> rows, String sortOrder) {
        if (sortOrder == null || sortOrder.trim().isEmpty()) return;
        String[] parts = sortOrder.trim().split("\\s+");
        String column = parts[0];
        int sign = parts.length > 1 && parts[1].toUpperCase(Locale.ROOT).equals("DESC") ? -1 : 1;
        Collections.sort(rows, (a, b) -> {
            Object x = a.get(column);
            Object y = b.get(column);
            if (x == null || y == null) return sign * ((x == null ? 0 : 1) - (y == null ? 0 : 1));
            return sign * compare(x, String.valueOf(y));
        });
    }
}
